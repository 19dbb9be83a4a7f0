package com.melvomex.utils.internal.base;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

/**
 * GSS system messages (GSS1xxx, GSS2xxx)<br>
 * <br>
 * This class uses the GSS external messages facility allowing it to be (automatically) translated.
 */
public class GssSystemMessage
{
	/** The message loader, which loads the system messages translated for the locale; null when loading failed */
	private static GssExternalMessage messages = null;

	/**
	 * Static constructor to initialise the list of GSS system messages
	 */
	static
	{
		loadMessages(GssTrace.getDefault());
	}

	/**
	 * Load the messages
	 * 
	 * @param trace
	 */
	private static void loadMessages(GssTrace trace)
	{
		try
		{
			messages = new GssExternalMessage(trace, "com.melvomex.utils.internal.base.GssSystemMessage", //$NON-NLS-1$
					GssSystemMessage.class.getClassLoader());
		}
		catch (Exception exception)
		{
			if (GssTrace.isTracing)
			{
				GssTraceException.format(trace, "GssSystemMessage.loadMessages", "Error loading GSS system messages", exception); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Get a message by message id and insertion arguments
	 * 
	 * @param id
	 * @param insertions - may be null
	 * @return message (using locale specific values)
	 */
	public static String getMessage(String id, String[] insertions)
	{
		return messages.getMessage(id, insertions);
	}
}
