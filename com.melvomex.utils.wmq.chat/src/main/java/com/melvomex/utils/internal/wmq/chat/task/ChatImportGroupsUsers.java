/*
 * Replaces the current chat groups and users with those held by an import action. The work runs on
 * a job thread, which the constructor starts when a listener is given. execute runs five steps in
 * order, each only if the previous one returned 0: delete groups, delete users, add users, add
 * groups, and set memberships. Each step runs one task per item inline with a null listener, stops
 * at the first nonzero code, copies that task's exception into the shared exception field, and
 * publishes every item that succeeded. notify passes the exception and return code to the task
 * listener.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.utils.ChatImportExportGroupsUsers;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Chat Import Groups Users is responsible for importing users and groups
 *  
 */
public class ChatImportGroupsUsers extends ChatJob
{
	/** source file information */
	public static final String COPYRIGHT_NOTICE = "(c) Sample Works 2010, 2013";
	
	private ChatImportExportGroupsUsers importAction = null;
	
	
	/**
	 * Constructor
	 */
	public ChatImportGroupsUsers(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ChatImportExportGroupsUsers action)
	{
		// The cast selects the single-group super constructor among the overloads, and the false
		// flag stops run from publishing a message for the import as a whole.
		super(t,listener,mgr,(ChatGroup)null,false);
		t.in(1,"ChatImportGroupsUsers.ChatImportGroupsUsers");
		importAction = action;
		this.setName("GSS Chat Task importing Chat users/groups");

		if(listener != null)
		{
			this.start();
		}
		t.out(1,"ChatImportGroupsUsers.ChatImportGroupsUsers");
	}
	
	/**
	 * Execute the import groups/users
	 */
	public int execute(GssTrace t)
	{
		int rc = 0;
		t.in(1,"ChatImportGroupsUsers.execute");
		if(importAction != null)
		{
			// A nonzero code from the import action is returned unchanged, and nothing is deleted.
			rc = importAction.getRc();
			if(rc == 0)
			{
				rc = deleteCurrentGroups(t);
				if(rc == 0)
				{
					rc = deleteCurrentUsers(t);
					if(rc == 0)
					{
						// Users are added before groups so that updateGroupMembership can find
						// them by name.
						rc = addNewUsers(t,importAction.getChatUsers());
						if(rc == 0)
						{
							rc = addNewGroups(t,importAction.getChatGroups());
							if(rc == 0)
							{
								rc = updateGroupMembership(t,importAction.getChatGroups());
							}
						}
					}
				}
			}
		}
		t.out(1,"ChatImportGroupsUsers.execute");
		return rc;
	}
	
	/**
	 * Notify the parent of the import groups/users
	 */
	public void notify(GssTrace t)
	{
		if(taskListener != null)
		{
			taskListener.taskComplete(adminManager.getChatQueueManager(), exception, returnCode);
		}
	}
	
	/**
	 * Get the info message for import groups/users
	 */
	public ChatMessage getInfoMessage(GssTrace t)
	{
		return null;
	}
	
	/**
	 * Delete existing users
	 */
	private int deleteCurrentUsers(GssTrace t)
	{
		int rc = 0;
		t.in(1,"ChatImportGroupsUsers.deleteCurrentUsers");
		ArrayList<ChatUser> users = adminManager.getUsers();
		for(int i=0;i<users.size();i++)
		{
			ChatUser user = users.get(i);
			// Chat admin users are never deleted here, and addNewUsers skips them as well.
			if(!user.isChatAdmin())
			{
				ChatDeleteUser deleteUser = new ChatDeleteUser(t
						,null
						,adminManager
						,user);
				// The item task runs on this job's thread, so its code is known before the loop
				// continues.
				rc = deleteUser.execute(t);
				if(rc != 0)
				{
					// Items deleted earlier in the loop stay deleted and already published.
					exception = deleteUser.exception;
					break;
				}
				deleteUser.publish(t);
			}
		}
		t.out(1,"ChatImportGroupsUsers.deleteCurrentUsers");
		return rc;		
	}
	
	/**
	 * Delete current groups
	 */
	private int deleteCurrentGroups(GssTrace t)
	{
		int rc = 0;
		t.in(1,"ChatImportGroupsUsers.deleteCurrentGroups");
		ArrayList<ChatGroup> groups = adminManager.getGroups();
		for(int i=0;i<groups.size();i++)
		{
			ChatGroup group = groups.get(i);
			// Default and me groups are kept, and the add and membership steps skip them too.
			if(!group.isDefaultGroup() && !group.isMeGroup())
			{
				ChatDeleteGroup deleteGroup = new ChatDeleteGroup(t
						,null
						,adminManager
						,group);
				rc = deleteGroup.execute(t);
				if(rc != 0)
				{
					exception = deleteGroup.exception;
					break;
				}
				deleteGroup.publish(t);
			}
		}
		t.out(1,"ChatImportGroupsUsers.deleteCurrentGroups");
		return rc;
	}
	
	/**
	 * Add new users
	 */
	private int addNewUsers(GssTrace t,ArrayList<ChatUser> users)
	{
		int rc = 0;
		t.in(1,"ChatImportGroupsUsers.addNewUsers");
		for(int i=0;i<users.size();i++)
		{
			ChatUser user = users.get(i);
			if(!user.isChatAdmin())
			{
				ChatAddUser addUser = new ChatAddUser(t
						,null
						,adminManager
						,user);
				rc = addUser.execute(t);
				if(rc != 0)
				{
					exception = addUser.exception;
					break;
				}
				addUser.publish(t);
			}
		}
		t.out(1,"ChatImportGroupsUsers.addNewUsers");
		return rc;
	}

	/**
	 * Add new groups
	 */
	private int addNewGroups(GssTrace t,Hashtable<ChatGroup,String> groups)
	{
		int rc = 0;
		t.in(1,"ChatImportGroupsUsers.addNewGroups");
		// Hashtable key order is not fixed, so groups are created in no particular order.
		Enumeration<ChatGroup> enumGroups = groups.keys();
		while(enumGroups.hasMoreElements())
		{
			ChatGroup group = enumGroups.nextElement();
			if(group.isDefaultGroup() || group.isMeGroup())
			{
				continue;
			}
			ChatAddGroup addGroup = new ChatAddGroup(t
					,null
					,adminManager
					,group);
			rc = addGroup.execute(t);
			if(rc != 0)
			{
				exception = addGroup.exception;
				break;
			}
			addGroup.publish(t);		
		}
		t.out(1,"ChatImportGroupsUsers.addNewGroups");
		return rc;
	}

	/**
	 * Update group membership
	 */
	private int updateGroupMembership(GssTrace t, Hashtable<ChatGroup, String> groups)
	{
		int rc = 0;
		t.in(1,"ChatImportGroupsUsers.updateGroupMembership");
		Enumeration<ChatGroup> enumGroups = groups.keys();
		while(enumGroups.hasMoreElements())
		{
			ChatGroup group = enumGroups.nextElement();
			if (group.isDefaultGroup() || group.isMeGroup())
			{
				continue;
			}
			ArrayList<ChatUser> users = new ArrayList<ChatUser>();
			// The value is a comma-separated list of names: " ann, bob " gives "ann" and "bob"
			// after trim. Names that getUser does not resolve are dropped, and if none resolve, no
			// task runs for that group.
			String csl = groups.get(group);
			StringTokenizer list = new StringTokenizer(csl,",");
			while(list.hasMoreElements())
			{
				String s = list.nextToken();
				s = s.trim();
				ChatUser user = adminManager.getUser(t, s);
				if(user != null)
				{
					users.add(user);
				}
			}
			if(users.size() > 0)
			{
				ChatAddUsersToGroup addGroup = new ChatAddUsersToGroup(t
						,null
						,adminManager
						,users
						,group
						,false);
				// The final false argument in the constructor above means this task does not
				// publish by itself, so publish is called explicitly after a 0 result.
				rc = addGroup.execute(t);
				if(rc != 0)
				{
					exception = addGroup.exception;
					break;
				}
				addGroup.publish(t);
			}
		}
		t.out(1,"ChatImportGroupsUsers.updateGroupMembership");
		return rc;
	}	
}
