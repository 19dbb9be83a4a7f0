package com.melvomex.utils.internal.wmq.object;

import com.ibm.mq.MQDestination;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.melvomex.utils.internal.trace.GssTrace;

/**
 * A local queue of a queue manager: opens it (creating it when asked), tells whether it exists and
 * deletes it. A failure is kept as an MQException and a GssException for the caller.
 */
public class GssQueue extends GssDestination
{
	/**
	 * Create the helper for a queue
	 * 
	 * @param t - the trace
	 * @param qm - the queue manager
	 * @param queueName - the queue name
	 */
	public GssQueue(GssTrace t, GssQueueManager qm, String queueName)
	{
		super(qm, queueName, CMQC.MQCA_Q_NAME, MQConstants.MQCMD_INQUIRE_Q, MQConstants.MQCMD_DELETE_Q);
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
		return getQueue(t, CMQC.MQOO_OUTPUT | CMQC.MQOO_FAIL_IF_QUIESCING, create);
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
		return getQueue(t, (browse ? CMQC.MQOO_BROWSE : CMQC.MQOO_INPUT_AS_Q_DEF) | CMQC.MQOO_FAIL_IF_QUIESCING, create);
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
		return (MQQueue) open(t, openOptions, create);
	}

	// Open the queue
	@Override
	protected MQDestination access(int openOptions) throws MQException
	{
		return gssQueueManager.getMQQueueManager().accessQueue(objectName, openOptions);
	}

	// The PCF MQCMD_CREATE_Q command for the local queue
	@Override
	protected PCFMessage createRequest()
	{
		PCFMessage request = request(MQConstants.MQCMD_CREATE_Q);
		request.addParameter(CMQC.MQIA_Q_TYPE, CMQC.MQQT_LOCAL);
		return request;
	}

	/**
	 * Delete the queue, which must be empty
	 * 
	 * @param t - the trace
	 * @return 0, or the reason code of the failure
	 */
	public int deleteQueue(GssTrace t)
	{
		return delete(t, "GSS2002"); //$NON-NLS-1$
	}

	/** @return the queue name */
	public String getName()
	{
		return objectName;
	}
}
