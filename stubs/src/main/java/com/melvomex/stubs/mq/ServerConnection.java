/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: the client side of the connection to
 * the stand-in queue manager.
 */
package com.melvomex.stubs.mq;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

/**
 * One socket to the server. Requests and replies are Object arrays: a request is an operation name and its
 * arguments, a reply starts with the reason code (0 = done) followed by the results. One request at a time.
 */
public final class ServerConnection
{
    private static final Map<MQQueueManager, ServerConnection> CONNECTIONS =
        Collections.synchronizedMap(new WeakHashMap<>());

    private final Socket socket;
    private final ObjectOutputStream out;
    private final ObjectInputStream in;
    private volatile boolean open = true;

    /**
     * Connects to the server.
     *
     * @param host host name
     * @param port port
     * @throws IOException when it cannot connect
     */
    public ServerConnection(String host, int port) throws IOException
    {
        socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress(host, port), 10000);
            socket.setTcpNoDelay(true);
            out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.flush();
            in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
    }

    /**
     * Records the connection of a queue manager object, for the PCF agent.
     *
     * @param queueManager the queue manager object
     * @param connection its connection
     */
    public static void register(MQQueueManager queueManager, ServerConnection connection)
    {
        CONNECTIONS.put(queueManager, connection);
    }

    /**
     * @param queueManager a connected queue manager object
     * @return its connection
     */
    public static ServerConnection of(MQQueueManager queueManager)
    {
        return CONNECTIONS.get(queueManager);
    }

    /**
     * Sends one request and waits for its reply.
     *
     * @param request operation name and arguments
     * @return the reply (reason code 0 and the results)
     * @throws MQException with the server's reason code, or 2009 (connection broken) when the socket fails
     */
    public synchronized Object[] call(Object... request) throws MQException
    {
        if (!open)
            throw new MQException(2, CMQC.MQRC_CONNECTION_BROKEN, this);
        Object[] reply;
        try
        {
            out.writeObject(request);
            out.reset();
            out.flush();
            reply = (Object[]) in.readObject();
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            close();
            throw new MQException(2, CMQC.MQRC_CONNECTION_BROKEN, this);
        }
        int reason = (Integer) reply[0];
        if (reason != 0)
            throw new MQException(2, reason, this);
        return reply;
    }

    /**
     * @return whether the socket is still usable
     */
    public boolean isOpen()
    {
        return open;
    }

    /**
     * Closes the socket.
     */
    public void close()
    {
        open = false;
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            // already gone
        }
    }
}
