/*
 * Refreshes the contacts view when the view-menu action with the refresh id runs; it keeps no
 * state and ignores both the view it is attached to and any selection.
 */
package com.melvomex.chat.client.internal.menus;

import com.melvomex.chat.client.internal.base.Messages;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ChatClientMenuRefreshContactsView implements IViewActionDelegate {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = Messages.COPYRIGHT_NOTICE;
	
	public ChatClientMenuRefreshContactsView() {
		super();
	}

	/**
	 * Initialize the ChatClientMenuRefreshContactsView.
	 * 
	 * @param view - view to attach the ChatClientMenuRefreshContactsView to
	 */
	public void init(IViewPart view) {
		
	}
	
	public void run(IAction action) {
		
		// Any other action id is ignored.
		if (action.getId().compareTo("com.melvomex.chat.contacts.view.menu.refresh") == 0) {  
			ContactsViewManager.getContactsViewManager().refreshContactsView();
		}
	}

	/**
	 * Selection changes in the view are ignored.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

}
