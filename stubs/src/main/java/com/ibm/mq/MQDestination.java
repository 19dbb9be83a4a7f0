/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

import com.melvomex.stubs.mq.MessageData;

/**
 * An open queue or topic: gets, puts and close through its handle on the connection.
 */
public abstract class MQDestination
{
    /** Milliseconds between two tries of a get that waits. */
    private static final int POLL = 50;

    private final MQQueueManager queueManager;
    private final int handle;
    private final String name;
    private volatile boolean closed;

    MQDestination(MQQueueManager queueManager, int handle, String name)
    {
        this.queueManager = queueManager;
        this.handle = handle;
        this.name = name;
    }

    /**
     * @return the queue name or the full topic string
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the next message with the default options (no wait, match message and correlation id).
     *
     * @param message receives the message; its non-zero ids select the message
     * @throws MQException 2033 when no message matches
     */
    public void get(MQMessage message) throws MQException
    {
        get(message, new MQGetMessageOptions());
    }

    /**
     * Gets (or browses) a message. The ids of the given message select it as the match options say; an
     * all-zero id matches any. With MQGMO_WAIT the call retries until the wait interval ends.
     *
     * @param message receives the message
     * @param gmo options
     * @throws MQException 2033 when no message matches in time
     */
    public void get(MQMessage message, MQGetMessageOptions gmo) throws MQException
    {
        boolean wait = (gmo.options & 1) != 0 && gmo.waitInterval != 0;
        long end = System.currentTimeMillis() + gmo.waitInterval;
        while (true)
        {
            try
            {
                Object[] r = call("GET", handle, message.messageId, message.correlationId, gmo.options & ~1,
                    gmo.matchOptions);
                message.fromData((MessageData) r[1]);
                return;
            }
            catch (MQException e)
            {
                long left = gmo.waitInterval < 0 ? POLL : end - System.currentTimeMillis();
                if (e.reasonCode != 2033 || !wait || left <= 0)
                    throw e;
                try
                {
                    Thread.sleep(Math.min(POLL, left));
                }
                catch (InterruptedException ie)
                {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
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
     * Puts a message. An all-zero message id (or MQPMO_NEW_MSG_ID) gets a new unique id; the id, put time and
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
            throw new MQException(2, 2019, this);
        return queueManager.call(request);
    }
}
