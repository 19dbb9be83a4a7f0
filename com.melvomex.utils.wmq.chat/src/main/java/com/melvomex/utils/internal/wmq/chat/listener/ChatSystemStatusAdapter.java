/*
 * Implements each callback of IChatSystemStatusListener as an empty method, so a subclass
 * overrides only the chat enabled, disabled or ready events it needs and any other status event
 * has no effect.
 */
package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;

/**
 * Adapter for GSS Chat System status
 *
 */
public class ChatSystemStatusAdapter implements IChatSystemStatusListener 
{
	  public static  final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";
	  
	  public void statusChatEnabled(GssTrace t, ChatQueueManager qm, ChatAdminMessage msg, int rc){}
	  
	  public void statusChatDisabled(GssTrace t, ChatQueueManager qm, ChatAdminMessage msg,int rc){}
	  
	  public void statusChatReady(GssTrace t, ChatQueueManager qm, GssException exc){}

}
