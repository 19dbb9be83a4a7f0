/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

/**
 * Options of a get: MQGMO_* options, MQMO_* match options and the wait interval in milliseconds.
 */
public class MQGetMessageOptions
{
    /** MQGMO_* options; default no wait. */
    public int options = 0;

    /** MQMO_* match options; default message id and correlation id. */
    public int matchOptions = 3;

    /** Milliseconds to wait with MQGMO_WAIT; -1 waits without limit. */
    public int waitInterval = 0;
}
