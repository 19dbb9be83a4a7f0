/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq.headers;

import com.ibm.mq.MQException;

/**
 * A failed MQ data (header or PCF) operation.
 */
public class MQDataException extends MQException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception.
     *
     * @param completionCode MQCC_* value
     * @param reasonCode MQRC_* or MQRCCF_* value
     * @param source the object whose call failed
     */
    public MQDataException(int completionCode, int reasonCode, Object source)
    {
        super(completionCode, reasonCode, source);
    }
}
