/*
 * Runs on its own thread, started by the constructor when a refresh listener is given, and reports
 * the admin manager's current groups and users to that listener. The listener receives a start
 * call with the two counts, one groupAdded per group, one userAdded per user, and then an end call
 * carrying a return code. execute can also be called directly on the caller's thread.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatRefreshUsersListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;

import java.util.ArrayList;

/**
 * Chat Get List Of Users is responsible for refreshing the list of users
 * 
 */
public class ChatGetListOfUsers extends Thread
{
	/** source file information */
	public static final String COPYRIGHT_NOTICE = "(c) Sample Works 2010, 2013";
	
	private ChatAdminManager adminManager = null;
	private IChatRefreshUsersListener jobListener = null;
	
	/**
	 * Constructor
	 */
	public ChatGetListOfUsers(
			GssTrace t
			,IChatRefreshUsersListener listener
			,ChatAdminManager mgr)
	{
		t.in(1,"ChatGetListOfUsers.ChatGetListOfUsers");
		adminManager = mgr;
		jobListener = listener;
		this.setName("GSS Chat Task to get Chat users and groups");

		if(listener != null)
		{
			// The fields are assigned above this call because the new thread may run execute
			// before the constructor returns.
			this.start();
		}
		else
		{
			if (GssTrace.isTracing)
				t.info(1,"ChatGetListOfUsers.ChatGetListOfUsers",900,"Listener not defined");
		}
		t.out(1,"ChatGetListOfUsers.ChatGetListOfUsers");
	}
	
	/**
	 * Execute the get list of users
	 */
	public int execute(GssTrace t)
	{
		int rc = 0;
		t.in(1,"ChatGetListOfUsers.execute");
		// The lists are read once, and the same references supply both the counts in the start
		// callback and the loops below.
		ArrayList<ChatGroup> listOfGroups = adminManager.getGroups();
		ArrayList<ChatUser> listOfUsers = adminManager.getUsers();
		
		// This call sits outside the try, so an exception thrown here leaves execute without
		// reaching the end callback.
		jobListener.refreshUsersStarted(t, adminManager.getChatQueueManager(), listOfGroups.size(), listOfUsers.size());
		
		try
		{
			
			if(GssTrace.isTracing)
			{
				t.info(1,"ChatGetListOfUsers.execute",300,new StringBuilder(String.valueOf(listOfGroups.size())).append(" groups, ").append(listOfUsers.size()).append(" users on ").append(adminManager.getChatQueueManager().getQueueManagerName()).toString());
			}
			
			// All groups are reported before any user.
			for(int i=0;i<listOfGroups.size();i++)
			{
				jobListener.groupAdded(t, adminManager.getChatQueueManager(), listOfGroups.get(i));
			}
			
			for(int i=0;i<listOfUsers.size();i++)
			{
				jobListener.userAdded(t, adminManager.getChatQueueManager(), listOfUsers.get(i));
			}
		}
		catch(Exception e)
		{
			// A failure stops reporting at that element: with three groups and an error on the
			// second, the listener sees one groupAdded, no userAdded, then CHAT_LIST_NOT_LOADED.
			rc = ChatRC.CHAT_LIST_NOT_LOADED;
			if (GssTrace.isTracing) GssTraceException.format(t,"ChatGetListOfUsers.execute","Error getting list of chat users and chat groups",e);
		}
		
		jobListener.refreshUsersEnded(t, adminManager.getChatQueueManager(), rc);
		
		t.out(1,"ChatGetListOfUsers.execute");
		return rc;
	}

	/**
	 * Run the get list of users
	 */
	public void run()
	{
		// No caller trace exists on the new thread, so the default trace is used.
		GssTrace t = GssTrace.getDefault();
		t.in(1,"ChatGetListOfUsers.run");
		execute(t);
		t.out(1,"ChatGetListOfUsers.run");
	}
	
}
