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
 * Chat Remove Users From Group is responsible for removing users
 *  
 * Removing users from a group will delete and then add the group, unless
 * the group is read only
 *
 */
public class ChatRemoveUsersFromGroup extends ChatJob
{

	/** source file information */
	public static final String COPYRIGHT_NOTICE = "(c) Sample Works 2010, 2013";

	/**
	 * Constructor
	 */
	public ChatRemoveUsersFromGroup(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ArrayList<ChatUser> users
			,ChatGroup group
			,boolean publish)
	{
		// The superclass constructor has already copied the users and set each one's action group
		// to this group.
		super(t,listener,mgr,users,group,publish);
		this.setName("GSS Chat Task to remove user from groups");
		for(int i=0;i<users.size();i++)
		{
			users.get(i).setActionGroup(group.getName());
			// Users are removed from the group in memory at construction, before execute runs, and
			// execute does not add them back on failure.
			chatGroup.removeUser(users.get(i));
		}
		// The action user lists the removed users, for example "u1,u2".
		chatGroup.setActionUser(getUsersAsString());		
		if(listener != null)
		{
			this.start();
		}
	}
	
	/**
	 * Execute the remove 
	 */
	public int execute(GssTrace t)
	{
		int rc = 0;
		t.in(1,"ChatRemoveUsersFromGroup.execute");
		// A read-only group is never deleted and re-added; it only applies its new values.
		if(!chatGroup.isReadOnly())
		{
			ChatDeleteGroup deleteGroup = new ChatDeleteGroup(t
					,null
					,adminManager
					,chatGroup
					,false);
			rc = deleteGroup.execute(t);
			// If the delete fails, the add is skipped. Otherwise exception is replaced by the add
			// step's result.
			exception = deleteGroup.exception;
			if(rc == 0)
			{
				ChatAddGroup addGroup = new ChatAddGroup(t
						,null
						,adminManager
						,chatGroup
						,false);
				rc = addGroup.execute(t);			
				exception = addGroup.exception;	
			}
		}
		else
		{
			if (GssTrace.isTracing) t.info(1,"ChatRemoveUsersFromGroup.execute",300,new StringBuilder("Chat group ").append(chatGroup.getName()).append(" is read only").toString());
			chatGroup.applyNewValues(t);
		}
		t.out(1,"ChatRemoveUsersFromGroup.execute");
		return rc;
	}

	/**
	 * Notify the parent that the remove users from group is complete
	 */
	public void notify(GssTrace t)
	{
		if(taskListener != null)
		{
			taskListener.taskComplete(adminManager.getChatQueueManager(), exception, returnCode);
		}
	}
	
	/**
	 * Get the info message for remove users from group
	 */
	public ChatMessage getInfoMessage(GssTrace t)
	{
		return new ChatGroupInfoMessage(t,chatGroup,"Chat_Info_Action_Remove_Users_From_Group");
	}
}
