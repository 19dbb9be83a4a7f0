/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: constants with IBM's numeric values.
 */
package com.ibm.mq.constants;

/**
 * PCF (programmable command format) constants used by the project: commands, parameters, authorities and PCF
 * reason codes.
 */
public interface CMQCFC
{
    int MQCMD_CREATE_Q = 11;
    int MQCMD_DELETE_Q = 12;
    int MQCMD_INQUIRE_Q = 13;
    int MQCMD_INQUIRE_ENTITY_AUTH = 88;
    int MQCMD_SET_AUTH_REC = 90;
    int MQCMD_CREATE_TOPIC = 172;
    int MQCMD_DELETE_TOPIC = 173;
    int MQCMD_INQUIRE_TOPIC = 174;
    int MQCACF_PRINCIPAL_ENTITY_NAMES = 3065;
    int MQCACF_AUTH_PROFILE_NAME = 3067;
    int MQCACF_ENTITY_NAME = 3068;
    int MQIACF_PURGE = 1007;
    int MQIACF_OBJECT_TYPE = 1016;
    int MQIACF_AUTHORIZATION_LIST = 1115;
    int MQIACF_AUTH_ADD_AUTHS = 1116;
    int MQIACF_AUTH_REMOVE_AUTHS = 1117;
    int MQIACF_ENTITY_TYPE = 1118;
    int MQPO_NO = 0;
    int MQPO_YES = 1;
    int MQAUTH_NONE = 0;
    int MQAUTH_ALT_USER_AUTHORITY = 1;
    int MQAUTH_BROWSE = 2;
    int MQAUTH_CHANGE = 3;
    int MQAUTH_CLEAR = 4;
    int MQAUTH_CONNECT = 5;
    int MQAUTH_CREATE = 6;
    int MQAUTH_DELETE = 7;
    int MQAUTH_DISPLAY = 8;
    int MQAUTH_INPUT = 9;
    int MQAUTH_INQUIRE = 10;
    int MQAUTH_OUTPUT = 11;
    int MQAUTH_PASS_ALL_CONTEXT = 12;
    int MQAUTH_PASS_IDENTITY_CONTEXT = 13;
    int MQAUTH_SET = 14;
    int MQAUTH_SET_ALL_CONTEXT = 15;
    int MQAUTH_SET_IDENTITY_CONTEXT = 16;
    int MQAUTH_CONTROL = 17;
    int MQAUTH_CONTROL_EXTENDED = 18;
    int MQAUTH_PUBLISH = 19;
    int MQAUTH_SUBSCRIBE = 20;
    int MQAUTH_RESUME = 21;
    int MQAUTH_SYSTEM = 22;
    int MQAUTH_ALL = -1;
    int MQAUTH_ALL_ADMIN = -2;
    int MQAUTH_ALL_MQI = -3;
    int MQRCCF_CFH_COMMAND_ERROR = 3007;
    int MQRCCF_PARM_MISSING = 3228;
    int MQRCCF_OBJECT_ALREADY_EXISTS = 4001;
}
