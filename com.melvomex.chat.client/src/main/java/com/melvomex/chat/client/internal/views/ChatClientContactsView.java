/*
 * Contacts view of the chat client, built on ContactsViewBase. It shows one root tree node and
 * registers an action filter on the root object, so menu contributions can test whether any queue
 * manager is connected. It mirrors the selected node in the status line and help context. It
 * reports its creation and disposal to ContactsViewManager, and it takes its drag-and-drop manager
 * and state location from ChatClientActivator.
 */
package com.melvomex.chat.client.internal.views;

import com.melvomex.chat.client.internal.base.ChatClientActivator;
import com.melvomex.chat.client.internal.base.Messages;
import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.dragdrop.ChatDragDropManager;
import com.melvomex.chat.ui.internal.objects.UiChatObject;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatRoot;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewBase;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.utils.internal.trace.GssTrace;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.PlatformUI;

public class ChatClientContactsView extends ContactsViewBase {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = Messages.COPYRIGHT_NOTICE;
	
	//Eclipse extension-point id.
	public static final String ID = "com.melvomex.chat.client.contact.view";
	
	/**
	 * Attribute name and the two values recognized by the action filter registered in the
	 * constructor.
	 */
	public static final String CHAT_AF_NAME_ANY_QMGRS_CONNECTED = "AnyQmgrsConnected";
	public static final String CHAT_AF_VALUE_NO_QMGRS_CONNECTED  = "NoQmgrsConnected";
	public static final String CHAT_AF_VALUE_QMGRS_CONNECTED     = "QmgrsConnected";
	
	private UiChatRoot      uiChatRoot     = null;
	private ChatTreeNode    rootChatTreeNode  = null;
	
	public ChatClientContactsView() {
		super();
		
		// Both come from static UiChatRoot accessors, and the filter below is added every time
		// this constructor runs.
		uiChatRoot = UiChatRoot.getUiChatRoot();
		rootChatTreeNode = UiChatRoot.getRootChatTreeNode();
		
		//setup AF:
		uiChatRoot.addActionFilter(new IActionFilter() {
		
			// Returns true only for the AnyQmgrsConnected attribute with a matching value. With no
			// queue manager connected, "NoQmgrsConnected" gives true and "QmgrsConnected" gives
			// false; once one is connected the results swap. Any other name or value gives false.
			public boolean testAttribute(Object target, String name, String value) {
				boolean result = false;
				
				if (name.compareTo(CHAT_AF_NAME_ANY_QMGRS_CONNECTED) == 0) {
					boolean isConnected = ChatClientActivator.isConnectedQueueManager();
					if (value.compareTo(CHAT_AF_VALUE_NO_QMGRS_CONNECTED) == 0) {
						result = !isConnected;
					} else if (value.compareTo(CHAT_AF_VALUE_QMGRS_CONNECTED) == 0) {
						result = isConnected;
					}
					
				}
				
				return result;
			}
			
		});

	}

	/**
	 * Change the status according to what is selected.
	 */
	@Override
	public void treeSelectionChanged(ISelection selection) {
		
		// Stays empty unless a tree node is selected, so selecting nothing clears the status line.
		String statusText = "";
		if (selection instanceof IStructuredSelection) {
		    Object object = ((IStructuredSelection) selection).getFirstElement();
		    if (object instanceof ChatTreeNode) {
		    	UiChatObject uiChatObject = ((ChatTreeNode) object).getUiChatObject();
		    	if (uiChatObject instanceof UiChatQueueManager) {
		    		//we also set the status items:
		    		
		    		//1. Chat enabled or disabled:
		    	
		    		//2. Chat user logged on or off:
		    		
		    		UiChatQueueManager chatQmgr = (UiChatQueueManager) uiChatObject;
		    		// For a queue manager, the text reports disabled chat first, otherwise the
		    		// logged-in user's name or a logged-out message.
		    		if (!chatQmgr.isChatEnabled()) {
		    			statusText = ChatString.getMessage("Status.Chat.Disabled");
		    		} else {
		    			if (chatQmgr.isLoggedIn()) {
		    				statusText = ChatString.getMessage("Status.Chat.Logged.In", chatQmgr.getLoggedInUser().getName());
		    			} else {
		    				statusText = ChatString.getMessage("Status.Chat.Logged.Out");
		    			}
		    		}
		    		
		    	} else {
		    		statusText = uiChatObject.getDescription();
		    	}
		    	
		    	// Points the tree's context help at the selected object's help id; a null id
		    	// leaves the previous help in place.
		    	String helpId = uiChatObject.getHelpId();
		    	if (helpId != null) {
		    		PlatformUI.getWorkbench().getHelpSystem().setHelp(getTreeViewer().getTree(), helpId);
		    	}

		    }
		}

		// The status line is written on every selection change, even when the text is empty.
		IActionBars bars = getViewSite().getActionBars();
		IStatusLineManager slMgr = bars.getStatusLineManager();
		slMgr.setMessage(statusText);
	}

	@Override
	public Object[] getRootObjects() {
		// The tree has exactly one top-level element, the root node.
		return new Object[] { rootChatTreeNode };
	}
	
	@Override
	public void showChatView(GssTrace t, UiChatUser uiChatUser) {
		// Opens the chat through the view manager of the queue manager that owns the user.
		uiChatUser.getOwner().getViewManager().showChatView(t,uiChatUser,true);
		
	}

	@Override
	public void contactsViewCreated() {
		
		// Registers this view and its id as active with the shared manager; contactsViewDisposed
		// undoes this.
		ContactsViewManager.getContactsViewManager().contactsViewActive(this,ChatClientContactsView.ID);
		
		
	}

	@Override
	public void contactsViewDisposed() {
		
		ContactsViewManager.getContactsViewManager().contactsViewInactive();
		
	}

	@Override
	public void closing() {
		
		
	}

	@Override
	public ChatDragDropManager getChatDragDropManager() {
		return ChatClientActivator.getChatDragDropManager();
	}

	public String getViewId() {
		return ChatClientContactsView.ID;
	}
	
	public IPath getStateLocation() {
		return ChatClientActivator.getDefault().getStateLocation();
	}

}
