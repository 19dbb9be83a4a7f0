/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

/**
 * Options of a get: MQGMO_* options and MQMO_* match options.
 */
public class MQGetMessageOptions
{
    /** MQGMO_* options; default none. */
    public int options = 0;

    /** MQMO_* match options; default message id and correlation id. */
    public int matchOptions = 3;
}
