package com.melvomex.utils.internal.trace;

import com.melvomex.utils.internal.base.GssCommon;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Traces an exception: the text, the exception and its stack trace as one error record
 */
public class GssTraceException
{
	/**
	 * Write an error record for an exception while tracing is on
	 * 
	 * @param t - the trace, the default trace if null
	 * @param method - Class.method name
	 * @param text - what failed
	 * @param e - the exception
	 */
	public static void format(GssTrace t, String method, String text, Exception e)
	{
		if (GssTrace.isTracing)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			(t == null ? GssTrace.getDefault() : t).info(1, method, 900, text + GssCommon.LINE_SEPARATOR + sw.toString().trim());
		}
	}
}
