package com.melvomex.utils.internal.wmq.monitor;

import com.melvomex.utils.internal.wmq.object.GssQueueManager;

/**
 * Told by a status manager when monitoring starts, at each snapshot and when it ends. Calls come
 * from the status manager's thread.
 */
public interface IGssStatusListener
{
	/**
	 * Monitoring has started
	 * 
	 * @param qm - the queue manager monitored
	 */
	public void monitorStarted(GssQueueManager qm);

	/**
	 * A new status snapshot
	 * 
	 * @param qm - the queue manager monitored
	 * @param snapshot - the snapshot
	 */
	public void monitorStatus(GssQueueManager qm, GssStatusSnapshot snapshot);

	/**
	 * Monitoring has ended
	 * 
	 * @param qm - the queue manager monitored
	 */
	public void monitorEnded(GssQueueManager qm);
}
