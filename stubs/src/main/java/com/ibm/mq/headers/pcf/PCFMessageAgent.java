/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq.headers.pcf;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.headers.MQDataException;
import com.melvomex.stubs.mq.ServerConnection;

/**
 * Sends PCF commands to the queue manager of a connection; the stand-in server answers them directly.
 */
public class PCFMessageAgent
{
    private MQQueueManager queueManager;

    /**
     * Uses an open connection.
     *
     * @param queueManager the connection
     * @throws MQDataException never here; a closed connection fails at send
     */
    public PCFMessageAgent(MQQueueManager queueManager) throws MQDataException
    {
        this.queueManager = queueManager;
    }

    /**
     * Runs a command.
     *
     * @param request the command
     * @return the replies: one per object for an inquiry, one otherwise
     * @throws PCFException with the reason code when the queue manager refuses the command, 2009 when the
     *         connection is broken or closed
     * @throws MQDataException 2018 after this agent's disconnect
     * @throws IOException never here
     */
    @SuppressWarnings("unchecked")
    public PCFMessage[] send(PCFMessage request) throws PCFException, MQDataException, IOException
    {
        if (queueManager == null)
            throw new MQDataException(2, CMQC.MQRC_HCONN_ERROR, this);
        List<LinkedHashMap<Integer, Object>> replies;
        try
        {
            replies = (List<LinkedHashMap<Integer, Object>>) ServerConnection.of(queueManager)
                .call("PCF", request.getCommand(), request.getParameters())[1];
        }
        catch (MQException e)
        {
            throw new PCFException(e.completionCode, e.reasonCode, this);
        }
        PCFMessage[] result = new PCFMessage[replies.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new PCFMessage(request.getCommand(), replies.get(i));
        return result;
    }

    /**
     * Stops using the connection (which stays open).
     *
     * @throws MQDataException never here
     */
    public void disconnect() throws MQDataException
    {
        queueManager = null;
    }
}
