package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserMessage;

/**
 * GSS Chat Message Listener
 *
 */
public interface IChatMessageListener extends IChatUserStatusListener
{
  /**
   * This extends IChatUserStatusListener, so an implementer must also handle statusUserActive and
   * statusUserInactive, alongside message receipt and send results.
   */
  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";

  /**
   * Chat message received
   * @param qm - ChatQueueManager
   * @param msg - Chat User message
   */
  public void receiveMessage(ChatQueueManager qm, ChatUserMessage msg);
  
  /**
   * Chat message sent
   * @param qm - ChatQueueManager
   * @param msg - Chat user message
   * @param reasonCode - Reason code
   */
  public void messageSent(ChatQueueManager qm, ChatUserMessage msg, int reasonCode);
}
