package com.melvomex.chat.ui.internal.views.contacts;

import com.melvomex.utils.internal.trace.GssTrace;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * <pre>
 * This class knows the one open contacts view and passes refresh, expand all,
 * collapse all and close requests to it. It is a singleton created on first use.
 * 
 * Refresh requests come from MQ listener threads as well as the UI thread, so
 * they are run on the UI thread of the view's tree.
 * </pre>
 */

public class ContactsViewManager {

	private static ContactsViewManager contactsViewManager = null;

	// The open contacts view, null when none is open
	private volatile ContactsViewBase contactsView = null;

	/**
	 * Class constructor
	 */
	private ContactsViewManager() {
		
	} // end of ContactsViewManager()

	// --------------------------------------------------------------------------

	/**
	 * Returns the shared contacts view manager, creating it on first use.
	 * 
	 * @return the contacts view manager
	 */
	public static synchronized ContactsViewManager getContactsViewManager() {
		
		if (contactsViewManager == null) {
			
			contactsViewManager = new ContactsViewManager();
		}
		
		return contactsViewManager;
		
	} // end of getContactsViewManager()

	// --------------------------------------------------------------------------

	/**
	 * Records the open contacts view and gives it its view id, so that the view
	 * counts as open once the workbench reports it opened.
	 * 
	 * @param view The contacts view
	 * @param viewId The view id
	 */
	public void contactsViewActive(ContactsViewBase view, String viewId) {
		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewManager.contactsViewActive");
		
		view.setId(viewId);
		this.contactsView = view;
		
		if (GssTrace.isTracing)
			t.info(1, "ContactsViewManager.contactsViewActive", 300, "Contacts view active: " + viewId);
		
		t.out(1, "ContactsViewManager.contactsViewActive");
		
	} // end of contactsViewActive()

	// --------------------------------------------------------------------------

	/**
	 * Forgets the contacts view when it is disposed.
	 */
	public void contactsViewInactive() {
		
		this.contactsView = null;
		
	} // end of contactsViewInactive()

	// --------------------------------------------------------------------------

	/**
	 * Refreshes the contacts view on the UI thread. It may be called from any
	 * thread; off the UI thread the refresh is posted to it.
	 */
	public void refreshContactsView() {
		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewManager.refreshContactsView");
		
		Control control = getControl();
		if (control != null) {
			
			Display display = control.getDisplay();
			if (display.getThread() == Thread.currentThread()) {
				
				refreshNow();
				
			} else {
				
				display.asyncExec(new Runnable() {
					
					public void run() {
						
						refreshNow();
					}
				});
			}
		}
		
		t.out(1, "ContactsViewManager.refreshContactsView");
		
	} // end of refreshContactsView()

	// --------------------------------------------------------------------------

	/**
	 * Expands every node of the contacts view.
	 */
	public void expandAllContactsView() {
		
		ContactsViewBase view = this.contactsView;
		if (view != null) {
			
			view.expandAll();
		}
		
	} // end of expandAllContactsView()

	// --------------------------------------------------------------------------

	/**
	 * Collapses every node of the contacts view.
	 */
	public void collapseAllContactsView() {
		
		ContactsViewBase view = this.contactsView;
		if (view != null) {
			
			view.collapseAll();
		}
		
	} // end of collapseAllContactsView()

	// --------------------------------------------------------------------------

	/**
	 * Tells the contacts view that the window is closing.
	 */
	public void close() {
		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ContactsViewManager.close");
		
		ContactsViewBase view = this.contactsView;
		if (view != null) {
			
			view.closing();
		}
		
		t.out(1, "ContactsViewManager.close");
		
	} // end of close()

	// --------------------------------------------------------------------------

	/**
	 * Returns the tree control of the view, or null when there is nothing to
	 * refresh: no view or a disposed tree.
	 */
	private Control getControl() {
		
		Control control = null;
		ContactsViewBase view = this.contactsView;
		
		if ( (view != null) && (view.getTreeViewer() != null) ) {
			
			control = view.getTreeViewer().getControl();
			if (control.isDisposed()) {
				
				control = null;
			}
		}
		
		return control;
		
	} // end of getControl()

	// --------------------------------------------------------------------------

	/**
	 * Refreshes the view on the UI thread, checking again that it is still there.
	 */
	private void refreshNow() {
		
		ContactsViewBase view = this.contactsView;
		if (getControl() != null) {
			
			view.refresh();
		}
		
	} // end of refreshNow()

	// --------------------------------------------------------------------------

} // end of class ContactsViewManager()
