package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

/**
 * GSS Chat User status Listener
 *
 */
public interface IChatUserStatusListener 
{
  /**
   * IChatMessageListener extends this interface, so a method added here must also be implemented
   * by every message listener.
   */
  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013" ;
  
  /**
   * User active
   * @param qm - Queue manager
   * @param user - Chat User object
   */
  public void statusUserActive(ChatQueueManager qm, ChatUser user);
  
  /**
   * User inactive 
   * @param qm - Queue manager
   * @param user - Chat User object
   */
  public void statusUserInactive(ChatQueueManager qm, ChatUser user); 
}
