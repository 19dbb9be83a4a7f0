package com.melvomex.utils.internal.wmq.base;

import java.util.Objects;

/**
 * A queue manager connection profile: queue manager name, host, port, channel, userid and
 * password. Two profiles are equal when all but the password are equal.
 */
public class GssQueueManagerConnection
{
	private final String queueManagerName;
	private final String hostName;
	private final int port;
	private final String channel;
	private final String userid;
	private String password = null;

	/**
	 * Create a client connection profile
	 * 
	 * @param queueManagerName - the queue manager name
	 * @param hostName - the host the queue manager listens on
	 * @param port - the listener port
	 * @param channel - the server connection channel
	 * @param userid - the userid to connect with, or null
	 */
	public GssQueueManagerConnection(String queueManagerName, String hostName, int port, String channel, String userid)
	{
		this.queueManagerName = queueManagerName;
		this.hostName = hostName;
		this.port = port;
		this.channel = channel;
		this.userid = userid;
	}

	/** @return the queue manager name */
	public String getQueueManagerName()
	{
		return queueManagerName;
	}

	/** @return the host name */
	public String getHostName()
	{
		return hostName;
	}

	/** @return the listener port */
	public int getPort()
	{
		return port;
	}

	/** @return the server connection channel */
	public String getChannel()
	{
		return channel;
	}

	/** @return the userid, or null */
	public String getUserid()
	{
		return userid;
	}

	/** @return the password, or null */
	public String getPassword()
	{
		return password;
	}

	/** @param password - the password, or null */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Compare two profiles by value, leaving out the password
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if (!(o instanceof GssQueueManagerConnection))
			return false;
		GssQueueManagerConnection c = (GssQueueManagerConnection) o;
		return port == c.port && Objects.equals(queueManagerName, c.queueManagerName) && Objects.equals(hostName, c.hostName)
				&& Objects.equals(channel, c.channel) && Objects.equals(userid, c.userid);
	}

	/**
	 * A hash code matching equals
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(queueManagerName, hostName, Integer.valueOf(port), channel, userid);
	}

	/**
	 * @return the profile as "name on host(port)"
	 */
	@Override
	public String toString()
	{
		return queueManagerName + " on " + hostName + "(" + port + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
