package com.melvomex.utils.internal.wmq.monitor;

/**
 * Status texts for yes/no rows of a status snapshot
 */
public abstract class GssStatus
{
	/** A condition that holds */
	public static final String STATUS_TRUE = "yes"; //$NON-NLS-1$

	/** A condition that does not hold */
	public static final String STATUS_FALSE = "no"; //$NON-NLS-1$
}
