package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.task.GssDeleteMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;

/**
 * Replaces the chat status message on the admin queue by deleting the old one, putting the new
 * one, and then giving the new status to the admin manager. When there is no old status, execute
 * first creates the admin queue and initialises the managers.
 */
public class ChatChangeStatus extends ChatJob 
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";
	private ChatAdminMessage oldStatus = null;
	private ChatAdminMessage newStatus = null;
	private boolean enable = false;
	
	/**
	 * Constructor used to enable the chat system if it was previously disabled.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - System status listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param newState - Setting for the new status.
	 */
	public ChatChangeStatus (GssTrace t, IChatSystemStatusListener listener, ChatAdminManager mgr, ChatAdminMessage newState)
	{
		// This constructor leaves oldStatus null, so execute takes the create-and-initialise path.
		// enable is always true here.
		super (t, listener, mgr);

		setName("GSS Chat Task to enable chat");

		enable = true;
		newStatus = newState;
		
		if (listener != null)
		{
			//Start the asynchronous, non-blocking task if a listener has been provided
			start();
		}
	}
	
	/**
	 * Constructor used to change the current chat status.
	 * 
	 * @param t - Trace for the call.
	 * @param listener - System status listener to be notified when task is complete.
	 * @param mgr - Chat admin manager being used for the chat administration.
	 * @param currentState - Current status to be deleted.
	 * @param newState - Setting for the new status.
	 */
	public ChatChangeStatus (GssTrace t, IChatSystemStatusListener listener, ChatAdminManager mgr, ChatAdminMessage currentState, ChatAdminMessage newState)
	{
		// currentState must not be null, because getMessage is called on it here.
		super (t, listener, mgr, currentState.getMessage());
		setName("GSS Chat Task to change chat status");
		
		oldStatus = currentState;
		newStatus = newState;
		
		// enable follows the new status so that getInfoMessage reports the state being set.
		enable = newStatus.isChatEnabled();
		
		if (listener != null)
		{
			//Start the asynchronous, non-blocking task if a listener has been provided
			start();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.task.ChatJob#execute(com.melvomex.utils.internal.trace.GssTrace)
	 */
	@Override
	public int execute(GssTrace t)
	{
		int rc = 0;
		MQQueue queue = null;
		
		t.in(1, "ChatChangeStatus.execute");
		
		if (GssTrace.isTracing)
		{
			t.info(1, "ChatChangeStatus.execute", 300, "Chat state will be enabled : " + enable);
		}
		
		// oldStatus is null only when the enable-only constructor was used.
		if (oldStatus != null)
		{
			//Delete the old status message from the admin queue
			GssDeleteMessage deleteMsg = new GssDeleteMessage (t, null, adminManager.getAdminQueue(), oldStatus.getMessage());
			rc = deleteMsg.execute(t);
		}
		else
		{
			//No old message so create the admin queue first
			adminManager.getChatQueueManager().getGssQueueManager().createAdminQueueAndSaveAttrs(t);
			
			//Finish off the admin manager initialisation and start the message manager
			adminManager.init(t, true);
			// The admin manager is initialised before the message manager. No result from these
			// setup calls is checked, so rc is still 0 and the put below runs.
			adminManager.getChatQueueManager().getMessageManager().init(t, true);
		}
		
		if (rc == 0)
		{
			try 
			{
				//Try to use the chat admin queue
				queue = adminManager.getAdminQueue().getQueue(t, false);
				if (queue != null)
				{
					//Write the status message to the admin queue
					queue.put(newStatus.getMessage());
					
		 			if (GssTrace.isTracing)
		 			{
		 				t.info(1, "ChatChangeStatus.execute", 300,
		 						"Saved new status on chat admin queue");
		 				t.info(1, "ChatChangeStatus.execute", 300, 
		 						newStatus.getMessage().messageId);
		 			}
				}
				else
				{
					//Admin queue is not available
					rc = 2137;
					exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2004", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
					 							 "GSS2004", rc, 3);
				}
			}
			catch (MQException e)
			{
				if (GssTrace.isTracing)
 				{
					GssWmqTraceException.format(t, "ChatChangeStatus.execute", "Error saving chat status", e);
 				} 
				// Only rc records this failure; the exception field is left as it was.
				rc = e.getReason();
			}
			catch (Exception e)
			{
				if (GssTrace.isTracing)
 				{
					GssTraceException.format(t, "ChatChangeStatus.execute", "Error saving chat status", e);
 				}
 				// Failures that are not MQException share the fixed code 20023.
 				rc = ChatRC.ERROR_SAVING_STATUS;
			}
			finally
			{
				// Once opened, the queue is closed on every path, and a close failure cannot
				// replace the rc.
				if (queue != null)
				{
					//Close admin queue
					try
					{
						queue.close();
					}
					catch (MQException e2)
					{
						//Ignore this error
					}					
				}
			}
			
			// The manager takes the new status only after the put succeeded. On failure it keeps
			// the status it already held.
			if (rc == 0)
			{
				//Status message has been updated so we also need to update the admin manager with the new setting.
				adminManager.setChatAdminMessage(newStatus);

				if (GssTrace.isTracing)
	 			{
					t.info(1, "ChatChangeStatus.execute", 300,
							"Chat status message replaced");
	 			}
			}
			else
			{
				if (GssTrace.isTracing)
	 			{
					t.info(1, "ChatChangeStatus.execute", 300,
							"Failed to add chat status message, rc = " +  rc);
	 			}
			}
		}
		else
		{
			if (GssTrace.isTracing)
 			{
				t.info(1, "ChatChangeStatus.execute", 900,
						"Failed to delete old chat status message, rc = " +  rc);
 			}
		}
		
		t.out(1, "ChatChangeStatus.execute");
		return rc;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.task.ChatJob#notify(com.melvomex.utils.internal.trace.GssTrace)
	 */
	@Override
	public void notify(GssTrace t)
	{
		//Notify the system status listener that an enable or disable has occured
		if (systemStatusListener != null)
		{
			// Which callback runs depends on newStatus, not on whether the job succeeded.
			// returnCode tells the listener the outcome.
			if (newStatus.isChatEnabled())
			{
				//New status is that the chat bus is enabled
				systemStatusListener.statusChatEnabled(t, adminManager.getChatQueueManager(), newStatus, returnCode);
			}
			else
			{
				//New status is that the chat bus is disabled
				systemStatusListener.statusChatDisabled(t, adminManager.getChatQueueManager(), newStatus, returnCode);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.task.ChatJob#getInfoMessage(com.melvomex.utils.internal.trace.GssTrace)
	 */
	@Override
	public ChatMessage getInfoMessage(GssTrace t)
	{
		// Built from the enable flag and the manager's minimum password length, not from newStatus
		// itself.
		return new ChatAdminMessage(t, enable, adminManager.getMinimumPasswordLength());
	}
}
