package com.melvomex.utils.internal.wmq.object;

import com.ibm.mq.MQException;
import com.ibm.mq.MQTopic;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

import java.io.IOException;

/**
 * A topic string under a topic object: opens it for publication or as a managed, non-durable
 * subscription (creating the topic object when asked), tells whether the topic object exists and
 * deletes it. A failure is kept as an MQException and a GssException for the caller.
 */
public class GssTopic
{
	private final GssQueueManager gssQueueManager;
	private final String topicObjectName;
	private final String topicString;
	private MQException mqException = null;
	private GssException gssException = null;

	/**
	 * Create the helper for a topic
	 * 
	 * @param t - the trace
	 * @param qm - the queue manager
	 * @param topicObjectName - the topic object, whose topic string is the object name
	 * @param topicString - the topic string below the topic object's, may hold wildcards for a subscription
	 */
	public GssTopic(GssTrace t, GssQueueManager qm, String topicObjectName, String topicString)
	{
		gssQueueManager = qm;
		this.topicObjectName = topicObjectName;
		this.topicString = topicString;
	}

	/**
	 * Open the topic without creating the topic object
	 * 
	 * @param t - the trace
	 * @param publish - true to publish, false to subscribe
	 * @return the open topic, or null on failure
	 */
	public MQTopic getTopic(GssTrace t, boolean publish)
	{
		return getTopic(t, publish, false);
	}

	/**
	 * Open the topic
	 * 
	 * @param t - the trace
	 * @param publish - true to publish, false to subscribe
	 * @param create - create the topic object if it does not exist
	 * @return the open topic, or null on failure
	 */
	public MQTopic getTopic(GssTrace t, boolean publish, boolean create)
	{
		MQTopic topic = null;
		t.in(1, "GssTopic.getTopic"); //$NON-NLS-1$
		try
		{
			topic = access(publish);
		}
		catch (MQException e)
		{
			MQException failure = e;
			// 2085 MQRC_UNKNOWN_OBJECT_NAME; 4001 MQRCCF_OBJECT_ALREADY_EXISTS when another client was first
			if (create && e.getReason() == 2085)
			{
				PCFMessage request = new PCFMessage(172); // MQCMD_CREATE_TOPIC
				request.addParameter(2092, topicObjectName); // MQCA_TOPIC_NAME
				request.addParameter(2094, topicObjectName); // MQCA_TOPIC_STRING
				int rc = sendPcf(t, request, true);
				failure = mqException;
				if (rc == 0 || rc == 4001)
				{
					try
					{
						topic = access(publish);
					}
					catch (MQException e2)
					{
						failure = e2;
					}
				}
			}
			if (topic == null)
				setException(t, failure);
		}
		if (topic != null)
		{
			mqException = null;
			gssException = null;
		}
		t.out(1, "GssTopic.getTopic"); //$NON-NLS-1$
		return topic;
	}

	// Open as a publication or as a managed, non-durable subscription; MQRC_HCONN_ERROR when not connected
	private MQTopic access(boolean publish) throws MQException
	{
		if (!gssQueueManager.isConnected())
			throw new MQException(2, 2018, this);
		if (publish)
			// MQTOPIC_OPEN_AS_PUBLICATION, MQOO_OUTPUT | MQOO_FAIL_IF_QUIESCING
			return gssQueueManager.getMQQueueManager().accessTopic(topicString, topicObjectName, 2, 8208);
		// MQTOPIC_OPEN_AS_SUBSCRIPTION, MQSO_CREATE | MQSO_NON_DURABLE | MQSO_MANAGED | MQSO_FAIL_IF_QUIESCING
		return gssQueueManager.getMQQueueManager().accessTopic(topicString, topicObjectName, 1, 8226);
	}

	/**
	 * Tell whether the topic object exists
	 * 
	 * @param t - the trace
	 * @return true if it exists
	 */
	public boolean exists(GssTrace t)
	{
		t.in(1, "GssTopic.exists"); //$NON-NLS-1$
		PCFMessage request = new PCFMessage(174); // MQCMD_INQUIRE_TOPIC
		request.addParameter(2092, topicObjectName);
		int rc = sendPcf(t, request, false);
		t.out(1, "GssTopic.exists", rc); //$NON-NLS-1$
		return rc == 0;
	}

	/**
	 * Delete the topic object
	 * 
	 * @param t - the trace
	 * @return 0, or the reason code of the failure
	 */
	public int deleteTopic(GssTrace t)
	{
		t.in(1, "GssTopic.deleteTopic"); //$NON-NLS-1$
		PCFMessage request = new PCFMessage(173); // MQCMD_DELETE_TOPIC
		request.addParameter(2092, topicObjectName);
		int rc = sendPcf(t, request, true);
		t.out(1, "GssTopic.deleteTopic", rc); //$NON-NLS-1$
		return rc;
	}

	// Send a PCF command about the topic object, keeping a failure if asked
	private int sendPcf(GssTrace t, PCFMessage request, boolean keep)
	{
		int rc = 0;
		try
		{
			gssQueueManager.sendPcf(t, request);
		}
		catch (MQException e)
		{
			rc = e.getReason();
			if (keep)
				setException(t, e);
		}
		catch (IOException e)
		{
			GssTraceException.format(t, "GssTopic.sendPcf", "Error sending command for " + topicObjectName, e); //$NON-NLS-1$ //$NON-NLS-2$
			rc = 2195; // MQRC_UNEXPECTED_ERROR
			if (keep)
				setException(t, new MQException(2, rc, this));
		}
		return rc;
	}

	// Keep a failure for the caller
	private void setException(GssTrace t, MQException e)
	{
		GssWmqTraceException.format(t, "GssTopic.setException", "Error on topic " + topicObjectName + " " + topicString, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		mqException = e;
		gssException = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2004", e.getReason(), topicObjectName), "GSS2004", //$NON-NLS-1$ //$NON-NLS-2$
				e.getReason(), 3);
	}

	/**
	 * Close an open topic quietly; null and an already closed topic are allowed
	 * 
	 * @param topic - the topic, or null
	 */
	public void close(MQTopic topic)
	{
		if (topic != null)
		{
			try
			{
				topic.close();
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
