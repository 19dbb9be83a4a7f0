package com.melvomex.utils.internal.wmq.task;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.object.GssQueue;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Removes messages from a queue by message id, or every message when no list is given, when
 * execute is called.
 */
public class GssDeleteMessage
{
	private final GssQueue gssQueue;
	private final ArrayList<MQMessage> messages;
	private GssException exception = null;

	/**
	 * Create the task for a list of messages
	 * 
	 * @param t - the trace
	 * @param l - not used: every caller passes null and calls execute
	 * @param q - the queue
	 * @param msgs - the messages to delete, or null to empty the queue
	 */
	public GssDeleteMessage(GssTrace t, IGssDeleteMessageListener l, GssQueue q, ArrayList<MQMessage> msgs)
	{
		gssQueue = q;
		messages = msgs;
	}

	/**
	 * Create the task for one message
	 * 
	 * @param t - the trace
	 * @param l - not used: every caller passes null and calls execute
	 * @param q - the queue
	 * @param msg - the message to delete
	 */
	public GssDeleteMessage(GssTrace t, IGssDeleteMessageListener l, GssQueue q, MQMessage msg)
	{
		this(t, l, q, new ArrayList<MQMessage>(Arrays.asList(msg)));
	}

	/**
	 * Delete the messages
	 * 
	 * @param t - the trace
	 * @return 0, or the MQ reason code of the first failure (2033 when a message has already gone)
	 */
	public int execute(GssTrace t)
	{
		int rc = 0;
		t.in(1, "GssDeleteMessage.execute"); //$NON-NLS-1$
		MQQueue queue = gssQueue.getQueue(t, false, false);
		if (queue == null)
		{
			rc = gssQueue.getMqException().getReason();
			exception = gssQueue.getGssException();
		}
		else
		{
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			try
			{
				if (messages == null)
				{
					gmo.matchOptions = 0; // MQMO_NONE
					while (true)
						queue.get(new MQMessage(), gmo);
				}
				gmo.matchOptions = CMQC.MQMO_MATCH_MSG_ID;
				for (MQMessage msg : messages)
				{
					MQMessage m = new MQMessage();
					m.messageId = msg.messageId;
					queue.get(m, gmo);
				}
			}
			catch (MQException e)
			{
				// 2033 MQRC_NO_MSG_AVAILABLE ends the emptying of the queue
				if (messages != null || e.getReason() != CMQC.MQRC_NO_MSG_AVAILABLE)
				{
					GssWmqTraceException.format(t, "GssDeleteMessage.execute", "Error deleting message", e); //$NON-NLS-1$ //$NON-NLS-2$
					rc = e.getReason();
					exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2002", rc, gssQueue.getName()), "GSS2002", rc, 2); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			gssQueue.close(queue);
		}
		t.out(1, "GssDeleteMessage.execute", rc); //$NON-NLS-1$
		return rc;
	}

	/** @return the failure, or null */
	public GssException getException()
	{
		return exception;
	}
}
