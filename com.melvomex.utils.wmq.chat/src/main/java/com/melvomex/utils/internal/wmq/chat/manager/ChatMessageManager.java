package com.melvomex.utils.internal.wmq.chat.manager;

import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.utils.GssVersion;
import com.melvomex.utils.internal.wmq.chat.admin.ChatConversation;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.base.ChatString;
import com.melvomex.utils.internal.wmq.chat.listener.IChatMessageListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatRefreshUsersListener;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatGroupInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatHeartbeatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserMessage;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.internal.wmq.object.GssTopic;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * ChatMessageManager maintains chat user publications.  These may be published
 * by the chat administrator on GSS.SYSTEM.CHAT.TOPIC, or messages from the
 * current user.  Listeners can then be notified of changes in chat system,
 * chat user status or receiving messages when this chat user publishes.
 */
public class ChatMessageManager extends Thread
{
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets 2010, 2013";

	/**
	 * The name of the manager.
	 */
	private static final String NAME = "GSS Chat Message Manager";

	/**
	 * List of all message managers by WebSphere MQ queue manager UUID.
	 * There is one message manager per UUID.
	 */
	private static Hashtable<String, ChatMessageManager> allMessageManagers = new Hashtable<String, ChatMessageManager>();

	/** Whether the thread is closing. */
	private boolean closing = false;

	/** Whether the thread is active. */
	private boolean active = false;

	/** Interval between checking for new messages. */
	private int waitInterval = 5;

	/** The chat user for whom this message manager is managing messages. */
	private ChatUser chatUser = null;

	/** GssTopic for chat user messages. */
	private GssTopic gssUserTopic = null;

	/** GssTopic for chat administrator messages. */
	private GssTopic gssAdminTopic = null;

    /** Subscription to the user's chat topic. */
	private MQTopic userTopic = null;

    /** Subscription to the administration topic. */
	private MQTopic adminTopic = null;

	/** WebSphere MQ message. */
	private MQMessage wmqMessage = null;

	/** The current administration message. */
	private MQMessage adminMessage = null;

	/** The list of listeners to notify when a user message is received. */
    private ArrayList<IChatMessageListener> chatMessageListener = new ArrayList<IChatMessageListener>();

    /** The list of listeners to notify when the chat system changes. */
    private ArrayList<IChatRefreshUsersListener> chatSystemListener = new ArrayList<IChatRefreshUsersListener>();

    /** The list of listeners to notify when a notice changes. */
    private ArrayList<IChatNoticeListener> chatNoticeListener = new ArrayList<IChatNoticeListener>();

    /** MQ queue manager. */
    private MQQueueManager mqQueueManager = null;

    /** Gss specific queue manager. */
	private GssQueueManager gssQueueManager = null;

    /** Name of the queue manager. */
    private String queueManagerName = null;

    /** Messages to be published by this manager. */
	private ArrayList<ChatUserMessage> userMessages = new ArrayList<ChatUserMessage>();

	/** The chat administration manager which maintains the users, groups, rooms. */
	private ChatAdminManager chatAdminManager = null;

	/** The heartbeat manager which publishes heartbeat messages. */
	private ChatHeartbeatManager heartbeatManager = null;

	/** The chat queue manager associated with this message manager. */
	private ChatQueueManager chatQueueManager = null;

	/** Current private chat conversations with chat users. */
	private Hashtable<String, ChatConversation> conversations  = new Hashtable<String, ChatConversation>();

    /** Reference to myself. */
    private ChatMessageManager myself = null;

	/**
	 * Constructor.
	 *
	 * @param t the trace object
	 * @param chatQm the chat queue manager being used
	 */
	private ChatMessageManager(GssTrace t, ChatQueueManager chatQm)
	{
		t.in(1, "ChatMessageManager.ChatMessageManager");

		chatQueueManager = chatQm;
		chatAdminManager = chatQm.getAdminManager();
		gssQueueManager = chatQm.getGssQueueManager();
		mqQueueManager = chatQm.getGssQueueManager().getMQQueueManager();
		queueManagerName = chatQm.getGssQueueManager().getObjectName();

		// create is false, so a missing admin topic is not created. A nonzero reason code leaves
		// the worker thread unstarted.
		init(t, false);

		t.out(1, "ChatMessageManager.ChatMessageManager");
	}

    /**
     * Initialise this message manager.
     *
     * @param t the trace object
     * @param create whether the topics will be created if they do not exist
     */
    public void init(GssTrace t, boolean create)
    {
		t.in(1, "ChatMessageManager.init");

		if ( addAdminSubscription(t, create) == 0 )
		{
            // A Thread can be started only once, so a repeated init call on a running manager
            // re-creates the admin subscription but does not start a second thread.
            if ( !this.isAlive() )
            {
		        // As a daemon thread, the worker does not keep the JVM alive if close() is never
		        // called.
		        this.setDaemon(true);
		        this.setName(NAME + " for " + queueManagerName);
		        this.start();
            }
            else
            {
                if ( GssTrace.isTracing )
                    t.info(1, "ChatMessageManager.init", 300, this.getName() + " already acive");
            }
		}

    	t.out(1, "ChatMessageManager.init");
    }

	/**
     * Add the administration message subscription.
     *
     * @param t the trace object
     * @param create whether the topics will be created if they do not exist
     * @return the WebSphere MQ reason code.
     */
	private int addAdminSubscription(GssTrace t, boolean create)
	{
		int rc = 0;

		t.in(1, "ChatMessageManager.addAdminSubscription");

		try
		{
			if ( gssQueueManager.isConnected() )
			{
				// The "+" level matches any sender. Publications use the string from/TO/to, so
				// this receives every message addressed to All.
				gssAdminTopic = new GssTopic(t, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", "+/TO/All");
				adminTopic = gssAdminTopic.getTopic(t, false, create);

				if ( adminTopic != null )
				{
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.addAdminSubscription", 300, "Subscribing to " + adminTopic.getSubscriptionReference().getName());
				}
				else
				{
					// getTopic returns null instead of throwing, so the reason is taken from the
					// exception that GssTopic kept.
					rc = gssAdminTopic.getMqException().getReason();
				}
			}
			else
				rc = 10009;
		}
		catch(MQException e)
		{
			if ( GssTrace.isTracing )
				GssWmqTraceException.format(t, "ChatMessageManager.addAdminSubscription", "Error subscribing to GSS.SYSTEM.CHAT.TOPIC", e);

			rc = e.getReason();
		}

		t.out(1, "ChatMessageManager.addAdminSubscription", rc);
		return rc;
	}

	/**
     * Add the chat user message subscription.
     *
     * @param t the trace object
     * @return the WebSphere MQ reason code.
     */
	private int addUserSubscription(GssTrace t)
	{
		int rc = 0;

		t.in(1, "ChatMessageManager.addUserSubscription");

		try
		{
			if ( gssQueueManager.isConnected() )
			{
				// The user topic is created if it does not exist. The "+" level again matches any
				// sender addressed to this user.
				gssUserTopic = new GssTopic(t, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", "+/TO/" + chatUser.getName());
				userTopic = gssUserTopic.getTopic(t, false, true);

				if ( userTopic != null )
				{
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.addUserSubscription", 300, "Subscribing to " + userTopic.getSubscriptionReference().getName());
				}
				else
				{
					rc = gssUserTopic.getMqException().getReason();
				}
			}
			else
				rc = 10009;
		}
		catch(MQException e)
		{
			if ( GssTrace.isTracing )
				GssWmqTraceException.format(t, "ChatMessageManager.addUserSubscription", "Error subscribing for user " + chatUser.getName(), e);

			rc = e.getReason();
		}

		t.out(1, "ChatMessageManager.addUserSubscription", rc);
		return rc;
	}

	/**
	 * Stay active until finished.
	 */
	public void run()
	{
		GssTrace t = GssTrace.getDefault();

		t.in(1, "ChatMessageManager.run");
        // myself is set only when the thread is running. Calls to setWaitInterval or close made
        // before that change the fields but interrupt nothing; the loop still reads closing and
        // waitInterval on its next pass.
        myself = this;

        if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.run", 300, this.getName() + " started");

        if ( !waitUntilUsersLoaded(t) )
        {
        	if ( GssTrace.isTracing )
    			t.info(1, "ChatMessageManager.run", 900, "Users/groups not loaded");
        }

		// active becomes true only after the user/group wait, which can take up to 30 seconds.
		// Until then isActive() reports false even though the thread is running.
		active = true;

		while ( !closing )
		{
			if ( GssTrace.isTracing )
				t.info(1, "ChatMessageManager.run", 300, this.getName() + " worker thread starting next cycle");

			// Queued outgoing messages go first, then admin publications. User publications are
			// read only while a message listener exists, because the user topic is opened only
			// when a listener is added together with a user.
			sendMessages(t);
			getAdminMessages(t);

			if ( chatMessageListener.size() > 0 )
				getUserMessages(t);

            try
            {
                // waitInterval is in seconds, so the default of 5 sleeps 5000 ms. An interrupt
                // from close or setWaitInterval only ends the sleep early, after which the loop
                // re-checks closing.
                Thread.sleep(1000 * waitInterval);
            }
            catch (InterruptedException e) { }
		}

		// The subscriptions are closed here by the worker thread. close() only sets the flag, so
		// the topics stay open until the current cycle has finished.
		if ( gssUserTopic != null )
			gssUserTopic.close(userTopic);

		if ( gssAdminTopic != null )
			gssAdminTopic.close(adminTopic);

		if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.run", 300, this.getName() + " ended");

		active = false;

    	t.out(1, "ChatMessageManager.run");
	}

    /**
	 * Return the value of the wait interval.
	 *
	 * @return waitInterval the value of the wait interval.
	 */
	public int getWaitInterval()
	{
		return waitInterval;
	}

    /**
	 * Set the wait interval.  The current sleep of the worker thread
     * is interrupted.
     *
	 * @param i the value for the wait interval.
	 */
	public void setWaitInterval(int i)
	{
		waitInterval = i;
        if ( myself != null )
            myself.interrupt();
	}

	/**
	 * Mark this message manager as closing.
	 *
     * @param t the trace object
	 */
	public void close(GssTrace t)
	{
    	t.in(1, "ChatMessageManager.close");
		// This does not wait for the thread to end. Publishing and reading continue until the
		// worker reaches the loop test again.
		closing = true;
        if ( myself != null )
            myself.interrupt();
    	t.out(1, "ChatMessageManager.close");
	}

	/**
	 * Notify registered listeners that another user has sent them
	 * a message.
	 *
     * @param t the trace object
	 * @param msg the WebSphere MQ message
	 */
	private void notifyUserMessageReceived(GssTrace t, MQMessage msg)
	{
    	t.in(1, "ChatMessageManager.notifyUserMessageReceived");

		if ( chatMessageListener.size() > 0 )
		{
			try
			{
				String msgType = msg.getStringProperty("GSS_Msg_Type");

				if ( msgType != null )
				{
					if (msgType.equals("Chat_Msg_Type_Chat"))
					{
						ChatUserMessage chatMessage = new ChatUserMessage(t, msg);

                        // When the recipient has Do not disturb set and the sender is at
                        // VERSION_1_0_0, the message is answered automatically and consumed. No
                        // conversation count is updated and no listener is told about it.
                        if (!autoReply(t, chatMessage))
                        {
                            // The conversation is created on the first message received from this
                            // sender name, and its received count goes up by one for each
                            // message.
                            ChatConversation conv = conversations.get(chatMessage.getFromUser());
                            if (conv == null)
                            {
                                conv = new ChatConversation(t, chatMessage.getFromUser(), chatMessage.getToUser());
                                conversations.put(chatMessage.getFromUser(), conv);
                            }

                            conv.updateMessageReceivedCount();

                            if ( GssTrace.isTracing )
                            {
                                t.info(1, "ChatMessageManager.notifyUserMessageReceived", 300, "Notifying " + chatMessage.getToUser() + " of a new message from " + chatMessage.getFromUser());
                                traceMessageDetails(t, chatMessage);
                            }

                            for ( int i = 0; i < chatMessageListener.size(); i++ )
                            {
                                if ( GssTrace.isTracing )
                                    t.info(1, "ChatMessageManager.notifyUserMessageReceived", 300, "Notifying listener " + chatMessageListener.get(i));

                                chatMessageListener.get(i).receiveMessage(chatQueueManager, chatMessage);
                            }
                        }
					}
					else
					{
						if ( GssTrace.isTracing )
							t.info(1, "ChatMessageManager.notifyUserMessageReceived", 300, "Unknown chat message type " + msgType);
					}
				}
				else
				{
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyUserMessageReceived", 300, "Unknown chat message type");
				}
			}
			catch (MQException e)
			{
				if ( GssTrace.isTracing )
					GssWmqTraceException.format(t, "ChatMessageManager.notifyUserMessageReceived", "Error getting chat message properties", e);
			}
		}

    	t.out(1, "ChatMessageManager.notifyUserMessageReceived");
	}

	/**
	 * Dispatch a message received on the chat administration topic
     * according to its message type.
	 *
     * @param t the trace object
	 * @param msg the WebSphere MQ message
	 */
	private void adminMessageReceived(GssTrace t, MQMessage msg)
	{
    	t.in(1, "ChatMessageManager.adminMessageReceived");

		try
		{
			String msgType = msg.getStringProperty("GSS_Msg_Type");

			if ( msgType != null )
			{
				if ( msgType.equals("Chat_Msg_Type_Heartbeat") )
				{
					notifyHeartbeatReceived(t, msg);
				}
				else if ( msgType.equals("Chat_Msg_Type_User_Info") )
				{
					notifyUserInfoReceived(t, msg);
				}
				else if ( msgType.equals("Chat_Msg_Type_Group_Info") )
				{
					notifyGroupInfoReceived(t, msg);
				}
				else if ( msgType.equals("Chat_Msg_Type_Admin") )
				{
					notifySystemStatusReceived(t, msg);
				}
                else if ( msgType.equals("Chat_Msg_Type_Notice_Info") )
                {
                    notifyNoticeReceived(t, msg);
                }
				else
				{
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.adminMessageReceived", 300, "Unknown chat message type " + msgType);
				}
			}
			else
			{
				if ( GssTrace.isTracing )
					t.info(1, "ChatMessageManager.adminMessageReceived", 300, "Unknown chat message type");
			}
		}
		catch (MQException e)
		{
            if ( GssTrace.isTracing )
            {
                GssWmqTraceException.format(t, "ChatMessageManager.adminMessageReceived", "Error getting chat message properties", e);
                t.info(1, "ChatMessageManager.adminMessageReceived", 300, msg.messageId);
            }
		}

    	t.out(1, "ChatMessageManager.adminMessageReceived");
	}

	/**
	 * Notify registered listeners of changed status of another
     * chat user.
	 *
     * @param t the trace object
	 * @param msg the WebSphere MQ message
	 */
	private void notifyHeartbeatReceived(GssTrace t, MQMessage msg)
	{
    	t.in(1, "ChatMessageManager.notifyHeartbeatReceived");

		ChatHeartbeatMessage heartbeat = new ChatHeartbeatMessage(t, msg);

        // An unknown sender that is not registered is added on the fly as a member of All. A
        // registered sender who is not in the cache yet is ignored until a user info message
        // arrives.
        ChatUser user = chatAdminManager.getUser(t, heartbeat.getFromUser());
        if ( user == null && !heartbeat.isRegistered() )
        {
        	user = new ChatUser(t, heartbeat.getFromUser(), "", heartbeat.getDescription(), heartbeat.getDepartment(), heartbeat.getChatIdentifier(), heartbeat.getNickname(), false, "All");
            chatAdminManager.addUser(t, user);
        }

        if ( user != null )
        {
        	user.setActive(t, heartbeat.isActive());
            user.setDoNotDisturb(heartbeat.isDoNotDisturb());
        	// The status change flag is sticky. A heartbeat can set it but never clears it once it
        	// is set.
        	if ( !user.isStatusChange() )
        		user.setStatusChange(heartbeat.isStatusChange());
            user.setLoginTimestamp(heartbeat.getLoginTimestamp());
            user.setWmqUserid(heartbeat.getChatWmqUserid());

            if ( GssTrace.isTracing )
            {
                t.info(1, "ChatMessageManager.notifyHeartbeatReceived", 300,
                    "Notify " + heartbeat.getToUser() + " of heartbeat from " + heartbeat.getFromUser() +
                    ", active: " + heartbeat.isActive() + ", change status: " + heartbeat.isStatusChange());
                traceMessageDetails(t, heartbeat);
            }

            for ( int i = 0; i < chatMessageListener.size(); i++ )
            {
                if ( heartbeat.isActive() )
                    chatMessageListener.get(i).statusUserActive(chatQueueManager, user);
                else
                    chatMessageListener.get(i).statusUserInactive(chatQueueManager, user);

				if ( GssTrace.isTracing )
					t.info(1, "ChatMessageManager.notifyHeartbeatReceived", 300, "Notifying listener " + chatMessageListener.get(i));
            }
        }
        else
        {
            if ( GssTrace.isTracing )
                t.info(1, "ChatMessageManager.notifyHeartbeatReceived", 300, "Chat user " + heartbeat.getToUser() + " unknown, heartbeat ignored");
        }

    	t.out(1, "ChatMessageManager.notifyHeartbeatReceived");
	}

	/**
	 * Notify registered listeners of change of a chat user.
	 *
     * @param t the trace object
	 * @param msg the WebSphere MQ message
	 */
	private void notifyUserInfoReceived(GssTrace t, MQMessage msg)
	{
    	t.in(1, "ChatMessageManager.notifyUserInfoReceived");

		ChatUserInfoMessage info = new ChatUserInfoMessage(t, msg);
		ChatUser user = info.getChatUser();
		ChatGroup group = null;
		ArrayList<ChatGroup> groups = new ArrayList<ChatGroup>();

		// Actions are 1 add, 2 change, 3 delete, 4 add to groups and 5 remove from groups,
		// matching the listener calls below. Any other value changes nothing and notifies no one.
		switch (info.getAction())
		{
			case ChatMessage.ACTION_ADD:
				// Adding a registered user who is not a chat administrator switches anonymous chat
				// off.
				if ( !user.isChatAdmin() && user.isRegistered() )
					chatAdminManager.setAnonymousAllowed(false);

				// Membership is decided by equals. When the user is already present, the cached
				// instance is used from here on, so groups and listeners share one object.
				if ( !chatAdminManager.getUsers().contains(user) )
					chatAdminManager.getUsers().add(user);
				else
					user = chatAdminManager.getUser(t, user.getName());

				group = chatAdminManager.getGroup(t, user.getActionGroup());
				if ( group != null )
				{
					group.addUser(user);
					// A user added to any non-default group is also added to All.
					if ( !group.isDefaultGroup() )
						chatAdminManager.getGroup(t, "All").addUser(user);
				}
				break;
			case ChatMessage.ACTION_CHANGE:
				ChatUser oldUser = chatAdminManager.getUser(t, user.getName());
				if ( oldUser == null )
				{
					chatAdminManager.addUser(t, user);
				}
				else
				{
					oldUser.copy(t, user);
					user = oldUser;
				}
				break;
			case ChatMessage.ACTION_DELETE:
				chatAdminManager.getUsers().remove(user);
				break;
			case ChatMessage.ACTION_ADD_USER_TO_GROUPS:
				// The action group is a comma-separated list, e.g. "A, B" gives "A" and "B" after
				// trimming. Names with no matching group are skipped and are not passed to
				// listeners.
				StringTokenizer list = new StringTokenizer(user.getActionGroup(), ",");
				while (list.hasMoreElements())
				{
					String g = (list.nextToken()).trim();
					group = chatAdminManager.getGroup(t, g);
					if ( group != null )
					{
						groups.add(group);
						// The cached user is preferred so its own group list is kept in step. The
						// incoming copy is used only when the user is unknown.
						oldUser = chatAdminManager.getUser(t, user.getName());
						if ( oldUser != null )
						{
							group.addUser(oldUser);
							oldUser.addGroup(group.getName());
						}
                    	else
							group.addUser(user);
					}
				}
				break;
			case ChatMessage.ACTION_REMOVE_USER_FROM_GROUPS:
				list = new StringTokenizer(user.getActionGroup(), ",");
				while (list.hasMoreElements())
				{
					String g = (list.nextToken()).trim();
					group = chatAdminManager.getGroup(t, g);
					if ( group != null )
					{
						groups.add(group);
						oldUser = chatAdminManager.getUser(t, user.getName());
						if ( oldUser != null )
						{
							oldUser.removeGroup(group.getName());
							group.removeUser(oldUser);
						}
                    	else
							group.removeUser(user);
					}
				}
				break;
		}

        if (GssTrace.isTracing)
            traceMessageDetails(t, info);

		for (int i = 0; i < chatSystemListener.size(); i++)
		{
            switch (info.getAction())
            {
                case ChatMessage.ACTION_ADD:
                    if (GssTrace.isTracing)
                        t.info(1, "ChatMessageManager.notifyUserInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of new user " + user.getName());
                    chatSystemListener.get(i).userAdded(t, chatQueueManager, user);
                    break;
                case ChatMessage.ACTION_CHANGE:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyUserInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of changed user " + user.getName());
					chatSystemListener.get(i).userChanged(t, chatQueueManager, user);
                    break;
                case ChatMessage.ACTION_DELETE:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyUserInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of deleted user " + user.getName());
					chatSystemListener.get(i).userDeleted(t, chatQueueManager, user);
                    break;
                case ChatMessage.ACTION_ADD_USER_TO_GROUPS:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyUserInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of user " + user.getName() + " added to group " + group);
					chatSystemListener.get(i).userAddedToGroups(t, chatQueueManager, user, groups);
                    break;
                case ChatMessage.ACTION_REMOVE_USER_FROM_GROUPS:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyUserInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of user " + user.getName() + " removed from group " + group);
					chatSystemListener.get(i).userRemovedFromGroups(t, chatQueueManager, user, groups);
                    break;
            }
		}

    	t.out(1, "ChatMessageManager.notifyUserInfoReceived");
	}

	/**
	 * Notify registered listeners of change of a chat group.
	 *
     * @param t the trace object
	 * @param msg the WebSphere MQ message
	 */
	private void notifyGroupInfoReceived(GssTrace t, MQMessage msg)
	{
    	t.in(1, "ChatMessageManager.notifyGroupInfoReceived");

		ChatGroupInfoMessage info = new ChatGroupInfoMessage(t, msg);
		ChatGroup group = info.getChatGroup();
		ChatUser user = null;
		ArrayList<ChatUser> users = new ArrayList<ChatUser>();

		switch (info.getAction())
		{
			// Group actions 1 and 2 both insert or update in place. Actions 6 and 7 do the same
			// and then add or remove the users named in the action user list.
			case ChatMessage.ACTION_ADD:
				ChatGroup oldGroup = chatAdminManager.getGroup(t, group.getName());
				if ( oldGroup == null )
				{
					chatAdminManager.addGroup(t, group);
				}
				else
				{
					oldGroup.copy(t, group);
					group = oldGroup;
				}
				break;
			case ChatMessage.ACTION_CHANGE:
				oldGroup = chatAdminManager.getGroup(t, group.getName());
				if ( oldGroup == null )
				{
					chatAdminManager.addGroup(t, group);
				}
				else
				{
					oldGroup.copy(t, group);
					group = oldGroup;
				}
				break;
			case ChatMessage.ACTION_DELETE:
				// Removal relies on equals between the incoming group and the cached one.
				chatAdminManager.getGroups().remove(group);
				break;
			case ChatMessage.ACTION_ADD_USERS_TO_GROUP:
				oldGroup = chatAdminManager.getGroup(t, group.getName());
				if ( oldGroup == null )
				{
					chatAdminManager.addGroup(t, group);
				}
				else
				{
					oldGroup.copy(t, group);
					group = oldGroup;
				}
				// The user list is comma-separated and trimmed. Unknown user names are skipped and
				// are left out of the list passed to listeners. copy does not take the action user
				// over to the cached group, so the list is read from the incoming one.
				StringTokenizer list = new StringTokenizer(info.getChatGroup().getActionUser(), ",");
				while (list.hasMoreElements())
				{
					String u = (list.nextToken()).trim();
					user = chatAdminManager.getUser(t, u);
					if ( user != null )
					{
						users.add(user);
						user.addGroup(group.getName());
						group.addUser(user);
					}
				}
				break;
			case ChatMessage.ACTION_REMOVE_USERS_FROM_GROUP:
				oldGroup = chatAdminManager.getGroup(t, group.getName());
				if ( oldGroup == null )
				{
					chatAdminManager.addGroup(t, group);
				}
				else
				{
					oldGroup.copy(t, group);
					group = oldGroup;
				}
				list = new StringTokenizer(info.getChatGroup().getActionUser(), ",");
				while (list.hasMoreElements())
				{
					String u = (list.nextToken()).trim();
					user = chatAdminManager.getUser(t, u);
					if ( user != null )
					{
						users.add(user);
						user.removeGroup(group.getName());
						group.removeUser(user);
					}
				}
				break;
		}

        if (GssTrace.isTracing)
            traceMessageDetails(t, info);

		for (int i = 0; i < chatSystemListener.size(); i++)
		{
            switch (info.getAction())
            {
                case ChatMessage.ACTION_ADD:
                    if (GssTrace.isTracing)
                        t.info(1, "ChatMessageManager.notifyGroupInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of new group " + group.getName());
                    chatSystemListener.get(i).groupAdded(t, chatQueueManager, group);
                    break;
                case ChatMessage.ACTION_CHANGE:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyGroupInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of changed group " + group.getName());
					chatSystemListener.get(i).groupChanged(t, chatQueueManager, group);
                    break;
                case ChatMessage.ACTION_DELETE:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyGroupInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of deleted group " + group.getName());
					chatSystemListener.get(i).groupDeleted(t, chatQueueManager, group);
                    break;
                case ChatMessage.ACTION_ADD_USERS_TO_GROUP:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyGroupInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of users " + users + " added to group " + group);
					chatSystemListener.get(i).usersAddedToGroup(t, chatQueueManager, users, group);
                    break;
                case ChatMessage.ACTION_REMOVE_USERS_FROM_GROUP:
					if ( GssTrace.isTracing )
						t.info(1, "ChatMessageManager.notifyGroupInfoReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " of users " + users + " removed from group " + group);
					chatSystemListener.get(i).usersRemovedFromGroup(t, chatQueueManager, users, group);
                    break;
            }
		}

    	t.out(1, "ChatMessageManager.notifyGroupInfoReceived");
	}

	/**
	 * Notify registered listeners of a status change of the chat
     * system.
	 *
     * @param t the trace object
	 * @param msg the WebSphere MQ message
	 */
	private void notifySystemStatusReceived(GssTrace t, MQMessage msg)
	{
    	t.in(1, "ChatMessageManager.notifySystemStatusReceived");

		ChatAdminMessage info = new ChatAdminMessage(t, msg);

        if ( GssTrace.isTracing )
            traceMessageDetails(t, info);

		for ( int i = 0; i < chatSystemListener.size(); i++ )
		{
			if ( info.isChatEnabled() )
			{
				if ( GssTrace.isTracing )
					t.info(1, "ChatMessageManager.notifySystemStatusReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " chat now enabled");
				chatSystemListener.get(i).statusChatEnabled(t, chatQueueManager, info, 0);
			}
			else
			{
				if ( GssTrace.isTracing )
					t.info(1, "ChatMessageManager.notifySystemStatusReceived", 300, "Notifying listener " + chatSystemListener.get(i) + " chat now disabled");
				chatSystemListener.get(i).statusChatDisabled(t, chatQueueManager, info, 0);
			}
		}

		// Listeners are notified of the new status before the admin manager is re-initialised.
		chatAdminManager.init(t, false);

    	t.out(1, "ChatMessageManager.notifySystemStatusReceived");
	}

    /**
     * Notify registered listeners of in coming new, changed or deleted notice.
     *
     * @param t the trace object
     * @param msg the WebSphere MQ message
     */
    private void notifyNoticeReceived(GssTrace t, MQMessage msg)
    {
        t.in(1, "ChatMessageManager.notifyNoticeReceived");

        // Without a notice listener, notices are neither cached nor reported.
        if ( chatNoticeListener.size() > 0 )
        {
            try
            {
                String msgType = msg.getStringProperty("GSS_Msg_Type");

                if ( msgType != null )
                {
                    if (msgType.equals("Chat_Msg_Type_Notice_Info"))
                    {
                        ChatNoticeInfoMessage info = new ChatNoticeInfoMessage(t, msg);

                        // Only chat administrators and members of the notice's target group get
                        // the notice. For anyone else both the cache update and the listener calls
                        // are skipped.
                        if ( chatUser != null && (chatUser.isChatAdmin() || chatUser.isInGroup(info.getNotice().getTargetGroup())) )
                        {
                            if ( GssTrace.isTracing )
                            {
                                t.info(1, "ChatMessageManager.notifyNoticeReceived", 300, "Notifying " + info.getToUser() + " of a new notice from " + info.getFromUser());
                                traceMessageDetails(t, info);
                            }

                            switch (info.getAction())
                            {
                                case ChatMessage.ACTION_ADD:
                                    // Actions are 1 add, 2 change and 3 delete. Adds and deletes
                                    // are matched by equals, so a repeated add is not stored
                                    // twice.
                                    if (!chatAdminManager.getNotices().contains(info.getNotice()))
                                        chatAdminManager.getNotices().add(info.getNotice());
                                    break;
                                case ChatMessage.ACTION_CHANGE:
                                    if (!chatAdminManager.getNotices().contains(info.getNotice()))
                                    {
                                        chatAdminManager.getNotices().add(info.getNotice());
                                    }
                                    else
                                    {
                                        ChatNotice notice = chatAdminManager.getNotice(t, info.getNotice().getIdentifier());
                                        if (notice != null)
                                        {
                                            // The text, subject, timestamp and the id of the
                                            // notice's new queue message are copied onto the
                                            // cached notice. Its other fields keep their old
                                            // values.
                                            notice.setNoticeText(info.getNotice().getNoticeText());
                                            notice.setSubjectLine(info.getNotice().getSubjectLine());
                                            notice.setTimestamp(info.getNotice().getTimestamp());
                                            notice.setWmqMessageId(info.getNotice().getWmqMessageId());
                                            notice.applyNewValues(t);
                                        }
                                    }
                                    break;
                                case ChatMessage.ACTION_DELETE:
                                    if (chatAdminManager.getNotices().contains(info.getNotice()))
                                        chatAdminManager.getNotices().remove(info.getNotice());
                                    break;
                            }

                            for (int i = 0; i < chatNoticeListener.size(); i++)
                            {
                                if (GssTrace.isTracing)
                                    t.info(1, "ChatMessageManager.notifyNoticeReceived", 300, "Notifying listener " + chatNoticeListener.get(i));

                                switch (info.getAction())
                                {
                                    case ChatMessage.ACTION_ADD:
                                        chatNoticeListener.get(i).addNotice(chatQueueManager, info);
                                        break;
                                    case ChatMessage.ACTION_CHANGE:
                                        chatNoticeListener.get(i).changeNotice(chatQueueManager, info);
                                        break;
                                    case ChatMessage.ACTION_DELETE:
                                        chatNoticeListener.get(i).deleteNotice(chatQueueManager, info);
                                        break;
                                }
                            }
                        }
                    }
                    else
                    {
                        if ( GssTrace.isTracing )
                            t.info(1, "ChatMessageManager.notifyNoticeReceived", 300, "Unknown chat message type " + msgType);
                    }
                }
                else
                {
                    if ( GssTrace.isTracing )
                        t.info(1, "ChatMessageManager.notifyNoticeReceived", 300, "Unknown chat message type");
                }
            }
            catch (MQException e)
            {
                if ( GssTrace.isTracing )
                    GssWmqTraceException.format(t, "ChatMessageManager.notifyNoticeReceived", "Error getting chat notice properties", e);
            }
        }

        t.out(1, "ChatMessageManager.notifyNoticeReceived");
    }

    /**
     * Notify registered listeners that the message was sent.
     *
     * @param t the trace object
     * @param msg The message that was sent
     * @param rc the reason code of the put
     */
    private void notifyMessageSent(GssTrace t, ChatUserMessage msg, int rc)
    {
        t.in(1, "ChatMessageManager.notifyMessageSent");

        if ( chatMessageListener.size() > 0 )
        {
            if ( GssTrace.isTracing )
            {
                t.info(1, "ChatMessageManager.notifyMessageSent", 300, "Notifying " + msg.getFromUser() + " their message has been sent to " + msg.getToUser() + ", rc = " + rc);
                traceMessageDetails(t, msg);
            }

            for ( int i = 0; i < chatMessageListener.size(); i++ )
            {
                chatMessageListener.get(i).messageSent(chatQueueManager, msg, rc);
                if ( GssTrace.isTracing )
                    t.info(1, "ChatMessageManager.notifyMessageSent", 300, "Notifying listener " + chatMessageListener.get(i));
            }
        }
        else
        {
            if ( GssTrace.isTracing )
            {
                t.info(1, "ChatMessageManager.notifyMessageSent", 900, "No listener defined for " + msg.getFromUser() + ", the message has not been sent to " + msg.getToUser() + ", rc = " + rc);
                traceMessageDetails(t, msg);
            }
        }

        t.out(1, "ChatMessageManager.notifyMessageSent");
    }

    /**
     * Add a chat user message listener.
     *
     * @param t the trace object
     * @param listener the user message listener
     * @param user ChatUser for which this will act
     * @return the WebSphere MQ reason code.
     */
    public int addMessageListener(GssTrace t, IChatMessageListener listener, ChatUser user)
    {
        // 20028 is returned when the listener is already registered; in that case nothing else
        // changes.
        int added = ChatRC.ERROR_LISTENER_ALREADY_KNOWN;

        t.in(1, "ChatMessageManager.addMessageListener");

        if ( !chatMessageListener.contains(listener) )
        {
            // The chat user is set before subscribing, so it remains set even if the subscription
            // fails and the listener is not added.
            chatUser = user;

            if ( heartbeatManager != null )
            {
                heartbeatManager.close(t);
                heartbeatManager = null;
            }

            if ( gssUserTopic != null )
                gssUserTopic.close(userTopic);

            added = addUserSubscription(t);
            if ( added == 0 )
            {
                // The heartbeat manager is bound to this listener. Listeners added with the other
                // overload are passed to it through addListener.
                heartbeatManager = new ChatHeartbeatManager(t, chatQueueManager, listener, user);
                chatMessageListener.add(listener);
            }
        }

        if ( GssTrace.isTracing )
            t.info(1, "ChatMessageManager.addMessageListener", 300, "Message listener " + listener + " for " + user.getName() + ", added=" + added);

        t.out(1, "ChatMessageManager.addMessageListener", added);

        return added;
    }

	/**
	 * Add a chat administration listener that is notified of changed
     * users and groups.
	 *
     * @param t the trace object
	 * @param listener the system administration listener
	 * @return whether the listener has been added
	 */
	public boolean addSystemAdminListener(GssTrace t, IChatRefreshUsersListener listener)
	{
		boolean	added = false;

    	t.in(1, "ChatMessageManager.addSystemAdminListener");

		if ( !chatSystemListener.contains(listener) )
		{
			// Duplicates are refused, so each listener is notified at most once per event.
			added = chatSystemListener.add(listener);
		}

        if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.addSystemAdminListener", 300, "System listener " + listener + ", added=" + added);

    	t.out(1, "ChatMessageManager.addSystemAdminListener");

		return added;
	}

    /**
	 * Add a chat notice listener.
	 *
     * @param t the trace object
	 * @param listener the notice listener
	 * @return whether the listener has been added
	 */
	public boolean addNoticeListener(GssTrace t, IChatNoticeListener listener)
	{
		boolean	added = false;

    	t.in(1, "ChatMessageManager.addNoticeListener");

		if ( !chatNoticeListener.contains(listener) )
		{
			added = chatNoticeListener.add(listener);
		}

        if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.addNoticeListener", 300, "Notice listener " + listener + ", added=" + added);

    	t.out(1, "ChatMessageManager.addNoticeListener");

		return added;
	}

    /**
	 * Add a chat message listener.
	 *
     * @param t the trace object
	 * @param listener the user message listener
	 * @return whether the listener has been added
	 */
	public boolean addMessageListener(GssTrace t, IChatMessageListener listener)
	{
		boolean	added = false;

    	t.in(1, "ChatMessageManager.addMessageListener");

		if ( chatUser != null && userTopic != null && !chatMessageListener.contains(listener) )
		{
			// No user topic subscription or heartbeat manager is created here. Both come only from
			// the overload that takes a ChatUser.
			added = chatMessageListener.add(listener);

			if ( heartbeatManager != null )
				heartbeatManager.addListener(t, listener);
		}

		if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.addMessageListener", 300, "Message listener " + listener + ", added=" + added);

    	t.out(1, "ChatMessageManager.addMessageListener");

		return added;
	}

    /**
     * Remove the listener that wanted chat user messages.  The heartbeat manager
     * will stop and the user topic subscription will be closed.
     *
     * @param t the trace object
     * @param user ChatUser for which this will act
     */
    public void removeMessageListener(GssTrace t, ChatUser user)
    {
        t.in(1, "ChatMessageManager.removeMessageListener");
        // Queued messages are published, and listeners told, before everything is torn down. After
        // this call the queue is empty.
        sendMessages(t);

        if ( heartbeatManager != null )
        {
            heartbeatManager.close(t);
            heartbeatManager = null;
        }

        if ( gssUserTopic != null )
            gssUserTopic.close(userTopic);
        chatUser = null;
		// All three listener lists and the conversations are cleared, not only the message
		// listeners.
		chatMessageListener.clear();
		chatSystemListener.clear();
		chatNoticeListener.clear();
		conversations.clear();

        t.out(1, "ChatMessageManager.removeMessageListener");
    }

	/**
	 * Remove a chat user message listener.
	 *
     * @param t the trace object
	 * @param listener the user message listener
	 * @return whether the listener has been removed
	 */
	public boolean removeMessageListener(GssTrace t, IChatMessageListener listener)
	{
		boolean	removed = false;

    	t.in(1, "ChatMessageManager.removeMessageListener");

		removed = chatMessageListener.remove(listener);

		// The heartbeat manager is updated only when the listener was actually registered.
		if ( removed && heartbeatManager != null )
			heartbeatManager.removeListener(t, listener);

		if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.removeMessageListener", 300, "Message listener " + listener + ", removed=" + removed);

    	t.out(1, "ChatMessageManager.removeMessageListener");

		return removed;
	}

	/**
	 * Remove a chat administrator listener that is notified of changed
     * users and groups.
	 *
     * @param t the trace object
	 * @param listener the system administration listener
	 * @return whether the listener has been removed
	 */
	public boolean removeSystemAdminListener(GssTrace t, IChatRefreshUsersListener listener)
	{
		boolean	removed = false;

    	t.in(1, "ChatMessageManager.removeSystemAdminListener");

		removed = chatSystemListener.remove(listener);

        if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.removeSystemAdminListener", 300, "System listener " + listener + ", removed=" + removed);

    	t.out(1, "ChatMessageManager.removeSystemAdminListener");

		return removed;
	}

    /**
	 * Remove a chat listener that is notified of changed
     * notices.
	 *
     * @param t the trace object
	 * @param listener the notice listener
	 * @return whether the listener has been removed
	 */
	public boolean removeNoticeListener(GssTrace t, IChatNoticeListener listener)
	{
		boolean	removed = false;

    	t.in(1, "ChatMessageManager.removeNoticeListener");

		removed = chatNoticeListener.remove(listener);

        if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.removeNoticeListener", 300, "Notice listener " + listener + ", removed=" + removed);

    	t.out(1, "ChatMessageManager.removeNoticeListener");

		return removed;
	}

    /**
     * Close all the message managers.
     *
     * @param t the trace object
     */
    public static void closeAll(GssTrace t)
	{
		Enumeration<String> e;
		String key;
		ChatMessageManager value;

    	t.in(1, "ChatMessageManager.closeAll");

		// Managers are only flagged to close. They stay in the table until getMessageManager
		// replaces them.
		e = allMessageManagers.keys();

		while ( e.hasMoreElements() )
		{
			key = e.nextElement();
			value = allMessageManagers.get(key);
			value.close(t);
		}

    	t.out(1, "ChatMessageManager.closeAll");
	}
	/**
	 * Initialize a new thread for the current UUID if the thread
     * is not yet running.  If it is running, close that thread and then
     * initialize a new thread for the current UUID.
	 *
     * @param t the trace object
	 * @param qm the chat queue manager
	 * @return ChatMessageManager the current message manager.
	 */
	public static ChatMessageManager getMessageManager(GssTrace t, ChatQueueManager qm)
	{
		ChatMessageManager chatMessageManager;

    	t.in(1, "ChatMessageManager.getMessageManager");

		String uuid = qm.getGssQueueManager().getUuid();

        if ( GssTrace.isTracing )
            t.info(1, "ChatMessageManager.getMessageManager", 300, "Getting Chat Message Manager for UUID " + uuid);

		chatMessageManager = allMessageManagers.get(uuid);

		if ( chatMessageManager == null )
		{
			chatMessageManager = new ChatMessageManager(t, qm);
			allMessageManagers.put(uuid, chatMessageManager);
		}
        else
        {
            // Any existing manager for this UUID is always replaced by a new one, which gets empty
            // listener lists and conversations. The old one is closed if it reports active or
            // its thread is still running, including during its user/group wait.
            if ( chatMessageManager.isActive() || chatMessageManager.isAlive() )
                chatMessageManager.close(t);

            if ( GssTrace.isTracing )
                t.info(1, "ChatMessageManager.getMessageManager", 300, "Replacing Chat Message Manager for UUID " + uuid);

			chatMessageManager = new ChatMessageManager(t, qm);
			allMessageManagers.put(uuid, chatMessageManager);
        }

    	t.out(1, "ChatMessageManager.getMessageManager");

		return chatMessageManager;
	}

	/**
	 * Trace the details of a WebSphere MQ message.
	 *
	 * @param t the trace object
	 * @param msg the WebSphere MQ message
	 */
	private void traceMessageDetails(GssTrace t, ChatMessage msg)
	{
		try
		{
			if ( msg != null )
			{
				ArrayList<String> a = new ArrayList<String>();

				MQMessage mqmsg = msg.getMessage();
				// The "%" wildcard selects every message property for the trace box.
				Enumeration<?> e = mqmsg.getPropertyNames("%");
				while (e.hasMoreElements())
				{
					Object o = e.nextElement();
					a.add( o.toString() + " = " + mqmsg.getObjectProperty(o.toString()) );
				}

				a.add("Length     : " + mqmsg.getMessageLength());
				a.add("Tot Length : " + mqmsg.getTotalMessageLength());
				a.add("Version    : " + mqmsg.getVersion());
				a.add("From user  : " + msg.getFromUser());
				a.add("To user    : " + msg.getToUser());
				a.add("Expiry     : " + mqmsg.expiry);
				a.add("Put app    : " + mqmsg.putApplicationName);
				a.add("Put date   : " + new Date(mqmsg.putDateTime.getTimeInMillis()));

				String [] s = new String[a.size()];
				s = a.toArray(s);
				t.infoBox(1, "ChatMessage.traceMessageDetails", s);
			}
		}
		catch (Exception e)
		{
			if ( GssTrace.isTracing )
			t.info(1, "ChatMessage.traceMessageDetails", 900, "Error tracing message details" + GssCommon.LINE_SEPARATOR + e.getMessage());
		}
	}

	/**
	 * Get all current messages queued to the user topic.
	 *
	 * @param t the trace object
	 */
	private void getUserMessages(GssTrace t)
	{
		int rc = 0;

    	t.in(1, "ChatMessageManager.getUserMessages");

		// A fresh MQMessage is used for each get because the received one is handed to message
		// objects and listeners and must not be overwritten.
		wmqMessage = new MQMessage();

		while ( rc == 0 )
		{
			try
			{
                if ( GssTrace.isTracing )
					t.info(1, "ChatMessageManager.getUserMessages", 300, "Getting next chat user publication");

                userTopic.get(wmqMessage);

				notifyUserMessageReceived(t, wmqMessage);
				wmqMessage = new MQMessage();
			}
			catch (MQException e)
			{
				// Reason 2033 is the normal end of the drain loop, and so is 2019: logout closes the
				// user topic on its own thread while this drain may be running. Any other reason also
				// ends the loop, and it sets closing, so the worker thread leaves run() after the
				// current cycle and closes both subscriptions.
				rc = e.getReason();
				// 2033: no message available, 2019: handle closed by removeMessageListener
				if ( rc == CMQC.MQRC_NO_MSG_AVAILABLE || rc == CMQC.MQRC_HOBJ_ERROR )
				{
                	if ( GssTrace.isTracing )
					    t.info(1, "ChatMessageManager.getUserMessages", 300, "No more chat user publications");
				}
				else
				{
					closing = true;
					if ( GssTrace.isTracing )
						GssWmqTraceException.format(t, "ChatMessageManager.getUserMessages", "Error getting chat user publication", e);
				}
			}
		}

		t.out(1, "ChatMessageManager.getUserMessages");
	}

	/**
	 * Get all current messages queued to the admin topic.
	 *
	 * @param t the trace object
	 */
	private void getAdminMessages(GssTrace t)
	{
		int rc = 0;

    	t.in(1, "ChatMessageManager.getAdminMessages");

		// A fresh message is used per get for the same reason as in getUserMessages.
		adminMessage = new MQMessage();

		while ( rc == 0 )
		{
			try
			{
                if ( GssTrace.isTracing )
					t.info(1, "ChatMessageManager.getAdminMessages", 300, "Getting next chat admin publication");

                adminTopic.get(adminMessage);

				adminMessageReceived(t, adminMessage);
				adminMessage = new MQMessage();
			}
			catch (MQException e)
			{
				// Same rule as the user drain loop: 2033 ends this cycle normally, and any other
				// reason sets closing, which stops the whole manager and not only admin
				// processing.
				rc = e.getReason();
				// 2033: no message available
				if (rc == CMQC.MQRC_NO_MSG_AVAILABLE)
				{
                    if ( GssTrace.isTracing )
					    t.info(1, "ChatMessageManager.getAdminMessages", 300, "No more chat admin publications");
				}
				else
				{
					closing = true;
					if ( GssTrace.isTracing )
						GssWmqTraceException.format(t, "ChatMessageManager.getAdminMessages", "Error getting chat admin publication", e);
				}
			}
		}

		t.out(1, "ChatMessageManager.getAdminMessages");
	}

	/**
	 * Add a message to the queue of messages to be published.
	 *
	 * @param t the trace object
	 * @param msg the ChatUserMessage
	 */
	public void sendMessage(GssTrace t, ChatUserMessage msg)
	{
    	t.in(1, "ChatMessageManager.sendMessage");

		if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.sendMessage", 300, "Adding message from " + msg.getFromUser() + " for " + msg.getToUser() + ", autoReply: " + msg.isAutoReply());

        // Auto-replies get no sequence number, and sendMessages neither counts them nor reports
        // them to listeners.
        if ( !msg.isAutoReply() )
            setMessageSequenceNumber(t, msg);

        // The message is only queued. The worker publishes it on its next cycle, up to
        // waitInterval seconds later, or earlier when removeMessageListener runs.
        synchronized (userMessages)
        {
            userMessages.add(msg);
        }

        t.out(1, "ChatMessageManager.sendMessage");
	}

	/**
	 * Publish the chat user message on its topic.
	 *
	 * @param t the trace object
	 * @param msg the chat user message
	 * @return the reason code of the put
	 */
	private int sendToChatUser(GssTrace t, ChatUserMessage msg)
	{
		int rc = 0;
		String top = null;
		MQTopic topic = null;

    	t.in(1, "ChatMessageManager.sendToChatUser");

		// For example, "A/TO/B" under GSS.SYSTEM.CHAT.TOPIC reaches subscribers of "+/TO/B".
		top = msg.getFromUser() + "/TO/" + msg.getToUser();

		try
		{
			if ( gssQueueManager.isConnected() )
			{
				topic = mqQueueManager.accessTopic(top, "GSS.SYSTEM.CHAT.TOPIC", CMQC.MQTOPIC_OPEN_AS_PUBLICATION, CMQC.MQOO_FAIL_IF_QUIESCING | CMQC.MQOO_OUTPUT);

                if ( GssTrace.isTracing )
					t.info(1, "ChatMessageManager.sendToChatUser", 300, "Publishing on topic " + top);

                if ( msg.isRetained() )
                {
                    MQPutMessageOptions pmo = new MQPutMessageOptions();
                    pmo.options = CMQC.MQPMO_RETAIN;
                    topic.put(msg.getMessage(), pmo);
                }
                else
                    topic.put(msg.getMessage());
			}
			else
				rc = 10009;
		}
		catch(MQException e)
		{
			if ( GssTrace.isTracing )
				GssWmqTraceException.format(t, "ChatMessageManager.sendToChatUser", "Error publishing on topic " + top, e);

			rc = e.getReason();
		}
        finally
        {
            // Close errors are ignored so that the returned code reflects the put only.
            if ( topic != null )
                try
                {
                    topic.close();
                }
                catch (MQException e) {}
        }

		t.out(1, "ChatMessageManager.sendToChatUser", rc);
		return rc;
	}

	/**
	 * Send all queued messages.
	 *
	 * @param t the trace object
	 */
	private void sendMessages(GssTrace t)
	{
		int rc = 0;

    	t.in(1, "ChatMessageManager.sendMessages");

		if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.sendMessages", 300, userMessages.size() + " messages to send");

		while ( userMessages.size() > 0 )
		{
			ChatUserMessage msg;
			synchronized (userMessages)
			{
				if ( userMessages.isEmpty() )
					break;
				msg = userMessages.remove(0);
			}

			// Once one publish fails, later messages in this batch are not published. They are
			// still taken off the queue and reported to listeners with the same failing reason
			// code. For example, with three queued messages where the second fails with reason X,
			// the third is never put and its messageSent call also carries X. Auto-replies are
			// dropped without any notification.
			if ( rc == 0 )
			{
				rc = sendToChatUser(t, msg);

                if ( !msg.isAutoReply() )
                {
                    // The conversation counts are updated before listeners see messageSent.
                    updateMessageSentCount(t, msg, rc);
                    notifyMessageSent(t, msg, rc);
                }
			}
            else
                if ( !msg.isAutoReply() )
                    notifyMessageSent(t, msg, rc);
		}

		t.out(1, "ChatMessageManager.sendMessages");
	}

	/**
	 * Whether this message manager is active.
	 *
	 * @return whether active.
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Return the current number of messages awaiting to be sent.
	 *
	 * @return number of messages to be published.
	 */
	public int getMessageCount()
	{
		return userMessages.size();
	}

	/**
	 * Wait up to 30 seconds for the users and groups to be loaded.
	 *
	 * @param t the trace object
	 * @return whether the users and groups have been loaded
	 */
	private boolean waitUntilUsersLoaded(GssTrace t)
	{
		boolean loaded = false;

    	t.in(1, "ChatMessageManager.waitUntilUsersLoaded");

		if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.waitUntilUsersLoaded", 300, "Waiting for users/groups to be loaded");

		// 300 tries of 100 ms give the 30-second limit. An interrupt only skips to the next try.
		for ( int i = 0; i < 300; i++ )
		{
			try
			{
				Thread.sleep(100);
				if ( chatAdminManager.isLoaded() )
				{
					loaded = true;
					break;
				}
			}
			catch (InterruptedException e) { }
		}

		if ( GssTrace.isTracing )
			t.info(1, "ChatMessageManager.waitUntilUsersLoaded", 300, "Users/groups loaded=" + loaded);

    	t.out(1, "ChatMessageManager.waitUntilUsersLoaded");

		return loaded;
	}

	/**
	 * Return the current conversation with the specified private chat user.
	 *
	 * @param user The chat user to whom messages are being sent.
	 * @return the current conversation.
	 */
	public ChatConversation getConversationWith(String user)
	{
		return conversations.get(user);
	}

    /**
     * Set the value of the message sequence number based on the current conversation
     * count.  If there is no current conversation for the combined from and to users,
     * create a new Conversation.
     *
     * @param t the trace object
     * @param msg ChatUserMessage
     */
    private void setMessageSequenceNumber(GssTrace t, ChatUserMessage msg)
    {
        t.in(1, "ChatMessageManager.setMessageSequenceNumber");

        // Conversations are keyed by the other user's name, the same key used when messages are
        // received and when sent counts are updated.
        ChatConversation conv = conversations.get(msg.getToUser());
        if (conv == null)
        {
            conv = new ChatConversation(t, msg.getFromUser(), msg.getToUser());
            conversations.put(msg.getToUser(), conv);
        }

        msg.setSequenceNumber(t, conv.getMessageSequenceNumber());

        t.out(1, "ChatMessageManager.setMessageSequenceNumber");
    }

    /**
     * Increment the message sent count from the current conversation.
     *
     * @param t the trace object
     * @param msg ChatUserMessage
     * @param rc return code from the put
     */
    private void updateMessageSentCount(GssTrace t, ChatUserMessage msg, int rc)
    {
        t.in(1, "ChatMessageManager.updateMessageSentCount");

        ChatConversation conv = conversations.get(msg.getToUser());
        if (conv != null)
        {
            // A successful put increases the sent count, and a failed one resets the sequence
            // number. Nothing happens when no conversation exists for the to-user.
            if ( rc == 0 )
            {
                conv.updateMessageSentCount();
                if ( GssTrace.isTracing )
                    t.info(1, "ChatMessageManager.updateMessageSentCount", 300, "Message sent count updated to " + conv.getMessageSentCount());
            }
            else
            {
                conv.resetMessageSequenceNumber();
                if ( GssTrace.isTracing )
                    t.info(1, "ChatMessageManager.updateMessageSentCount", 300, "Message sequence number reset to " + conv.getMessageSequenceNumber());
            }
        }

        t.out(1, "ChatMessageManager.updateMessageSentCount");
    }

	/**
	 * Return the identification of this message manager.
	 *
	 * @return The String identifying the message manager.
	 */
	public String toString()
	{
		return "Chat Message Manager for " + queueManagerName;
	}

    /**
     * If the user to whom the message is addressed has Do not disturb set, send an
     * automatic answer to the sender.
     *
     * @param t the trace object
     * @param msg the original sent message
     * @return whether an auto reply message has been sent.
     */
    private boolean autoReply(GssTrace t, ChatUserMessage msg)
    {
        boolean auto = false;
        t.in(1, "ChatMessageManager.autoReply");

        String name = msg.getToUser();
        ChatUser user = chatAdminManager.getUser(t, name);
        if ( user != null && user.isDoNotDisturb() )
        {
            GssVersion ver = new GssVersion(msg.getGssVersion());
            // Only senders reporting exactly VERSION_1_0_0 get an auto-reply. Messages from any
            // other version are delivered to listeners normally, even when the recipient has Do
            // not disturb set.
            if ( ver.equals(ChatCommon.VERSION_1_0_0) )
            {
                auto = true;
                // The reply goes from the original recipient back to the original sender. It is
                // only queued here and is published by sendMessages on a later cycle.
                ChatUserMessage reply = new ChatUserMessage(t, getAutoReplyMessageText(t, msg), msg.getToUser(), msg.getFromUser(), false, true);
                this.sendMessage(t, reply);

                if ( GssTrace.isTracing )
                    t.info(1, "ChatMessageManager.autoReply", 300, "Auto-reply message created to " + msg.getFromUser());
            }
        }

        t.out(1, "ChatMessageManager.autoReply");
        return auto;
    }

    /**
     * Create the text of the auto-reply message.
     *
     * @param t the trace object
     * @param msg the original sent message
     * @return the text of the auto-reply.
     */
    private String getAutoReplyMessageText(GssTrace t, ChatUserMessage msg)
    {
        String text = msg.getMessageText(t);
        String shortText;

        // Texts longer than 50 characters are quoted as their first 49 characters under the
        // short-message key. An 80-character text gives 49 quoted characters; a text of exactly 50
        // characters is quoted in full.
        if ( text.length() > 50 )
            shortText = ChatString.getMessage("Error.Unable.Deliver.Short.Message", text.substring(0, 49));
        else
            shortText = ChatString.getMessage("Error.Unable.Deliver.Message", text);

        return shortText;
    }
}
