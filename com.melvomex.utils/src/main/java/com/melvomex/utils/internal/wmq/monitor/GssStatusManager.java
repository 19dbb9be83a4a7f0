package com.melvomex.utils.internal.wmq.monitor;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

/**
 * A thread, started on construction, that takes a status snapshot of a queue manager at each
 * interval and hands it to the status listener. Subclasses add to the snapshot by overriding
 * getNewSnapshot and execute.
 */
public class GssStatusManager extends Thread
{
	private final GssQueueManager gssQueueManager;
	private final IGssStatusListener listener;
	private final int interval;
	private final String queueManagerName;
	private volatile boolean closing = false;
	private GssStatusSnapshot snapshot = null;

	/**
	 * Create and start the status manager
	 * 
	 * @param t - the trace
	 * @param qm - the queue manager to monitor
	 * @param l - the status listener
	 * @param interval - seconds between snapshots
	 */
	public GssStatusManager(GssTrace t, GssQueueManager qm, IGssStatusListener l, int interval)
	{
		t.in(1, "GssStatusManager.GssStatusManager"); //$NON-NLS-1$
		gssQueueManager = qm;
		listener = l;
		this.interval = interval;
		queueManagerName = qm.getObjectName();
		setDaemon(true);
		start();
		t.out(1, "GssStatusManager.GssStatusManager"); //$NON-NLS-1$
	}

	/**
	 * Take a snapshot at each interval until closed
	 */
	@Override
	public void run()
	{
		GssTrace t = GssTrace.getDefault();
		t.in(1, "GssStatusManager.run"); //$NON-NLS-1$
		listener.monitorStarted(gssQueueManager);
		while (!closing)
		{
			snapshot = getNewSnapshot(t);
			execute(t);
			if (!closing)
				listener.monitorStatus(gssQueueManager, snapshot);
			try
			{
				Thread.sleep(1000L * interval);
			}
			catch (InterruptedException e)
			{
				// closed
			}
		}
		listener.monitorEnded(gssQueueManager);
		t.out(1, "GssStatusManager.run"); //$NON-NLS-1$
	}

	/**
	 * Fill the current snapshot with the connection status and userid
	 * 
	 * @param t - the trace
	 * @return 0
	 */
	public int execute(GssTrace t)
	{
		t.in(1, "GssStatusManager.execute"); //$NON-NLS-1$
		snapshot.setConnected(gssQueueManager.isConnected());
		String userid = gssQueueManager.getConnectionDetails().getUserid();
		if (userid != null && userid.length() > 0)
			snapshot.setUserid(userid);
		t.out(1, "GssStatusManager.execute", 0); //$NON-NLS-1$
		return 0;
	}

	/**
	 * Create the snapshot for the next cycle
	 * 
	 * @param t - the trace
	 * @return a new, empty snapshot
	 */
	public GssStatusSnapshot getNewSnapshot(GssTrace t)
	{
		return new GssStatusSnapshot(t, queueManagerName);
	}

	/**
	 * Stop monitoring; the listener is told monitorEnded
	 * 
	 * @param t - the trace
	 */
	public void close(GssTrace t)
	{
		closing = true;
		interrupt();
	}

	/** @return the snapshot of the current cycle */
	public GssStatusSnapshot getSnapshot()
	{
		return snapshot;
	}

	/** @return the queue manager monitored */
	public GssQueueManager getGssQueueManager()
	{
		return gssQueueManager;
	}

	/** @return the queue manager name */
	public String getQueueManagerName()
	{
		return queueManagerName;
	}
}
