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
 * Chat Remove User from one or more Groups is responsible for removing a user
 *  
 * Removing a user will update the group objects so that the user is no longer
 * a member of the groups listed, then
 * 
 * * delete the group
 * * add the group
 *  
 */
public class ChatRemoveUserFromGroups extends ChatJob
{

	/** source file information */
	public static final String COPYRIGHT_NOTICE = "(c) Sample Works 2010, 2013";

	/**
	 * Constructor
	 */
	public ChatRemoveUserFromGroups(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ChatUser user
			,ArrayList<ChatGroup> groups
			,boolean publish)
	{
		super(t,listener,mgr,user,groups,publish);
		this.setName("GSS Chat Task to remove user from groups");
		// The action group lists every group the user leaves, for example "G1,G2", and is set
		// before the groups change.
		chatUser.setActionGroup(getGroupsAsString());
		for(int i=0;i<groups.size();i++)
		{
			// Membership is changed in memory at construction, before execute runs, and execute
			// does not restore it if it fails.
			groups.get(i).removeUser(chatUser);
		}		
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
		t.in(1,"ChatRemoveUserFromGroups.execute");
		// For a registered user each group is deleted and re-added to store the new membership.
		// The add is skipped if the delete fails, and exception reflects the last step run.
		if(chatUser.isRegistered())
		{
			ChatDeleteGroup deleteGroup = new ChatDeleteGroup(t
					,null
					,adminManager
					,chatGroups
					,false);
			rc = deleteGroup.execute(t);
			exception = deleteGroup.exception;
			if(rc == 0)
			{
				ChatAddGroup addGroup = new ChatAddGroup(t
						,null
						,adminManager
						,chatGroups
						,false);
				rc = addGroup.execute(t);			
				exception = addGroup.exception;	
			}
		}
		else
		{
			if (GssTrace.isTracing)
				t.info(1,"ChatRemoveUserFromGroups.execute",300,new StringBuilder("Chat user ").append(chatUser.getName()).append(" is not registered").toString());
			// For an unregistered user, no group is deleted or re-added; the groups only apply
			// their new values.
			for(int i=0;i<chatGroups.size();i++)
			{
				chatGroups.get(i).applyNewValues(t);
			}
		}
		t.out(1,"ChatRemoveUserFromGroups.execute");
		return rc;
	}

	/**
	 * Notify the parent that the remove user from groups is complete
	 */
	public void notify(GssTrace t)
	{
		if(taskListener != null)
		{
			taskListener.taskComplete(adminManager.getChatQueueManager(), exception, returnCode);
		}
	}
	
	/**
	 * Get the info message for remove user from groups
	 */
	public ChatMessage getInfoMessage(GssTrace t)
	{
		return new ChatUserInfoMessage(t,chatUser,"Chat_Info_Action_Remove_User_From_Groups");
	}
}
