/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

import com.ibm.mq.constants.MQConstants;

/**
 * A failed MQ call: its completion code and reason code.
 */
public class MQException extends Exception
{
    private static final long serialVersionUID = 1L;

    /** The completion code (MQCC_*). */
    public int completionCode;

    /** The reason code (MQRC_*). */
    public int reasonCode;

    /**
     * Creates an exception.
     *
     * @param completionCode MQCC_* value
     * @param reasonCode MQRC_* value
     * @param source the object whose call failed (not kept)
     */
    public MQException(int completionCode, int reasonCode, Object source)
    {
        this.completionCode = completionCode;
        this.reasonCode = reasonCode;
    }

    /**
     * @return the reason code
     */
    public int getReason()
    {
        return reasonCode;
    }

    /**
     * @return a text naming the completion code and the reason
     */
    @Override
    public String getMessage()
    {
        return "MQ call failed: completion code " + completionCode + ", reason " + reasonCode + " ("
            + MQConstants.lookupReasonCode(reasonCode) + ")";
    }
}
