/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: constants with IBM's numeric values.
 */
package com.ibm.mq.constants;

/**
 * Core MQ constants used by the project: connection property keys, open, get, put and subscription options,
 * message descriptor values, object types, attribute selectors and reason codes.
 */
public interface CMQC
{
    // Connection property keys and values
    String HOST_NAME_PROPERTY = "hostname";
    String PORT_PROPERTY = "port";
    String CHANNEL_PROPERTY = "channel";
    String USER_ID_PROPERTY = "userID";
    String PASSWORD_PROPERTY = "password";
    String APPNAME_PROPERTY = "APPNAME";
    String USE_MQCSP_AUTHENTICATION_PROPERTY = "Use MQCSP authentication";
    String TRANSPORT_PROPERTY = "transport";
    String TRANSPORT_MQSERIES_CLIENT = "MQSeries Client";
    String TRANSPORT_MQSERIES_BINDINGS = "MQSeries Bindings";

    // Options, descriptor values, object types and selectors
    int MQCC_OK = 0;
    int MQCC_WARNING = 1;
    int MQCC_FAILED = 2;
    int MQOO_INPUT_AS_Q_DEF = 1;
    int MQOO_INPUT_SHARED = 2;
    int MQOO_INPUT_EXCLUSIVE = 4;
    int MQOO_BROWSE = 8;
    int MQOO_OUTPUT = 16;
    int MQOO_INQUIRE = 32;
    int MQOO_FAIL_IF_QUIESCING = 8192;
    int MQGMO_NONE = 0;
    int MQGMO_NO_WAIT = 0;
    int MQGMO_WAIT = 1;
    int MQGMO_SYNCPOINT = 2;
    int MQGMO_NO_SYNCPOINT = 4;
    int MQGMO_BROWSE_FIRST = 16;
    int MQGMO_BROWSE_NEXT = 32;
    int MQGMO_FAIL_IF_QUIESCING = 8192;
    int MQGMO_CONVERT = 16384;
    int MQWI_UNLIMITED = -1;
    int MQMO_NONE = 0;
    int MQMO_MATCH_MSG_ID = 1;
    int MQMO_MATCH_CORREL_ID = 2;
    int MQPMO_NONE = 0;
    int MQPMO_NO_SYNCPOINT = 4;
    int MQPMO_NEW_MSG_ID = 64;
    int MQPMO_FAIL_IF_QUIESCING = 8192;
    int MQPMO_RETAIN = 2097152;
    int MQSO_NON_DURABLE = 0;
    int MQSO_CREATE = 2;
    int MQSO_MANAGED = 32;
    int MQSO_FAIL_IF_QUIESCING = 8192;
    int MQSO_WILDCARD_TOPIC = 2097152;
    int MQTOPIC_OPEN_AS_SUBSCRIPTION = 1;
    int MQTOPIC_OPEN_AS_PUBLICATION = 2;
    int MQPER_NOT_PERSISTENT = 0;
    int MQPER_PERSISTENT = 1;
    int MQPER_PERSISTENCE_AS_Q_DEF = 2;
    int MQEI_UNLIMITED = -1;
    String MQFMT_NONE = "        ";
    String MQFMT_STRING = "MQSTR   ";
    int MQMT_DATAGRAM = 8;
    int MQOT_Q = 1;
    int MQOT_Q_MGR = 5;
    int MQOT_TOPIC = 8;
    int MQQT_LOCAL = 1;
    int MQTOPT_LOCAL = 0;
    int MQCA_Q_MGR_NAME = 2015;
    int MQCA_Q_MGR_IDENTIFIER = 2032;
    int MQCA_Q_NAME = 2016;
    int MQCA_TOPIC_NAME = 2092;
    int MQCA_TOPIC_STRING = 2094;
    int MQIA_Q_TYPE = 20;
    int MQIA_CURRENT_Q_DEPTH = 3;
    int MQIA_TOPIC_TYPE = 208;
    byte[] MQMI_NONE = new byte[24];
    byte[] MQCI_NONE = new byte[24];

    // Reason codes
    int MQRC_NONE = 0;
    int MQRC_CONNECTION_BROKEN = 2009;
    int MQRC_HCONN_ERROR = 2018;
    int MQRC_HOBJ_ERROR = 2019;
    int MQRC_NO_MSG_AVAILABLE = 2033;
    int MQRC_NOT_AUTHORIZED = 2035;
    int MQRC_NOT_OPEN_FOR_BROWSE = 2036;
    int MQRC_NOT_OPEN_FOR_INPUT = 2037;
    int MQRC_NOT_OPEN_FOR_OUTPUT = 2039;
    int MQRC_OPTIONS_ERROR = 2046;
    int MQRC_Q_NOT_EMPTY = 2055;
    int MQRC_Q_MGR_NAME_ERROR = 2058;
    int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
    int MQRC_SELECTOR_ERROR = 2067;
    int MQRC_UNKNOWN_OBJECT_NAME = 2085;
    int MQRC_OPEN_FAILED = 2137;
    int MQRC_Q_MGR_QUIESCING = 2161;
    int MQRC_Q_MGR_STOPPING = 2162;
    int MQRC_UNEXPECTED_ERROR = 2195;
    int MQRC_CONNECTION_QUIESCING = 2202;
    int MQRC_UNKNOWN_ENTITY = 2292;
    int MQRC_TOPIC_STRING_ERROR = 2425;
    int MQRC_PROPERTY_NAME_ERROR = 2442;
    int MQRC_PROPERTY_NOT_AVAILABLE = 2471;
    int MQRC_PROPERTY_TYPE_ERROR = 2473;
    int MQRC_HOST_NOT_AVAILABLE = 2538;
}
