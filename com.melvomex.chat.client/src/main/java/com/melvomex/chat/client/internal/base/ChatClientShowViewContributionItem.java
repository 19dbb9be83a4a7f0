package com.melvomex.chat.client.internal.base;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.views.IViewDescriptor;

/**
 * <b>Purpose:</b> Show a view menu item for a Chat view <p>
 */
public class ChatClientShowViewContributionItem extends ContributionItem
{

    // ==========================================================================
    //                     < < < C L A S S   D A T A > > >
    // ==========================================================================
    public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";              //$NON-NLS-1$
    /**
     * Prefix to indicate that we are dealing with a Chat view
     */
    public static final String CHAT_VIEW_ID_PREFIX = "com.melvomex.chat.";                                    //$NON-NLS-1$

    // ==========================================================================
    //                     < < < I N S T A N C E   D A T A > > >
    // ==========================================================================
    private IWorkbenchWindow workbenchWindow = null;
    /**
     * Caches one action per view id. Entries are created on first use and never removed.
     */
    private Map<String,IAction> actions;

    // ==========================================================================
    //                      < < < M E T H O D S > > >
    // ==========================================================================
    public ChatClientShowViewContributionItem(final IWorkbenchWindow window)
    {
        super();
        this.actions=new HashMap<String,IAction>();
        this.workbenchWindow=window;
    } // ChatClientShowViewContributionItem

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.ContributionItem#isDynamic()
     */
    public boolean isDynamic()
    {
        // Dynamic, so fill runs each time the menu is shown and the list follows the current page.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
     */
    public void fill(final Menu menu, final int startIndex)
    {
        // Items are built in a temporary manager, then written into the SWT menu at consecutive
        // positions starting at startIndex.
        final MenuManager manager = new MenuManager();
        fillMenu(manager);

        final IContributionItem[] items = manager.getItems();
        int index = startIndex;
        for (int i = 0; i < items.length; i++)
        {
            items[i].fill(menu, index++);
        }

    } // fill

    // ============================================================================
    //                        < < <F I L L  M E N U > > >
    // ============================================================================
    /**
     * <b>Purpose:</b> Fill in the menu <p>
     * @param innerMgr the inner manager
     */
    private void fillMenu(IMenuManager innerMgr)
    {
        innerMgr.removeAll();

        // get the active page
        final IWorkbenchPage page = this.workbenchWindow.getActivePage();

        // if we have none then return as we use the perspective of the page
        if (page != null && page.getPerspective() != null)
        {
            // Only the active page's Show View shortcuts are listed. With no page or no
            // perspective, the menu is left empty.
            final List<String> viewIds = Arrays.asList(page.getShowViewShortcuts());
            final List<IAction> chatActions = new ArrayList<IAction>(viewIds.size());
            final List<IAction> otherActions = new ArrayList<IAction>(viewIds.size());

            for (String id : viewIds)
            {
                final IAction action = getAction(id);
                // A null action means the id is not in the view registry. filterItem hides views
                // switched off by activities.
                if (action != null && !WorkbenchActivityHelper.filterItem(action))
                {
                    if (id.startsWith(CHAT_VIEW_ID_PREFIX))
                    {
                        chatActions.add(action);
                    }
                    else
                    {
                        otherActions.add(action);
                    }
                }
            }

            // add the error log
            IAction errorLogAction = getAction("org.eclipse.pde.runtime.LogView");  //$NON-NLS-1$
            // Error Log is added only when that view is registered. It always goes in the second
            // group.
            if (errorLogAction != null)
                otherActions.add(errorLogAction);

            // Each group is sorted by label with a locale-aware collator. Chat views come first,
            // then the others after a separator.
            Collections.sort(chatActions, actionComparator);

            for (IAction action : chatActions)
                innerMgr.add(action);

            // if we have other views then add them after a separator
            if (otherActions.size() >0)
            {
                innerMgr.add(new Separator());

                // put in the other actions
                Collections.sort(otherActions, actionComparator);
                for (IAction action : otherActions)
                    innerMgr.add(action);
            }

        } // if we have a page
    } // fillMenu

    /**
     * Returns the action for the given view id.
     *
     * @param id The view id for which to return the action; must not be <code>null</code>.
     * @return the corresponding action
     */
    private IAction getAction(final String id)
    {
        IAction action = actions.get(id);
        if (action == null)
        {
            final IViewDescriptor desc = workbenchWindow.getWorkbench().getViewRegistry().find(id);
            if (desc != null)
            {
                // The view is opened on whichever page is active when the action runs, and nothing
                // happens if there is none. A PartInitException is traced and not passed on.
                action = new Action()
                {
                    public void run()
                    {
                        final IWorkbenchPage page = workbenchWindow.getActivePage();
                        if (page != null)
                        {
                            try
                            {
                                page.showView(desc.getId());
                            }
                            catch (PartInitException e)
                            {
                                GssTraceException.format(GssTrace.getDefault(),
                                        "ChatClientShowViewContributionItem.getAction", //$NON-NLS-1$
                                        "PartInitException showing view with id: "+desc.getId(), e); //$NON-NLS-1$
                            }
                        }
                    }
                };
                action.setText(desc.getLabel());
                action.setToolTipText(desc.getLabel());
                action.setImageDescriptor(desc.getImageDescriptor());
                // The view id doubles as the command id, so a key binding for that view shows in
                // the menu.
                action.setActionDefinitionId(id);
                actions.put(id, action);

            }// if
        }// if
        return action;

    }// getAction

    // ============================================================================
    //                  < < < I N S T A N C E   D A T A > > >
    // ============================================================================
    private Comparator<IAction> actionComparator = new Comparator<IAction>()
    {
        // The collator is static and shared by all instances. It is created lazily for the default
        // locale on the first comparison.
        public int compare(IAction o1, IAction o2)
        {
            // make sure the collator is initialised
            if (collator==null)
                collator=Collator.getInstance();

            return collator.compare(o1.getText(), o2.getText());
        }
    };

    // local collator...
    private static Collator collator;

} // ChatClientShowViewContributionItem
