package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;

/**
 * GSS Chat Notice Listener
 *
 */
public interface IChatNoticeListener 
{
  /**
   * All three callbacks receive the same notice information message type. Which callback fires
   * tells whether the notice was added, changed or deleted.
   */
  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";

  /**
   * Notice added
   * @param qm - ChatQueueManager
   * @param msg - Chat Notice information message
   */
  public void addNotice(ChatQueueManager qm, ChatNoticeInfoMessage msg);
  
  /**
   * Notice changed 
   * @param qm - ChatQueueManager
   * @param msg - Chat Notice information message
   */
  public void changeNotice(ChatQueueManager qm, ChatNoticeInfoMessage msg);
  
  /**
   * Notice deleted 
   * @param qm - ChatQueueManager
   * @param msg - Chat Notice information message
   */
  public void deleteNotice(ChatQueueManager qm, ChatNoticeInfoMessage msg);
}
