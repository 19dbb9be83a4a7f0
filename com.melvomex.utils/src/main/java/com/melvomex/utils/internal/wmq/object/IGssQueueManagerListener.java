package com.melvomex.utils.internal.wmq.object;

import com.melvomex.utils.internal.base.GssException;

/**
 * Told when a queue manager is added to the listener, connected and disconnected
 */
public interface IGssQueueManagerListener
{
	/**
	 * The queue manager was given this listener
	 * 
	 * @param qm - the queue manager
	 * @param ex - always null
	 */
	public void queueManagerAdded(GssQueueManager qm, GssException ex);

	/**
	 * A connect attempt ended
	 * 
	 * @param qm - the queue manager
	 * @param ex - null when connected, otherwise the failure
	 */
	public void queueManagerConnected(GssQueueManager qm, GssException ex);

	/**
	 * The queue manager was disconnected
	 * 
	 * @param qm - the queue manager
	 * @param ex - null when closed by the program, otherwise the error that broke the connection
	 */
	public void queueManagerDisconnected(GssQueueManager qm, GssException ex);
}
