package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;

/**
 * GSS Chat System Status Listener
 *
 */
public interface IChatSystemStatusListener 
{
	  /**
	   * Unlike the user status and message listeners, each callback here takes the trace object
	   * first. ChatSystemStatusAdapter supplies empty bodies for all three, so extending it avoids
	   * writing unused methods.
	   */
	  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";
	  
	  /**
	   * Chat enabled system message 
	   * @param qm - Queue Manager
	   * @param msg - Chat System message
	   * @param rc - Return code
	   */
	  public void statusChatEnabled(GssTrace trace, ChatQueueManager qm,ChatAdminMessage msg,  int rc);
			  
	   /**
	   * Chat disabled system message 
	   * @param qm - Queue Manager
	   * @param msg - Chat System message
	   * @param rc - Return code
	    */
	  public void statusChatDisabled(GssTrace trace, ChatQueueManager qm,ChatAdminMessage msg, int rc);
	  
	   /**
	   * Chat system is ready 
	   * @param qm - Queue Manager
	   * @param exc - Exception
	    */
	  public void statusChatReady(GssTrace trace, ChatQueueManager qm, GssException exc);
	
}
