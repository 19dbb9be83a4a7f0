package com.melvomex.utils.internal.wmq.object;

import com.ibm.mq.MQDestination;
import com.ibm.mq.MQException;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

/**
 * A queue or topic object of a queue manager: opens it (creating the object when asked) and sends
 * PCF commands about it. A failure is kept as an MQException and a GssException for the caller.
 */
public abstract class GssDestination
{
	/** The queue manager */
	protected final GssQueueManager gssQueueManager;
	/** The object name */
	protected final String objectName;
	private final int nameParameter;
	private final int inquireCommand;
	private final int deleteCommand;
	private MQException mqException = null;
	private GssException gssException = null;

	/**
	 * Create the helper for an object
	 * 
	 * @param qm - the queue manager
	 * @param name - the object name
	 * @param nameParameter - the PCF parameter id of the object name
	 * @param inquireCommand - the PCF command that inquires about the object
	 * @param deleteCommand - the PCF command that deletes the object
	 */
	protected GssDestination(GssQueueManager qm, String name, int nameParameter, int inquireCommand, int deleteCommand)
	{
		gssQueueManager = qm;
		objectName = name;
		this.nameParameter = nameParameter;
		this.inquireCommand = inquireCommand;
		this.deleteCommand = deleteCommand;
	}

	/**
	 * Open the object
	 * 
	 * @param options - what to open it for
	 * @return the open object
	 * @throws MQException when it cannot be opened
	 */
	protected abstract MQDestination access(int options) throws MQException;

	/** @return the PCF command that creates the object */
	protected abstract PCFMessage createRequest();

	/**
	 * Open the object; MQRC_HCONN_ERROR when not connected
	 * 
	 * @param t - the trace
	 * @param options - what to open it for
	 * @param create - create the object if it does not exist
	 * @return the open object, or null on failure
	 */
	protected MQDestination open(GssTrace t, int options, boolean create)
	{
		MQDestination object = null;
		t.in(1, "GssDestination.open"); //$NON-NLS-1$
		try
		{
			if (!gssQueueManager.isConnected())
				throw new MQException(2, CMQC.MQRC_HCONN_ERROR, this);
			object = access(options);
		}
		catch (MQException e)
		{
			MQException failure = e;
			// MQRCCF_OBJECT_ALREADY_EXISTS when another client was first
			if (create && e.getReason() == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
			{
				int rc = sendPcf(t, createRequest(), "GSS2004"); //$NON-NLS-1$
				if (GssTrace.isTracing)
					t.info(1, "GssDestination.open", 300, "Create " + objectName + ", rc = " + rc); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				failure = mqException;
				if (rc == CMQC.MQRC_NONE || rc == MQConstants.MQRCCF_OBJECT_ALREADY_EXISTS)
				{
					try
					{
						object = access(options);
					}
					catch (MQException e2)
					{
						failure = e2;
					}
				}
			}
			if (object == null)
				setException(t, failure, "GSS2004"); //$NON-NLS-1$
		}
		if (object != null)
		{
			mqException = null;
			gssException = null;
		}
		t.out(1, "GssDestination.open"); //$NON-NLS-1$
		return object;
	}

	/**
	 * Tell whether the object exists
	 * 
	 * @param t - the trace
	 * @return true if it exists
	 */
	public boolean exists(GssTrace t)
	{
		t.in(1, "GssDestination.exists"); //$NON-NLS-1$
		int rc = sendPcf(t, request(inquireCommand), null);
		t.out(1, "GssDestination.exists", rc); //$NON-NLS-1$
		return rc == 0;
	}

	/**
	 * Delete the object
	 * 
	 * @param t - the trace
	 * @param msgId - the message id a failure is kept under
	 * @return 0, or the reason code of the failure
	 */
	protected int delete(GssTrace t, String msgId)
	{
		return sendPcf(t, request(deleteCommand), msgId);
	}

	/**
	 * Make a PCF command naming the object
	 * 
	 * @param command - the command
	 * @return the command with the object name
	 */
	protected PCFMessage request(int command)
	{
		PCFMessage request = new PCFMessage(command);
		request.addParameter(nameParameter, objectName);
		return request;
	}

	// Send a PCF command about the object, keeping a failure under the message id given, if any
	private int sendPcf(GssTrace t, PCFMessage request, String msgId)
	{
		int rc = gssQueueManager.sendPcf(t, request, "Error sending command for " + objectName, null); //$NON-NLS-1$
		if (rc != CMQC.MQRC_NONE && msgId != null)
			setException(t, new MQException(2, rc, this), msgId);
		return rc;
	}

	// Keep a failure for the caller
	private void setException(GssTrace t, MQException e, String msgId)
	{
		GssWmqTraceException.format(t, "GssDestination.setException", "Error on " + objectName, e); //$NON-NLS-1$ //$NON-NLS-2$
		mqException = e;
		gssException = new GssException(GssCreateSystemMessage.fromGssMessage(t, msgId, e.getReason(), objectName), msgId, e.getReason(), 3);
	}

	/**
	 * Close an open queue or topic quietly; null and an already closed one are allowed
	 * 
	 * @param object - the queue or topic, or null
	 */
	public void close(MQDestination object)
	{
		if (object != null)
		{
			try
			{
				object.close();
			}
			catch (MQException e)
			{
				// already closed
			}
		}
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
