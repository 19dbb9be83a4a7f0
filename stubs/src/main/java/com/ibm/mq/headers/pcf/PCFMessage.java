/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq.headers.pcf;

import java.util.LinkedHashMap;

import com.ibm.mq.constants.MQConstants;

/**
 * A PCF command or reply: a command number and its parameters (String, int, int[] or String[] values by
 * parameter id).
 */
public class PCFMessage
{
    private final int command;
    private final LinkedHashMap<Integer, Object> parameters;

    /**
     * Creates a command.
     *
     * @param command MQCMD_* value
     */
    public PCFMessage(int command)
    {
        this(command, new LinkedHashMap<>());
    }

    PCFMessage(int command, LinkedHashMap<Integer, Object> parameters)
    {
        this.command = command;
        this.parameters = parameters;
    }

    /**
     * @return the MQCMD_* value
     */
    public int getCommand()
    {
        return command;
    }

    /**
     * Adds a string parameter.
     *
     * @param id parameter id
     * @param value value
     */
    public void addParameter(int id, String value)
    {
        parameters.put(id, value);
    }

    /**
     * Adds an int parameter.
     *
     * @param id parameter id
     * @param value value
     */
    public void addParameter(int id, int value)
    {
        parameters.put(id, value);
    }

    /**
     * Adds an int list parameter.
     *
     * @param id parameter id
     * @param values values
     */
    public void addParameter(int id, int[] values)
    {
        parameters.put(id, values.clone());
    }

    /**
     * Adds a string list parameter.
     *
     * @param id parameter id
     * @param values values
     */
    public void addParameter(int id, String[] values)
    {
        parameters.put(id, values.clone());
    }

    /**
     * @param id parameter id
     * @return the int list value
     * @throws PCFException 3228 (parameter missing) when absent or not an int list
     */
    public int[] getIntListParameterValue(int id) throws PCFException
    {
        Object v = parameters.get(id);
        if (!(v instanceof int[]))
            throw new PCFException(2, MQConstants.MQRCCF_PARM_MISSING, this);
        return (int[]) v;
    }

    LinkedHashMap<Integer, Object> getParameters()
    {
        return parameters;
    }
}
