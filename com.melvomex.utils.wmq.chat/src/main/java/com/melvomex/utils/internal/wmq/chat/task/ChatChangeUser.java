package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserInfoMessage;

/**
 * Changes a user by deleting its stored record, applying the pending values, and adding it back
 * through ChatAddUser.
 */
public class ChatChangeUser extends ChatJob
{	
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/**
	 * Constructor used to change a chat user.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param user - User to be changed.
	 * @param publish - True if a chat publication message should be sent after this job completes, else false.
	 */
	public ChatChangeUser (GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatUser user, boolean publish)
	{
		super (t, listener, mgr, user, publish);
		setName("GSS Chat Task to change user " + user.getName());
		
		if (listener != null)
		{
			//Start the asynchronous, non-blocking task if a listener has been provided
			start();
		}
	}
	
	/**
	 * Constructor used to change a chat user.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param user - User to be changed.
	 */
	public ChatChangeUser (GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatUser user)
	{
		// Delegates with publish set to true.
		this(t, listener, mgr, user, true);
	}
	
	@Override
	public int execute(GssTrace t)
	{
		int rc = 0;
		
		t.in(1, "ChatChangeUser.execute");
		
		// Only registered users are changed. Any other user gets rc 20013 and the admin queue is
		// not touched.
		if (chatUser.isRegistered())
		{
			//Delete the existing user
			ChatDeleteUser deleteUser = new ChatDeleteUser (t, null, adminManager, chatUser);
			rc = deleteUser.execute(t);

			//Save the underlying exception from the execute
			exception = deleteUser.exception;
			
			if (rc == 0)
			{
				//Update the values on the User object
				chatUser.applyNewValues(t);
				
				//Add new user values
				ChatAddUser addUser = new ChatAddUser (t, null, adminManager, chatUser);
				// The nested ChatAddUser runs synchronously because it has no listener. It saves a
				// new message id for the user and may add the user to its action group.
				rc = addUser.execute(t);
				
				//Save the underlying exception from the execute
				exception = addUser.exception;	
				
				// restoreValues reverts the user object, and the old record is then added back to
				// the admin queue.
				if (rc != 0)
				{
					//Change the values on the User object back to their old values if the add failed
					chatUser.restoreValues(t);
					
					//Add the old user values back
					new ChatAddUser (t, null, adminManager, chatUser).execute(t);
				}
			}
		}
		else
		{
			rc = ChatRC.CHAT_USER_NOT_REGISTERED;
			
			if (GssTrace.isTracing)
 			{
 				t.info(1, "ChatChangeUser.execute", 300,
 						"Chat user " + chatUser.getName() + " is not registered");
 			}
		}
		
		t.out(1, "ChatChangeUser.execute");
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
		return new ChatUserInfoMessage(t, chatUser, "Chat_Info_Action_Change");
	}
}
