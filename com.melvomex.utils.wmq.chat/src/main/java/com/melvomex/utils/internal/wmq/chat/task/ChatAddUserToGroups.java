package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserInfoMessage;

import java.util.ArrayList;

/**
 * Adds one user to several groups. Membership and the user's action group are changed in memory by
 * the constructor, before any queue work, and nothing here undoes them if execute later fails.
 */
public class ChatAddUserToGroups extends ChatJob
{	
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/**
	 * Constructor used to add a user to multiple groups.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param user - User to be added to the groups.
	 * @param groups - Groups that the user is to be added to.
	 * @param publish - True if a chat publication message should be sent after this job completes, else false.
	 */
	public ChatAddUserToGroups (GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatUser user, ArrayList<ChatGroup> groups, boolean publish)
	{
		super (t, listener, mgr, user, groups, publish);
		setName("GSS Chat Task to add user to groups");
		
		//Record the group list as the user's action group
		user.setActionGroup(getGroupsAsString());
				
		//Add the user to each of the groups
		for (int i = 0; i < groups.size(); i++)
		{
			// Each group must be non-null; an empty list adds the user nowhere and leaves an
			// action group built from no groups.
			groups.get(i).addUser(user);
		}
		
		if (listener != null)
		{
			//Start the asynchronous, non-blocking task if a listener has been provided
			start();
		}
	}	
	
	@Override
	public int execute(GssTrace t)
	{
		int rc = 0;
		
		t.in(1, "ChatAddUserToGroups.execute");
		
		// For an unregistered user the admin queue is not touched and rc stays 0; only the
		// constructor's in-memory changes remain.
		if (chatUser.isRegistered())
		{
			//Delete the existing chat groups
			ChatDeleteGroup deleteGroup = new ChatDeleteGroup (t, null, adminManager, chatGroups, false);
			// Each group is replaced by a delete followed by an add. The add runs only if the
			// delete returned 0, so the rc and exception reported come from whichever step ran
			// last.
			rc = deleteGroup.execute(t);

			//Save the underlying exception from the execute
			exception = deleteGroup.exception;
			
			//No point in adding again if the delete failed.
			if (rc == 0)
			{
				//Add the updated chat groups again
				ChatAddGroup addGroup = new ChatAddGroup (t, null, adminManager, chatGroups, false);
				rc = addGroup.execute(t);			
			
				//Save the underlying exception from the execute
				exception = addGroup.exception;
			}
		}
		else
		{
			if (GssTrace.isTracing)
 			{
 				t.info(1, "ChatAddUserToGroups.execute", 300,
 						"Chat user " + chatUser.getName() + " is not registered");
 			}
		}
		
		t.out(1, "ChatAddUserToGroups.execute");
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
		return new ChatUserInfoMessage(t, chatUser, "Chat_Info_Action_Add_User_To_Groups");
	}	
}
