/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq.headers.pcf;

import com.ibm.mq.headers.MQDataException;

/**
 * A PCF command that the queue manager refused, or a PCF parameter that is missing or of another type.
 */
public class PCFException extends MQDataException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception.
     *
     * @param completionCode MQCC_* value
     * @param reasonCode MQRC_* or MQRCCF_* value
     * @param source the object whose call failed
     */
    public PCFException(int completionCode, int reasonCode, Object source)
    {
        super(completionCode, reasonCode, source);
    }
}
