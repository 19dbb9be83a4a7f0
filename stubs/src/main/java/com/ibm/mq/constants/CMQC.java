/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: constants with IBM's numeric values.
 */
package com.ibm.mq.constants;

/**
 * Core MQ constants used by the project: options, object types, attribute selectors and the reason codes the
 * stand-in gives.
 */
public interface CMQC
{
    // Options and object types
    int MQOO_INPUT_AS_Q_DEF = 1;
    int MQOO_BROWSE = 8;
    int MQOO_OUTPUT = 16;
    int MQOO_FAIL_IF_QUIESCING = 8192;
    int MQSO_NON_DURABLE = 0;
    int MQSO_CREATE = 2;
    int MQSO_MANAGED = 32;
    int MQSO_FAIL_IF_QUIESCING = 8192;
    int MQTOPIC_OPEN_AS_SUBSCRIPTION = 1;
    int MQTOPIC_OPEN_AS_PUBLICATION = 2;
    int MQGMO_BROWSE_FIRST = 16;
    int MQGMO_BROWSE_NEXT = 32;
    int MQMO_MATCH_MSG_ID = 1;
    int MQPMO_RETAIN = 2097152;
    int MQOT_Q_MGR = 5;
    int MQQT_LOCAL = 1;

    // Attribute selectors
    int MQIA_Q_TYPE = 20;
    int MQCA_Q_NAME = 2016;
    int MQCA_Q_MGR_IDENTIFIER = 2032;
    int MQCA_TOPIC_NAME = 2092;
    int MQCA_TOPIC_STRING = 2094;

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
