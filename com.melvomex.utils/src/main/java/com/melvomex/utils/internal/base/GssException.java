package com.melvomex.utils.internal.base;

/**
 * A GSS failure: message text, message id, return code and severity
 */
public class GssException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String messageId;
	private final int returnCode;
	private final int severity;

	/**
	 * Constructor
	 * 
	 * @param message - the message text
	 * @param messageId - the GSS message id
	 * @param returnCode - the return (reason) code
	 * @param severity - the severity
	 */
	public GssException(String message, String messageId, int returnCode, int severity)
	{
		super(message);
		this.messageId = messageId;
		this.returnCode = returnCode;
		this.severity = severity;
	}

	/**
	 * Return the return code
	 * 
	 * @return the return code
	 */
	public int getReturnCode()
	{
		return returnCode;
	}

	/**
	 * Return the id, return code, severity and text
	 * 
	 * @return the description
	 */
	@Override
	public String toString()
	{
		return messageId + " rc=" + returnCode + " severity=" + severity + ": " + getMessage(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
