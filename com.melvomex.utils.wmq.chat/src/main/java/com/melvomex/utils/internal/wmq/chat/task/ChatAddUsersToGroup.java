package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatGroupInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;

import java.util.ArrayList;

/**
 * Adds several users to one group. Each user's action group is overwritten with this group's name,
 * and membership is changed in memory by the constructor before any queue work.
 */
public class ChatAddUsersToGroup extends ChatJob
{	
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/**
	 * Constructor used to add users to a group.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param users - Users to be added to the group.
	 * @param group - Group that the users are to be added to.
	 * @param publish - True if a chat publication message should be sent after this job completes, else false.
	 */
	public ChatAddUsersToGroup (GssTrace t, IChatTaskListener listener,  ChatAdminManager mgr, ArrayList<ChatUser> users, ChatGroup group, boolean publish)
	{
		super (t, listener, mgr, users, group, publish);
		setName("GSS Chat Task to add users to a group");
		
		//Add the users to the Group
		for (int i = 0; i < users.size(); i++)
		{
			// The users list and its entries must be non-null; an empty list leaves the group
			// unchanged apart from its action user.
			users.get(i).setActionGroup(group.getName());
			chatGroup.addUser(users.get(i));
		}
		
		//Record the user list as the group's action user
		chatGroup.setActionUser(getUsersAsString());
		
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
		
		// A read-only group is not rewritten on the admin queue and rc stays 0. The in-memory
		// membership changes from the constructor still remain.
		if (!chatGroup.isReadOnly())
		{
			//Delete the existing chat group
			ChatDeleteGroup deleteGroup = new ChatDeleteGroup (t, null, adminManager, chatGroup, false);
			// The nested delete and add run synchronously with publish false, so only this job's
			// own publish flag decides whether a publication is sent.
			rc = deleteGroup.execute(t);

			//Save the underlying exception from the execute
			exception = deleteGroup.exception;
			
			//No point in adding again if the delete failed.
			if (rc == 0)
			{
				//Add the updated chat group again
				ChatAddGroup addGroup = new ChatAddGroup (t, null, adminManager, chatGroup, false);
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
 						"Chat group " + chatGroup.getName() + " is read only");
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
		return new ChatGroupInfoMessage(t, chatGroup, "Chat_Info_Action_Add_Users_To_Group");
	}
}
