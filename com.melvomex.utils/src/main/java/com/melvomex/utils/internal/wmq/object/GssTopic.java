package com.melvomex.utils.internal.wmq.object;

import com.ibm.mq.MQDestination;
import com.ibm.mq.MQException;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.melvomex.utils.internal.trace.GssTrace;

/**
 * A topic string under a topic object: opens it for publication or as a managed, non-durable
 * subscription (creating the topic object when asked), tells whether the topic object exists and
 * deletes it. A failure is kept as an MQException and a GssException for the caller.
 */
public class GssTopic extends GssDestination
{
	private final String topicString;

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
		super(qm, topicObjectName, CMQC.MQCA_TOPIC_NAME, MQConstants.MQCMD_INQUIRE_TOPIC, MQConstants.MQCMD_DELETE_TOPIC);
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
		return (MQTopic) open(t, publish ? CMQC.MQTOPIC_OPEN_AS_PUBLICATION : CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION, create);
	}

	// Open as a publication or as a managed, non-durable subscription
	@Override
	protected MQDestination access(int openAs) throws MQException
	{
		return gssQueueManager.getMQQueueManager().accessTopic(topicString, objectName, openAs,
				openAs == CMQC.MQTOPIC_OPEN_AS_PUBLICATION ? CMQC.MQOO_OUTPUT | CMQC.MQOO_FAIL_IF_QUIESCING
						: CMQC.MQSO_CREATE | CMQC.MQSO_NON_DURABLE | CMQC.MQSO_MANAGED | CMQC.MQSO_FAIL_IF_QUIESCING);
	}

	// The PCF MQCMD_CREATE_TOPIC command for the topic object
	@Override
	protected PCFMessage createRequest()
	{
		PCFMessage request = request(MQConstants.MQCMD_CREATE_TOPIC);
		request.addParameter(CMQC.MQCA_TOPIC_STRING, objectName);
		return request;
	}

	/**
	 * Delete the topic object
	 * 
	 * @param t - the trace
	 * @return 0, or the reason code of the failure
	 */
	public int deleteTopic(GssTrace t)
	{
		return delete(t, "GSS2004"); //$NON-NLS-1$
	}
}
