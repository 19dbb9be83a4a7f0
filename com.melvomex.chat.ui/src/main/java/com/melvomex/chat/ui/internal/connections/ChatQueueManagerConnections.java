/*
 * Keeps one shared registry of chat-enabled queue managers that the UI is connected to, along with
 * their nodes in the chat tree under the root node. addQueueManager connects one queue manager
 * behind a busy dialog, which a chat status or connection callback closes. It then reports an
 * error or builds the UI wrapper, registers it and shows its login dialog. Disconnect callbacks
 * undo that registration on the UI thread, and close logs out every connected one. Most state is
 * static, so every instance shares it.
 */
package com.melvomex.chat.ui.internal.connections;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatRoot;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.listener.ChatSystemStatusAdapter;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.internal.wmq.object.IGssQueueManagerListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ChatQueueManagerConnections implements IGssQueueManagerListener
{
	public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";
	
	/**
	 * Set by close and never cleared in this class; other code reads it through isClosing.
	 */
	private static boolean closing = false;

	/**
	 * Maps each UI queue manager to its tree node. Entries stay here after removal from the
	 * connected list, so a later add reuses the same node.
	 */
	protected static Hashtable<UiChatQueueManager, ChatTreeNode> qmgrTreeNodes = null;
	
	protected static ArrayList<UiChatQueueManager> connectedUiChatQmgrs = null;
	
	protected static UiChatRoot uiChatRoot = null;
	
	protected static ChatTreeNode rootChatTreeNode = null;
	
	/**
	 * Holds the last connection or chat-ready error passed in by a callback; addQueueManager reads
	 * it after the busy dialog step and does not clear it beforehand.
	 */
	protected static GssException gssException = null;
	
	private static ChatQueueManagerConnections chatQueueManagerConnections = null;
	
	protected GssBusyDialog busyDlg = null;
	
	protected GssQueueManager gssQueueManager = null;
	
	private boolean chatReady = false;
	
	/**
	 * Fills the static fields and records itself as the shared instance, so each construction
	 * replaces both collections with empty ones.
	 */
	protected ChatQueueManagerConnections()
	{
		super();
		
		uiChatRoot = UiChatRoot.getUiChatRoot();
		
		rootChatTreeNode = UiChatRoot.getRootChatTreeNode();

		qmgrTreeNodes = new Hashtable<UiChatQueueManager, ChatTreeNode>();
		
		connectedUiChatQmgrs = new ArrayList<UiChatQueueManager>();
		
		chatQueueManagerConnections = this;
	}
	
	public void close(GssTrace t)
	{
		t.in(1, "ChatQueueManagerConnections.close");
		
		// Set before the logout loop, so isClosing already returns true while each logout runs.
		closing = true;
		
		for (Iterator<UiChatQueueManager> iter = connectedUiChatQmgrs.iterator(); iter.hasNext();)
		{
			UiChatQueueManager uiChatQmgr = iter.next();
			
			uiChatQmgr.logout(t, true);
		}	

		t.out(1, "ChatQueueManagerConnections.close");
	}

	private void refreshContactsView()
	{
		ContactsViewManager.getContactsViewManager().refreshContactsView();
	}

	public UiChatQueueManager getUiChatQueueManager(ChatQueueManager chatQmgr)
	{
		return getUiChatQueueManager(chatQmgr.getGssQueueManager());
	}
	
	/**
	 * Scans the whole list without stopping, so when two entries wrap equal queue managers the
	 * later one is returned; null means no match.
	 */
	protected UiChatQueueManager getUiChatQueueManager(GssQueueManager gssQMgr)
	{
		UiChatQueueManager uiChatQmgr = null;

		for (int i = 0; i < connectedUiChatQmgrs.size();++i)
		{
			if (connectedUiChatQmgrs.get(i).getChatQueueManager().getGssQueueManager().equals(gssQMgr))
				uiChatQmgr = connectedUiChatQmgrs.get(i);
		}

		return uiChatQmgr;
	}

	/**
	 * Creates the instance lazily on the first call; because the constructor stores itself, later
	 * calls return that same object.
	 */
	public static ChatQueueManagerConnections getQueueManagerConnections()
	{
		if (chatQueueManagerConnections == null)
			chatQueueManagerConnections = new ChatQueueManagerConnections();

		return chatQueueManagerConnections;
	}

	/**
	 * The list gets no duplicate entry, and a node already in qmgrTreeNodes is reused instead of
	 * created; either way it is then attached to the root and the contacts view is refreshed.
	 */
	protected void addConnectedUiChatQueueManager(UiChatQueueManager uiChatQueueManager)
	{
		if (!connectedUiChatQmgrs.contains(uiChatQueueManager))
			connectedUiChatQmgrs.add(uiChatQueueManager);
		
		ChatTreeNode qmgrChatTreeNode = qmgrTreeNodes.get(uiChatQueueManager);
			
		if (qmgrChatTreeNode == null)
		{
			qmgrChatTreeNode = new ChatTreeNode(rootChatTreeNode, uiChatQueueManager);

			uiChatQueueManager.setChatTreeNode(qmgrChatTreeNode);
			qmgrTreeNodes.put(uiChatQueueManager, qmgrChatTreeNode);
		}
		
		rootChatTreeNode.addChild(qmgrChatTreeNode);

		refreshContactsView();
	}

	/**
	 * The node is detached from the root but left in qmgrTreeNodes, which lets
	 * addConnectedUiChatQueueManager reuse it later.
	 */
	protected void removeConnectedUiChatQueueManager(UiChatQueueManager uiChatQueueManager)
	{
		if (connectedUiChatQmgrs.contains(uiChatQueueManager))
			connectedUiChatQmgrs.remove(uiChatQueueManager);
		
		ChatTreeNode qmgrChatTreeNode = qmgrTreeNodes.get(uiChatQueueManager);

		if (qmgrChatTreeNode != null)
			rootChatTreeNode.removeChild(qmgrChatTreeNode);

		refreshContactsView();
	}

	public ArrayList<UiChatQueueManager> getConnectedUiChatQmgrs()
	{
		return connectedUiChatQmgrs;
	}
	
	public void addQueueManager(final GssTrace t, GssQueueManager gssQMgr)
	{
		t.in(1, "ChatQueueManagerConnections.addQueueManager");

		UiChatQueueManager uiChatQueueManager = null;

		// Cleared first so the check below sees only a ready signal from this connection attempt.
		chatReady = false;

		gssQMgr.setListener(this);

		busyDlg = new GssBusyDialog(ChatUiActivator.getShell(), UiChatQueueManager.getIconImage(), 
			"Acme Labs Chat",
			ChatString.getMessage("Busy.Dialog.Action.Access.Chat"), false);

		// The listener is told when chat is ready; it stores any error and
		// closes the busy dialog.

		final ChatSystemStatusAdapter listener = new ChatSystemStatusAdapter()
		{
			public void statusChatReady(GssTrace t, ChatQueueManager qm, GssException e)
			{
				chatReady = true;
				
				gssException = e;
				
				busyDlg.closeDialog();
			}
		};
		
		ChatQueueManager chatQueueManager = new ChatQueueManager(t, listener, gssQMgr);
		
		// If statusChatReady already ran while the ChatQueueManager was being built, the dialog
		// was closed before it could open, so it is not opened at all.
		if (!chatReady)
			busyDlg.openDialog();

		// Show an error for a failed connection, except for return code 2085.

		if (gssException != null && gssException.getReturnCode() != 2085)
		{
			if (GssTrace.isTracing)
				t.info(1, "ChatQueueManagerConnections.addQueueManager", 900,
					new StringBuilder("Error connecting to queue manager ")
					.append(gssQMgr.getObjectName())
					.append(GssCommon.LINE_SEPARATOR)
					.append(gssException.getMessage()).toString());

			GssMessageDialog.openError(ChatUiActivator.getShell(), "Acme Labs Chat", gssException.getMessage());
		}
		else if (chatQueueManager.isChatEnabled())
		{
			uiChatQueueManager = new UiChatQueueManager(t, chatQueueManager);
			
			ChatTreeNode qmgrChatTreeNode = new ChatTreeNode(rootChatTreeNode, uiChatQueueManager);

			rootChatTreeNode.addChild(qmgrChatTreeNode);

			uiChatQueueManager.setChatTreeNode(qmgrChatTreeNode);
			// Mapping the node here means addConnectedUiChatQueueManager below finds it and reuses
			// it instead of making a second one.
			qmgrTreeNodes.put(uiChatQueueManager, qmgrChatTreeNode);
		}
		else
		{
			// Chat is not enabled, so the user is told and the queue manager is closed again.
			GssMessageDialog.openError(ChatUiActivator.getShell(), "Acme Labs Chat",
				ChatSystemMessage.getMessage("GSS3008", gssQMgr.getObjectName()));
			
			gssQMgr.close(t);
		}

		if (uiChatQueueManager != null)
		{
			addConnectedUiChatQueueManager(uiChatQueueManager);

			// The view is refreshed a second time only when the login dialog reports success.
			if (uiChatQueueManager.showLoginDialog(t, ChatUiActivator.getShell(), null, false) == true)
				refreshContactsView();
		}

		t.out(1, "ChatQueueManagerConnections.addQueueManager");
	}

	@Override
	public void queueManagerAdded(GssQueueManager qm, GssException ex)
	{
	}

	@Override
	public void queueManagerConnected(GssQueueManager qm, GssException ex)
	{
		gssException = ex;
		gssQueueManager = qm;
		
		busyDlg.closeDialog();
	}

	@Override
	public void queueManagerDisconnected(GssQueueManager qm, GssException ex)
	{
		final GssTrace t = GssTrace.getDefault();
		t.in(1, "ChatQueueManagerConnections.queueManagerDisconnected");

		// A queue manager that is not in the connected list is ignored.
		final UiChatQueueManager uiChatQmgr = getUiChatQueueManager(qm);

		if (uiChatQmgr != null)
		{
			/* Run in the UI thread */
			GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), true, new Runnable()
			{
				GssTrace t = GssTrace.getDefault();

				@Override
				public void run()
				{
					String message;
					
					if (uiChatQmgr.isLoggedIn())
						message = ChatSystemMessage.getMessage("GSS3047", uiChatQmgr.getName());
					else
						message = ChatSystemMessage.getMessage("GSS3048", uiChatQmgr.getName());
					
					// Perform the 'logout' processing for the chat queue manager.
					
					uiChatQmgr.logout(t, message, ChatSystemMessage.getMessage("GSS3017", uiChatQmgr.getName()));

					// Runs after logout, so the wrapper leaves the connected list and the tree
					// only once logout processing has finished.
					removeConnectedUiChatQueueManager(uiChatQmgr);
				}
			});
		}

		t.out(1, "ChatQueueManagerConnections.queueManagerDisconnected");
	}

	/**
	 * Compares the given uuid with each connected queue manager's uuid and stops at the first
	 * match.
	 */
	public boolean isQueueManagerAlreadyConnected(String uuid)
	{
		boolean known = false;

		for (Iterator<UiChatQueueManager> iter = connectedUiChatQmgrs.iterator(); iter.hasNext();)
		{
			UiChatQueueManager uiCQM = iter.next();
			
			if (uiCQM.getChatQueueManager().getUuid().equals(uuid))
			{
				known = true;
				break;
			}
		}	

		return known;
	}
	
	public static boolean isClosing()
	{
		return closing;
	}
}
