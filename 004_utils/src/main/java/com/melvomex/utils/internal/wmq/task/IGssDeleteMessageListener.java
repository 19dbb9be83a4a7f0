package com.melvomex.utils.internal.wmq.task;

import com.melvomex.utils.internal.base.GssException;

/**
 * Told when a GssDeleteMessage task started as a thread has finished
 */
public interface IGssDeleteMessageListener
{
	/**
	 * The messages were deleted, or the task failed
	 * 
	 * @param e - null on success, otherwise the failure
	 * @param rc - 0 on success, otherwise the MQ reason code of the first failure
	 */
	public void messagesDeleted(GssException e, int rc);
}
