/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;
import com.melvomex.stubs.mq.MessageData;

/**
 * An open queue or topic: gets, puts and close through its handle on the connection.
 */
public abstract class MQDestination
{
    private final MQQueueManager queueManager;
    private final int handle;
    private volatile boolean closed;

    MQDestination(MQQueueManager queueManager, int handle)
    {
        this.queueManager = queueManager;
        this.handle = handle;
    }

    /**
     * Gets the next message with the default options (no wait, match the message id).
     *
     * @param message receives the message; its non-zero id selects the message
     * @throws MQException 2033 when no message matches
     */
    public void get(MQMessage message) throws MQException
    {
        get(message, new MQGetMessageOptions());
    }

    /**
     * Gets (or browses) a message. The id of the given message selects it as the match options say; an
     * all-zero id matches any.
     *
     * @param message receives the message
     * @param gmo options
     * @throws MQException 2033 when no message matches
     */
    public void get(MQMessage message, MQGetMessageOptions gmo) throws MQException
    {
        Object[] r = call("GET", handle, message.messageId, gmo.options, gmo.matchOptions);
        message.fromData((MessageData) r[1]);
    }

    /**
     * Puts a message with the default options.
     *
     * @param message the message; receives the generated message id and the put time
     * @throws MQException when the put fails
     */
    public void put(MQMessage message) throws MQException
    {
        put(message, new MQPutMessageOptions());
    }

    /**
     * Puts a message. An all-zero message id gets a new unique id; the id, put time and
     * application name are written back into the message.
     *
     * @param message the message
     * @param pmo options (MQPMO_RETAIN keeps a publication for later subscribers)
     * @throws MQException when the put fails
     */
    public void put(MQMessage message, MQPutMessageOptions pmo) throws MQException
    {
        Object[] r = call("PUT", handle, message.toData(), pmo.options);
        message.messageId = (byte[]) r[1];
        message.putDateTime = MQMessage.calendar((Long) r[2]);
        message.putApplicationName = (String) r[3];
    }

    /**
     * Closes the handle; a subscription ends. A second close does nothing.
     *
     * @throws MQException 2009 when the connection is broken
     */
    public void close() throws MQException
    {
        if (closed)
            return;
        closed = true;
        queueManager.call("CLOSE", handle);
    }

    private Object[] call(Object... request) throws MQException
    {
        if (closed)
            throw new MQException(2, CMQC.MQRC_HOBJ_ERROR, this);
        return queueManager.call(request);
    }
}
