/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: constants with IBM's numeric values.
 */
package com.ibm.mq.constants;

/**
 * Core MQ constants used by the project: open and get options, and the reason codes the stand-in gives.
 */
public interface CMQC
{
    // Options
    int MQOO_BROWSE = 8;
    int MQGMO_BROWSE_FIRST = 16;
    int MQGMO_BROWSE_NEXT = 32;

    // Reason codes
    int MQRC_NONE = 0;
    int MQRC_CONNECTION_BROKEN = 2009;
    int MQRC_HCONN_ERROR = 2018;
    int MQRC_HOBJ_ERROR = 2019;
    int MQRC_NO_MSG_AVAILABLE = 2033;
    int MQRC_NOT_OPEN_FOR_BROWSE = 2036;
    int MQRC_NOT_OPEN_FOR_INPUT = 2037;
    int MQRC_NOT_OPEN_FOR_OUTPUT = 2039;
    int MQRC_OPTIONS_ERROR = 2046;
    int MQRC_Q_NOT_EMPTY = 2055;
    int MQRC_Q_MGR_NAME_ERROR = 2058;
    int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
    int MQRC_SELECTOR_ERROR = 2067;
    int MQRC_UNKNOWN_OBJECT_NAME = 2085;
    int MQRC_UNEXPECTED_ERROR = 2195;
    int MQRC_UNKNOWN_ENTITY = 2292;
    int MQRC_PROPERTY_NAME_ERROR = 2442;
    int MQRC_PROPERTY_NOT_AVAILABLE = 2471;
    int MQRC_PROPERTY_TYPE_ERROR = 2473;
    int MQRC_HOST_NOT_AVAILABLE = 2538;
}
