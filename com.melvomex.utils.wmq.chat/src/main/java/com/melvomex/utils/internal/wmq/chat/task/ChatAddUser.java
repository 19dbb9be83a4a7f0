package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserAdminMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserInfoMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;

import java.util.ArrayList;

/**
 * This class is used to add a new user to the chat system.
 * 
 * The provided user is serialised and placed as an admin message on the chat admin queue.
 * If the user is not assigned to the 'All' group, the user will also be added to that group.
 */
public class ChatAddUser extends ChatJob 
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/**
	 * Constructor used to add a new user.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param user - User to be added.
	 */
	public ChatAddUser (GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatUser user)
	{
		// Delegates with publish set to true, so this form always asks for a publication message
		// after the job.
		this(t, listener, mgr, user, true);				
	}
	
	/**
	 * Constructor used to add a new user.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param user - User to be added.
	 * @param publish - True if a chat publication message should be sent after this job completes, else false.
	 */
	public ChatAddUser (GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatUser user, boolean publish)
	{
		super (t, listener, mgr, user, publish);
		setName("GSS Chat Task to add user " + user.getName());		
		// Without a listener the thread is never started, so the caller must run execute itself,
		// as ChatChangeUser does when it passes a null listener.
		if (listener != null)
		{
			//Start the asynchronous, non-blocking task if a listener has been provided
			start();
		}
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.task.ChatJob#execute(com.melvomex.utils.internal.trace.GssTrace)
	 */
	@Override
	public int execute(GssTrace t)
	{
		int rc = 0;
		MQQueue queue = null;
		
		t.in(1, "ChatAddUser.execute");
		
		// Only registered users are written to the admin queue. Unregistered users are only added
		// to the manager's user list in the else branch, and rc stays 0.
		if (chatUser.isRegistered())
		{
			try 
			{
				//Try to use the chat admin queue
				queue = adminManager.getAdminQueue().getQueue(t, false);
				// getQueue can return null when the admin queue is not available. The else branch
				// then takes rc from any MQ error the admin queue recorded.
				if (queue != null)
				{
					//Serialise the user
					ChatUserAdminMessage msg = new ChatUserAdminMessage(t, chatUser);
					
					//Write the add message to the admin queue
					queue.put(msg.getMessage());
					
					//Save the message id of the new user for future reference
		 			chatUser.setWmqMessageId(msg.getMessage().messageId);
		 			
		 			if (GssTrace.isTracing)
		 			{
		 				t.info(1, "ChatAddUser.execute", 300,
		 						"Saved chat user " + chatUser.toString() + " on chat admin queue " + "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
		 				t.info(1, "ChatAddUser.execute", 300, chatUser.getWmqMessageId());
		 			}
		 			
		 			//Add the new user to the list of users managed by the admin manager
		 			adminManager.addUser(t, chatUser);
		 			
		 			//Add the new user to any chat groups specified by the user 
		 			rc = addToGroup(t);
				}
				else
				{
					//Admin queue is not available
					if (adminManager.getAdminQueue().getMqException() != null)
					{
						// The recorded MQ reason code becomes the return code, and the admin
						// queue's own GssException is passed back unchanged.
						rc = adminManager.getAdminQueue().getMqException().getReason();
						
						//Return the exception that caused the original MQ error
						exception = adminManager.getAdminQueue().getGssException();
					}
					else
					{
						// Fixed code used when the queue is null and no MQ error was recorded.
						rc = 2137;
						exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2004", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
					 							 "GSS2004", rc, 3);
					}
				}
			}
			catch (MQException e)
			{
				if (GssTrace.isTracing)
 				{
					GssWmqTraceException.format(t, "ChatAddUser.execute", 
							"Error saving chat user " + chatUser.toString() + " on chat admin queue " + "GSS.SYSTEM.CHAT.ADMIN.QUEUE", e);
 				}
				
				// The queue manager's reason code is returned as is, so callers see the same value
				// MQ reported.
				rc = e.getReason();
				
				//Create the exception
				exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2005", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
							 "GSS2005", rc, 2);
			}
			catch (Exception e)
			{
				if (GssTrace.isTracing)
 				{
					GssTraceException.format(t, "ChatAddUser.execute", 
							"Error saving chat user " + chatUser.toString() + " on chat admin queue " + "GSS.SYSTEM.CHAT.ADMIN.QUEUE", e);
 				}
 				// Failures that are not MQException share the fixed code 20022 instead of an MQ
 				// reason code.
 				rc = ChatRC.ERROR_SAVING_USER;
				
				//Create the exception
				exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2005", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
							 "GSS2005", rc, 2);
			}
			finally
			{
				// Once opened, the queue is closed on every path. A close failure is ignored so it
				// cannot replace the rc already set.
				if (queue != null)
				{
					//Close admin queue
					try
					{
						queue.close();
					}
					catch (MQException e2)
					{
						//Ignore this error
					}					
				}
			}
		}
		else
		{
			//User is not registered therefore cannot be added to the system
			if (GssTrace.isTracing)
 			{
 				t.info(1, "ChatAddUser.execute", 300,
 						"Chat user " + chatUser.getName() + " is not registered");
 			}
			
			//Add the new user to the list of users managed by the admin manager
			adminManager.getUsers().add(chatUser);
		}
		
		t.out(1, "ChatAddUser.execute");
		return rc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.task.ChatJob#notify(com.melvomex.utils.internal.trace.GssTrace)
	 */
	@Override
	public void notify(GssTrace t)
	{
		//Notify the task listener that the task is complete
		if (taskListener != null)
		{
			taskListener.taskComplete(adminManager.getChatQueueManager(), exception, returnCode);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.task.ChatJob#getInfoMessage(com.melvomex.utils.internal.trace.GssTrace)
	 */
	@Override
	public ChatMessage getInfoMessage(GssTrace t)
	{
		return new ChatUserInfoMessage(t, chatUser, "Chat_Info_Action_Add");
	}

	/**
	 * Adds the user to its action group unless that group is "All". If the manager has no group of
	 * that name, nothing is done and 0 is returned. The work is run synchronously by a
	 * ChatAddUserToGroups with no listener and publish false, so its rc and exception become this
	 * job's.
	 */
	private int addToGroup(GssTrace t) 
	{
		//Add user to specified group
		int rc = 0;
		ChatGroup group = null;
		
		t.in(1, "ChatAddUser.addToGroup");
		
		String groupname = chatUser.getActionGroup();
		// getActionGroup must not return null here, or this call throws NullPointerException.
		if (!groupname.equals("All"))
		{
			//User must be added to group
			group = adminManager.getGroup(t, groupname);
			if (group != null)
			{
				//Add to user groups list
				ArrayList<ChatGroup> groups = new ArrayList<ChatGroup>();
				groups.add(group);
				
				//Use the ChatAddUserToGroups task to do this
				ChatAddUserToGroups add = new ChatAddUserToGroups(t, null, adminManager, chatUser, groups, false);
				// Building the nested task has already added the user to the group in memory and
				// reset the user's action group; this call only rewrites the group on the admin
				// queue.
				rc = add.execute(t);
				
				//Save the underlying exception from the execute
				exception = add.exception;
			}
		}
		else
		{
			if (GssTrace.isTracing)
 			{
 				t.info(1, "ChatAddUser.addToGroup", 300,
 						"Chat user " + chatUser.getName() + " will only be added to " + 
 						"All");
 			}
		}
		
		t.out(1, "ChatAddUser.addToGroup");
		return rc;
	}
}
