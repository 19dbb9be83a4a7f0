package com.melvomex.utils.wmq.utils;

import com.melvomex.utils.internal.base.GssSystemMessage;
import com.melvomex.utils.internal.trace.GssTrace;

/**
 * Builds the text of a GSS system message about an MQ object
 */
public class GssCreateSystemMessage
{
	/**
	 * Resolve a GSS system message id with a return code and an object name
	 * 
	 * @param t - the trace
	 * @param msgId - the message id (GSS2xxx)
	 * @param rc - the return (reason) code, insert {0}
	 * @param objectName - the MQ object name, insert {1}
	 * @return the message text
	 */
	public static String fromGssMessage(GssTrace t, String msgId, int rc, String objectName)
	{
		t.in(1, "GssCreateSystemMessage.fromGssMessage"); //$NON-NLS-1$
		String text = GssSystemMessage.getMessage(msgId, new String[] { String.valueOf(rc), objectName });
		if (GssTrace.isTracing)
			t.info(1, "GssCreateSystemMessage.fromGssMessage", 300, text); //$NON-NLS-1$
		t.out(1, "GssCreateSystemMessage.fromGssMessage"); //$NON-NLS-1$
		return text;
	}
}
