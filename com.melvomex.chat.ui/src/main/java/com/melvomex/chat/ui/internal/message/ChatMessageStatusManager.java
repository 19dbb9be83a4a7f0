package com.melvomex.chat.ui.internal.message;

import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.preferences.PreferenceInitialiser;
import com.melvomex.chat.ui.internal.utils.ChatUtils;
import com.melvomex.chat.ui.internal.views.ChatNoticeboardView;
import com.melvomex.chat.ui.internal.views.ChatView;
import com.melvomex.chat.ui.internal.views.ChatViewManager;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatMessageListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserMessage;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Listener for chat messages and notices on one queue manager. Instances are shared per queue
 * manager UUID through getMessageManager, so each UUID has at most one.
 */
public class ChatMessageStatusManager implements
		IChatMessageListener,
		IChatNoticeListener {

	public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets 2010, 2013"; //$NON-NLS-1$

	private ChatViewManager chatViewManager = null;

	/**
	 * Set once by close and never cleared. Every UI-thread runnable checks it, so events queued
	 * before close change no views afterwards.
	 */
	private boolean closing = false;

	/**
	 * Keyed by the parent's UUID. close removes its own entry, so a later getMessageManager for
	 * that UUID creates a fresh instance.
	 */
	private static Hashtable<String, ChatMessageStatusManager> messageManagers = new Hashtable<String, ChatMessageStatusManager>();
	private UiChatQueueManager parent = null;

	private ChatMessageStatusManager(GssTrace t, UiChatQueueManager qmgr) {
		String methodName = "ChatMessageStatusManager.ChatMessageStatusManager"; //$NON-NLS-1$
		t.in(1, methodName);
		this.parent = qmgr;
		this.chatViewManager = qmgr.getViewManager();
		if(GssTrace.isTracing) {
			t.info(1, methodName, 300, "Created "+toString()+" with "+this.chatViewManager); //$NON-NLS-1$ //$NON-NLS-2$
		}
		t.out(1, methodName);
	}

	/**
	 * This operation is called when a Chat User Message has been successfully
	 * sent.
	 * 
	 * @param qm Queue Manager message sent on
	 * @param msg Message sent to user
	 * @param rc MQ Reason code
	 */
	@Override
	public void messageSent(ChatQueueManager qm, ChatUserMessage msg, int rc) {
		String methodName = "ChatMessageStatusManager.messageSent"; //$NON-NLS-1$
		GssTrace t = GssTrace.getDefault();
		t.in(1, methodName);
		if(GssTrace.isTracing) {
			t.info(1, methodName, 300, "Message sent on "+qm.getQueueManagerName()); //$NON-NLS-1$
			ChatUtils.traceMessageDetails(t, methodName, msg);
		}
		t.out(1, methodName);
	}

	/**
	 * This operation is called when a Chat User Message is received.
	 * 
	 * @param qm Queue Manager message was received on
	 * @param msg Message received from user
	 */
	@Override
	public void receiveMessage(ChatQueueManager qm, ChatUserMessage msg) {
		final String methodName = "ChatMessageStatusManager.receiveMessage"; //$NON-NLS-1$
		GssTrace t = GssTrace.getDefault();
		t.in(1, methodName);
		if(GssTrace.isTracing) {
			t.info(1, methodName, 300, "Message received on "+qm.getQueueManagerName()); //$NON-NLS-1$
			ChatUtils.traceMessageDetails(t, methodName, msg);
		}
		// Only acts when no chat view is open for the sender. It then opens one on the UI thread
		// and passes the message to it. If a view exists, or the sender has no UiChatUser, this
		// method does nothing more with the message.
		ChatView view = this.chatViewManager.getChatView(t, msg.getFromUser());
		if(view == null) {
			final UiChatUser uiChatUser = this.parent.getUiChatUser(msg.getFromUser());
			if(uiChatUser != null) {
				GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
					GssTrace t = GssTrace.getDefault();
					@Override
					public void run() {
						// The view is opened later on the UI thread, so the closing check must
						// happen there, not in the calling thread.
						if(!ChatMessageStatusManager.this.closing) {
							ChatView cView = ChatMessageStatusManager.this.chatViewManager.showChatView(t, uiChatUser, false);
							if(cView != null) {
								cView.receiveMessage(qm, msg);
							}
						}
					}
				});
			}
		}
		t.out(1, methodName);
	}


	/**
	 * This operation is called when a Chat User Message Manager has notified
	 * that a chat user has become active.
	 * 
	 * @param chatQmgr Queue Manager status has changed on
	 * @param chatUser Chat User who status has changed for
	 */
	@Override
	public void statusUserActive(ChatQueueManager chatQmgr, final ChatUser chatUser) {
		String methodName = "ChatMessageStatusManager.statusUserActive"; //$NON-NLS-1$
		GssTrace t = GssTrace.getDefault();
		t.in(1, methodName);
		if(GssTrace.isTracing) {
			t.info(1, methodName, 300, "User "+chatUser.getName()+" is active, flag="+chatUser.isActive());  //$NON-NLS-1$//$NON-NLS-2$
		}
		GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
			GssTrace t = GssTrace.getDefault();
			@Override
			public void run() {
				if(!ChatMessageStatusManager.this.closing) {

					// If user is not registered then hasn't been added to our chat user list, so add them
					if(!chatUser.isRegistered()) {
						ChatMessageStatusManager.this.parent.addUnregisteredChatUser(t, chatUser);
					}

					// The unregistered user is added first so that this lookup can find them.
					// Otherwise their status change would go no further than the trace.
					UiChatUser uiChatUser = ChatMessageStatusManager.this.parent.getUiChatUser(chatUser);
					if(uiChatUser != null) {
						ChatView chatView = ChatMessageStatusManager.this.chatViewManager.getChatView(t, chatUser.getName());
						if(chatView != null) {
							// A do-not-disturb user is marked on the view but not set as chatting.
							if(chatUser.isDoNotDisturb()) {
								chatView.userSetDoNotDisturb(t, uiChatUser);
							} else {
								chatView.userActive(t, uiChatUser);
								uiChatUser.setChatting(true);
							}
						}
						// The contacts view is refreshed only on a flagged status change or a move
						// from inactive to active. Clearing the flag afterwards stops repeated
						// active notices from refreshing it again.
						if(chatUser.isStatusChange() || !uiChatUser.isLastActiveStatus()) {
							uiChatUser.setLastActiveStatus(true);
							ContactsViewManager.getContactsViewManager().refreshContactsView();
							chatUser.setStatusChange(false);
						}
					} else {
						if(GssTrace.isTracing) {
							t.info(1, methodName, 300, "UiChatUser not found for "+chatUser.getName()); //$NON-NLS-1$
						}
					}
				}
			}
		});
		t.out(1, methodName);
	}

	/**
	 * This operation is called when a Chat User Message Manager has notified
	 * that a chat user becomes inactive.
	 * 
	 * @param chatQmgr Queue Manager status has changed on
	 * @param chatUser Chat user who status has changed for
	 */
	@Override
	public void statusUserInactive(ChatQueueManager chatQmgr, final ChatUser chatUser) {
		String methodName = "ChatMessageStatusManager.statusUserInactive"; //$NON-NLS-1$
		GssTrace t = GssTrace.getDefault();
		t.in(1, methodName);
		if(GssTrace.isTracing) {
			t.info(1, methodName, 300, "User "+chatUser.getName()+" is inactive, flag="+chatUser.isActive());  //$NON-NLS-1$//$NON-NLS-2$
		}
		GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
			GssTrace t = GssTrace.getDefault();
			@Override
			public void run() {
				if(!ChatMessageStatusManager.this.closing) {
					UiChatUser uiChatUser = ChatMessageStatusManager.this.parent.getUiChatUser(chatUser);
					if(uiChatUser != null) {
						// The view is updated before an unregistered user is removed. The
						// UiChatUser already fetched stays usable for the rest of this block.
						uiChatUser.setChatting(false);
						ChatView chatView = ChatMessageStatusManager.this.chatViewManager.getChatView(this.t, chatUser.getName());
						if(chatView != null) {
							chatView.userInactive(this.t, uiChatUser);
						}

						// If not registered as a chat user then remove from list
						if(!chatUser.isRegistered()) {
							ChatMessageStatusManager.this.parent.removeUnregisteredChatUser(t, chatUser);
						}

						// Mirrors the active case. The refresh happens only on a flagged change or
						// when the last recorded status was active.
						if(chatUser.isStatusChange() || uiChatUser.isLastActiveStatus()) {
							uiChatUser.setLastActiveStatus(false);
							ContactsViewManager.getContactsViewManager().refreshContactsView();
							chatUser.setStatusChange(false);
						}
					}
				}
			}
		});
		t.out(1, methodName);
	}

	@Override
	public String toString() {
		return "Chat Message Status Manager for "+this.parent.getName(); //$NON-NLS-1$
	}

	public void close() {
		this.closing = true;
		messageManagers.remove(this.parent.getUuid());
	}

	/**
	 * Closes every registered manager. Each close also removes its own entry from the table.
	 */
	public static void closeAll() {
		Enumeration<ChatMessageStatusManager> list = messageManagers.elements();
		while(list.hasMoreElements()) {
			ChatMessageStatusManager mgr = list.nextElement();
			mgr.close();
		}
	}

	/**
	 * Reuses the instance registered for this UUID and rebinds it to the given queue manager
	 * object and its view manager, so events already registered against this listener reach the
	 * current views.
	 */
	public static ChatMessageStatusManager getMessageManager(GssTrace t, UiChatQueueManager qmgr) {
		if(GssTrace.isTracing) {
			t.info(1, "ChatMessageStatusManager.getMessageManager", 300, "Looking for Chat Message Status Manager with UUID "+qmgr.getUuid());  //$NON-NLS-1$//$NON-NLS-2$
		}
		ChatMessageStatusManager mgr = messageManagers.get(qmgr.getUuid());
		if(mgr == null) {
			mgr = new ChatMessageStatusManager(t, qmgr);
			messageManagers.put(qmgr.getUuid(), mgr);
		} else {
			if(GssTrace.isTracing) {
				t.info(1, "ChatMessageStatusManager.getMessageManager", 300, "Updating Chat Message Status Manager for UUID "+qmgr.getUuid());  //$NON-NLS-1$//$NON-NLS-2$
			}
			mgr.setParent(qmgr);
			mgr.setChatViewManager(qmgr.getViewManager());
		}
		if(GssTrace.isTracing) {
			t.info(1, "ChatMessageStatusManager.getMessageManager", 300, "Returning "+mgr);  //$NON-NLS-1$//$NON-NLS-2$
		}
		return mgr;
	}

	/**
	 * This operation is called when a Chat Notice is successfully added.
	 * 
	 * @param qm Queue Manager message sent on
	 * @param msg Notice information sent to user
	 */
	@Override
	public void addNotice(ChatQueueManager qm, ChatNoticeInfoMessage msg) {
		String methodName = "ChatMessageStatusManager.addNotice"; //$NON-NLS-1$
		GssTrace t = GssTrace.getDefault();
		t.in(1, methodName);
		showNoticeBoard(qm, msg, false);
		t.out(1, methodName);
	}

	/**
	 * This operation is called when a Chat Notice is successfully changed.
	 * 
	 * @param qm Queue Manager message sent on
	 * @param msg Notice information sent to user
	 */
	@Override
	public void changeNotice(ChatQueueManager qm, ChatNoticeInfoMessage msg) {
		String methodName = "ChatMessageStatusManager.changeNotice"; //$NON-NLS-1$
		GssTrace t = GssTrace.getDefault();
		t.in(1, methodName);
		showNoticeBoard(qm, msg, true);
		t.out(1, methodName);
	}

	/**
	 * This operation is called when a Chat Notice is successfully deleted.
	 * 
	 * @param qm Queue Manager message sent on
	 * @param msg Notice information sent to user
	 */
	@Override
	public void deleteNotice(ChatQueueManager qm, ChatNoticeInfoMessage msg) {
		// Not using this
	}

	private void showNoticeBoard(ChatQueueManager qm, ChatNoticeInfoMessage msg, final boolean change) {
		final String methodName = "ChatMessageStatusManager.showNoticeBoard"; //$NON-NLS-1$
		GssTrace t = GssTrace.getDefault();
		t.in(1, methodName);
		// Only administrators and members of the notice's target group react to a notice.
		if(this.parent.isLoginAdministrator() || qm.getLoginUser().isInGroup(msg.getNotice().getTargetGroup())) {
			if(GssTrace.isTracing) {
				t.info(1, methodName, 300, "Notice received on "+qm.getQueueManagerName()); //$NON-NLS-1$
				ChatUtils.traceMessageDetails(t, methodName, msg);
			}
			// Show notice board if required
			if(this.chatViewManager.getNoticeboardView() == null) {
				// The board is opened only if it is not already showing and at least one of these
				// preferences is on. If it is already open, this method makes no change to it.
				if(PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.noticeboard.new.notice") || //$NON-NLS-1$
						PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.changed.hidden.notice")) { //$NON-NLS-1$
					GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
						GssTrace t = GssTrace.getDefault();
						@Override
						public void run() {
							if(!ChatMessageStatusManager.this.closing) {
								ChatNoticeboardView v = ChatMessageStatusManager.this.chatViewManager.showNoticeboardView(t, true, true);
								// For a changed notice, the new board is given the updated notice.
								// For an added notice, opening the board is enough.
								if(v != null && change) {
									v.getNoticeBoard().changeNotice(t, msg.getNotice());
								}
							}
						}
					});
				}
			}
		}
		t.out(1, methodName);
	}

	private void setChatViewManager(ChatViewManager viewManager) {
		this.chatViewManager = viewManager;
	}

	private void setParent(UiChatQueueManager qm) {
		this.parent = qm;
	}
}
