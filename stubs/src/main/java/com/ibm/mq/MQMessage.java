/*
 * Stand-in for IBM MQ (not IBM's code), written for this project.
 */
package com.ibm.mq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

import com.ibm.mq.constants.CMQC;
import com.melvomex.stubs.mq.MessageData;

/**
 * A message: descriptor fields, typed properties and a body read and written at a cursor.
 */
public class MQMessage
{
    /** Message id; 24 zero bytes (none) until a put or get fills it. */
    public byte[] messageId = new byte[24];
    /** MQPER_* value; default persistence as the queue defines it. */
    public int persistence = 2;
    /** Expiry in tenths of a second; -1 for unlimited. */
    public int expiry = -1;
    /** Name of the application that put the message. */
    public String putApplicationName = "";
    /** Put time; null until a put or get fills it. */
    public GregorianCalendar putDateTime;

    private LinkedHashMap<String, Object> properties = new LinkedHashMap<>();
    private byte[] data = new byte[64];
    private int length;
    private int position;

    /**
     * @return the descriptor version (2)
     */
    public int getVersion()
    {
        return 2;
    }

    // ---------------------------------------------------------------- properties

    /**
     * Sets a string property (null allowed).
     *
     * @param name property name
     * @param value value
     * @throws MQException 2442 for an empty name
     */
    public void setStringProperty(String name, String value) throws MQException
    {
        setProperty(name, value);
    }

    /**
     * Sets a boolean property.
     *
     * @param name property name
     * @param value value
     * @throws MQException 2442 for an empty name
     */
    public void setBooleanProperty(String name, boolean value) throws MQException
    {
        setProperty(name, value);
    }

    /**
     * Sets an int property.
     *
     * @param name property name
     * @param value value
     * @throws MQException 2442 for an empty name
     */
    public void setIntProperty(String name, int value) throws MQException
    {
        setProperty(name, value);
    }

    /**
     * Sets a long property.
     *
     * @param name property name
     * @param value value
     * @throws MQException 2442 for an empty name
     */
    public void setLongProperty(String name, long value) throws MQException
    {
        setProperty(name, value);
    }

    /**
     * Sets a property of the value's own type: String, Boolean, Integer, Long or byte[].
     *
     * @param name property name
     * @param value value
     * @throws MQException 2442 for an empty name, 2473 for another type
     */
    public void setObjectProperty(String name, Object value) throws MQException
    {
        if (value != null && !(value instanceof String || value instanceof Boolean || value instanceof Integer
            || value instanceof Long || value instanceof byte[]))
            throw new MQException(2, CMQC.MQRC_PROPERTY_TYPE_ERROR, this);
        setProperty(name, value);
    }

    /**
     * @param name property name
     * @return the string value
     * @throws MQException 2471 when missing, 2473 when not a string
     */
    public String getStringProperty(String name) throws MQException
    {
        return getProperty(name, String.class);
    }

    /**
     * @param name property name
     * @return the boolean value
     * @throws MQException 2471 when missing, 2473 when not a boolean
     */
    public boolean getBooleanProperty(String name) throws MQException
    {
        return notNull(getProperty(name, Boolean.class));
    }

    /**
     * @param name property name
     * @return the int value
     * @throws MQException 2471 when missing, 2473 when not an int
     */
    public int getIntProperty(String name) throws MQException
    {
        return notNull(getProperty(name, Integer.class));
    }

    /**
     * @param name property name
     * @return the long value
     * @throws MQException 2471 when missing, 2473 when not a long
     */
    public long getLongProperty(String name) throws MQException
    {
        return notNull(getProperty(name, Long.class));
    }

    /**
     * @param name property name
     * @return the value with its Java type
     * @throws MQException 2471 when missing
     */
    public Object getObjectProperty(String name) throws MQException
    {
        return getProperty(name, Object.class);
    }

    /**
     * Lists property names.
     *
     * @param filter "%" for all
     * @return every property name
     * @throws MQException never here; kept for the caller's error handling
     */
    public Enumeration<String> getPropertyNames(String filter) throws MQException
    {
        return Collections.enumeration(new ArrayList<>(properties.keySet()));
    }

    private void setProperty(String name, Object value) throws MQException
    {
        if (name == null || name.isEmpty())
            throw new MQException(2, CMQC.MQRC_PROPERTY_NAME_ERROR, this);
        properties.put(name, value);
    }

    private <T> T getProperty(String name, Class<T> type) throws MQException
    {
        if (!properties.containsKey(name))
            throw new MQException(2, CMQC.MQRC_PROPERTY_NOT_AVAILABLE, this);
        Object v = properties.get(name);
        if (v != null && !type.isInstance(v))
            throw new MQException(2, CMQC.MQRC_PROPERTY_TYPE_ERROR, this);
        return type.cast(v);
    }

    private <T> T notNull(T value) throws MQException
    {
        if (value == null)
            throw new MQException(2, CMQC.MQRC_PROPERTY_TYPE_ERROR, this);
        return value;
    }

    // ---------------------------------------------------------------- body

    /**
     * Writes a string as java.io.DataOutput does (2-byte length, modified UTF-8) at the cursor.
     *
     * @param s the string (not null)
     * @throws IOException when it cannot be encoded
     */
    public void writeUTF(String s) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(s);
        write(bytes.toByteArray());
    }

    /**
     * Reads a string written by writeUTF (or java.io.DataOutput) at the cursor.
     *
     * @return the string
     * @throws IOException EOFException past the end
     */
    public String readUTF() throws IOException
    {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data, position, length - position);
        String s = new DataInputStream(bytes).readUTF();
        position = length - bytes.available();
        return s;
    }

    /**
     * Writes bytes at the cursor, replacing what is there and growing the body as needed.
     *
     * @param b the bytes
     * @throws IOException never here
     */
    public void write(byte[] b) throws IOException
    {
        if (position + b.length > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, position + b.length));
        System.arraycopy(b, 0, data, position, b.length);
        position += b.length;
        length = Math.max(length, position);
    }

    /**
     * Moves the cursor.
     *
     * @param offset new position in the body
     * @throws EOFException past the end
     */
    public void seek(int offset) throws EOFException
    {
        if (offset < 0 || offset > length)
            throw new EOFException();
        position = offset;
    }

    /**
     * @return the body length in bytes
     * @throws IOException never here
     */
    public int getMessageLength() throws IOException
    {
        return length;
    }

    /**
     * @return the body length in bytes
     */
    public int getTotalMessageLength()
    {
        return length;
    }

    // ---------------------------------------------------------------- transfer

    /**
     * @return a snapshot of this message for a put
     */
    MessageData toData()
    {
        MessageData d = new MessageData();
        d.messageId = messageId.clone();
        d.persistence = persistence;
        d.expiry = expiry;
        d.putApplicationName = putApplicationName;
        d.properties = new LinkedHashMap<>(properties);
        d.body = Arrays.copyOf(data, length);
        return d;
    }

    /**
     * Replaces this message's content with a received message; the cursor goes to the start.
     *
     * @param d the message received
     */
    void fromData(MessageData d)
    {
        messageId = d.messageId;
        persistence = d.persistence;
        expiry = d.expiry;
        putApplicationName = d.putApplicationName;
        putDateTime = calendar(d.putTime);
        properties = new LinkedHashMap<>(d.properties);
        data = d.body;
        length = data.length;
        position = 0;
    }

    /**
     * @param millis a time, 0 for none
     * @return the time as a calendar, or null
     */
    static GregorianCalendar calendar(long millis)
    {
        if (millis == 0)
            return null;
        GregorianCalendar c = new GregorianCalendar();
        c.setTimeInMillis(millis);
        return c;
    }
}
