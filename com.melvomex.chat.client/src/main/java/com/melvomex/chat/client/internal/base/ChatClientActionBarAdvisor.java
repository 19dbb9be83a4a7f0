/*
 * Builds the chat client's menu bar of File, Window and Help menus for a workbench window. The
 * workbench calls makeActions first, which creates each menu with its actions and keeps them in
 * fields, and then fillMenuBar, which places those fields on the bar. The File menu's Connect item
 * calls into ChatClientActivator, and a menu listener re-enables it each time the menu opens.
 * Workbench actions come from ActionFactory and are registered with the advisor.
 */
package com.melvomex.chat.client.internal.base;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.ui.controls.internal.actions.ContactUsAction;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ChatClientActionBarAdvisor extends ActionBarAdvisor
{

    // ==========================================================================
    //                         < < < C L A S S > > >
    // ==========================================================================
    public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";
    
    /**
     * The three menus are null until makeActions runs, and fillMenuBar relies on them having been
     * set.
     */
    private MenuManager fileMenu=null;
    private MenuManager helpMenu=null;
    private MenuManager windowMenu=null;
    /**
     * Shared between the File menu and its listener, which toggles this action's enabled state on
     * each display.
     */
    private Action connectQmgrAction=null;
    private ActionFactory.IWorkbenchAction exitAction=null;
    private ActionFactory.IWorkbenchAction resetPerspectiveAction=null;
    private ActionFactory.IWorkbenchAction showViewMenuAction=null;
    private ActionFactory.IWorkbenchAction maxViewAction=null;
    private ActionFactory.IWorkbenchAction minViewAction=null;
    private ActionFactory.IWorkbenchAction nextViewAction=null;
    private ActionFactory.IWorkbenchAction prevViewAction=null;
    private ActionFactory.IWorkbenchAction preferencesAction=null;
    private ActionFactory.IWorkbenchAction helpContentsAction=null;
    private ActionFactory.IWorkbenchAction searchHelpAction=null;
    private ActionFactory.IWorkbenchAction dynamicHelpAction=null;
    private ActionFactory.IWorkbenchAction aboutAction=null;

    
    public ChatClientActionBarAdvisor(IActionBarConfigurer configurer)
    {
        super(configurer);
    }

    @Override
    protected void makeActions(final IWorkbenchWindow window)
    {
        // createFileMenu also assigns this field itself; the return value is the same object.
        this.fileMenu=createFileMenu(window);
        this.helpMenu=createHelpMenu(window);
        // Build order does not matter here, because fillMenuBar alone decides where each menu sits
        // on the bar.
        this.windowMenu=createWindowMenu(window);
    }

    // =====================================================================
    //                        < < < F I L E > > >
    // =====================================================================
    private MenuManager createFileMenu(final IWorkbenchWindow window)
    {
        fileMenu = new MenuManager(Messages.getString("ChatClientActionBarAdvisor.File"), IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
        // Named group markers let other contributions target the start or end of this menu, or the
        // standard additions slot.
        fileMenu.add(new GroupMarker("fileStart")); //$NON-NLS-1$
        fileMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));


        connectQmgrAction = new Action()
        {
            @Override
            public void run()
            {
                // Opens the connect wizard and adds the queue manager only if the dialog is not
                // cancelled and a connection comes back.
                ChatClientActivator.connectToQueueManager();

            } // run
        };
        // One message serves as both label and tooltip.
        final String name = Messages.getString("ChatClientActionBarAdvisor.Connect"); //$NON-NLS-1$
        connectQmgrAction.setText(name);
        connectQmgrAction.setToolTipText(name);
        fileMenu.add(connectQmgrAction);

        // add the trace menu
        GssUiUtilities.addGssTraceMenu(fileMenu);

        fileMenu.add(new Separator());

        exitAction = ActionFactory.QUIT.create(window);
        // Registering lets the advisor manage the action, so its key binding works.
        register(exitAction);
        fileMenu.add(exitAction);

        fileMenu.add(new GroupMarker("fileEnd"));  //$NON-NLS-1$

        // The listener reruns every time the menu opens, so Connect reflects the current
        // connection state rather than the state at startup.
        fileMenu.addMenuListener(new IMenuListener()
        {
            @Override
            public void menuAboutToShow(IMenuManager mgr)
            {
                // This reads the activator's static connections object, which is set in its start
                // method, so the menu assumes the plug-in has already started.
                final boolean isQmgrConnected = ChatClientActivator.isConnectedQueueManager();
                // Connect is disabled once at least one queue manager is connected; with none
                // connected it stays enabled.
                connectQmgrAction.setEnabled(!isQmgrConnected);
            } // menuAboutToShow

        }); // addMenuListener

        return fileMenu;
    }

    // =========================================================================
    //                          < < < W I N D O W > > >
    // =========================================================================
    private MenuManager createWindowMenu(final IWorkbenchWindow window)
    {
        final MenuManager menu = new MenuManager(Messages.getString("ChatClientActionBarAdvisor.Window"), //$NON-NLS-1$
                                                 IWorkbenchActionConstants.M_WINDOW);
        final MenuManager viewMenu = new MenuManager(Messages.getString("ChatClientActionBarAdvisor.ShowView")); //$NON-NLS-1$
        // A dynamic item that rebuilds on each display from the page's show-view shortcuts,
        // listing chat views first and then the others after a separator.
        final IContributionItem viewList = new ChatClientShowViewContributionItem(window);

        viewMenu.add(viewList);
        menu.add(viewMenu);

        menu.add(new Separator());

        resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create(window);
        register(resetPerspectiveAction);
        menu.add(resetPerspectiveAction);
        // The action is explicitly enabled right after creation, so Reset Perspective is usable
        // from the start.
        resetPerspectiveAction.setEnabled(true);
        menu.add(new Separator());
        
        final MenuManager navMenu = new MenuManager(Messages.getString("ChatClientActionBarAdvisor.Navigation")); //$NON-NLS-1$

        showViewMenuAction = ActionFactory.SHOW_VIEW_MENU.create(window);
        register(showViewMenuAction);
        navMenu.add(showViewMenuAction);
        navMenu.add(new Separator());

        maxViewAction = ActionFactory.MAXIMIZE.create(window);
        minViewAction = ActionFactory.MINIMIZE.create(window);
        register(maxViewAction);
        register(minViewAction);
        navMenu.add(maxViewAction);
        navMenu.add(minViewAction);
        navMenu.add(new Separator());

        nextViewAction = ActionFactory.NEXT_PART.create(window);
        prevViewAction = ActionFactory.PREVIOUS_PART.create(window);
        register(nextViewAction);
        register(prevViewAction);
        // Links next and previous so they act as one cycling pair through the window's parts.
        ActionFactory.linkCycleActionPair(nextViewAction, prevViewAction);
        navMenu.add(nextViewAction);
        navMenu.add(prevViewAction);

        menu.add(navMenu);

        // A named separator marks where contributed Window items appear, above Preferences.
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

        preferencesAction = ActionFactory.PREFERENCES.create(window);
        register(preferencesAction);
        menu.add(preferencesAction);

        return menu;
    }

    // =========================================================================
    //                         < < < H E L P > > >
    // =========================================================================
    private MenuManager createHelpMenu(final IWorkbenchWindow window)
    {
        MenuManager menu = new MenuManager(Messages.getString("ChatClientActionBarAdvisor.Help"), IWorkbenchActionConstants.M_HELP);  //$NON-NLS-1$

        menu.add(new Separator());

        helpContentsAction = ActionFactory.HELP_CONTENTS.create(window);
        register(helpContentsAction);
        menu.add(helpContentsAction);

        searchHelpAction = ActionFactory.HELP_SEARCH.create(window);
        register(searchHelpAction);
        menu.add(searchHelpAction);

        dynamicHelpAction = ActionFactory.DYNAMIC_HELP.create(window);
        register(dynamicHelpAction);
        menu.add(dynamicHelpAction);

        menu.add(new Separator());

        // A project action that is registered like the factory actions so it is managed the same
        // way.
        ContactUsAction ac=new ContactUsAction(window);
        register(ac);
        menu.add(ac);

        // These markers sit between Contact Us and About, so contributed help items land just
        // above About.
        menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
        menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
        menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menu.add(new Separator());

        aboutAction = ActionFactory.ABOUT.create(window);
        // Replaces the factory's default label with the chat client's own message.
        aboutAction.setText(ChatString.getMessage("Menu.About.Text"));  //$NON-NLS-1$
        register(aboutAction);
        menu.add(aboutAction);

        return menu;
    }

    // =========================================================================
    //                           < < < M E N U > > >
    // =========================================================================
    @Override
    protected void fillMenuBar(final IMenuManager menuBar)
    {
        // Clearing first keeps a repeated call from adding the menus a second time.
        menuBar.removeAll(); // clean up any existing ones

        // The bar's order is File, Window, Help, whatever order makeActions built them in.
        menuBar.add(fileMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);

    } // fillMenuBar

} // ChatClientActionBarAdvisor
