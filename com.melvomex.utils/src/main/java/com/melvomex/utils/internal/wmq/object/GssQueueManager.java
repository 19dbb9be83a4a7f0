package com.melvomex.utils.internal.wmq.object;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.ibm.mq.headers.pcf.PCFMessageAgent;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.base.GssWmqCommon;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connection to a queue manager, made with the settings of a connection profile. It tells one
 * listener when it is added, connected and disconnected.
 */
public class GssQueueManager
{
	/** Reason codes that mean the connection is gone */
	private static final int[] CONNECTION_REASONS = { CMQC.MQRC_CONNECTION_BROKEN, CMQC.MQRC_HCONN_ERROR, CMQC.MQRC_Q_MGR_NOT_AVAILABLE, 2161, 2162, 2202, CMQC.MQRC_HOST_NOT_AVAILABLE };

	/** Numbers the connections of this process, for the unique ids */
	private static final AtomicInteger connectionCount = new AtomicInteger();

	private final GssQueueManagerConnection connection;
	private MQQueueManager mqQueueManager = null;
	/** Cleared with getAndSet, so that only one thread tells the listener of a disconnect */
	private final AtomicBoolean connected = new AtomicBoolean(false);
	private IGssQueueManagerListener listener = null;
	private String objectName;
	private String uuid = ""; //$NON-NLS-1$
	private String uniqueId = ""; //$NON-NLS-1$

	/**
	 * Create a queue manager for a connection profile; {@link #connect(GssTrace)} connects it
	 * 
	 * @param t - the trace
	 * @param conn - the connection profile
	 */
	public GssQueueManager(GssTrace t, GssQueueManagerConnection conn)
	{
		connection = conn;
		objectName = conn.getQueueManagerName();
	}

	/**
	 * Connect to the queue manager with the profile's host, port, channel, userid and password
	 * 
	 * @param t - the trace
	 * @return 0, or the MQ reason code of the failure
	 */
	public int connect(GssTrace t)
	{
		int rc = 0;
		t.in(1, "GssQueueManager.connect"); //$NON-NLS-1$
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		// Keys as in CMQC: HOST_NAME_PROPERTY, PORT_PROPERTY, CHANNEL_PROPERTY, USER_ID_PROPERTY, PASSWORD_PROPERTY
		if (connection.getHostName() != null)
			props.put("hostname", connection.getHostName()); //$NON-NLS-1$
		props.put("port", Integer.valueOf(connection.getPort())); //$NON-NLS-1$
		if (connection.getChannel() != null)
			props.put("channel", connection.getChannel()); //$NON-NLS-1$
		if (connection.getUserid() != null && connection.getUserid().length() > 0)
			props.put("userID", connection.getUserid()); //$NON-NLS-1$
		if (connection.getPassword() != null)
			props.put("password", connection.getPassword()); //$NON-NLS-1$
		GssException gssException = null;
		try
		{
			mqQueueManager = new MQQueueManager(connection.getQueueManagerName(), props);
			objectName = mqQueueManager.getName().trim();
			uuid = mqQueueManager.getAttributeString(CMQC.MQCA_Q_MGR_IDENTIFIER, 48).trim();
			uniqueId = (uuid + "-" + connectionCount.incrementAndGet()).replace(':', '_'); //$NON-NLS-1$
			connected.set(true);
			if (GssTrace.isTracing)
				t.info(1, "GssQueueManager.connect", 300, "Connected to " + getDisplayName() + ", uuid " + uuid); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		catch (MQException e)
		{
			GssWmqTraceException.format(t, "GssQueueManager.connect", "Error connecting to " + getDisplayName(), e); //$NON-NLS-1$ //$NON-NLS-2$
			rc = e.getReason();
			disconnectQuietly();
			gssException = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2001", rc, objectName), "GSS2001", rc, 3); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (listener != null)
			listener.queueManagerConnected(this, gssException);
		t.out(1, "GssQueueManager.connect", rc); //$NON-NLS-1$
		return rc;
	}

	/**
	 * Close the connection and tell the listener, if it was connected
	 * 
	 * @param t - the trace
	 */
	public void close(GssTrace t)
	{
		t.in(1, "GssQueueManager.close"); //$NON-NLS-1$
		boolean wasConnected = connected.getAndSet(false);
		disconnectQuietly();
		if (wasConnected && listener != null)
			listener.queueManagerDisconnected(this, null);
		t.out(1, "GssQueueManager.close"); //$NON-NLS-1$
	}

	/**
	 * After a failed MQ call: when the reason means the connection is gone, mark the queue manager
	 * disconnected and tell the listener; any other reason is ignored
	 * 
	 * @param t - the trace
	 * @param reason - the MQ reason code of the failure
	 */
	public void disconnectOnError(GssTrace t, int reason)
	{
		t.in(1, "GssQueueManager.disconnectOnError"); //$NON-NLS-1$
		boolean lost = false;
		for (int r : CONNECTION_REASONS)
			lost |= r == reason;
		if (lost && connected.getAndSet(false))
		{
			disconnectQuietly();
			if (GssTrace.isTracing)
				t.info(1, "GssQueueManager.disconnectOnError", 900, "Connection to " + objectName + " lost, rc = " + reason); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (listener != null)
				listener.queueManagerDisconnected(this, new GssException(
						GssCreateSystemMessage.fromGssMessage(t, "GSS2001", reason, objectName), "GSS2001", reason, 3)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		t.out(1, "GssQueueManager.disconnectOnError"); //$NON-NLS-1$
	}

	/**
	 * Create the GSS administration queue and put the GSS attributes of this queue manager on it
	 * 
	 * @param t - the trace
	 * @return 0, or the MQ reason code of the failure
	 */
	public int createAdminQueueAndSaveAttrs(GssTrace t)
	{
		int rc = 0;
		t.in(1, "GssQueueManager.createAdminQueueAndSaveAttrs"); //$NON-NLS-1$
		GssQueue gssQueue = new GssQueue(t, this, GssWmqCommon.GSS_ADMIN_QUEUE_NAME);
		MQQueue queue = gssQueue.getQueue(t, true);
		if (queue == null)
		{
			rc = gssQueue.getMqException().getReason();
		}
		else
		{
			try
			{
				MQMessage attrs = new MQMessage();
				attrs.setStringProperty(GssWmqCommon.MSG_PROPERTY_MSG_TYPE, "GSS_Msg_Type_Attributes"); //$NON-NLS-1$
				attrs.setStringProperty(GssWmqCommon.MSG_PROPERTY_VERSION, GssWmqCommon.GSS_VERSION);
				attrs.setStringProperty("GSS_Qmgr_Uuid", uuid); //$NON-NLS-1$
				attrs.setLongProperty("GSS_Created", System.currentTimeMillis()); //$NON-NLS-1$
				queue.put(attrs);
			}
			catch (MQException e)
			{
				GssWmqTraceException.format(t, "GssQueueManager.createAdminQueueAndSaveAttrs", "Error saving GSS attributes", e); //$NON-NLS-1$ //$NON-NLS-2$
				rc = e.getReason();
			}
			gssQueue.close(queue);
		}
		t.out(1, "GssQueueManager.createAdminQueueAndSaveAttrs", rc); //$NON-NLS-1$
		return rc;
	}

	/**
	 * Send a PCF command to this queue manager; a failure is traced
	 * 
	 * @param t - the trace
	 * @param request - the command
	 * @param text - what failed, for the trace
	 * @param responses - gets the responses, may be null
	 * @return 0, or the reason code of the failure (2018 when not connected, 2195 MQRC_UNEXPECTED_ERROR when
	 *         the command cannot be written or read)
	 */
	public int sendPcf(GssTrace t, PCFMessage request, String text, List<PCFMessage> responses)
	{
		int rc = CMQC.MQRC_NONE;
		t.in(1, "GssQueueManager.sendPcf"); //$NON-NLS-1$
		PCFMessageAgent agent = null;
		try
		{
			if (!isConnected())
				throw new MQException(2, CMQC.MQRC_HCONN_ERROR, this);
			agent = new PCFMessageAgent(mqQueueManager);
			PCFMessage[] answers = agent.send(request);
			if (responses != null)
				responses.addAll(Arrays.asList(answers));
		}
		catch (MQException e)
		{
			GssWmqTraceException.format(t, "GssQueueManager.sendPcf", text, e); //$NON-NLS-1$
			rc = e.getReason();
		}
		catch (IOException e)
		{
			GssTraceException.format(t, "GssQueueManager.sendPcf", text, e); //$NON-NLS-1$
			rc = CMQC.MQRC_UNEXPECTED_ERROR;
		}
		finally
		{
			try
			{
				if (agent != null)
					agent.disconnect();
			}
			catch (MQDataException e)
			{
				// the answer is already in
			}
			t.out(1, "GssQueueManager.sendPcf"); //$NON-NLS-1$
		}
		return rc;
	}

	// Disconnect, ignoring any error
	private void disconnectQuietly()
	{
		if (mqQueueManager != null)
		{
			try
			{
				mqQueueManager.disconnect();
			}
			catch (MQException e)
			{
				// already gone
			}
		}
	}

	/** @param l - the listener told when this queue manager is added, connected and disconnected */
	public void setListener(IGssQueueManagerListener l)
	{
		listener = l;
		if (l != null)
			l.queueManagerAdded(this, null);
	}

	/** @return the queue manager name */
	public String getObjectName()
	{
		return objectName;
	}

	/** @return the name with host and port, for labels */
	public String getDisplayName()
	{
		return objectName + " on " + connection.getHostName() + "(" + connection.getPort() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** @return the connection profile */
	public GssQueueManagerConnection getConnectionDetails()
	{
		return connection;
	}

	/** @return the queue manager identifier, "" before the first connect */
	public String getUuid()
	{
		return uuid;
	}

	/** @return an id of this connection, unique in the process and without ':', "" before the first connect */
	public String getUniqueId()
	{
		return uniqueId;
	}

	/** @return whether connected */
	public boolean isConnected()
	{
		return connected.get() && mqQueueManager != null && mqQueueManager.isConnected();
	}

	/** @return whether this is a local (bindings) connection: one without a host */
	public boolean isLocal()
	{
		return connection.getHostName() == null || connection.getHostName().length() == 0;
	}

	/** @return the MQ connection, null before the first connect */
	public MQQueueManager getMQQueueManager()
	{
		return mqQueueManager;
	}
}
