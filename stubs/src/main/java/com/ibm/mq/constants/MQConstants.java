/*
 * Stand-in for IBM MQ (not IBM's code), written for this project: all constants in one place.
 */
package com.ibm.mq.constants;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Every constant of {@link CMQC}, the PCF parameters and reason codes the stand-in knows, and reason code names.
 */
public abstract class MQConstants implements CMQC
{
    /** PCF command: create a queue. */
    public static final int MQCMD_CREATE_Q = 11;
    /** PCF command: delete a queue. */
    public static final int MQCMD_DELETE_Q = 12;
    /** PCF command: inquire about a queue. */
    public static final int MQCMD_INQUIRE_Q = 13;
    /** PCF command: create a topic object. */
    public static final int MQCMD_CREATE_TOPIC = 172;
    /** PCF command: delete a topic object. */
    public static final int MQCMD_DELETE_TOPIC = 173;
    /** PCF command: inquire about a topic object. */
    public static final int MQCMD_INQUIRE_TOPIC = 174;
    /** PCF parameter: object type. */
    public static final int MQIACF_OBJECT_TYPE = 1016;
    /** PCF parameter: authorities held. */
    public static final int MQIACF_AUTHORIZATION_LIST = 1115;
    /** PCF parameter: authorities to add. */
    public static final int MQIACF_AUTH_ADD_AUTHS = 1116;
    /** PCF parameter: principal names. */
    public static final int MQCACF_PRINCIPAL_ENTITY_NAMES = 3065;
    /** PCF parameter: authority profile name. */
    public static final int MQCACF_AUTH_PROFILE_NAME = 3067;
    /** PCF parameter: entity name. */
    public static final int MQCACF_ENTITY_NAME = 3068;
    /** PCF reason code: unknown command. */
    public static final int MQRCCF_CFH_COMMAND_ERROR = 3007;
    /** PCF reason code: a required parameter is missing. */
    public static final int MQRCCF_PARM_MISSING = 3228;
    /** PCF reason code: the object exists already. */
    public static final int MQRCCF_OBJECT_ALREADY_EXISTS = 4001;

    private static Map<Integer, String> reasonNames;

    /**
     * Gives the name of a reason code.
     *
     * @param reason an MQRC_ or MQRCCF_ value
     * @return its constant name, or the number when no constant has that value
     */
    public static synchronized String lookupReasonCode(int reason)
    {
        if (reasonNames == null)
        {
            reasonNames = new HashMap<>();
            for (Field f : MQConstants.class.getFields())
            {
                if (f.getName().startsWith("MQRC") && f.getType() == int.class)
                {
                    try
                    {
                        reasonNames.putIfAbsent(f.getInt(null), f.getName());
                    }
                    catch (IllegalAccessException e)
                    {
                        // public constants are always readable
                    }
                }
            }
        }
        String name = reasonNames.get(reason);
        return name != null ? name : String.valueOf(reason);
    }
}
