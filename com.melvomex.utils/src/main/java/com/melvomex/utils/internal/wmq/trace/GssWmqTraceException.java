package com.melvomex.utils.internal.wmq.trace;

import com.ibm.mq.MQException;
import com.ibm.mq.constants.MQConstants;
import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

/**
 * Traces an MQ exception with its completion code, reason code and reason name
 */
public class GssWmqTraceException
{
	/**
	 * Write an error record for an MQ exception while tracing is on
	 * 
	 * @param t - the trace, the default trace if null
	 * @param method - Class.method name
	 * @param text - what failed
	 * @param e - the MQ exception
	 */
	public static void format(GssTrace t, String method, String text, MQException e)
	{
		if (GssTrace.isTracing)
		{
			GssTraceException.format(t, method, text + GssCommon.LINE_SEPARATOR + "Completion code " + e.completionCode //$NON-NLS-1$
					+ ", reason code " + e.reasonCode + " " + MQConstants.lookupReasonCode(e.reasonCode), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
