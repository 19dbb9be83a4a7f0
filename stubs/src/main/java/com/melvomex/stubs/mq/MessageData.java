/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: a message as it travels between the
 * client classes and the stand-in queue manager.
 */
package com.melvomex.stubs.mq;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The descriptor fields, properties and body of one message.
 */
public final class MessageData implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /** Message id (24 bytes). */
    public byte[] messageId;
    /** MQPER_* value. */
    public int persistence;
    /** Expiry in tenths of a second, -1 for none. */
    public int expiry;
    /** Name of the putting application. */
    public String putApplicationName;
    /** Put time in milliseconds, 0 before the put. */
    public long putTime;
    /** Properties with their Java values. */
    public LinkedHashMap<String, Object> properties;
    /** Body bytes. */
    public byte[] body;

    /**
     * Gives a copy that shares the property map and body (neither changes after the put) with another expiry.
     *
     * @param remaining expiry to carry, in tenths of a second
     * @return the copy
     */
    public MessageData withExpiry(int remaining)
    {
        try
        {
            MessageData d = (MessageData) clone();
            d.expiry = remaining;
            return d;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
