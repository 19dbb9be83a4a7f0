package com.melvomex.chat.ui.internal.views.contacts;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.dragdrop.ChatDragDropManager;
import com.melvomex.chat.ui.internal.objects.UiChatObject;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.utils.internal.trace.GssTrace;

import org.eclipse.core.runtime.IPath;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

/**
 * <pre>
 * This class is the base class for the contacts view.
 * 
 * 
 * </pre>
 */


public abstract class ContactsViewBase extends ViewPart 
                                       implements IPartListener2, ITreeViewerListener {

	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	private TreeViewer treeViewer = null;
	private DrillDownAdapter drillDownAdapter = null;
	private Action doubleClickAction = null;

	private ContactsTreeViewerContentProvider contentProvider = null;
	private ContactsTreeViewerLabelProvider labelProvider = null;
	
	// The view is open
	private boolean viewOpen = false;
	private String id = "";
	
	// Chat contacts view
	protected ContactsViewBase contactsViewBase = null;
	
	/**
	 * This filter is installed on the whole Display, so it sees F5 from every window. The
	 * active-part check limits the refresh to times when this view is active.
	 */
	protected class ContactsViewKeyListener implements Listener {

		public void handleEvent(Event event) {

			if (event.keyCode == SWT.F5) {

				IWorkbenchPart part = getSite().getPage().getActivePart();
				// contactsViewBase is this view, set in the constructor.
				if (part == contactsViewBase) {

					refresh(); 
				}
			}
		}
	} // end of class ContactsViewKeyListener()

	protected ContactsViewKeyListener viewKeyListener = null;
	
	/**
	 * Help follows the selection, and only the first selected item decides. The context is null
	 * unless a tree node is selected.
	 */
	private class ContactsViewContextProvider implements IContextProvider {

		public int getContextChangeMask() {

			return SELECTION;
		}
				
		public IContext getContext(Object target) {
			
			IContext iContext = null;

			if (target instanceof Tree) {
				
				TreeItem[] sel = ((Tree)target).getSelection();
				if ( (sel != null ) && (sel.length > 0) ) {
					
					Object data = sel[0].getData();
					
					if ( (data != null ) && (data instanceof ChatTreeNode) ) {
						
						UiChatObject uiChatObject = ((ChatTreeNode)data).getUiChatObject();

						iContext = HelpSystem.getContext(uiChatObject.getHelpId());
					}
				}
			}
			
			return iContext;
		}
		
		public String getSearchExpression(Object target) {
			
			return null;
		}	
		
	} // end of class ContactsViewContextProvider()  
	
	private IContextProvider viewContextProvider = null;
	
	// Handles view persistence
	private ContactsViewPersistence contactsViewPersistence = null;

	/**
	 * Class constructor
	 */
	public ContactsViewBase() {
		
		// The inner listener classes use this field to compare the active part with this view.
		this.contactsViewBase = this;
				
		// The persistence object is created here so it exists before createPartControl records the
		// root nodes as expanded.
		this.contactsViewPersistence = new ContactsViewPersistence(GssTrace.getDefault(), 
				                                           AbstractGssPlugin.getDefault().getApplicationDataDirectory());
		
	} // end of ContactsViewBase()

    // --------------------------------------------------------------------------

	public Object getAdapter(Class key) {
		
		// The help context provider is created on first request and reused afterwards.
		if (key.equals(IContextProvider.class)) {
			
			if (this.viewContextProvider == null) {
				
				this.viewContextProvider = new ContactsViewContextProvider();
			}
			
			return this.viewContextProvider;
			
		} else {
			
	        return super.getAdapter(key);
		}
		
    } // end of getAdapter()

	// --------------------------------------------------------------------------

	/**
	 * This method creates the view.
	 * 
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(final Composite parent) {
		
		// The view registers as a part listener so partOpened and partClosed can maintain
		// viewOpen. refresh does nothing until partOpened has seen this view's id.
		final IWorkbenchPage page = getSite().getPage();
		
		if (page != null) 
			page.addPartListener(this);

		contentProvider = new ContactsTreeViewerContentProvider(getViewSite());
		Object[] rootObjects = getRootObjects();
		// The root objects must be set before setInput so that the viewer's first fetch returns
		// them.
		contentProvider.setRootObjects(rootObjects);
	
		// Root nodes start out expanded
		for (int i = 0; i < rootObjects.length; ++i) {
			if (rootObjects[i] instanceof ChatTreeNode) {
				// This records the state in persistence only. The viewer itself is not expanded
				// here.
				contactsViewPersistence.setTreeNodeExpanded((ChatTreeNode) rootObjects[i], 
					true);
			}
		} 
				
		labelProvider = new ContactsTreeViewerLabelProvider();
		
		treeViewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(labelProvider);
		// The comparator is set before setInput so the first fill of the tree is already sorted.
		treeViewer.setComparator(new ContactsTreeViewerComparator());
		// The input is the view site, which matches the content provider's root check.
		treeViewer.setInput(getViewSite());
		getSite().setSelectionProvider(treeViewer);
		
		// Expand and collapse events go to treeExpanded and treeCollapsed, which record them in
		// persistence.
		treeViewer.addTreeListener(this);
		
		// The drill-down adapter must exist before the menus and toolbar are filled, because both
		// add its navigation actions. makeActions must also run before hookDoubleClickAction,
		// whose listener runs doubleClickAction.
		drillDownAdapter = new DrillDownAdapter(treeViewer);
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		// This also installs the Display key filter, so it needs the tree to exist.
		contributeToActionBars();
		
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			  public void selectionChanged(final SelectionChangedEvent event) {
			  
				  treeSelectionChanged(treeViewer.getSelection());
			  }
		});

		// Handle drag/drop
		ChatDragDropManager chatDragDropManager = getChatDragDropManager();
		if (chatDragDropManager != null) {

			// Drag and drop both allow move and copy.
			final int OPS = DND.DROP_MOVE | DND.DROP_COPY;
			
			Transfer[] transfers = chatDragDropManager.getDragSourceTransferClasses(getViewId());
			// A null transfer list means this view does not take part in that direction.
			if (transfers != null) {

				treeViewer.addDragSupport(OPS, transfers, 
					                      new ContactsViewDragSourceListener(treeViewer));
			}
			transfers = chatDragDropManager.getDropTargetTransferClasses(getViewId());
			if (transfers != null) {

				treeViewer.addDropSupport(OPS, transfers, 
				                          new ContactsViewDropTargetListener(treeViewer));
			}
		}

		// The subclass hook runs last, once the viewer is fully set up.
		contactsViewCreated();
		
	} // end createPartControl()

	// -------------------------------------------------------------------------------

	/**
	 * This method is overridden to set the focus
	 */
	public void setFocus() {
		
		treeViewer.getControl().setFocus();
		
	} // end of setFocus()

	 // ------------------------------------------------------------------------------
	
	/**
	 * This method is called when the view is disposed
	 */
	public void dispose() {

		// The key filter is registered on the Display, so it outlives the view unless it is
		// removed here. The Display is taken from the UI thread, since the tree may already be gone.
		Display display = Display.getCurrent();
		if (viewKeyListener != null && display != null && !display.isDisposed()) {
			display.removeFilter(SWT.KeyUp,  
								 viewKeyListener);
		}

		contactsViewDisposed();
		// Expansion state is saved after the subclass hook and before the part itself is disposed.
		contactsViewPersistence.saveState(GssTrace.getDefault());

		super.dispose();
		
	} // end of dispose()
	
	// -----------------------------------------------------------------------------

	/**
	 * This method is used to refresh the contatcts view
	 */
	protected void refresh() {		

		// viewOpen is set by partOpened. Before that point a refresh is ignored.
		if (viewOpen) {
		
			Object[] rootObjects = getRootObjects();
			contentProvider.setRootObjects(rootObjects);

			// The refresh can recreate items, so the remembered expansion state is reapplied
			// afterwards for every root and its descendants.
			treeViewer.refresh(); 

			// Restore the remembered expansion state
			for (int i = 0; i < rootObjects.length; ++i) {
				if (rootObjects[i] instanceof ChatTreeNode) {
					this.setExpansionState((ChatTreeNode) rootObjects[i]);
				}
			}	
			// Subclasses are told the selection again, because the refresh may have changed it.
			treeSelectionChanged(treeViewer.getSelection());
			
		}
		
	} // end of refresh()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called to set the double click action
	 */
	private void makeActions() {
		
		this.doubleClickAction = new Action () {

			GssTrace t = GssTrace.getDefault();
			
			public void run() {

				ISelection selection = treeViewer.getSelection();
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if (obj instanceof ChatTreeNode) {
					
					UiChatObject uiChatObject = ((ChatTreeNode)obj).getUiChatObject();
					if (uiChatObject instanceof UiChatUser) {
						
						refresh();
						
						UiChatUser uiChatUser = (UiChatUser)uiChatObject;
						
						// A chat opens only if the user is logged in, is not set to
						// do-not-disturb, and the owner reports the logged-in user as available.
						// Otherwise the display beeps.
						if ( (uiChatUser.isLoggedIn()) && 
								 (uiChatUser.isDoNotDisturb() == false) &&
						     (uiChatUser.getOwner().isLoggedInUserAvailable() == true) ) {
							
							showChatView(t, uiChatUser);
							
						} else {
							
							Shell shell = treeViewer.getTree().getShell();
							// A beep needs a shell and display that are not disposed.
							if ( (shell != null ) && (!shell.isDisposed()) ) {
								
								Display display = shell.getDisplay();
								if ( (display != null ) && (!display.isDisposed()) ) {
									
									// Generate a beep
									display.beep();
								}
							}
						}
						
					} else {
						
						// Double-clicking any node that is not a user, such as a group, toggles
						// its expansion.
						treeViewer.setExpandedState(obj, !treeViewer.getExpandedState(obj));
						// Recorded as treeExpanded and treeCollapsed do, so a refresh keeps it.
						contactsViewPersistence.setTreeNodeExpanded((ChatTreeNode) obj, treeViewer.getExpandedState(obj));
					}
				}
			}
		};
		
	} // end of makeActions()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called to set the context menu handlers
	 */
	private void hookContextMenu() {
		
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied and refilled by fillContextMenu each time it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {

				fillContextMenu(manager);
			}
		});
		
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		// Registering the menu lets other plug-ins add actions at the MB_ADDITIONS separator.
		getSite().registerContextMenu(menuMgr, treeViewer);
		
	} // end of hookContextMenu()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called to set the tree double click handler
	 */
	private void hookDoubleClickAction() {
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
		
	} // end of hookDoubleClickAction()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called to add the context menu items
	 * 
	 * @param manager
	 */
	private void fillContextMenu(IMenuManager manager) {
		
		manager.add(new Separator());
		
		drillDownAdapter.addNavigationActions(manager);
		// Other plug-ins can contribute there actions here
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		
	} // end of fillContextMenu()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called to add menu items
	 */
	private void contributeToActionBars() {

		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());	
		fillLocalToolBar(bars.getToolBarManager());
		
	} // end of contributeToActionBars()

	// -----------------------------------------------------------------------------

	/**
	 * This method is used to fill the local pull down
	 * 
	 * @param manager
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		
        // Other plug-ins can contribute there actions here
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(new Separator());
		manager.update(true);
		
	} // end of fillLocalPullDown()

	// -----------------------------------------------------------------------------

	/**
	 * This method is used to fill the local tool bar
	 * 
	 * @param manager
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		
		manager.add(new Separator());
		drillDownAdapter.addNavigationActions(manager);
		
		manager.update(true);		
		
		// This is a Display-wide KeyUp filter. dispose removes it.
		viewKeyListener = new ContactsViewKeyListener();
		treeViewer.getTree().getDisplay().addFilter(SWT.KeyUp, viewKeyListener);
		
	} // end of fillLocalToolBar()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called when a panel is activated
	 * 
	 * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partActivated(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partActivated(IWorkbenchPartReference partRef) {
	
	} // end of partActivated()

	// -----------------------------------------------------------------------------

    /**
	 * This method is called when a panel is brought to the top
	 * 
     * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partBroughtToTop(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		
	} // end of partBroughtToTop()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called whenever a panel is closed
	 * 
	 * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partClosed(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partClosed(IWorkbenchPartReference partRef) {
		
		// Only events for this view's own id count. Unless setId has given it the matching id, the
		// view never counts as open and refresh stays a no-op.
		if (partRef.getId().equals(this.id)) {
			
			this.viewOpen = false;
			
			IWorkbenchPage page = AbstractGssPlugin.getActivePage();
			if (page != null) {

				page.removePartListener(this);
			}			
		}
		
	} // end of partClosed()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called whenever a panel is deactivated
	 * 
	 * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partDeactivated(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partDeactivated(IWorkbenchPartReference partRef) {
	
	} // end of partDeactivated()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called when a panel is hidden
	 * 
	 * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partHidden(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partHidden(IWorkbenchPartReference partRef) {
		
	} // end of partHidden()

	// -----------------------------------------------------------------------------

    /**
     * This method is called when the panel input changes
     * 
	 * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partInputChanged(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partInputChanged(IWorkbenchPartReference partRef) {
		
	} // end of partInputChanged()

	// -----------------------------------------------------------------------------

	/**
	 * This method is called whenever a panel is opened
	 * 
	 * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partOpened(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partOpened(IWorkbenchPartReference partRef) {
		
		if (partRef.getId().equals(this.id)) {
			
			this.viewOpen = true;
		}

	} // end of partOpened()

	// -----------------------------------------------------------------------------

    /**
     * This method is called when a panel is made visible
     * 
	 * @param partRef
	 * @see org.eclipse.ui.IPartListener2#partVisible(org.eclipse.ui.IWorkbenchPartReference)
	 */
	public void partVisible(IWorkbenchPartReference partRef) {
		
	} // end of partVisible()

	// -----------------------------------------------------------------------------

	public abstract Object[] getRootObjects();    

	// -----------------------------------------------------------------------------
	
	public abstract void treeSelectionChanged(ISelection selection);
	
	// -----------------------------------------------------------------------------
	
	public abstract void contactsViewCreated();
	
	// -----------------------------------------------------------------------------
	
	public abstract void contactsViewDisposed();

	// -----------------------------------------------------------------------------
	
	public abstract void showChatView(GssTrace t, final UiChatUser uiChatUser);
	
	// -----------------------------------------------------------------------------

	public abstract void closing();
	
	// -----------------------------------------------------------------------------

	public abstract String getViewId();
	
	// -----------------------------------------------------------------------------

	public abstract ChatDragDropManager getChatDragDropManager();
	
	// -----------------------------------------------------------------------------

	public abstract IPath getStateLocation();
	
	// -----------------------------------------------------------------------------
	
	public void setId(String id) {
		
		this.id = id;
	}

	// -----------------------------------------------------------------------------
	
	public TreeViewer getTreeViewer() {
		
		return this.treeViewer;
	}

	// -----------------------------------------------------------------------------

	public void treeCollapsed(TreeExpansionEvent event) {
		
		// Only tree nodes have their expansion recorded.
		if (event.getElement() instanceof ChatTreeNode) {
			ChatTreeNode chatTreeNode = (ChatTreeNode) event.getElement();
			this.contactsViewPersistence.setTreeNodeExpanded(chatTreeNode, false);
		}
	}
	
	// -----------------------------------------------------------------------------

	public void treeExpanded(TreeExpansionEvent event) {
		
		if (event.getElement() instanceof ChatTreeNode) {
			ChatTreeNode chatTreeNode = (ChatTreeNode) event.getElement();
			this.contactsViewPersistence.setTreeNodeExpanded(chatTreeNode, true);
		}
	}
	
	// -----------------------------------------------------------------------------

	private void setExpansionState(ChatTreeNode chatTreeNode) {
		
		// This applies the remembered state to the node and all its descendants, without changing
		// what is remembered.
		this.treeViewer.setExpandedState(chatTreeNode, 
			this.contactsViewPersistence.isTreeNodeExpanded(chatTreeNode));
		
		if (chatTreeNode.hasChildren(chatTreeNode)) {
			Object[] children = chatTreeNode.getChildren(chatTreeNode);
			
			for (int i = 0; i < children.length; ++i) {
				if (children[i] instanceof ChatTreeNode) {
					setExpansionState((ChatTreeNode) children[i]);
				}
			}
		}
	}
	
	// -----------------------------------------------------------------------------

	public void setExpansionState(ChatTreeNode chatTreeNode, boolean expansionState) {
		
		// Unlike the private overload, this sets both the viewer and the persisted state, for the
		// node and every descendant.
		this.treeViewer.setExpandedState(chatTreeNode, expansionState);
		this.contactsViewPersistence.setTreeNodeExpanded(chatTreeNode, expansionState);
		
		if (chatTreeNode.hasChildren(chatTreeNode)) {
			Object[] children = chatTreeNode.getChildren(chatTreeNode);
			
			for (int i = 0; i < children.length; ++i) {
				if (children[i] instanceof ChatTreeNode) {
					setExpansionState((ChatTreeNode) children[i], expansionState);
				}
			}
		}
	}
	
	// -----------------------------------------------------------------------------
	
	/**
	 * Expands all the nodes in the viewer
	 */
	public void expandAll() {
		
		// The viewer is null until createPartControl has run.
		if (this.treeViewer != null) {
			
			this.treeViewer.expandAll();
			this.contactsViewPersistence.setAllTreeNodesExpanded(true);
			
		}
	}
	
	// -----------------------------------------------------------------------------
	
	/**
	 * Collapses all the nodes in the viewer
	 */
	public void collapseAll() {
		
		if (this.treeViewer != null) {
			
			this.treeViewer.collapseAll();
			this.contactsViewPersistence.setAllTreeNodesExpanded(false);
			
		}
		
	}
	
	// -----------------------------------------------------------------------------

} // end of class ContactsViewBase()
