/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import com.ibm.mq.constants.CMQC;
import com.melvomex.stubs.mq.ServerConnection;

/**
 * A connection to the stand-in queue manager, usable by several threads at once.
 */
public class MQQueueManager
{
    private final ServerConnection connection;
    private final String name;
    private volatile boolean disconnected;

    /**
     * Connects to the queue manager at the host and port of the properties.
     *
     * @param qmgrName queue manager name; empty for whichever the server runs
     * @param properties "hostname", "port" (Integer), "userID" (default the user.name system property);
     *        "channel" and "password" are not checked
     * @throws MQException 2538 when the host or port is missing or cannot be reached, 2059 when the server does
     *         not answer, 2058 when the server runs a queue manager of another name
     */
    public MQQueueManager(String qmgrName, Hashtable<?, ?> properties) throws MQException
    {
        String host = (String) properties.get("hostname");
        Object port = properties.get("port");
        String user = (String) properties.get("userID");
        if (host == null || host.isEmpty() || port == null)
            throw new MQException(2, CMQC.MQRC_HOST_NOT_AVAILABLE, this);
        try
        {
            connection = new ServerConnection(host, (Integer) port);
        }
        catch (ConnectException | UnknownHostException e)
        {
            throw new MQException(2, CMQC.MQRC_HOST_NOT_AVAILABLE, this);
        }
        catch (IOException e)
        {
            throw new MQException(2, CMQC.MQRC_Q_MGR_NOT_AVAILABLE, this);
        }
        try
        {
            Object[] r = connection.call("CONNECT", qmgrName == null ? "" : qmgrName.trim(),
                user == null || user.isEmpty() ? System.getProperty("user.name") : user, "java");
            name = (String) r[1];
            ServerConnection.register(this, connection);
        }
        catch (MQException e)
        {
            connection.close();
            throw e.reasonCode == CMQC.MQRC_CONNECTION_BROKEN ? new MQException(2, CMQC.MQRC_Q_MGR_NOT_AVAILABLE, this) : e;
        }
    }

    /**
     * @return the queue manager name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return whether the connection is open and has not failed
     */
    public boolean isConnected()
    {
        return !disconnected && connection.isOpen();
    }

    /**
     * Ends the connection; the server closes its handles and ends its subscriptions.
     *
     * @throws MQException never for an open or already closed connection
     */
    public void disconnect() throws MQException
    {
        if (disconnected)
            return;
        disconnected = true;
        try
        {
            connection.call("DISCONNECT");
        }
        catch (MQException e)
        {
            // the connection is gone either way
        }
        connection.close();
    }

    /**
     * Reads a string attribute of the queue manager.
     *
     * @param selector MQCA_Q_MGR_IDENTIFIER (2032)
     * @param length length of the result, padded with blanks
     * @return the value
     * @throws MQException 2067 for another selector
     */
    public String getAttributeString(int selector, int length) throws MQException
    {
        String s = (String) call("ATTRIBUTE", selector)[1];
        StringBuilder b = new StringBuilder(s);
        while (b.length() < length)
            b.append(' ');
        return b.substring(0, length);
    }

    /**
     * Opens a local queue.
     *
     * @param queueName queue name
     * @param openOptions MQOO_* options (input, browse, output, ...)
     * @return the open queue
     * @throws MQException 2085 for an unknown queue
     */
    public MQQueue accessQueue(String queueName, int openOptions) throws MQException
    {
        return new MQQueue(this, (Integer) call("OPEN_QUEUE", queueName.trim(), openOptions)[1]);
    }

    /**
     * Opens a topic for publication or as a managed non-durable subscription.
     *
     * @param topicString topic string appended to the topic object's string with '/' (may hold +
     *        wildcards for a subscription)
     * @param topicObject topic object name, or null or empty for the topic string alone
     * @param openAs 1 subscription, 2 publication
     * @param options MQOO_* (publication) or MQSO_* (subscription) options
     * @return the open topic
     * @throws MQException 2085 for an unknown topic object
     */
    public MQTopic accessTopic(String topicString, String topicObject, int openAs, int options) throws MQException
    {
        Object[] r = call("OPEN_TOPIC", topicString == null ? "" : topicString,
            topicObject == null ? "" : topicObject.trim(), openAs, options);
        return new MQTopic(this, (Integer) r[1], (String) r[2], openAs == CMQC.MQTOPIC_OPEN_AS_SUBSCRIPTION);
    }

    /**
     * Sends one request on this connection.
     *
     * @param request operation and arguments
     * @return the reply
     * @throws MQException the server's reason, 2009 for a broken connection, 2018 after disconnect
     */
    Object[] call(Object... request) throws MQException
    {
        if (disconnected)
            throw new MQException(2, CMQC.MQRC_HCONN_ERROR, this);
        return connection.call(request);
    }
}
