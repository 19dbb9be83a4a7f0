/*
 * Gives an empty body to every callback of IChatUserGroupListener, so a listener can subclass it
 * and override only the user, group or status events it needs; any event left alone is dropped
 * with no effect.
 */
package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;

import java.util.ArrayList;

/**
 * Adapter for User and Group listener
 *
 */
public class ChatUserGroupAdapter implements IChatUserGroupListener 
{
  public static  final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";

  public void userAdded(GssTrace t, ChatQueueManager qm, ChatUser user){}

  public void userDeleted(GssTrace t, ChatQueueManager qm, ChatUser user){}

  public void userChanged(GssTrace t, ChatQueueManager qm, ChatUser user){}

  /**
   * These empty bodies neither read nor keep the list arguments, so an overriding subclass decides
   * what to do with them.
   */
  public void userAddedToGroups(GssTrace t, ChatQueueManager qm, ChatUser user, ArrayList<ChatGroup> groups){}

  public void usersAddedToGroup(GssTrace t, ChatQueueManager qm, ArrayList<ChatUser> users, ChatGroup group){}

  public void userRemovedFromGroups(GssTrace t, ChatQueueManager qm, ChatUser user, ArrayList<ChatGroup> groups){}

  public void usersRemovedFromGroup(GssTrace t, ChatQueueManager qm, ArrayList<ChatUser> users, ChatGroup group){}

  public void groupAdded(GssTrace t, ChatQueueManager qm, ChatGroup group){}

  public void groupDeleted(GssTrace t, ChatQueueManager qm, ChatGroup group){}

  public void groupChanged(GssTrace t, ChatQueueManager qm, ChatGroup group){}

  /**
   * These three status no-ops are needed because this class gets IChatSystemStatusListener through
   * IChatUserGroupListener instead of extending ChatSystemStatusAdapter.
   */
  public void statusChatEnabled(GssTrace t, ChatQueueManager qm, ChatAdminMessage msg,int rc){}

  public void statusChatDisabled(GssTrace t, ChatQueueManager qm, ChatAdminMessage msg, int rc){}
	  
  public void statusChatReady(GssTrace t, ChatQueueManager qm, GssException exc){}

  /**
   * refreshEnded and refreshStarted come from no interface shown here; their names differ from the
   * refreshUsersEnded and refreshUsersStarted methods of IChatRefreshUsersListener.
   */
  public void refreshEnded(GssTrace t, ChatQueueManager qm, int rc){}

  public void refreshStarted(GssTrace t, ChatQueueManager qm, int groups, int users){}
}
