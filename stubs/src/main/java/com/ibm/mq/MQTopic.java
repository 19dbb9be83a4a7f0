/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

/**
 * An open topic (see {@link MQQueueManager#accessTopic(String, String, int, int)}): publications are put,
 * a subscription's messages are got.
 */
public class MQTopic extends MQDestination
{
    private final MQSubscription subscription;

    MQTopic(MQQueueManager queueManager, int handle, String topicString, boolean subscribe)
    {
        super(queueManager, handle);
        subscription = subscribe ? new MQSubscription(topicString) : null;
    }

    /**
     * @return the subscription of a topic opened as subscription, null for a publication
     * @throws MQException never here
     */
    public MQSubscription getSubscriptionReference() throws MQException
    {
        return subscription;
    }
}
