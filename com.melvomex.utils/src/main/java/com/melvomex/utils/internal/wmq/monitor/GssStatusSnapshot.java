package com.melvomex.utils.internal.wmq.monitor;

import com.melvomex.utils.internal.trace.GssTrace;

/**
 * The status of a queue manager connection at one moment. Int states are -1 unknown, -2 active
 * and -3 inactive; the accessors return them as texts.
 */
public class GssStatusSnapshot
{
	private final String queueManagerName;
	private int connectionStatus = -1;
	private String userid = "unknown"; //$NON-NLS-1$

	/**
	 * Create an empty snapshot
	 * 
	 * @param t - the trace
	 * @param qmName - the queue manager name
	 */
	public GssStatusSnapshot(GssTrace t, String qmName)
	{
		queueManagerName = qmName;
	}

	/**
	 * Return the text of an int state
	 * 
	 * @param status - -1 unknown, -2 active, -3 inactive, otherwise a count
	 * @return "unknown", "active", "inactive" or the count
	 */
	protected String getStatusText(int status)
	{
		switch (status)
		{
			case -1:
				return "unknown"; //$NON-NLS-1$
			case -2:
				return "active"; //$NON-NLS-1$
			case -3:
				return "inactive"; //$NON-NLS-1$
			default:
				return String.valueOf(status);
		}
	}

	/**
	 * Return the text of an object's existence
	 * 
	 * @param exists - whether the object exists
	 * @return "exists" or "does not exist"
	 */
	protected String getStatusText(boolean exists)
	{
		return exists ? "exists" : "does not exist"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the queue manager name */
	public String getQueueManagerName()
	{
		return queueManagerName;
	}

	/** @return "active" when connected, "inactive" when not */
	public String getConnectionStatus()
	{
		return getStatusText(connectionStatus);
	}

	/** @param connected - whether the queue manager is connected */
	void setConnected(boolean connected)
	{
		connectionStatus = connected ? -2 : -3;
	}

	/** @return the user */
	public String getUserid()
	{
		return userid;
	}

	/** @param userid - the user */
	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	/**
	 * Print the status to standard output
	 */
	public void printStatus()
	{
		System.out.println("Queue manager        : " + getQueueManagerName()); //$NON-NLS-1$
		System.out.println("Connection           : " + getConnectionStatus()); //$NON-NLS-1$
		System.out.println("Userid               : " + getUserid()); //$NON-NLS-1$
	}
}
