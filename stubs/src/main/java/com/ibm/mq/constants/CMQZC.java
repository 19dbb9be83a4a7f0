/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: constants with IBM's numeric values.
 */
package com.ibm.mq.constants;

/**
 * Authority service constants used by the project: entity types.
 */
public interface CMQZC
{
    int MQZAET_NONE = 0;
    int MQZAET_PRINCIPAL = 1;
    int MQZAET_GROUP = 2;
}
