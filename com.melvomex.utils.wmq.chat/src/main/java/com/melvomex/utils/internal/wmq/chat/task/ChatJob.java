package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.object.GssTopic;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQTopic;

import java.util.ArrayList;

/**
 * Chat Task is responsible for processing an action on a chat queue
 *   
 *   Various subclasses implement the execute, notify and getInfoMessage
 *   methods to handle different chat actions.
 *   
 * The execute method is responsible for processing the chat action
 *   
 * The notify method is responsible for notifying the listener that 
 *   the chat action has been completed
 *   
 * The publish method is responsible for publishing information about an 
 *   action that will be broadcast over the topic to update other active 
 *   chat clients
 *    
 */
public abstract class ChatJob extends Thread
{
	/** source file information */
	public static final String COPYRIGHT_NOTICE = "(c) Sample Works 2010, 2013";
	public static final String NAME = "GSS Chat Task";
	
	protected ChatAdminManager adminManager = null;
	protected IChatTaskListener taskListener = null;
	protected IChatSystemStatusListener systemStatusListener = null;
	protected ChatUser chatUser = null;
	protected ChatGroup chatGroup = null;
	/**
	 * The constructors copy list elements into these lists, so later changes to the caller's list
	 * do not alter them, though the user and group objects are shared.
	 */
	protected ArrayList<ChatUser> chatUsers = new ArrayList<ChatUser>();		
	protected ArrayList<ChatGroup> chatGroups = new ArrayList<ChatGroup>();		
	/**
	 * Set by run from execute and read by the subclasses' notify.
	 */
	protected int returnCode = 0;
	protected GssException exception = null;
	protected byte[] messageId = null;
	/**
	 * Stays true for the constructors without a publish argument, so those jobs publish whenever
	 * execute returns 0.
	 */
	private boolean publishAction = true;
	
	/**
	 * process the action
	 */
	public abstract int execute(GssTrace t);
	
	/**
	 * notify the listeners
	 */
	public abstract void notify(GssTrace t);

	/**
	 * get the information message to be published
	 */
	public abstract ChatMessage getInfoMessage(GssTrace t);

	/**
	 * Constructor
	 */
	protected ChatJob(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr)
	{
		t.in(1,"ChatJob.ChatJob");
		adminManager = mgr;
		taskListener = listener;
		t.out(1,"ChatJob.ChatJob");
	}
	
	/**
	 * Constructor for publish only
	 */
	protected ChatJob(
			GssTrace t
			,IChatSystemStatusListener listener
			,ChatAdminManager mgr)
	{
		t.in(1,"ChatJob.ChatJob");
		adminManager = mgr;
		systemStatusListener = listener;
		t.out(1,"ChatJob.ChatJob");
	}

	/**
		 * Constructor for publish only
		 */
		protected ChatJob(
				GssTrace t
				,IChatSystemStatusListener listener
				,ChatAdminManager mgr
				,MQMessage msg)
		{
			this(t,listener,mgr);
			if(msg != null)
			{
				// Only this constructor records a message id; it stays null otherwise.
				messageId = msg.messageId;
			}
		}
	
	/**
	 * Constructor for single user creation
	 */
	protected ChatJob(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ChatUser user
			,boolean publish)
	{
		this(t,listener,mgr);
		chatUser = user;
		publishAction = publish;
	}	

	/**
	 * Constructor for single group creation
	 */
	protected ChatJob(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ChatGroup group
			,boolean publish)
	{
		this(t,listener,mgr);
		chatGroup = group;
		publishAction = publish;
	}	

	/**
	 * Constructor for multiple group creation
	 */
	protected ChatJob(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ArrayList<ChatGroup> groups
			,boolean publish)
	{
		this(t,listener,mgr);
		// groups must not be null; an empty list leaves chatGroups empty.
		for(int i=0;i<groups.size();i++)
		{
			chatGroups.add(groups.get(i));
		}
		publishAction = publish;
	}	

	/**
	 * Constructor for administration of users
	 */
	protected ChatJob(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ChatUser user
			,ArrayList<ChatGroup> groups
			,boolean publish)
	{
		this(t,listener,mgr);
		for(int i=0;i<groups.size();i++)
		{
			chatGroups.add(groups.get(i));
		}
		chatUser = user;
		publishAction = publish;
	}	

	/**
	 * Constructor for administration of users
	 */
	protected ChatJob(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ArrayList<ChatUser> users
			,ChatGroup group
			,boolean publish)
	{
		this(t,listener,mgr);
		for(int i=0;i<users.size();i++)
		{
			chatUsers.add(users.get(i));
			// Side effect on the caller's users: each gets the group name as its action group.
			// group is dereferenced here only when users is non-empty.
			users.get(i).setActionGroup(group.getName());
		}
		chatGroup = group;
		publishAction = publish;
	}	

	/**
	 * Run the task
	 */
	public void run()
	{
		GssTrace t = GssTrace.getDefault();
		t.in(1,"ChatJob.run");
		// The listener is told of completion before the broadcast, and it is told even on failure.
		// Publishing happens only when rc is 0 and publishing is enabled.
		returnCode = execute(t);
		notify(t);
		if(returnCode == 0 && publishAction)
		{
			publish(t);
		}
		t.out(1,"ChatJob.run");
	}
	
	/**
	 * Publish the information message
	 */
	public void publish(GssTrace t)
	{
		t.in(1,"ChatJob.publish");
		
		String fromName;
		// With no login user, updates are sent under the name "Chat_Admin".
		if(adminManager.getChatQueueManager().getLoginUser() == null)
		{
			fromName = "Chat_Admin";
		}
		else
		{
			fromName = adminManager.getChatQueueManager().getLoginUser().getName();
		}
		// For example "Chat_Admin/TO/All".
		String publishTopicName = new StringBuilder(String.valueOf(fromName)).append("/TO/").append("All").toString();
		GssTopic gssTopic = new GssTopic(t
				,adminManager.getChatQueueManager().getGssQueueManager()
				,"GSS.SYSTEM.CHAT.TOPIC"
				,publishTopicName);
		MQTopic mqTopic = gssTopic.getTopic(t,true);
		try
		{
			// When not connected or no topic was obtained, nothing is sent. Publish errors are
			// only traced and never change returnCode.
			if(adminManager.getChatQueueManager().getGssQueueManager().isConnected() && mqTopic != null)
			{
				mqTopic.put(getInfoMessage(t).getMessage());
			}
		}
		catch(MQException e)
		{
			if (GssTrace.isTracing) GssWmqTraceException.format(t,"ChatJob.publish",new StringBuilder("Error publishing on topic ").append(publishTopicName).toString(),e);
		}
		catch(Exception e)
		{
			if (GssTrace.isTracing) GssTraceException.format(t,"ChatJob.publish",new StringBuilder("Error publishing on topic ").append(publishTopicName).toString(),e);
		}
		finally
		{
			// The topic is closed whatever happened; errors on close are ignored.
			if (mqTopic != null)
			{				
				try
				{					
					mqTopic.close();
				}
				catch (MQException e) { }	
			}
		}		
		t.out(1,"ChatJob.publish");
	}

	/**
	 * Get the Chat Groups to string
	 */
	public String getGroupsAsString()
	{
		// For example, groups A, B and C give "A,B,C"; an empty list gives "".
		StringBuffer s = new StringBuffer();
		for(int i=0;i<chatGroups.size();i++)
		{
			s.append(chatGroups.get(i).getName());
			if(i < (chatGroups.size() - 1))
			{
				s.append(",");
			}
		}
		return s.toString();
	}
	
	/**
	 * Get the Chat Users to string
	 */
	public String getUsersAsString()
	{
		StringBuffer s = new StringBuffer();
		for(int i=0;i<chatUsers.size();i++)
		{
			s.append(chatUsers.get(i).getName());
			if(i < (chatUsers.size() - 1))
			{
				s.append(",");
			}
		}
		return s.toString();
	}
}
