package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatHeartbeatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;

/**
 * Chat Set Availability is responsible for setting the do-not-disturb flag
 * requested by the owner of the user object
 * 
 */
public class ChatSetAvailability extends ChatJob
{
	/** source file information */
	public static final String COPYRIGHT_NOTICE = "(c) Sample Works 2010, 2013";
	
	private boolean doNotDisturb = false;
	
	/**
	 * Constructor
	 */
	public ChatSetAvailability(
			GssTrace t
			,IChatTaskListener listener
			,ChatAdminManager mgr
			,ChatUser user
			,boolean dnd
			,boolean publish)
	{
		// This single-user constructor takes publish, which decides whether run broadcasts the
		// change.
		super(t,listener,mgr,user,publish);
		doNotDisturb = dnd;
		this.setName(new StringBuilder("GSS Chat Task to set availability for user ").append(user.getName()).toString());

		if(listener != null)
		{
			this.start();
		}
	}
	
	/**
	 * Execute the set availability task
	 */
	public int execute(GssTrace t)
	{
		int rc = 0;
		t.in(1,"ChatSetAvailability.execute");

		// Only the in-memory user is changed. rc is always 0, so run publishes whenever publishing
		// is enabled.
		chatUser.setDoNotDisturb(doNotDisturb);
		if (GssTrace.isTracing)
		{
			t.info(1,"ChatSetAvailability.execute",300,new StringBuilder("Setting ").append(chatUser.getName()).append(" do-not-disturb: ").append(doNotDisturb).toString());
		}
		
		t.out(1,"ChatSetAvailability.execute");
		return rc;
	}

	/**
	 * Notify the parent that the set availability is complete
	 */
	public void notify(GssTrace t)
	{
		if(taskListener != null)
		{
			taskListener.taskComplete(adminManager.getChatQueueManager(), exception, returnCode);
		}
	}
	
	/**
	 * Get the info message for set availability
	 */
	public ChatMessage getInfoMessage(GssTrace t)
	{
		// The new availability goes out as a heartbeat for this user rather than as an info
		// message.
		return new ChatHeartbeatMessage(t,chatUser,true,true);
	}
}
