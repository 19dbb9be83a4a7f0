package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;

/**
 * GSS Chat User Login Listener
 *
 */
public interface IChatLoginListener 
{
  /**
   * A single callback reports the login outcome as an int reason code, not as an exception.
   */
  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";

  /**
   *  Chat login response
   * @param logon - Logon user
   * @param rc - Reason code
   */
  public void  loginResponse(ChatUser logon, int rc);
  
}
