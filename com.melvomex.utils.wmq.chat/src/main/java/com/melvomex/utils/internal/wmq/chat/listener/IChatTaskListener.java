package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

/**
 * GSS Chat Task Listener
 *
 */
public interface IChatTaskListener 
{
	  /**
	   * One listener can serve several tasks, and rc is the completed task's return code.
	   */
	  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";
	  
	  /** 
	   * Task completed
	   * @param qm - ChatQueueManager
	   * @param exc - GssException
	   * @param rc - Return code
	   */
	  public void taskComplete(ChatQueueManager qm, GssException exc, int rc);
}
