/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

/**
 * An open local queue (see {@link MQQueueManager#accessQueue(String, int)}).
 */
public class MQQueue extends MQDestination
{
    MQQueue(MQQueueManager queueManager, int handle)
    {
        super(queueManager, handle);
    }
}
