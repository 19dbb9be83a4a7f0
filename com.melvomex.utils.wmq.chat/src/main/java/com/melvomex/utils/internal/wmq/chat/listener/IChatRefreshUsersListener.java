package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

/**
 * GSS Chat Refresh Users and Groups List Listener
 *
 */
public interface IChatRefreshUsersListener extends IChatUserGroupListener
{
  /**
   * Through IChatUserGroupListener this also inherits every system status callback, so an
   * implementer owes the full user, group and status set plus these two refresh hooks.
   */
  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";

  /**
   *  Called before the refresh
   * @param trace - Trace object
   * @param qm - ChatQueueManager
   * @param groups - The number of Groups in the refresh
   * @param users - The number of users in the refresh
   */
  public void refreshUsersStarted(GssTrace trace,ChatQueueManager qm, int groups, int users);
  
  /**
   * Called after the refresh
   * @param trace - Trace object
   * @param qm - ChatQueueManager
   * @param rc - Return code
   */
  public void refreshUsersEnded(GssTrace trace,ChatQueueManager qm, int rc );
}
