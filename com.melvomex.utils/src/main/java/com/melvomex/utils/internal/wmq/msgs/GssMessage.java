package com.melvomex.utils.internal.wmq.msgs;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.base.GssWmqCommon;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;

import java.io.IOException;

/**
 * Base of every GSS message: an MQMessage whose type is held in the string property GSS_Msg_Type
 * and whose sender's GSS version is held in GSS_Version. Texts in the body are written with
 * writeUTF and read back in the same order. New messages are persistent.
 */
public abstract class GssMessage
{
	/** The copyright notice, hidden by subclasses that declare their own */
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013"; //$NON-NLS-1$

	/** The MQ message */
	protected MQMessage message = null;

	/** The GSS message type */
	protected String msgType = null;

	/** Identifier of the record the message carries, set by subclasses */
	protected long identifier = 0L;

	/**
	 * Wrap a received message
	 * 
	 * @param t - the trace
	 * @param msg - the MQ message
	 */
	protected GssMessage(GssTrace t, MQMessage msg)
	{
		message = msg;
		try
		{
			msgType = msg.getStringProperty(GssWmqCommon.MSG_PROPERTY_MSG_TYPE);
		}
		catch (MQException e)
		{
			GssWmqTraceException.format(t, "GssMessage.GssMessage", "Message without a type", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Create a new, persistent message of a type
	 * 
	 * @param t - the trace
	 * @param type - the GSS message type
	 */
	protected GssMessage(GssTrace t, String type)
	{
		message = new MQMessage();
		message.persistence = 1; // MQPER_PERSISTENT
		msgType = type;
		try
		{
			message.setStringProperty(GssWmqCommon.MSG_PROPERTY_MSG_TYPE, type);
			message.setStringProperty(GssWmqCommon.MSG_PROPERTY_VERSION, GssWmqCommon.GSS_VERSION);
		}
		catch (MQException e)
		{
			GssWmqTraceException.format(t, "GssMessage.GssMessage", "Error writing message type", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** @return the MQ message */
	public MQMessage getMessage()
	{
		return message;
	}

	/**
	 * Return the first text of the body; may be called again and again
	 * 
	 * @param t - the trace
	 * @return the text, "" if there is none
	 */
	public String getMessageText(GssTrace t)
	{
		return getMessageText(t, true);
	}

	/**
	 * Read a text from the body
	 * 
	 * @param t - the trace
	 * @param fromStart - true for the first text, false for the text after the one read last
	 * @return the text, "" if there is none
	 */
	protected String getMessageText(GssTrace t, boolean fromStart)
	{
		String text = ""; //$NON-NLS-1$
		try
		{
			if (fromStart)
				message.seek(0);
			text = message.readUTF();
		}
		catch (IOException e)
		{
			if (GssTrace.isTracing)
				GssTraceException.format(t, "GssMessage.getMessageText", "Error reading message text", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return text;
	}

	/**
	 * Append a text to the body
	 * 
	 * @param t - the trace
	 * @param text - the text, null is written as ""
	 */
	protected void writeMessageText(GssTrace t, String text)
	{
		try
		{
			message.writeUTF(text == null ? "" : text); //$NON-NLS-1$
		}
		catch (IOException e)
		{
			GssTraceException.format(t, "GssMessage.writeMessageText", "Error writing message text", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** @return the GSS version of the sender, the current one if the message has none */
	public String getGssVersion()
	{
		try
		{
			return message.getStringProperty(GssWmqCommon.MSG_PROPERTY_VERSION);
		}
		catch (MQException e)
		{
			return GssWmqCommon.GSS_VERSION;
		}
	}
}
