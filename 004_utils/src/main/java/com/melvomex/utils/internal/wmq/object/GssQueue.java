package com.melvomex.utils.internal.wmq.object;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

import java.io.IOException;

/**
 * A local queue of a queue manager: opens it (creating it when asked), tells whether it exists and
 * deletes it. A failure is kept as an MQException and a GssException for the caller.
 */
public class GssQueue
{
	private final GssQueueManager gssQueueManager;
	private final String queueName;
	private MQException mqException = null;
	private GssException gssException = null;

	/**
	 * Create the helper for a queue
	 * 
	 * @param t - the trace
	 * @param qm - the queue manager
	 * @param queueName - the queue name
	 */
	public GssQueue(GssTrace t, GssQueueManager qm, String queueName)
	{
		gssQueueManager = qm;
		this.queueName = queueName;
	}

	/**
	 * Open the queue for output
	 * 
	 * @param t - the trace
	 * @param create - create the local queue if it does not exist
	 * @return the open queue, or null on failure
	 */
	public MQQueue getQueue(GssTrace t, boolean create)
	{
		// MQOO_OUTPUT | MQOO_FAIL_IF_QUIESCING
		return getQueue(t, 8208, create);
	}

	/**
	 * Open the queue for browsing or for input
	 * 
	 * @param t - the trace
	 * @param browse - true to browse, false for destructive input
	 * @param create - create the local queue if it does not exist
	 * @return the open queue, or null on failure
	 */
	public MQQueue getQueue(GssTrace t, boolean browse, boolean create)
	{
		// MQOO_BROWSE or MQOO_INPUT_AS_Q_DEF, with MQOO_FAIL_IF_QUIESCING
		return getQueue(t, (browse ? 8 : 1) | 8192, create);
	}

	/**
	 * Open the queue
	 * 
	 * @param t - the trace
	 * @param openOptions - MQOO_* options
	 * @param create - create the local queue if it does not exist
	 * @return the open queue, or null on failure
	 */
	public MQQueue getQueue(GssTrace t, int openOptions, boolean create)
	{
		MQQueue queue = null;
		t.in(1, "GssQueue.getQueue"); //$NON-NLS-1$
		try
		{
			queue = access(openOptions);
		}
		catch (MQException e)
		{
			MQException failure = e;
			// 2085 MQRC_UNKNOWN_OBJECT_NAME; 4001 MQRCCF_OBJECT_ALREADY_EXISTS when another client was first
			if (create && e.getReason() == 2085)
			{
				int rc = createQueue(t);
				failure = mqException;
				if (rc == 0 || rc == 4001)
				{
					try
					{
						queue = access(openOptions);
					}
					catch (MQException e2)
					{
						failure = e2;
					}
				}
			}
			if (queue == null)
				setException(t, failure, "GSS2004"); //$NON-NLS-1$
		}
		if (queue != null)
		{
			mqException = null;
			gssException = null;
		}
		t.out(1, "GssQueue.getQueue"); //$NON-NLS-1$
		return queue;
	}

	// Open the queue, failing with MQRC_HCONN_ERROR when not connected
	private MQQueue access(int openOptions) throws MQException
	{
		if (!gssQueueManager.isConnected())
			throw new MQException(2, 2018, this);
		return gssQueueManager.getMQQueueManager().accessQueue(queueName, openOptions);
	}

	// Create the local queue through PCF MQCMD_CREATE_Q
	private int createQueue(GssTrace t)
	{
		PCFMessage request = new PCFMessage(11);
		request.addParameter(2016, queueName); // MQCA_Q_NAME
		request.addParameter(20, 1); // MQIA_Q_TYPE = MQQT_LOCAL
		int rc = sendPcf(t, request, "GSS2004"); //$NON-NLS-1$
		if (GssTrace.isTracing)
			t.info(1, "GssQueue.createQueue", 300, "Create queue " + queueName + ", rc = " + rc); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return rc;
	}

	/**
	 * Tell whether the queue exists
	 * 
	 * @param t - the trace
	 * @return true if it exists
	 */
	public boolean exists(GssTrace t)
	{
		t.in(1, "GssQueue.exists"); //$NON-NLS-1$
		PCFMessage request = new PCFMessage(13); // MQCMD_INQUIRE_Q
		request.addParameter(2016, queueName);
		int rc = sendPcf(t, request, null);
		t.out(1, "GssQueue.exists", rc); //$NON-NLS-1$
		return rc == 0;
	}

	/**
	 * Delete the queue, which must be empty
	 * 
	 * @param t - the trace
	 * @return 0, or the reason code of the failure
	 */
	public int deleteQueue(GssTrace t)
	{
		t.in(1, "GssQueue.deleteQueue"); //$NON-NLS-1$
		PCFMessage request = new PCFMessage(12); // MQCMD_DELETE_Q
		request.addParameter(2016, queueName);
		int rc = sendPcf(t, request, "GSS2002"); //$NON-NLS-1$
		t.out(1, "GssQueue.deleteQueue", rc); //$NON-NLS-1$
		return rc;
	}

	// Send a PCF command about this queue; a failure is kept under the message id given, if any
	private int sendPcf(GssTrace t, PCFMessage request, String msgId)
	{
		int rc = 0;
		try
		{
			gssQueueManager.sendPcf(t, request);
		}
		catch (MQException e)
		{
			rc = e.getReason();
			if (msgId != null)
				setException(t, e, msgId);
		}
		catch (IOException e)
		{
			GssTraceException.format(t, "GssQueue.sendPcf", "Error sending command for " + queueName, e); //$NON-NLS-1$ //$NON-NLS-2$
			rc = 2195; // MQRC_UNEXPECTED_ERROR
			if (msgId != null)
				setException(t, new MQException(2, rc, this), msgId);
		}
		return rc;
	}

	// Keep a failure for the caller
	private void setException(GssTrace t, MQException e, String msgId)
	{
		GssWmqTraceException.format(t, "GssQueue.setException", "Error on queue " + queueName, e); //$NON-NLS-1$ //$NON-NLS-2$
		mqException = e;
		gssException = new GssException(GssCreateSystemMessage.fromGssMessage(t, msgId, e.getReason(), queueName), msgId, e.getReason(), 3);
	}

	/**
	 * Close an open queue quietly; null is allowed
	 * 
	 * @param queue - the queue, or null
	 */
	public void close(MQQueue queue)
	{
		if (queue != null)
		{
			try
			{
				queue.close();
			}
			catch (MQException e)
			{
				// already closed
			}
		}
	}

	/** @return the queue name */
	public String getName()
	{
		return queueName;
	}

	/** @return the MQ exception of the last failure, or null */
	public MQException getMqException()
	{
		return mqException;
	}

	/** @return the GSS exception of the last failure, or null */
	public GssException getGssException()
	{
		return gssException;
	}
}
