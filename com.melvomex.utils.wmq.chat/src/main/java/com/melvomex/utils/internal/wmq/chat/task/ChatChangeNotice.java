package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;

/**
 * Changes a notice by deleting it, applying the pending values, and adding it back. Unlike users
 * and groups, there is no registered or read-only check before the queue work.
 */
public class ChatChangeNotice extends ChatJob
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";
	private ChatNotice chatNotice = null;

	/**
	 * Constructor used to change a chat notice.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - Chat task listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param notice - Notice to be changed.
	 * @param publish - True if a chat publication message should be sent after this job completes, else false.
	 */
	public ChatChangeNotice(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatNotice notice, boolean publish)
	{
		// The base constructor takes no notice, so this class keeps its own reference to it. The cast
		// picks the single-group base constructor, which keeps the publish flag.
		super (t, listener, mgr, (ChatGroup) null, publish);
		
		chatNotice = notice;
		setName("GSS Chat Task to change notice");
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
		
		t.in(1, "ChatChangeNotice.execute");

		//Delete the notice which writes a delete admin message and deletes the notice from the system
		ChatDeleteNotice deleteNotice = new ChatDeleteNotice (t, null, adminManager, chatNotice, false);
		// Runs synchronously with no listener and publish false, so the nested jobs send no
		// publication of their own.
		rc = deleteNotice.execute(t);

		//Save the underlying exception from the execute
		exception = deleteNotice.exception;
		
		if (rc == 0)
		{
			//Update the values on the Notice object
			chatNotice.applyNewValues(t);
			
			//Add new notice values
			ChatAddNotice addNotice = new ChatAddNotice (t, null, adminManager, chatNotice, false);
			rc = addNotice.execute(t);
			
			//Save the underlying exception from the execute
			exception = addNotice.exception;	
			
			// Only the notice object is reverted; the earlier delete from the admin queue stands.
			if (rc != 0)
			{
				//Change the values on the Notice object back to their old values if the add failed
				chatNotice.restoreValues(t);
			}
		}
		
		t.out(1, "ChatChangeNotice.execute");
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
		return new ChatNoticeInfoMessage(t, chatNotice, "Chat_Info_Action_Change");
	}
}
