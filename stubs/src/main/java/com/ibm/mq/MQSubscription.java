/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

/**
 * The managed non-durable subscription of an {@link MQTopic}.
 */
public class MQSubscription
{
    private final String name;

    MQSubscription(String name)
    {
        this.name = name;
    }

    /**
     * @return the subscription name (its full topic string)
     */
    public String getName()
    {
        return name;
    }
}
