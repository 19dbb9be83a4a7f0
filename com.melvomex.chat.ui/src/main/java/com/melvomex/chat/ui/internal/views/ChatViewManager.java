package com.melvomex.chat.ui.internal.views;

import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.utils.internal.trace.GssTrace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * This class manages the chat views for a chat queue manager.  There will 
 * be one instance of this class per chat queue manager.  There should be 
 * only one instance of the status and noticeboard views, and there may be
 * many instances of the chat views.
 */
public class ChatViewManager
{
  public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";
  /**
   * These three orphan views are static, so they are shared by every ChatViewManager. Any
   * manager's close, closeStatusView or closeNoticeboardView hides them.
   */
  private static ChatStatusView orphanStatusView = null;
  private static ChatNoticeboardView orphanNoticeboardView = null;
  private static ChatView orphanChatView = null;
  /**
   * Per-manager list of chat views that orphanChatViews moved out of chatViews. They stay here
   * until chatViewInactive matches them by part name, so they still count in hasOpenChatViews.
   */
  private ArrayList<ChatView> orphanChatViews = new ArrayList<ChatView>();
  /**
   * Keyed by the full user name, so each manager holds at most one chat view per user.
   */
  private Hashtable<String, ChatView> chatViews = null;
  private ChatStatusView statusView = null;
  private ChatNoticeboardView noticeboardView = null;
  /**
   * Registry of managers keyed by queue manager UUID. Entries are added only by getChatViewManager
   * and removed only by closeAll.
   */
  private static Hashtable<String, ChatViewManager> viewManagers = new Hashtable<String, ChatViewManager>();
  private UiChatQueueManager parent = null;

  /**
   * Constructor.
   * 
   * @param t the GssTrace.
   * @param qmgr the Chat Queue Manager for this View Manager.
   */
  private ChatViewManager(GssTrace t, UiChatQueueManager qmgr)
  {
    t.in(1, "ChatViewManager.ChatViewManager");
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.ChatViewManager", 300, "Creating new ChatViewManager for "+qmgr.getUuid());
    }
    chatViews = new Hashtable<String, ChatView>();
    parent = qmgr;
    t.out(1, "ChatViewManager.ChatViewManager");
  }
      
  /**
   * Gets a ChatView for a user.
   * 
   * @param t the GssTrace.
   * @param userName the full user name (as returned by ChatUser.getName()).
   * @return the ChatView if found, else null.
   */
  public ChatView getChatView(GssTrace t, String userName)
  {
    t.in(1, "ChatViewManager.getChatView");
    ChatView chatView = null;
    // Orphaned views are not in this table, so they are never returned here.
    chatView = chatViews.get(userName);
    if (GssTrace.isTracing)
    {
      if (chatView == null)
      {
        t.info(1, "ChatViewManager.getChatView", 300, "Chat view not found for "+userName+" on "+parent.getName());
      }
      else
      {
        t.info(1, "ChatViewManager.getChatView", 300, "Chat view found for "+userName+" on "+parent.getName());
      }
    }
    t.out(1, "ChatViewManager.getChatView");
    return chatView;
  }

  /**
   * Indicates that a chat view is active.
   * 
   * @param t - the GssTrace.
   * @param view - the ChatView which has been activated.
   * @param uiChatUser the UiChatUser for which the view is being activated.
   */
  public void chatViewActive(GssTrace t, ChatView view, UiChatUser uiChatUser)
  {
    ChatView chatView = null;
    chatView = chatViews.get(uiChatUser.getName());
    // An existing entry for the user is kept, and the newly activated view is then not recorded.
    if (chatView == null)
    {
      chatViews.put(uiChatUser.getName(), view);
      if (GssTrace.isTracing)
        t.info(1, "ChatViewManager.chatViewActive", 300, "Chat view added to list: "+view.getPartName());
    }
    else
    {
      if (GssTrace.isTracing)
        t.info(1, "ChatViewManager.chatViewActive", 300, "Chat view already in list: "+view.getPartName());
    }
  }
  
  /**
   * Indicates that a chat view is inactive.
   * 
   * @param t - the GssTrace.
   * @param view - the ChatView which has been deactivated.
   * @param uiChatUser the UiChatUser for which the view is being inactivated.
   */
  public void chatViewInactive(GssTrace t, ChatView view, UiChatUser uiChatUser)
  {
    ChatView chatView = null;
    chatView = chatViews.get(uiChatUser.getName());
    // A miss here (no entry, or an entry for another view) usually means the view was orphaned.
    // The orphan list is therefore searched by part name, and only the first match is removed.
    if (chatView != view)
    {
      boolean found = false;
      for (int i=0; i<orphanChatViews.size(); ++i)
      {
        chatView = orphanChatViews.get(i);
        if (chatView.getPartName().equals(view.getPartName()))
        {
          orphanChatViews.remove(i);
          found = true;
          break;
        }
      }
      if (GssTrace.isTracing)
      {
        if (found)
        {
          t.info(1, "ChatViewManager.chatViewInactive", 300, "Chat view removed from orphaned list: "+view.getPartName());
        }
        else
        {
          t.info(1, "ChatViewManager.chatViewInactive", 300, "Chat view not found in orphaned list: "+view.getPartName());
        }
      }
    }
    else
    {
      chatViews.remove(uiChatUser.getName());
      if (GssTrace.isTracing)
        t.info(1, "ChatViewManager.chatViewInactive", 300, "Chat view removed from list: "+view.getPartName());
    }
    // Runs on every path, including when the view was found in neither collection.
    ContactsViewManager.getContactsViewManager().refreshContactsView();
  }
  
  /**
   * This method will open a view of type ChatView for the required user, if it
   * is not already open.
   * 
   * @param t          the GssTrace.
   * @param uiChatUser the UI Chat User for which the ChatView is required.
   * @param makeActive if true, makes the chat view the active view in the
   *                   window in which it appears.
   * @return the ChatView that has been opened.
   */
  public ChatView showChatView(GssTrace t, UiChatUser uiChatUser, boolean makeActive)
  {
    ChatView chatView = null;
    t.in(1, "ChatViewManager.showChatView");
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.showChatView", 300, "Show chat view for "+uiChatUser.getName()+
        " on "+uiChatUser.getOwner()+", makeActive = "+makeActive);
    }
    IWorkbenchPage page = AbstractGssPlugin.getActivePage();
    if (page != null)
    {
      chatView = chatViews.get(uiChatUser.getName());
      if (chatView == null)
      {
        try
        {
          // Secondary id combines the user name with the login timestamp
          String s = Long.toString( parent.getLoggedInUser().getChatUser().getLoginTimestamp() );
          String secondaryId = uiChatUser.getName() + " - " + s;
          // The secondary id joins the user name and the logged-in user's login timestamp, for
          // example "alice - 1700000000000". After a new login, the same user gets a different id
          // and so a separate view instance. Mode 3 is IWorkbenchPage.VIEW_CREATE, so the view is
          // created without being activated; activation is done below only when makeActive is set.
          chatView = (ChatView)page.showView("com.melvomex.chat.chat.view", secondaryId, IWorkbenchPage.VIEW_CREATE);
        }
        catch (PartInitException e)
        {
          t.snapshot("Example Vendor Utils",
                               "ChatViewManager.showChatView", 0, "Exception occurred "+
                               "showing chat view for "+uiChatUser.getName(), "makeActive="+makeActive,
                               e.toString());
        }
        // The view is registered only after showView succeeded. On PartInitException or a missing
        // page, the method returns null and nothing is recorded.
        if (chatView != null)
        {
          chatViews.put(uiChatUser.getName(), chatView);
          // The view is already in chatViews when it receives its users, so a lookup by user name
          // during this call finds it.
          chatView.setUiChatUsers(t, parent.getLoggedInUser(), uiChatUser);
          ContactsViewManager.getContactsViewManager().refreshContactsView();
        }
      }
      if (makeActive && chatView != null)
        page.activate(chatView);
    }
    t.out(1, "ChatViewManager.showChatView");
    return chatView;
  }

  /**
   * Closes all ChatViews. Note that this does *not* cause the ChatViewManager
   * entry for the specified Chat Queue Manager to be deleted.
   * 
   * @param t the GssTrace.
   */
  public void closeChatViews(GssTrace t)
  {
    t.in(1, "ChatViewManager.closeChatViews");
    hideChatViews(t);
    t.out(1, "ChatViewManager.closeChatViews");
  }
  
  /**
   * Closes the status view.
   * 
   * @param t the GssTrace.
   */
  public void closeStatusView(GssTrace t)
  {
    t.in(1, "ChatViewManager.closeStatusView");
    if (statusView != null)
    {
      hideStatusView(t, statusView);
    }
    if (orphanStatusView != null)
    {
      hideStatusView(t, orphanStatusView);
    }
    t.out(1, "ChatViewManager.closeStatusView");
  }
  
  /**
   * Hides a status view.
   * 
   * @param t the GssTrace.
   * @param view the ChatStatusView to be hidden.
   */
  private void hideStatusView(GssTrace t, ChatStatusView view)
  {
    t.in(1, "ChatViewManager.hideStatusView");
    // closing is called even when there is no active page, in which case the view is notified but
    // not hidden.
    view.closing(t);
    IWorkbenchPage page = AbstractGssPlugin.getActivePage();
    if (page != null)
    {
      if (GssTrace.isTracing)
      {
        t.info(1, "ChatViewManager.hideStatusView", 300, "Hiding Status view "+view.getTitle());
      }
      page.hideView(view);
    }
    t.out(1, "ChatViewManager.hideStatusView");
  }

  /**
   * Closes the noticeboard view.
   * 
   * @param t the GssTrace.
   */
  public void closeNoticeboardView(GssTrace t)
  {
    t.in(1, "ChatViewManager.closeNoticeboardView");
    if (noticeboardView != null)
    {
      hideNoticeboardView(t, noticeboardView);
    }
    if (orphanNoticeboardView != null)
    {
      hideNoticeboardView(t, orphanNoticeboardView);
    }
    t.out(1, "ChatViewManager.closeNoticeboardView");
  }
  
  /**
   * Hides a noticeboard view.
   * 
   * @param t the GssTrace.
   * @param view the ChatNoticeboardView to be hidden.
   */
  private void hideNoticeboardView(GssTrace t, ChatNoticeboardView view)
  {
    t.in(1, "ChatViewManager.hideNoticeboardView");
    // As with the status view, closing runs whether or not an active page exists to hide the view.
    view.closing(t);
    IWorkbenchPage page = AbstractGssPlugin.getActivePage();
    if (page != null)
    {
      if (GssTrace.isTracing)
      {
        t.info(1, "ChatViewManager.hideNoticeboardView", 300, "Hiding Noticeboard view "+view.getTitle());
      }
      page.hideView(view);
    }
    t.out(1, "ChatViewManager.hideNoticeboardView");
  }

  /**
   * Hides all Chat views.  Note that this does *not* cause the ChatViewManager 
   * entry for the specified Chat Queue Manager to be deleted.
   * 
   * @param t the GssTrace.
   */
  private void hideChatViews(GssTrace t)
  {
    // Hides views but removes no entries from chatViews or orphanChatViews. Without an active
    // page, nothing is closed at all.
    t.in(1, "ChatViewManager.hideChatViews");
    IWorkbenchPage page = AbstractGssPlugin.getActivePage();
    if (page != null)
    {
      // The static orphan chat view is hidden here too, so it is closed by whichever manager runs
      // this first.
      if (orphanChatView != null)
      {
        orphanChatView.closing(t);
        page.hideView(orphanChatView);
      }
      for (int i=0; i<orphanChatViews.size(); ++i)
      {
        if (GssTrace.isTracing)
        {
          t.info(1, "ChatViewManager.hideChatViews", 300, "Hiding orphan Chat view "+orphanChatViews.get(i).getTitle());
        }
        orphanChatViews.get(i).closing(t);
        page.hideView(orphanChatViews.get(i));
      }
      Enumeration<ChatView> enumChatViews = chatViews.elements();
      while (enumChatViews.hasMoreElements())
      {
        ChatView chatView = enumChatViews.nextElement();
        if (GssTrace.isTracing)
        {
          t.info(1, "ChatViewManager.hideChatViews", 300, "Hiding Chat view "+chatView.getTitle());
        }
        chatView.closing(t);
        page.hideView(chatView);
      }
    }
    t.out(1, "ChatViewManager.hideChatViews");
  }
  
  /**
   * Closes the views associated with this ChatViewManager.  Note that this 
   * does *not* cause the ChatViewManager entry for the specified Chat Queue 
   * Manager to be deleted.
   * 
   * @param t the GssTrace.
   */
  public void close(GssTrace t)
  {
    t.in(1, "ChatViewManager.close");
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.close", 300, "Closing ChatViewManager for "+parent.getUuid());
    }
    // Views are closed in a fixed order: status, then noticeboard, then chat views. The manager
    // remains registered in viewManagers.
    closeStatusView(t);
    closeNoticeboardView(t);
    closeChatViews(t);
    t.out(1, "ChatViewManager.close");
  }

  /**
   * Closes all views for all Chat Queue Managers, and removes the internal
   * reference to each ChatViewManager.
   * 
   * @param t the GssTrace.
   */
  public static void closeAll(GssTrace t)
  {
    t.in(1, "ChatViewManager.closeAll");
    // Each manager closes its own views and also the shared static orphan views. The registry is
    // cleared only after every manager has been closed.
    Enumeration<ChatViewManager> list = viewManagers.elements();
    while(list.hasMoreElements())
    {
        ChatViewManager mgr = list.nextElement();
        mgr.close(t);
    }
    viewManagers.clear();
    t.out(1, "ChatViewManager.closeAll");
  }
  
  /**
   * This method will open a ChatStatusView.
   * 
   * @param t          the GssTrace.
   * @param makeActive if true, makes the chat status view the active view in the
   *                   window in which it appears.
   */
  public void showStatusView(GssTrace t, boolean makeActive)
  {
    t.in(1, "ChatViewManager.showStatusView");
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.showStatusView", 300, 
             "Show status view for "+
             parent.getName()+", makeActive = "+makeActive);
    }
    IWorkbenchPage page = AbstractGssPlugin.getActivePage();
    // A status view that is already known is reused. Its secondary id is the queue manager's
    // unique id, so there is one status view per queue manager.
    if (statusView == null && page != null)
    {
      try
      {
        statusView = (ChatStatusView)page.showView("com.melvomex.chat.status.view", 
                                                   parent.getUniqueId(), IWorkbenchPage.VIEW_CREATE);
        statusView.setUiChatQueueManager(parent);
      }
      catch (PartInitException e)
      {
        t.snapshot("Example Vendor Utils",
                             "ChatViewManager.showStatusView", 0, "Exception occurred "+
                             "showing status view", "makeActive="+makeActive,
                             e.toString());
      }
    }
    // Activation also applies to a view that was already open before this call.
    if (statusView != null && makeActive && page != null)
      page.activate(statusView);
    t.out(1, "ChatViewManager.showStatusView");
  }

  /**
   * This method will open a ChatNoticeboardView.
   * 
   * @param t          the GssTrace.
   * @param makeActive if true, makes the chat noticeboard view the active view
   *                   in the window in which it appears.
   * @param populate   if true, populates the view using the parent Chat 
   *                   Queue Manager; if false, the view is simply opened and
   *                   left empty.
   * @return the Chat Noticeboard View that has been opened.
   */
  public ChatNoticeboardView showNoticeboardView(GssTrace t, boolean makeActive, boolean populate)
  {
    t.in(1, "ChatViewManager.showNoticeboardView");
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.showNoticeboardView", 300, "Show notice board view for "+
        parent.getName()+", makeActive = "+makeActive);
    }
    IWorkbenchPage page = AbstractGssPlugin.getActivePage();
    // The noticeboard view is created at most once per manager, with the queue manager's unique id
    // as the secondary id.
    if (noticeboardView == null && page != null)
    {
      try
      {
        noticeboardView = (ChatNoticeboardView)page.showView("com.melvomex.chat.noticeboard.view", 
                                                             parent.getUniqueId(), IWorkbenchPage.VIEW_CREATE);
        noticeboardView.setUiChatQueueManager(t, parent);
      }
      catch (PartInitException e)
      {
        t.snapshot("Example Vendor Utils",
                             "ChatViewManager.showNoticeboardView", 0, "Exception occurred "+
                             "showing noticeboard view view", "makeActive="+makeActive,
                             e.toString());
      }
    }
    if (noticeboardView != null) 
    {
      if (makeActive && page != null) 
        page.activate(noticeboardView);
      // Notices are refreshed on every call with populate set, including when the view was already
      // open.
      if (populate && parent != null) 
        parent.getChatQueueManager().refreshNotices(noticeboardView);
    }
    t.out(1, "ChatViewManager.showNoticeboardView");
    return noticeboardView;
  }

  /**
   * Indicates that the chat status view has been activated.
   * 
   * @param view the ChatStatusView that has been activated.
   */
  public void statusViewActive(ChatStatusView view)
  {
    // This replaces any status view already recorded. A null is accepted, and showStatusView will
    // then open a new one.
    statusView = view;
  }
  
  /**
   * Indicates that the chat status view has been deactivated.
   */
  public void statusViewInactive()
  {
    // Clearing this lets the next showStatusView open a fresh view.
    statusView = null;
  }

  /**
   * Determines if there are any open chat views.
   * 
   * @param t        the GssTrace.
   * @return         true if there are any open chat views, else false.
   */
  public boolean hasOpenChatViews(GssTrace t)
  {
    boolean hasOpen = false;
    t.in(1, "ChatViewManager.hasOpenChatViews");
    // Orphaned views count as open, but the static orphanChatView does not.
    if (chatViews.size() > 0 || orphanChatViews.size() > 0)
    {
      hasOpen = true;
    }
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.hasOpenChatViews", 300, 
             "Has opened Chat views: "+hasOpen);
    }
    t.out(1, "ChatViewManager.hasOpenChatViews");
    return hasOpen;
  }
  
  /**
   * Returns the ChatViewManager for the specified Chat Queue Manager.
   * 
   * @param t    the GssTrace.
   * @param qmgr the UiChatQueueManager for which the Chat View Manager is
   *             required.
   * @return the required Chat View Manager.
   */
  public static ChatViewManager getChatViewManager(GssTrace t, UiChatQueueManager qmgr)
  {
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.getChatViewManager",
             300, "Looking for Chat View Manager with UUID "+qmgr.getUuid());
    }
    // An existing manager is reused, and its parent is replaced by the given queue manager object,
    // which has the same UUID.
    ChatViewManager mgr = viewManagers.get(qmgr.getUuid());
    if (mgr == null)
    {
      mgr = new ChatViewManager(t, qmgr);
      viewManagers.put(qmgr.getUuid(), mgr);
    }
    else
    {
      if (GssTrace.isTracing)
      {
        t.info(1, "ChatViewManager.getChatViewManager", 300,
               "Updating Chat View Manager for UUID "+qmgr.getUuid());
      }
      mgr.setParent(qmgr);
    }
    if (GssTrace.isTracing)
    {
      t.info(1, "ChatViewManager.getChatViewManager", 300, "Returning "+mgr);
    }
    return mgr;
  }
  
  /**
   * Returns a printable indication of this Chat View Manager.
   * 
   * @return the String indication of this Chat View Manager.
   */
  @Override
  public String toString()
  {
    // Uses the current parent, which getChatViewManager may have replaced.
    return "Chat View Manager for "+parent.getName();
  }

  /**
   * Returns the noticeboard view
   * 
   * @return the ChatNoticeboardView instance; this will be null if there is no 
   *         open noticeboard view for the Chat Queue Manager associated with
   *         this ChatViewManager instance. 
   */
  public ChatNoticeboardView getNoticeboardView()
  {
    return noticeboardView;
  }

  /**
   * Indicates that the chat noticeboard view has been deactivated.
   */
  public void noticeboardViewInactive()
  {
    // Clearing this lets the next showNoticeboardView open a fresh view.
    noticeboardView = null;
  }

  /**
   * Indicates that the orphan chat status view has been activated.
   * 
   * @param view the ChatStatusView that has been activated.
   */
  public static void orphanStatusViewActive(ChatStatusView view)
  {
    orphanStatusView = view;
  }
  
  /**
   * Indicates that the orphan chat status view has been deactivated.
   */
  public static void orphanStatusViewInactive()
  {
    orphanStatusView = null;
  }

  /**
   * Indicates that the orphan chat noticeboard view has been activated.
   * 
   * @param view the ChatNoticeboardView that has been activated.
   */
  public static void orphanNoticebardViewActive(ChatNoticeboardView view)
  {
    orphanNoticeboardView = view;
  }

  /**
   * Indicates that the orphan chat noticeboard view has been deactivated.
   */
  public static void orphanNoticeboardViewInactive()
  {
    orphanNoticeboardView = null;
  }

  /**
   * Indicates that the orphan chat view has been activated.
   * 
   * @param view the ChatView that has been activated.
   */
  public static void orphanChatViewActive(ChatView view)
  {
    orphanChatView = view;
  }
  
  /**
   * Indicates that the orphan chat view has been deactivated.
   */
  public static void orphanChatViewInactive()
  {
    orphanChatView = null;
  }

  /**
   * Indicates that chat has been disabled for all views in the scope of this
   * Chat View Manager.
   * 
   * @param t the GssTrace.
   */
  public void chatDisabled(GssTrace t)
  {
    t.in(1, "ChatViewManager.chatDisabled");
    // Only registered views and this manager's noticeboard are disabled. Orphaned views and the
    // static orphan views are left as they are.
    Enumeration<ChatView> enumChatViews = chatViews.elements();
    while (enumChatViews.hasMoreElements())
    {
      ChatView chatView = enumChatViews.nextElement();
      chatView.chatDisabled();
    }
    if (noticeboardView != null)
    {
      noticeboardView.chatDisabled();
    }
    t.out(1, "ChatViewManager.chatDisabled");
  }

  /**
   * Indicates that chat has been enabled for all views in the scope of this
   * Chat View Manager.
   * 
   * @param t the GssTrace.
   */
  public void chatEnabled(GssTrace t)
  {
    t.in(1, "ChatViewManager.chatEnabled");
    // As with chatDisabled, orphaned views are not enabled.
    Enumeration<ChatView> enumChatViews = chatViews.elements();
    while (enumChatViews.hasMoreElements())
    {
      ChatView chatView = enumChatViews.nextElement();
      chatView.chatEnabled();
    }
    if (noticeboardView != null)
    {
      noticeboardView.chatEnabled();
    }
    t.out(1, "ChatViewManager.chatEnabled");
  }

  /**
   * Marks all current chat views as orphaned, moves them to the orphaned list
   * and stops them listening to the active page.
   * 
   * @param t the GssTrace.
   */
  public void orphanChatViews(GssTrace t)
  {
    t.in(1, "ChatViewManager.orphanChatViews");
    IWorkbenchPage page = AbstractGssPlugin.getActivePage();
    if (page != null)
    {
      // Every registered view becomes an orphan and stops listening to page part events. If there
      // is no active page, nothing is moved and chatViews keeps its entries.
      Enumeration<ChatView> enumChatViews = chatViews.elements();
      while (enumChatViews.hasMoreElements())
      {
        ChatView chatView = enumChatViews.nextElement();
        if (GssTrace.isTracing)
        {
          t.info(1, "ChatViewManager.orphanChatViews", 300, "Orphaning Chat view "+chatView.getTitle());
        }
        chatView.setOrphaned();
        orphanChatViews.add(chatView); 
        page.removePartListener(chatView);
      }
      // Cleared after the loop rather than during it, so the enumeration does not run over a table
      // that is being emptied.
      chatViews.clear();
    }
    t.out(1, "ChatViewManager.orphanChatViews");
  }
  
  /**
   * Sets the parent for this object.  The parent is the Chat Queue Manager.
   * 
   * @param qmgr the parent Chat Queue Manager.
   */
  private void setParent(UiChatQueueManager qmgr)
  {
    parent = qmgr;
  }

  /**
   * Enables or disables all open Chat Views for a given user to make or not make the 
   * message input area and "Send" button available.
   * 
   * @param t the GssTrace.
   * @param uiChatUser the UiChatUser to be enabled or disabled.
   * @param active set to true to enable the views else false if not enabled.
   */
  public void enableOpenChatViews(GssTrace t, UiChatUser uiChatUser, boolean active)
  {
    t.in(1, "ChatViewManager.enableOpenChatViews");

    // Every registered view is given the same uiChatUser, not only the view keyed by that user's
    // name. Orphaned views are skipped.
    Enumeration<String> users = chatViews.keys();
    while (users.hasMoreElements())
    {
      String user = users.nextElement();
      ChatView view = chatViews.get(user);
      if (view != null)
      {
        if (active)
        {
          view.userSetAvailable(t, uiChatUser);
        }
        else
        {
          view.userSetDoNotDisturb(t, uiChatUser);
        }
      }
    }

    t.out(1, "ChatViewManager.enableOpenChatViews");
  }
}
