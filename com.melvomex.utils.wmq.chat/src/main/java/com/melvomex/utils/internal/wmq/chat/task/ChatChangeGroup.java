package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatGroupInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;

/**
 * Changes a group by deleting its stored record, applying the pending values, then adding it back.
 * The new values are applied only after the delete, so the delete works with the group as it was
 * stored.
 */
public class ChatChangeGroup extends ChatJob
{	
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/**
	 * Constructor used to change a chat group.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param group - Group to be changed.
	 */
	public ChatChangeGroup (GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatGroup group)
	{
		// Delegates with publish set to true.
		this(t, listener, mgr, group, true);
	}
	
	/**
	 * Constructor used to change a chat group.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param group - Group to be changed.
	 * @param publish - True if a chat publication message should be sent after this job completes, else false.
	 */
	public ChatChangeGroup (GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatGroup group, boolean publish)
	{
		super (t, listener, mgr, group, publish);
		setName("GSS Chat Task to change group " + group.getName());
		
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
		
		t.in(1, "ChatChangeGroup.execute");
		
		// A read-only group skips the admin queue but still takes the new values in memory, and rc
		// stays 0.
		if (!chatGroup.isReadOnly())
		{
			//Delete the group which writes a delete admin message and deletes the group from the system
			ChatDeleteGroup deleteGroup = new ChatDeleteGroup (t, null, adminManager, chatGroup);
			rc = deleteGroup.execute(t);

			//Save the underlying exception from the execute
			exception = deleteGroup.exception;
			
			if (rc == 0)
			{
				//Update the values on the Group object
				chatGroup.applyNewValues(t);
				
				//Add new group values
				ChatAddGroup addGroup = new ChatAddGroup (t, null, adminManager, chatGroup);
				rc = addGroup.execute(t);
				
				//Save the underlying exception from the execute
				exception = addGroup.exception;	
				
				// restoreValues reverts only the in-memory object. The delete already made on the
				// admin queue stays in place.
				if (rc != 0)
				{
					//Change the values on the Group object back to their old values if the add failed
					chatGroup.restoreValues(t);
				}
			}
		}
		else
		{
			if (GssTrace.isTracing)
 			{
 				t.info(1, "ChatChangeGroup.execute", 300,
 						"Chat group " + chatGroup.getName() + " is read only");
 			}
			
			//Update the values on the Group object
			chatGroup.applyNewValues(t);
		}
		
		t.out(1, "ChatChangeGroup.execute");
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
		return new ChatGroupInfoMessage(t, chatGroup, "Chat_Info_Action_Change");
	}
}
