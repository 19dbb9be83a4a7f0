package com.melvomex.utils.internal.wmq.base;

/**
 * Constants shared by the GSS MQ classes
 */
public abstract class GssWmqCommon
{
	/** A message id that is not set: 24 zero bytes, as MQMI_NONE */
	public static final byte[] EMPTY_MESSAGE_ID = new byte[24];

	/** Version of the GSS utilities, stamped into every GSS message */
	public static final String GSS_VERSION = "1.0.0"; //$NON-NLS-1$

	/** The GSS administration queue, holding the GSS attributes of a queue manager */
	public static final String GSS_ADMIN_QUEUE_NAME = "GSS.SYSTEM.ADMIN.QUEUE"; //$NON-NLS-1$

	/** Message property holding the GSS message type */
	public static final String MSG_PROPERTY_MSG_TYPE = "GSS_Msg_Type"; //$NON-NLS-1$

	/** Message property holding the GSS version of the sender */
	public static final String MSG_PROPERTY_VERSION = "GSS_Version"; //$NON-NLS-1$
}
