/*
 * Handles the client's context-menu actions. The workbench reports selections through
 * selectionChanged, which records the selected chat object, and run later dispatches on the action
 * id. Connect needs no selection, while disconnect and show-status act on the recorded object only
 * when it is a UiChatQueueManager.
 */
package com.melvomex.chat.client.internal.menus;

import com.melvomex.chat.client.internal.base.ChatClientActivator;
import com.melvomex.chat.client.internal.base.Messages;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.objects.UiChatObject;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.trace.GssTrace;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

public class ChatClientMenuActions implements IActionDelegate {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = Messages.COPYRIGHT_NOTICE;
	
	/**
	 * Last selected chat object, written by selectionChanged and read by run.
	 */
	private UiChatObject selectedUiChatObject = null;
	private ChatTreeNode selectedChatTreeNode = null;
	
	public ChatClientMenuActions() {
		super();
	}
	
	
	public void run(IAction action) {
		
		GssTrace t = GssTrace.getDefault();
		
		String id = action.getId();
		
		// compareTo(...) == 0 is an exact string match on the action id.
		if (id.compareTo("com.melvomex.chat.client.root.connect") == 0) {  //Root or Queue Manager Menu
			ChatClientActivator.connectToQueueManager();
			
		} else if (id.compareTo("com.melvomex.chat.client.qmgr.disconnect") == 0) { //Queue Manager Menu
			if (selectedUiChatObject != null && selectedUiChatObject instanceof UiChatQueueManager) {
				UiChatQueueManager uiChatQmgr = (UiChatQueueManager) selectedUiChatObject;
				
				// Asks the user to confirm, naming the queue manager through message GSS3003;
				// nothing changes unless the dialog returns true.
				boolean r = GssMessageDialog.openQuestion(
						ChatClientActivator.getShell(),
						"Northwind Labs Chat", 
						ChatUiIcons.get("com.melvomex.chat.icon.grail.16"),
						ChatSystemMessage.getMessage("GSS3003", uiChatQmgr.toString()),
						1);
						
				if (r) {
					uiChatQmgr.disconnect();
					// Refreshes the contacts view so the tree reflects the disconnected queue
					// manager.
					ContactsViewManager.getContactsViewManager().refreshContactsView();
				}
			}
			
		} else if (action.getId().compareTo("com.melvomex.chat.client.action.ShowStatusView") == 0) { //Queue Manager Menu
			
			if (selectedUiChatObject != null && selectedUiChatObject instanceof UiChatQueueManager) {
				UiChatQueueManager uiChatQueueManager = (UiChatQueueManager) selectedUiChatObject;
				
				// Shows the status view through that queue manager's own view manager, passing the
				// default trace.
				uiChatQueueManager.getViewManager().showStatusView(t,true);
			}
			
		}
	}

	/**
	 * Records the first element of a structured selection. A tree node also sets the chat object
	 * to the node's own object, which need not be a queue manager. An empty selection, a
	 * non-structured one, or a first element of any other type leaves both fields holding the
	 * previous selection.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
		if (selection != null ) {
			
			if (selection instanceof IStructuredSelection) {

				IStructuredSelection structuredSelection = (IStructuredSelection) selection;
				
				Object obj = structuredSelection.getFirstElement();
				if (obj != null) {
					if (obj instanceof UiChatObject) {
						selectedUiChatObject = (UiChatObject) obj;
						
					} else if (obj instanceof ChatTreeNode) {
						 selectedChatTreeNode = (ChatTreeNode) obj;
						 
						 selectedUiChatObject = selectedChatTreeNode.getUiChatObject();
					}
				}
			}

		}
	}

}
