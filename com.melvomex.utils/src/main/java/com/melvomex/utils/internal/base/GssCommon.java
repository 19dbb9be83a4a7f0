package com.melvomex.utils.internal.base;

/**
 * GSS common constants
 */
public abstract class GssCommon
{
	/** Line separator of the platform */
	public static final String LINE_SEPARATOR = System.lineSeparator();

	/** User id the process runs under */
	public static final String USER_ID = System.getProperty("user.name"); //$NON-NLS-1$
}
