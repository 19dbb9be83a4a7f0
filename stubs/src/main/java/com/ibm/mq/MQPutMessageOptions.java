/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

/**
 * Options of a put (MQPMO_*).
 */
public class MQPutMessageOptions
{
    /** MQPMO_* options; default none. */
    public int options = 0;
}
