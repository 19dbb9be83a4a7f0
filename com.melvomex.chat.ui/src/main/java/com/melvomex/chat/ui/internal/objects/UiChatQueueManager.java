package com.melvomex.chat.ui.internal.objects;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.dialogs.ChatAnonymousLoginDialog;
import com.melvomex.chat.ui.internal.dialogs.ChatRegisteredLoginDialog;
import com.melvomex.chat.ui.internal.message.ChatMessageStatusManager;
import com.melvomex.chat.ui.internal.preferences.PreferenceInitialiser;
import com.melvomex.chat.ui.internal.views.ChatViewManager;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatLoginListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatRefreshUsersListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatMessageManager;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the UI object for one chat queue manager. It receives refresh and login callbacks, keeps
 * UI groups and users keyed by their back-end objects, and drives login and logout. Everything it
 * holds about groups, users and tree children is cleared on logout.
 */
public class UiChatQueueManager 
extends UiChatObject
implements IChatRefreshUsersListener,
           IChatLoginListener
{
   /**
    * Chat assist file custom queue property name for logged in user
    */
   public static final String CHAT_AF_NAME_LOGGED_IN_STATUS = 
      "LoggedInStatus";
   
   /**
    * Chat assist file custom queue property value indicating a user is logged
    * in
    */
   public static final String CHAT_AF_VALUE_USER_LOGGED_IN = 
      "UserLoggedIn";
   
   /**
    * Chat assist file custom queue property value indicating no user is 
    * logged in
    */
   public static final String CHAT_AF_VALUE_NO_USER =
      "NoUserLoggedIn";
   
   /**
    * Chat assist file queue variable name for chat enabled
    */
   public static final String CHAT_AF_NAME_CHAT_ENABLED = 
      "GrailChatEnabled";
   
   /**
    * Queue manager has chat enabled in back end queue manager
    */
   public static final String CHAT_AF_VALUE_ENABLED = 
      "ChatEnabled";
   
   /**
    * Queue manager has chat disabled in back end queue manager
    */
   public static final String CHAT_AF_VALUE_DISABLED = 
      "ChatDisabled";
   
   /**
    * Chat assist file queue variable name for queue manager connection state
    */
   public static final String CHAT_AF_NAME_QMGR_CONNECTED =
      "QmgrConnected";
   
   /**
    * Queue manager is connected
    */
   public static final String CHAT_AF_VALUE_CONNECTED = 
      "Connected";
   
   /**
    * Queue manager is not connected
    */
   public static final String CHAT_AF_VALUE_DISCONNECTED =
      "Disconnected";
   
   /**
    * Chat assist file queue variable name for a login is admin
    */
   public static final String CHAT_AF_NAME_LOGIN_IS_ADMIN = 
      "LoginIsAdmin";
   
   /**
    * Logged in user is a chat administrator
    */
   public static final String CHAT_AF_VALUE_IS_ADMIN = 
      "IsAdmin";
   
   /**
    * Logged in user is not a chat administrator
    */
   public static final String CHAT_AF_VALUE_NOT_ADMIN = 
      "NotAdmin";

   /**
    * Chat assist file queue variable value to test if a registered user
    * exists
    */
   public static final String CHAT_AF_NAME_IS_REG_USER_EXISTS = 
      "IsRegisteredUserExists";
   
   /**
    * Chat assist file queue variable value indicating at least one registered 
    * user exists
    */
   public static final String CHAT_AF_VALUE_REG_USER_EXISTS = 
      "RegisteredUserExists";
   
   /**
    * Chat assist file queue variable value indicating no registered
    * users exist
    */
   public static final String CHAT_AF_VALUE_NO_REG_USERS_EXIST = 
      "NoRegisteredUsersExist";
   
   /**
    * Chat assist file queue variable value to test if a unregistered user
    * exists
    */
   public static final String CHAT_AF_NAME_IS_UNREG_USER_ACTIVE = 
      "IsUnregisteredUserActive";
   
   /**
    * Chat assist file queue variable value indicating at least one unregistered
    * user is active
    */
   public static final String CHAT_AF_VALUE_UNREG_USER_ACTIVE = 
      "UnregisteredUserActive";
   
   /**
    * Chat assist file queue variable value indicating no unregistered
    * users are active
    */
   public static final String CHAT_AF_VALUE_NO_UNREG_USERS_ACTIVE = 
      "NoUnregisteredUsersActive";
   
   /**
    * Chat assist file queue variable value for logged in user availability
    * testing.
    */
   public static final String CHAT_AF_NAME_LOGGED_IN_USER_AVAILABILITY = 
      "LoggedInUserAvailability";
   
   /**
    * Copyright text
    */
   public static final String COPYRIGHT_NOTICE = 
      "(c) Northwind Apps 2010, 2013";
   
   /** 
    * GSS Chat queue manager this UI object represents
    */
   private ChatQueueManager chatQueueManager = null;
   
   /**
    * Null implies user not logged in, otherwise this is the logged in chat
    * user.
    */
   private UiChatUser loggedInUser = null;
   
   /** List of UI chat groups for this queue manager */
   private Hashtable<ChatGroup, UiChatGroup> chatGroups = null;
   
   /** List of UI chat users for this queue manager */
   private Hashtable<ChatUser, UiChatUser> chatUsers = null;
   
   /**
    * List of unregistered chat users for this queue manager.
    */
   private Hashtable<ChatUser, UiChatUser> unregChatUsers = null;
   
   /** Default chat group */
   private UiChatGroup defaultChatGroup = null;
   
   /** Me chat group */
   private UiChatGroup meChatGroup = null;
   
   /**
    * The chat tree node corresponding to this queue manager.
    */
   private ChatTreeNode chatTreeNode = null;
   
   /** 
    * Determines if the tree node is visible in the chat tree
    */
   private boolean isVisible = true;
   
   /**
    * Status manager passed to the chat system as the message and notice
    * listener.
    */
   private ChatMessageStatusManager messageStatusManager = null;
   
   /**
    * Chat views are managed by ChatViewManager.
    */
   private ChatViewManager viewManager = null;
   
   /**
    * True while users are being refreshed; the contacts view is not
    * refreshed meanwhile.
    */
   private boolean refreshing = false;
   
   /**
    * True once a disconnect has been requested.
    */
   private boolean disconnecting = false;
   
   /**
    * Login busy dialog
    */
   protected GssBusyDialog loginBusyDlg = 
      new GssBusyDialog(ChatUiActivator.getShell(),
                        getIconImage(),
                        "Northwind Apps Chat",
                        false);
   
   /**
    * Rc from chat manager login sent to UI when manager finished logging in.
    */
   private int loginRc = 0;
   
   /**
    * Constructor for UiChatQueueManager.
    * 
    */
   public UiChatQueueManager(GssTrace t,
                             ChatQueueManager chatQmgr)
   {
      t.in(1, "UiChatQueueManager.UiChatQueueManager");
      this.chatQueueManager = chatQmgr;
      // The tables are keyed by the back-end ChatGroup and ChatUser objects, so lookups rely on
      // those objects' equality. Hashtable rejects null keys and values.
      this.chatGroups = new Hashtable<ChatGroup, UiChatGroup>();
      this.chatUsers = new Hashtable<ChatUser, UiChatUser>();
      this.unregChatUsers = new Hashtable<ChatUser, UiChatUser>();
      
      // The view manager and the status manager are obtained for this queue manager object.
      this.viewManager = ChatViewManager.getChatViewManager(t, this);
      
      // Status message manager for this queue manager
      this.messageStatusManager = 
         ChatMessageStatusManager.getMessageManager(t, this);
      
      t.out(1, "UiChatQueueManager.UiChatQueueManager");
   }
   
   /**
    * Sets the chat tree node corresponding to this queue manager
    * @param treeNode
    */
   public void setChatTreeNode(ChatTreeNode treeNode)
   {
      this.chatTreeNode = treeNode;
   }
   
   /**
    * Reads all groups and users for the queue manager
    */
   public void refreshGroupsAndUsers()
   {
      // Re-read groups and users using the current logged in user
      // for determining registered, unregistered etc
      this.chatQueueManager.refreshUsers(this);
   }
   
   /**
    * Checks the chat enabled status of the back end chat system
    * @param t gss trace
    *
    */
   public void checkChatEnabled(GssTrace t)
   {
      this.chatQueueManager.checkChatEnabled(t);
   }
   
   public Image getImage(Object element)
   {
      // Get image key
      String iconKeyName = "com.melvomex.chat.icon.qmgr.disabled";
      // When chat is disabled the disabled icon is shown whether or not a user is logged in.
      if (this.chatQueueManager.isChatEnabled())
      {
         if (this.loggedInUser != null)
         {
            iconKeyName = "com.melvomex.chat.icon.qmgr.enabled.logged.in";
         }
         else
         {
            iconKeyName = "com.melvomex.chat.icon.qmgr.enabled.logged.out";
         }
      }
      return ChatUiIcons.get(iconKeyName);
   }

   /**
    * Returns the icon image corresponding to being disconnected. This is used
    * when a UI queue manager object is created but not connected or logged
    * in.
    */
   public static Image getIconImage()
   {
      // This is used by the busy-dialog field initializer, which runs before the constructor body,
      // so it must not depend on instance state.
      return ChatUiIcons.get("com.melvomex.chat.icon.qmgr.disabled");
   }
   
   public String getText(Object element)
   {
      // The label shows the display name, whereas getName returns the object name used in login
      // error messages and prompts.
      return this.chatQueueManager.getGssQueueManager().getDisplayName();
   }

   public void addListener(ILabelProviderListener listener)
   {
   }

   public void dispose()
   {
   }

   public boolean isLabelProperty(Object element, String property)
   {
      // Returning false tells JFace viewers that no element property affects the label, so labels
      // change only when the viewer refreshes.
      return false;
   }

   public void removeListener(ILabelProviderListener listener)
   {
   }
   
   /**
    * Returns the loggedInUser which may be null if not user set
    * @return Returns the loggedInUser.
    */
   public UiChatUser getLoggedInUser()
   {
      return loggedInUser;
   }
   
   public String toString()
   {
      return getText(this);
   }

   /**
    * Determines if a queue manager is configured to allow anonymous logins.
    * @return true if anonymous login allowed.
    */
   public boolean isAnonymousAllowed()
   {
      return this.chatQueueManager.getAdminManager().isAnonymousAllowed();
   }
   
   /**
    * Requests a login to the queue manager.
    * @param t gss trace
    * @param shell shell used for the error dialog if the login fails.
    * @param userName user name to login
    * @param password password to login
    * @return true if the login is successful.
    */
   public boolean login(GssTrace t, 
                        Shell shell, 
                        String userName,
                        String password)
   {
      boolean result = false;
      t.in (1, "UiChatQueueManager.login");
      
      if (GssTrace.isTracing)
      {
         t.info(1, 
                "UiChatQueueManager.login", 
                300, 
                new StringBuilder("Login user name = ")
                    .append(userName).toString());
      }
      
      // While a user is logged in, another call does nothing and returns false, and no error
      // dialog is shown.
      if (this.loggedInUser == null)
      {
         this.loginRc = 0;
         // The outcome arrives later through loginResponse, which stores the return code and
         // closes the busy dialog. loginRc is reset first so that a code left over from an earlier
         // failed attempt is not read as the result of this one.
         this.chatQueueManager.login(t, 
                                     this.messageStatusManager, 
                                     userName, 
                                     password,
                                     this);
         
         // Wait for login completion
         this.loginBusyDlg.resetDialog();
         this.loginBusyDlg.setTextString(
              ChatString.getMessage("Busy.Dialog.Action.Login"));
         // loginRc is read only after the busy dialog returns, so loginResponse must have stored
         // it by then. Zero means the login succeeded and any other value means it failed.
         this.loginBusyDlg.openDialog();
              
         // See if login ok
         if (this.loginRc == 0)
         {
            // login ok so add default and me group to this qmgr
            groupAdded(t, 
                       this.chatQueueManager,
                       this.chatQueueManager.getGroup("All"));
            groupAdded(t, 
                       this.chatQueueManager,
                       this.chatQueueManager.getGroup("Me"));
            
            // Add login user to this queue manager object as a new user and to
            // the default group
            ChatUser loginChatUser = this.chatQueueManager.getLoginUser();
            
            // If current user set is not UiChatUser for login user add it
            // to the qmgr.
            if (!loginChatUser.isRegistered())
            {
               addUnregisteredChatUser(t, loginChatUser);
            }
            else
            {
               if (this.chatUsers.get(loginChatUser) == null)
               {
                  addUser(t, new UiChatUser(this, loginChatUser));
               }
            }
            // Both branches leave the login user in chatUsers, because addUnregisteredChatUser
            // also calls addUser. This lookup therefore finds it either way, and it returns the
            // existing entry when a registered user was already known.
            this.loggedInUser = this.chatUsers.get(loginChatUser);

            // Add logged in user to group Me
            this.meChatGroup.addUser(t, this.loggedInUser);
            
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.login",
                      300, 
                      new StringBuilder("Logged in user ")
                              .append(loggedInUser)
                              .append(" and added to Me group").toString());
            }
            
            // Listen to system/admin status message changes
            this.chatQueueManager.addSystemAdminListener(t, this);
            
            // Set notice message arrival listener to the status manager
            this.chatQueueManager.addNoticeListener(t, 
                                                    this.messageStatusManager);

            // Show noticeboard on login?
            boolean showAtStartup = PreferenceInitialiser.getPreferenceStore().getBoolean(
                  "com.melvomex.chat.preference.notify.noticeboard.on.startup");
            
            if (showAtStartup)
            {
               // Open the noticeboard view and check for messages
               this.viewManager.showNoticeboardView(t, true, true);
            }
            
            // Read groups and users using logged in user
            // for determining registered, unregistered etc
            refreshGroupsAndUsers();
            result = true;
         }
         else
         {
            // Construct and show login failure message
            String msg = "";
            
            // Each known return code selects a message id, and codes that share a case share the
            // message. Any other code falls to the default, which shows the raw code, so an
            // unlisted code still reaches the user.
            switch(this.loginRc)
            {
               case 2009:
               case 2202:
               case 2203:
               case 2273:
               case 2521:
               case 2528:
               {
                  msg = ChatSystemMessage.getMessage("GSS3048", 
                                                          getName());
                  break;
               }
               
               case 2035:
               {
                  msg = ChatSystemMessage.getMessage("GSS3044");
                  break;
               }
               
               case ChatRC.CHAT_USER_DOES_NOT_EXIST:
               case ChatRC.CHAT_USER_NOT_REGISTERED:
               case ChatRC.CHAT_USER_INVALID_PASSWORD:
               {
                  msg = ChatSystemMessage.getMessage("GSS3007");
                  break;
               }
               
               case ChatRC.CHAT_NOT_ENABLED:
               {
                  msg = ChatSystemMessage.getMessage("GSS3008", getName());
                  break;
               }
               
               case ChatRC.CHAT_USER_ALREADY_LOGGED_IN:
               {
                  msg = ChatSystemMessage.getMessage("GSS3006", userName);
                  break;
               }
               
               default:
               {
                  msg = ChatSystemMessage.getMessage("GSS3019", 
                                                          String.valueOf(this.loginRc));
                  break;
               }
            }
            
            String title = ChatString.getMessage("Dialog.Login.Title",
                                                 getName());
            GssMessageDialog.openError(shell, title, msg);
         }
      }
         
      t.out(1, "UiChatQueueManager.login");
      
      return result;
   }
   
   /**
    * Logout from the queue manager after checking whether any open chat 
    * dialogs need closing.
    * @param t
    * @param prompt1 Warning displayed if there are no open chat views.
    * @param prompt2 Displayed to ask if to close open views if any.
    * @return true if the logout was successful
    */
   public boolean logout(GssTrace t, 
                         String prompt1,
                         String prompt2)
   {
      boolean loggedOut = false;
      t.in(1, "UiChatQueueManager.logout");
      
      // With no chat views open there is nothing to ask about, so the warning is shown instead.
      // After disconnect has been called the warning is skipped and the logout is silent.
      if (!this.viewManager.hasOpenChatViews(t))
      {
         if (!this.disconnecting)
         {
            // Popup warning message to notify disconnection from qmgr
            GssMessageDialog.openWarning(ChatUiActivator.getShell(),
                                         "Northwind Apps Chat",
                                         prompt1);
         }
         
         // No open uiChat objects so logout right away
         loggedOut = logout(t, false);
      }
      else
      {
         // Open chat views so user to be prompted to close or leave them 
         // open.
         loggedOut = logout(t, prompToCloseChatViews(t, prompt2));
      }
         
      t.out(1, "UiChatQueueManager.logout");
      return loggedOut;
   }

   /**
    * Logout from the queue manager after prompting user to close any
    * open chat views.
    * @param t 
    * @param prompt Text to display to ask if to close chat views.
    * @return true if the user has logged out.
    */
   public boolean logout(GssTrace t, String prompt)
   {
      // If no user is logged in or no chat views are open, no question is asked and the views are
      // orphaned.
      return logout(t, prompToCloseChatViews(t, prompt));
   }
   
   /**
    * Logout from the queue manager and close open chat views as requested
    * @param t gss trace
    * @param closeChatViews true if to close all open UI chat objects/views
    * @return true if the logout was successful
    */
   public boolean logout(GssTrace t, boolean closeChatViews)
   {
      // The status view, the chat views and the noticeboard are handled even when no user is
      // logged in. Only the back-end logout and the clearing of users, groups and tree children
      // depend on a logged-in user, and only that path returns true.
      t.in(1, "UiChatQueueManager.logout");
      boolean result = false;
      
      // Close the status view if open
      this.viewManager.closeStatusView(t);
      
      // Close or orphan open chat dialogs
      if (closeChatViews)
      {
         this.viewManager.closeChatViews(t);
      }
      else
      {
         this.viewManager.orphanChatViews(t);
      }
      
      // Close any open noticeboard
      this.viewManager.closeNoticeboardView(t);
      
      if (this.loggedInUser != null)
      {
         this.chatQueueManager.logout(t);
         this.chatUsers.clear();
         this.unregChatUsers.clear();
         this.chatGroups.clear();
         this.defaultChatGroup = null;
         this.meChatGroup = null;
         // chatTreeNode must have been set through setChatTreeNode before a logout that has a
         // logged-in user.
         this.chatTreeNode.removeAll();
         // Clearing this before the repaint makes isLoggedIn, testAttribute and
         // showChildrenInTreeView all report logged out when the contacts view redraws.
         this.loggedInUser = null;
         result = true;
       
         // Repaint contacts view now this logged out
         refreshContactsView();
      }
      
      t.out(1, "UiChatQueueManager.logout");
      return result;
   }
   
   /**
    * Determines if the queue manager object represents a currently logged in
    * user.
    * @return true if the  queue manager is logged in, otherwise false.
    */
   public boolean isLoggedIn()
   {
      // Logged in means only that loggedInUser is set. It is set only after a successful login and
      // cleared by logout.
      if (this.loggedInUser != null)
      {
        return true;
      }
      else
      {
         return false;
      }
   }
   
   /**
    * Returns the chat enabled status of the back end chat system
    * @return true if chat is enabled, otherwise false.
    *
    */
   public boolean isChatEnabled()
   {
      return this.chatQueueManager.isChatEnabled();
   }
   
   /**
    * Returns the name of the queue manager.
    * @return name of the queue manager.
    */
   public String getName()
   {
      return this.chatQueueManager.getGssQueueManager().getObjectName();
   }
   
   /**
    * Description is the queue manager UUID.
    */
   public String getDescription()
   {
      return this.chatQueueManager.getGssQueueManager().getUuid();
   }
   
   /**
    * @return true if this queue manager object represents a
    *         queue manager running locally otherwise false.
    */
   public boolean isLocal()
   {
      return this.chatQueueManager.getGssQueueManager().isLocal();
   }
   
   /**
    * Compares the attributes of the queue manager with the attribute
    * name and value passed in.
    * @param target target object.
    * @param name attribute name.
    * @param value attribute value.
    * 
    * @return true if the target matches the attribute name/value pair false
    *         otherwise. If the name/value pair are not known, the parent
    *         class is asked to test the name/value pair.
    */
   public boolean testAttribute(Object target, String name, String value)
   {
      // Both name and value must be non-null, because String.compareTo throws NullPointerException
      // on null. A known name with an unrecognised value gives false, and only unknown names are
      // passed to the superclass.
      boolean result = false;
      
      if (name.compareTo(CHAT_AF_NAME_LOGGED_IN_STATUS) == 0)
      {
         if (value.compareTo(CHAT_AF_VALUE_USER_LOGGED_IN) == 0)
         {
            if (isLoggedIn())
            {
               result = true;
            }
         }
         else if (value.compareTo(CHAT_AF_VALUE_NO_USER) == 0)
         {
            if (!isLoggedIn())
            {
               result = true;
            }
         }
      }
      else if (name.compareTo(CHAT_AF_NAME_CHAT_ENABLED) == 0)
      {
         if (value.compareTo(CHAT_AF_VALUE_ENABLED) == 0)
         {
            if (isChatEnabled())
            {
               result = true;
            }
         }
         else if (value.compareTo(CHAT_AF_VALUE_DISABLED) == 0)
         {
            if (!isChatEnabled())
            {
               result = true;
            }
         }
      }
      else if (name.compareTo(CHAT_AF_NAME_QMGR_CONNECTED) == 0)
      {
         if (value.compareTo(CHAT_AF_VALUE_CONNECTED) == 0)
         {
            if (this.chatQueueManager.getGssQueueManager().isConnected())
            {
               result = true;
            }
         }
         else if (value.compareTo(CHAT_AF_VALUE_DISCONNECTED) == 0)
         {
            if (!this.chatQueueManager.getGssQueueManager().isConnected())
            {
               result = true;
            }
         }
      }
      else if (name.compareTo(CHAT_AF_NAME_LOGIN_IS_ADMIN) == 0)
      {
         if (value.compareTo(CHAT_AF_VALUE_IS_ADMIN) == 0)
         {
            if (isLoginAdministrator())
            {
               result = true;
            }
         }
         else if (value.compareTo(CHAT_AF_VALUE_NOT_ADMIN) == 0)
         {
            if (!isLoginAdministrator())
            {
               result = true;
            }
         }
      }
      else if (name.compareTo(CHAT_AF_NAME_IS_REG_USER_EXISTS) == 0)
      {
         if (value.compareTo(CHAT_AF_VALUE_REG_USER_EXISTS) == 0)
         {
            // The counts come from the back-end user list and leave out chat administrators. A
            // queue manager whose only registered users are administrators therefore tests as
            // having no registered users.
            if (getRegisteredUserCount() > 0)
            {
               result = true;
            }
         }
         else if (value.compareTo(CHAT_AF_VALUE_NO_REG_USERS_EXIST) == 0)
         {
            if (getRegisteredUserCount() == 0)
            {
               result = true;
            }
         }
      }
      else if (name.compareTo(CHAT_AF_NAME_IS_UNREG_USER_ACTIVE) == 0)
      {
         if (value.compareTo(CHAT_AF_VALUE_UNREG_USER_ACTIVE) == 0)
         {
            if (getUnregisteredUserCount() > 0)
            {
               result = true;
            }
         }
         else if (value.compareTo(CHAT_AF_VALUE_NO_UNREG_USERS_ACTIVE) == 0)
         {
            if (getUnregisteredUserCount() == 0)
            {
               result = true;
            }
         }
      }
      else if (name.compareTo(CHAT_AF_NAME_LOGGED_IN_USER_AVAILABILITY) == 0)
      {
         // With no logged-in user, both "Available" and "DoNotDisturb" test false.
         if (this.loggedInUser != null)
         {
            if (value.compareTo("Available") == 0)
            {
               result = !this.loggedInUser.isDoNotDisturb();
            }
            else if (value.compareTo("DoNotDisturb") == 0)
            {
               result = this.loggedInUser.isDoNotDisturb();
            }
         }
      }
      else
      {
         result = super.testAttribute(target, name, value);
      }
      
      return result;
   }
   
   /**
    * Shows the login dialog for this queue manager.
    * @param t gss trace
    * @param shell parent shell for dialog
    * @param defaultUserName default user name for dialog
    * @param isServer passed to the anonymous login dialog.
    * @return true if a user has logged in
    */
   public boolean showLoginDialog(GssTrace t, 
                                  Shell shell,
                                  String defaultUserName,
                                  boolean isServer)
   {
      boolean result = false;
      boolean loginFailure = true;
      t.in(1, "UiChatQueueManager.showLoginDialog");
      
      if (GssTrace.isTracing)
      {
         t.info(1, 
                "UiChatQueueManager.showLoginDialog", 
                300, 
                new StringBuilder("Login dialog default name will be ")
                    .append(defaultUserName)
                    .append(", server = ")
                    .append(isServer).toString());
      }
      
      // Each failed login has already shown its own error dialog inside login, so the loop just
      // reopens the login dialog. It ends only on a successful login or a Cancel.
      while (loginFailure)
      {
         if (isAnonymousAllowed())
         {
            // Show anonymous login Dialog
            ChatAnonymousLoginDialog dlg = 
               new ChatAnonymousLoginDialog(shell, this, defaultUserName, isServer);
            // A return of 0 is taken as OK, and any other value as Cancel.
            if (dlg.open() == GssDialog.OK)
            {
               // Login type 0 is the registered path, which sends a password. Any other type logs
               // in anonymously with a null password.
               if (dlg.getLoginType() == ChatAnonymousLoginDialog.LOGIN_TYPE_SERVER_ADMIN)
               {
                  // OK selected for registered user
                  String userName = dlg.getUserName();
                  String password = dlg.getPassword();
                  
                  result = login(t, shell, userName, password);
                  loginFailure = !result;
               }
               else
               {
                  // OK selected for anonymous user
                  String userName = dlg.getUserName();
                  result = login(t, shell, userName, null);
                  loginFailure = !result;
               }
            }
            else
            {
               // Cancel selected so no more to do
               loginFailure = false;
            }
         }
         else
         {
            // Show registered login Dialog
            ChatRegisteredLoginDialog dlg = 
               new ChatRegisteredLoginDialog(shell, this, defaultUserName); 
            if (dlg.open() == GssDialog.OK)
            {
               String userName = dlg.getUserName();
               String password = dlg.getPassword();
               
               result = login(t, shell, userName, password);
               loginFailure = !result;
            }
            else
            {
               // Cancel selected so no more to do
               loginFailure = false;
            }
         }
      }
      
      t.out(1, "UiChatQueueManager.showLoginDialog");
      return result;
   }
   
   /**
    * Returns the queue manager message manager.
    * @return queue manager message manager
    */
   public ChatMessageManager getMessageManager()
   {
      return this.chatQueueManager.getMessageManager();
   }
   
   /**
    * Closes the chat object's backend chat infrastructure. 
    */
   public void disconnect()
   {
      // The flag is set before the back end is closed and is never cleared in this class. Every
      // later three-argument logout on this object therefore skips its disconnection warning.
      this.disconnecting = true;
      this.chatQueueManager.close();
   }
   
   /**
    * Enables chat for the queue manager.
    * @param listener IChatSystemStatusListener
    */
   public void enableChat(IChatSystemStatusListener listener)
   {
      this.chatQueueManager.enableChat(listener, true);
   }
   
   /**
    * Disables chat for the queue manager, logging out first if logged in.
    * 
    * @param t gss trace handle 
    * @param listener IChatSystemStatusListener
    */
   public void disableChat(GssTrace t, IChatSystemStatusListener listener)
   {
      t.in(1, "UiChatQueueManager.disableChat");
      
      // Logout ready for closing
      if (isLoggedIn())
      {
         // The user is logged out and all chat views are closed before the back end is told to
         // disable chat.
         logout(t, true);
      }
      
      this.chatQueueManager.enableChat(listener, false);
      
      t.out(1, "UiChatQueueManager.disableChat");
   }
   
   /**
    * @param listener IChatSystemStatusListener
    * @param length int
    * 
    */
   public void changePasswordPreferences(
      IChatSystemStatusListener listener, 
      int length)
   {
      this.chatQueueManager.changePasswordPreferences(listener, length);
   }
   
   /**
    * Returns the UUID of the chat queue manager.
    * @return String uuid for queue manager
    */
   public String getUuid()
   {
      return this.chatQueueManager.getUuid();
   }
   
   /**
    * Returns the unique id for this queue manager.
    * 
    * @return unique id 
    */
   public String getUniqueId()
   {
      return this.chatQueueManager.getUniqueId();
   }
   
   /**
    * @return the client part of this UI object.
    */
   public ChatQueueManager getChatQueueManager()
   {
      return this.chatQueueManager;
   }
   
   /**
    * 
    * Returns the groups the user is a member of.
    * 
    * @param uiChatUser
    * @return
    */
   public ArrayList<ChatGroup> getGroupMembership(UiChatUser uiChatUser)
   {
      ArrayList<ChatGroup> chatGroupsMembership = new ArrayList<ChatGroup>();
      
      ChatUser chatUser = uiChatUser.getChatUser();

      ArrayList<ChatGroup> groups =  getChatQueueManager().getGroups();
      
      Iterator<ChatGroup> iterGroup = groups.iterator();
      
      while (iterGroup.hasNext())
      {
    	 ChatGroup chatGroup = iterGroup.next();
    	 
    	 // Membership is taken from the back-end group list using contains, so it depends on
    	 // ChatUser equality. The list is empty when the user belongs to no group.
    	 if (chatGroup.getChatUsers().contains(chatUser))
    		 chatGroupsMembership.add(chatGroup);
      }
      
      return chatGroupsMembership;
   }
   
   /**
    * Determines if the logged in user for this ui queue manager object is
    * a chat administrator.
    * @return true if the user is a chat administrator.
    */
   public boolean isLoginAdministrator()
   {
      boolean result = false;
      // This is false when no user is logged in.
      if (this.loggedInUser != null)
      {
         if (this.loggedInUser.getChatUser().isChatAdmin())
         {
            result = true;
         }
      }
      return result;
   }
   
   /**
    * Adds a UiChatGroup to the list of known groups available to the user.
    * @param t gss trace
    * @param uiChatGroup UiChatGroup
    * @return true if the group is added, false if already added and no
    *         action taken.
    */
   private boolean addGroup(GssTrace t, UiChatGroup uiChatGroup)
   {
      t.in(1, "UiChatQueueManager.addGroup");
      
      // See if the group has already been added
      boolean alreadyAdded = this.chatGroups.containsKey(uiChatGroup.getChatGroup());
      
      if (!alreadyAdded)
      {
         this.chatGroups.put(uiChatGroup.getChatGroup(), uiChatGroup);
         if (GssTrace.isTracing)
         {
            t.info(1, 
                   "UiChatQueueManager.addGroup", 
                   300,
                   new StringBuilder("UiChatGroup ")
                         .append(uiChatGroup.getName())
                         .append(" added").toString());
         }
      }
      else
      {
         if (GssTrace.isTracing)
         {
            t.info(1, 
                   "UiChatQueueManager.addGroup", 
                   300,
                   new StringBuilder("UiChatGroup ")
                         .append(uiChatGroup.getName())
                         .append(" not added, already known").toString());
         }
      }
      
      t.out(1, "UiChatQueueManager.addGroup");
      return !alreadyAdded;
   }
   
   /**
    * Removes a UiChatGroup from the list of known groups available to the user.
    * @param t gss trace
    * @param uiChatGroup UiChatGroup
    */
   private void removeGroup(GssTrace t, UiChatGroup uiChatGroup)
   {
      t.in(1, "UiChatQueueManager.removeGroup");
      
      if (uiChatGroup != null)
      {
         // See if the group is in the list
         if (this.chatGroups.containsKey(uiChatGroup.getChatGroup()))
         {
            // Remove from list
            this.chatGroups.remove(uiChatGroup.getChatGroup());
            
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.removeGroup", 
                      300,
                      new StringBuilder("UiChatGroup ")
                            .append(uiChatGroup.getName())
                            .append(" removed").toString());
            }
         }
         else
         {
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.removeGroup", 
                      300,
                      new StringBuilder("UiChatGroup ")
                            .append(uiChatGroup.getName())
                            .append(" not in list").toString());
            }
         }
      }
      
      t.out(1, "UiChatQueueManager.removeGroup");
   }
   
   /**
    * Adds a UiChatUser to the list of known users available to the user and 
    * adds the user to the default group and its chat groups. Note if a ui user
    * is being added, the user is added regardless of whether it is a
    * registered or unregistered user.
    * @param t gss trace
    * @param uiChatUser UiChatUser
    */
   private void addUser(GssTrace t, UiChatUser uiChatUser)
   {
      t.in(1, "UiChatQueueManager.addUser");
      
      // See if the user has already been added
      if (!this.chatUsers.containsKey(uiChatUser.getChatUser()))
      {
         this.chatUsers.put(uiChatUser.getChatUser(), uiChatUser);
         if (GssTrace.isTracing)
         {
            t.info(1, 
                   "UiChatQueueManager.addUser", 
                   300,
                   new StringBuilder("UiChatUser ")
                         .append(uiChatUser.getName())
                         .append(" added").toString());
         }
      }
      else
      {
         if (GssTrace.isTracing)
         {
            t.info(1, 
                   "UiChatQueueManager.addUser", 
                   300,
                   new StringBuilder("UiChatUser ")
                         .append(uiChatUser.getName())
                         .append(" not added, already known").toString());
         }
      }
      
      // The default group is created on demand so addUser also works before login has added it.
      // Without this the next call would dereference a null defaultChatGroup.
      if (this.defaultChatGroup == null)
      {
         // Add the default group if not done yet
         groupAdded(t, 
                    this.chatQueueManager,
                    this.chatQueueManager.getGroup("All"));
      }
      
      // Add the user to the default group
      this.defaultChatGroup.addUser(t, uiChatUser);
      
      // Now add the user to all groups it is registered to
      ArrayList<String> cgNames = uiChatUser.getChatUser().getGroups();
      Iterator<String> iterName = cgNames.iterator();
      
      while (iterName.hasNext())
      {
         String name = iterName.next();
         ChatGroup cg = this.chatQueueManager.getGroup(name);
         UiChatGroup uiChatGroup = this.chatGroups.get(cg);
         
         // Group names held by the user that have no UI group in chatGroups are skipped.
         if (uiChatGroup != null)
         {
            uiChatGroup.addUser(t, uiChatUser);

            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.addUser", 
                      300,
                      new StringBuilder("UiChatUser ")
                            .append(uiChatUser.getName())
                            .append(" added to UiChatGroup ")
                            .append(uiChatGroup.getName()).toString());
            }
         }
      }
         
      t.out(1, "UiChatQueueManager.addUser");
   }
   
   /**
    * Removes a UiChatUser from the list of known users available to the user
    * and removes the user from each known group
    * @param t gss trace
    * @param uiChatUser UiChatUser
    */
   private void removeUser(GssTrace t, UiChatUser uiChatUser)
   {
      t.in(1, "UiChatQueueManager.removeUser");
      
      if (uiChatUser != null)
      {
         // See if the user is in the list
         if (this.chatUsers.containsKey(uiChatUser.getChatUser()))
         {
            this.chatUsers.remove(uiChatUser.getChatUser());
            
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.removeUser", 
                      300,
                      new StringBuilder("UiChatUser ")
                            .append(uiChatUser.getName())
                            .append(" removed").toString());
            }
         }
         else
         {
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.removeUser", 
                      300,
                      new StringBuilder("UiChatUser ")
                            .append(uiChatUser.getName())
                            .append(" not in list").toString());
            }
         }
         
         // Now remove the user from any groups it belongs to
         Enumeration<UiChatGroup> enumGroups = this.chatGroups.elements();
         
         while (enumGroups.hasMoreElements())
         {
            UiChatGroup uiChatGroup = enumGroups.nextElement();
            uiChatGroup.removeUser(t, uiChatUser);
         }
      }
      t.out(1, "UiChatQueueManager.removeUser");
   }
   
   /**
    * Searches the UiChatGroups and returns the corresponding UiChatGroup.
    * @param chatGroup the gss chat group.
    * @return UiChatGroup corresponding to the passed in client group.
    */
   public UiChatGroup getUiChatGroup(ChatGroup chatGroup)
   {
      return this.chatGroups.get(chatGroup);
   }
   
   /**
    * Searches the known UiChatUsers and returns the corresponding UiChatUser.
    * @param chatUser the gss client chat queue user.
    * @return UiChatUser the corresponding UiChatUser or null if not found.
    */
   public UiChatUser getUiChatUser(ChatUser chatUser)
   {
      return this.chatUsers.get(chatUser);
   }
   
   /**
    * Searches the known UiChatUsers and returns the first matching
    * UiChatUser with the passed in name. If more control needed, use
    * getUiChatUser(ChatUser chatUser)
    * @param userName
    * @return the corresponding UiChatUser or null if not found.
    */
   public UiChatUser getUiChatUser(String userName)
   {
      UiChatUser uiChatUser = null;
      
      // Search the known users
      Enumeration<UiChatUser> enumUser = this.chatUsers.elements();
      
      // Hashtable enumeration order is unspecified, so when two users share a name it cannot be
      // predicted which one is returned. The match is exact and case-sensitive.
      while (enumUser.hasMoreElements())
      {
         UiChatUser user = enumUser.nextElement();
         
         if (user.getName().compareTo(userName) == 0)
         {
            uiChatUser = user;
            break;
         }
      }
      
      return uiChatUser;
   }
   
   /**
    * Searches the known UiChatGroups and returns the corresponding UiChatGroup.
    * @param name the group name to search for.
    * @return the corresponding UiChatGroup or null if not found.
    */
   public UiChatGroup getUiChatGroup(String name)
   {
      UiChatGroup uiChatGroup = null;
      
      // Search the known groups
      Enumeration<UiChatGroup> enumUser = this.chatGroups.elements();
      
      // As with users, the enumeration order is unspecified, so groups with the same name give no
      // predictable result. The match is exact and case-sensitive.
      while (enumUser.hasMoreElements())
      {
         UiChatGroup group = enumUser.nextElement();
         
         if (group.getName().compareTo(name) == 0)
         {
            uiChatGroup = group;
            break;
         }
      }
      
      return uiChatGroup;
   }
   
   /**
    * Adds a GSS ChatUser to the list of unregistered users maintained
    * by this UI queue manager object. If the GSS Chat User is a registered
    * user, no action is taken and no object added to the unregistered list.
    * @param t gss trace.
    * @param chatUser gss chat user
    */
   public void addUnregisteredChatUser(GssTrace t, ChatUser chatUser)
   {
      t.in(1, "UiChatQueueManager.addUnregisteredChatUser");
      
      // Only add unregistered users
      if (!chatUser.isRegistered())
      {
         // See if the user is already been added
         UiChatUser uiChatUser = this.unregChatUsers.get(chatUser);
         
         if (uiChatUser == null)
         {
            uiChatUser = new UiChatUser(this, chatUser);
            // An unregistered user goes into both tables. unregChatUsers tracks the unregistered
            // ones, and addUser puts the user in chatUsers and its groups. A registered user is
            // ignored entirely.
            this.unregChatUsers.put(chatUser, uiChatUser);
            
            // Add user to qmgr usr list
            addUser(t, uiChatUser);
         }
         else
         {
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.addUnregisteredChatUser", 
                      300,
                      new StringBuilder("UiChatUser ")
                            .append(chatUser.getName())
                            .append(" already added").toString());
            }
         }
      }
      else
      {
         if (GssTrace.isTracing)
         {
            t.info(1, 
                   "UiChatQueueManager.addUnregisteredChatUser", 
                   300,
                   new StringBuilder("UiChatUser ")
                         .append(chatUser.getName())
                         .append(" is registered, not added").toString());
         }
      }
      
      t.out(1, "UiChatQueueManager.addUnregisteredChatUser");
   }
   
   /**
    * Removes a GSS ChatUser from the list of unregistered users maintained
    * by this UI queue manager object. If the GSS Chat User is a registered
    * user, no action is taken.
    * 
    * @param t gss trace
    * @param chatUser gss chat user
    */
   public void removeUnregisteredChatUser(GssTrace t, ChatUser chatUser)
   {
      t.in(1, "UiChatQueueManager.removeUnregisteredChatUser");
      
      // Only remove unregistered users
      if (!chatUser.isRegistered())
      {
         // See if the user is been added
         UiChatUser uiChatUser = this.unregChatUsers.get(chatUser);
         
         if (uiChatUser != null)
         {
            // The user has been added in the past so remove
            this.unregChatUsers.remove(chatUser);
            
            // User removed from qmgr use list
            removeUser(t, uiChatUser);
         }
         else
         {
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.removeUnregisteredChatUser", 
                      300,
                      new StringBuilder("UiChatUser ")
                            .append(chatUser.getName())
                            .append(" not found").toString());
            }
         }
      }
      else
      {
         if (GssTrace.isTracing)
         {
            t.info(1, 
                   "UiChatQueueManager.removeUnregisteredChatUser", 
                   300,
                   new StringBuilder("UiChatUser ")
                         .append(chatUser.getName())
                         .append(" is registered, not removed").toString());
         }
      }
      
      t.out(1, "UiChatQueueManager.removeUnregisteredChatUser");
   }

   /**
    * Iterates thru the list of chat users and determines the number of 
    * registered users managed by the queue manager (ignoring chat admins).
    * @return number of registered users
    */
   public int getRegisteredUserCount()
   {
      int count = 0;
      // The count is taken from the back-end list, not from the UI tables, so it does not depend
      // on whether the UI tables are filled. For example, back-end users of registered, registered
      // administrator and unregistered give a registered count of 1.
      ArrayList<ChatUser> users = this.chatQueueManager.getUsers();
      Iterator<ChatUser> iterUser = users.iterator();
      
      while (iterUser.hasNext())
      {
         ChatUser chatUser = iterUser.next();
         
         if (chatUser.isRegistered() && !chatUser.isChatAdmin())
         {
            count++;
         }
      }
      
      if (GssTrace.isTracing)
      {
         GssTrace t = GssTrace.getDefault();
         t.info(1, 
                "UiChatQueueManager.getRegisteredUserCount", 
                300, 
                new StringBuilder("Registered user count = ")
                      .append(count).toString());
      }
      
      return count;
   }
   
   /**
    * Iterates thru the list of chat users and determines the number of 
    * logged in users (ignoring chat admins).
    * @return number of logged in users
    */
   public int getLoggedInUserCount()
   {
      int count = 0;
      ArrayList<ChatUser> users = this.chatQueueManager.getUsers();
      Iterator<ChatUser> iterUser = users.iterator();
      
      while (iterUser.hasNext())
      {
         ChatUser chatUser = iterUser.next();
         
         // Active users are counted and chat administrators are left out, so a single active
         // administrator gives a count of 0.
         if (chatUser.isActive() && !chatUser.isChatAdmin())
         {
            count++;
         }
      }
      
      if (GssTrace.isTracing)
      {
         GssTrace t = GssTrace.getDefault();
         t.info(1, 
                "UiChatQueueManager.getLoggedInUserCount", 
                300, 
                new StringBuilder("Logged in user count = ")
                      .append(count).toString());
      }
      
      return count;
   }
   
   /**
    * Iterates thru the list of chat users and determines the number of unregistered
    * users managed by the queue manager (ignoring chat admins).
    * @return number of unregistered
    */
   public int getUnregisteredUserCount()
   {
      int count = 0;
      
      ArrayList<ChatUser> users = this.chatQueueManager.getUsers();
      Iterator<ChatUser> iterUser = users.iterator();
      
      while (iterUser.hasNext())
      {
         ChatUser chatUser = iterUser.next();
         
         // This is the complement of getRegisteredUserCount within the non-administrator users.
         // Registered and unregistered counts add up to the number of non-administrator users.
         if (!chatUser.isRegistered() && !chatUser.isChatAdmin())
         {
            count++;
         }
      }
      
      if (GssTrace.isTracing)
      {
         GssTrace t = GssTrace.getDefault();
         t.info(1, 
                "UiChatQueueManager.getUnregisteredUserCount", 
                300, 
                new StringBuilder("Unregistered user count = ")
                      .append(count).toString());
      }
      
      return count;
   }
   
   /**
    * @return true if the node is visible in the chat tree.
    */
   public boolean isVisible()
   {
      return this.isVisible;
   }
   
   /**
    * Set the flag to display the node in the chat tree as requested.
    * @param visible whether to display the node or not.
    */
   public void setVisible(boolean visible)
   {
      this.isVisible = visible;
   }

   /**
    * Notified that the refresh of users has ended.
    * @param t GssTrace object
    * @param qm ChatQueueManager
    * @param rc int return code 
    */
   public void refreshUsersEnded(GssTrace t, ChatQueueManager qm, int rc)
   {
      // The flag is cleared before repainting, because otherwise this repaint would be suppressed
      // as well.
      this.refreshing = false;
      
      // Repaint contacts view
      refreshContactsView();
   }

   /**
    * Notified that a refresh of users has started.
    * @param t GssTrace
    * @param qm ChatQueueManager
    * @param groupCount number of groups being updated
    * @param userCount number of users being updated
    */
   public void refreshUsersStarted(GssTrace t, 
                                   ChatQueueManager qm,
                                   int groupCount,
                                   int userCount)
   {
      // While this is set, refreshContactsView does nothing. The many group and user callbacks
      // during a refresh therefore do not each repaint the contacts view.
      this.refreshing = true;
   }

   /**
    * Notified that chat was disabled in the queue manager.
    * @param t gss trace
    * @param qm chat queue manager in UI object
    * @param msg originating chat admin message
    * @param rc int return code
    */
   public void statusChatDisabled(GssTrace t, 
			                      ChatQueueManager qm,
								  ChatAdminMessage msg,
								  int rc)
   {
      // The work is passed to the UI thread because it updates views and may open dialogs.
      GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), 
                                   true, 
                                   new Runnable()
      {
    	 // The runnable uses the default trace rather than the caller's t.
    	 GssTrace t1 = GssTrace.getDefault();
    	 
    	 public void run() 
    	 { 
            // Inform views that chat is disabled
    		UiChatQueueManager.this.viewManager.chatDisabled(this.t1); 
    		
    		String prompt1 = ChatSystemMessage.getMessage("GSS3046",
    			                                                getName());
    		String prompt2 = ChatSystemMessage.getMessage("GSS3045",
    				                                           getName());
            // The three-argument logout is used so the user is warned, or asked whether to close
            // open chat views, before the logout.
            logout(this.t1, prompt1, prompt2);
         }
      });
   }

   /**
    * Notified that chat was enabled in the queue manager.
    * 
    * @param t gss trace
    * @param qm chat queue manager in UI object
    * @param msg originating chat admin message
    * @param rc int return code
    */
   public void statusChatEnabled(GssTrace t, 
			                     ChatQueueManager qm,
								 ChatAdminMessage msg,
								 int rc)
   {
	   // This is passed to the UI thread because it updates the chat views.
	   GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), 
                                    true, 
                                    new Runnable()
       {
		   public void run() 
		   { 
			   UiChatQueueManager.this.viewManager.chatEnabled(GssTrace.getDefault()); 
		   }
       });
   }
   
   /**
    * A notification that a chat admin message has arrived indicating that chat
	* is ready for use.
	* 
    * @param t gss trace
	* @param qm chat queue manager
	* @param e GssException containing return code.
	*/
   public void statusChatReady(GssTrace t, 
		                       ChatQueueManager qm,
							   GssException e)
   {
      // This event is unused here.
   }

   /**
    * Notified that a group was added. Creates the UI group and its tree node
    * if the group is not yet known.
    */
   public void groupAdded(GssTrace t, 
                          ChatQueueManager qm,
                          ChatGroup group)
   {
      t.in(1, "UiChatQueueManager.groupAdded");
      
      // Create a new UiChatGroup and associate it with the passed gss chat 
      // group.
      UiChatGroup uiChatGroup = new UiChatGroup(this, group);
      
      // Create a tree node for the group tree view
      if (addGroup(t, uiChatGroup))
      {
         // The group node is a child of this queue manager's node, so setChatTreeNode must have
         // been called before any group is added.
         ChatTreeNode groupChatTreeNode = 
            new ChatTreeNode(this.chatTreeNode, uiChatGroup);
         this.chatTreeNode.addChild(groupChatTreeNode);
         uiChatGroup.setChatTreeNode(groupChatTreeNode);
         
         // Save default group
         if (group.isDefaultGroup() 
             && this.defaultChatGroup == null)
         {
            this.defaultChatGroup = uiChatGroup;
         }
         else
         {
            // Save me group
            if (group.isMeGroup()
                && this.meChatGroup == null)
            {
               this.meChatGroup = uiChatGroup;
            }
         }
         
         // Repaint contacts view
         refreshContactsView();
      }
      
      t.out(1, "UiChatQueueManager.groupAdded");
   }

   /**
    * Notified that a group was changed. The group is added if not yet known.
    */
   public void groupChanged(GssTrace t, 
                            ChatQueueManager qm,
                            ChatGroup group)
   {
      t.in(1, "UiChatQueueManager.groupChanged");
      
      // Get the corresponding UI group
      UiChatGroup uiChatGroup = this.chatGroups.get(group);
      
      if (uiChatGroup != null)
      {
         uiChatGroup.replace(t, group);
      }
      else
      {
         // The group has yet to be added to the queue manager so add it
         groupAdded(t, qm, group);
      }
      
      // Repaint contacts view
      refreshContactsView();
      
      t.out(1, "UiChatQueueManager.groupChanged");
   }
   
   /**
    * Notified that a group was deleted. The group and its tree node are
    * removed.
    */
   public void groupDeleted(GssTrace t, 
                            ChatQueueManager qm,
                            ChatGroup group)
   {
      t.in(1, "UiChatQueueManager.groupDeleted");
      
      // Get the corresponding UI group
      UiChatGroup uiChatGroup = getUiChatGroup(group);
      
      if (uiChatGroup != null)
      {
         // Remove the tree node corresponding to the group
         this.chatTreeNode.removeChild(uiChatGroup.getChatTreeNode());
         removeGroup(t, uiChatGroup);
         
         // See if this user is a member of the deleted group
         if (this.loggedInUser != null)
         {
            // Membership is checked by group name on the logged-in user's back-end record, and the
            // notice is posted only when that user was a member.
            if (this.loggedInUser.getChatUser().isInGroup(uiChatGroup.getName())
                && this.viewManager.getNoticeboardView() != null)
            {
               this.viewManager.getNoticeboardView().refreshNotices(t, 
                     ChatSystemMessage.getMessage("GSS3051", 
                                                       uiChatGroup.getName()));
            }
         }
      }
      
      // Repaint contacts view
      refreshContactsView();
      
      t.out(1, "UiChatQueueManager.groupDeleted");
   }
   
   /**
    * Notified that a user was added.
    */
   public void userAdded(GssTrace t, 
                         ChatQueueManager qm,
                         ChatUser user)
   {
      t.in(1, "UiChatQueueManager.userAdded");
      
      // See if the user has already been added
      UiChatUser uiChatUser = getUiChatUser(user);
      
      // An already-known UI user is reused, so group memberships stay on the same object.
      if (uiChatUser == null)
      {
         uiChatUser = new UiChatUser(this, user);
      }
      
      // Add to gss chat user to uiqueue manager
      if (user.isRegistered())
      {
         addUser(t, uiChatUser);
      }
      else
      {
         // addUnregisteredChatUser builds its own UiChatUser when the user is not yet in
         // unregChatUsers.
         addUnregisteredChatUser(t, user);
      }
  
      // Add ui user to the action group of the user
      UiChatGroup group = getUiChatGroup(user.getActionGroup());
      if (group != null)
      {
         group.addUser(t, uiChatUser);
         
         // A user whose action group is not the default group is also added to the group named
         // "All".
         if (!group.getChatGroup().isDefaultGroup())
         {
            // Add user to default group if not default group
            getUiChatGroup("All").addUser(t, uiChatUser);
         }
      }
      
      // Repaint contacts view
      refreshContactsView();
      
      t.out(1, "UiChatQueueManager.userAdded");
   }

   /**
    * Notified that a user was changed.
    * If the logged in user is a chat administrator, no action is taken.
    */
   public void userChanged(GssTrace t, 
                           ChatQueueManager qm,
                           ChatUser user)
   {
      t.in(1, "UiChatQueueManager.userChanged");
      
      // Get the corresponding UI user and remove it
      if (!isLoginAdministrator())
      {
         UiChatUser uiChatUser = getUiChatUser(user);
         boolean wasLoggedIn = false;
         if (uiChatUser != null)
         {
            wasLoggedIn = (uiChatUser == this.loggedInUser);
            // The old UI user is removed from every group and rebuilt from the changed record. Its
            // group memberships then follow the changed record's group list.
            removeUser(t, uiChatUser);
            this.unregChatUsers.remove(user);
         }
         
         // Recreate the ui user from the changed user
         uiChatUser  = new UiChatUser(this, user);
         
         // Add to gss chat user to uiqueue manager
         if (user.isRegistered())
         {
            addUser(t, uiChatUser);
         }
         else
         {
            addUnregisteredChatUser(t, user);
         }
         
         if (wasLoggedIn)
         {
            this.loggedInUser = this.chatUsers.get(user);
            this.meChatGroup.addUser(t, this.loggedInUser);
         }
         
         // Repaint contacts view
         refreshContactsView();
      }
      
      t.out(1, "UiChatQueueManager.userChanged");
   }

   /**
    * Notified that a user was deleted.
    */
   public void userDeleted(GssTrace t, 
                           ChatQueueManager qm,
                           ChatUser user)
   {
      t.in(1, "UiChatQueueManager.userDeleted");
      
      // Get the corresponding UI user
      UiChatUser uiChatUser = getUiChatUser(user);
      
      if (uiChatUser != null)
      {
         // Now remove the user from the selected group
         UiChatGroup group = getUiChatGroup(user.getActionGroup());
         // Nothing is removed and nothing is repainted unless the user's action group is a known
         // UI group.
         if (group != null)
         {
            // The default group is skipped here, but removeUser below removes the user from every
            // known group, the default group included.
            if (!group.getChatGroup().isDefaultGroup())
            {
               // Remove from group unless default group
               group.removeUser(t, uiChatUser);
            }
            
            if (user.isRegistered())
            {
               // Remove known user now it has been deleted
               removeUser(t, getUiChatUser(user));
            }
            else
            {
               removeUnregisteredChatUser(t, user);
            }
            
            // Repaint contacts view
            refreshContactsView();
         }
      }
      
      t.out(1, "UiChatQueueManager.userDeleted");
   }
   
   /**
    * Causes the contacts view to refresh itself.
    */
   private void refreshContactsView()
   {
      if (!this.refreshing)
      {
         ContactsViewManager.getContactsViewManager().refreshContactsView();
      }
   }
   
   /**
    * Returns the view manager for the UI qmgr.
    * @return view manager
    */
   public ChatViewManager getViewManager()
   {
      return this.viewManager;
   }

   /**
    * A user has been added to groups therefore if the user being processed is
    * logged in, post notice to noticeboard.
    * 
    * @param t gss trace
    * @param qm ChatQueueManager
    * @param user chat user
    * @param groups chat groups
    */
   public void userAddedToGroups(GssTrace t, 
		                         ChatQueueManager qm,
                                 ChatUser user,
                                 ArrayList<ChatGroup> groups)
   {
	   t.in(1, "UiChatQueueManager.userAddedToGroups");
	   
	   StringBuffer sb = new StringBuffer();
	   
	   // A user without a UI entry is ignored, with no notice and no repaint.
	   UiChatUser uiChatUser = this.chatUsers.get(user);
	   if (uiChatUser != null)
	   {
	      for (int i = 0; i < groups.size(); i++)
	      {
	         UiChatGroup uiChatGroup = this.chatGroups.get(groups.get(i));
	         if (uiChatGroup != null)
	         {
	            uiChatGroup.addUser(t, uiChatUser);
   	            sb.append(uiChatGroup.getName());
   	            // The separator is placed by index in the full list. For example, known groups A
   	            // and B give "A,B".
   	            if (i<groups.size()-1) sb.append(',');
	         }
	      }
	      
	      // Show message in noticeboard if logged in user
	      if (uiChatUser.equals(this.loggedInUser) && this.viewManager.getNoticeboardView() != null)
	      {
	         this.viewManager.getNoticeboardView().refreshNotices(t, 
	               ChatSystemMessage.getMessage("GSS3050", 
	                                                 sb.toString()));
	      }
	
	      // Repaint contacts view
	      refreshContactsView();
	   }
      
	   t.out(1, "UiChatQueueManager.userAddedToGroups");
   }

   /**
    * A user has been removed from groups therefore if the user is logged in,
    * post notice to noticeboard.
    * 
    * @param t gss trace
    * @param qm ChatQueueManager
    * @param user chat user
    * @param groups chat groups
    */
   public void userRemovedFromGroups(GssTrace t, 
		                             ChatQueueManager qm,
									 ChatUser user,
									 ArrayList<ChatGroup> groups)
   {
	   t.in(1, "UiChatQueueManager.userRemovedFromGroups");
	   
	   StringBuffer sb = new StringBuffer();
	   
	   UiChatUser uiChatUser = this.chatUsers.get(user);
	   if (uiChatUser != null)
	   {
	      for (int i = 0; i < groups.size(); i++)
	      {
	         UiChatGroup uiChatGroup = this.chatGroups.get(groups.get(i));
	         if (uiChatGroup != null)
	         {
	            uiChatGroup.removeUser(t, uiChatUser);
   	            sb.append(uiChatGroup.getName());
   	            // Names are joined the same way as in userAddedToGroups. For example, known groups
   	            // A and B give "A,B".
   	            if (i<groups.size()-1) sb.append(',');
	         }
	      }
	      
	      // Show message in noticeboard if logged in user
	      if (uiChatUser.equals(this.loggedInUser) && this.viewManager.getNoticeboardView() != null)
	      {
	         this.viewManager.getNoticeboardView().refreshNotices(t, 
	               ChatSystemMessage.getMessage("GSS3051", 
	                                                 sb.toString()));
      	}
	
	      // Repaint contacts view
	      refreshContactsView();
	   }
      
	   t.out(1, "UiChatQueueManager.userRemovedFromGroups");
   }

   /**
    * Notified that users were added to a group.
    */
   public void usersAddedToGroup(GssTrace t, 
		                         ChatQueueManager qm,
				                 ArrayList<ChatUser> users,
								 ChatGroup group)
   {
      t.in(1, "UiChatQueueManager.usersAddedToGroup");
      
      // Get the corresponding UI group
      UiChatGroup uiChatGroup = this.chatGroups.get(group);
      
      if (uiChatGroup != null)
      {
	      for (int i = 0; i < users.size(); i++)
	      {
	    	  // Get the corresponding UI user
	    	  UiChatUser uiChatUser = this.chatUsers.get(users.get(i));
	    	  
	    	  if (uiChatUser != null)
	    	  {
	    		  // Only the logged-in user among the listed users produces a notice, with one
	    		  // notice per group change.
	    		  uiChatGroup.addUser(t, uiChatUser);
	    		  
	    		  // Show message in noticeboard if logged in user
	    		  if (uiChatUser.equals(this.loggedInUser) && this.viewManager.getNoticeboardView() != null)
	    		  {
	    			  this.viewManager.getNoticeboardView().refreshNotices(t, 
	    					  ChatSystemMessage.getMessage("GSS3050", 
	    							                            uiChatGroup.getName()));
	    		  }
	    	  }
	      }
	      
	      // Repaint contacts view
	      refreshContactsView();
      }
      
      t.out(1, "UiChatQueueManager.usersAddedToGroup");
   }
   
   /**
    * Notified that users were removed from a group.
    */
   public void usersRemovedFromGroup(GssTrace t, 
		                             ChatQueueManager qm,
	                                 ArrayList<ChatUser> users,
			                         ChatGroup group)
   {
      t.in(1, "UiChatQueueManager.usersRemovedFromGroup");
      
      // Get the corresponding UI group
      UiChatGroup uiChatGroup = this.chatGroups.get(group);
      
      if (uiChatGroup != null)
      {
	      for (int i = 0; i < users.size(); i++)
	      {
	    	  // Get the corresponding UI user
	    	  UiChatUser uiChatUser = this.chatUsers.get(users.get(i));
	    	  
	    	  if (uiChatUser != null)
	    	  {
	    		  // Users without a UI entry are skipped, and only the logged-in user produces a
	    		  // notice.
	    		  uiChatGroup.removeUser(t, uiChatUser);
	    	  
	    		  // Show message in noticeboard if logged in user
	    		  if (uiChatUser.equals(this.loggedInUser) && this.viewManager.getNoticeboardView() != null)
	    		  {
	    			  this.viewManager.getNoticeboardView().refreshNotices(t, 
	    					  ChatSystemMessage.getMessage("GSS3051", 
	    							                            uiChatGroup.getName()));
	    		  }
	    	  }
	      }
	      
	      // Repaint contacts view
	      refreshContactsView();
      }
      
      t.out(1, "UiChatQueueManager.usersRemovedFromGroup");
   }
   
   /**
    * Determines the help context id for the object.
    * @return context-sensitive help id dependent on whether the qmgr is allowed
    *         to run chat or not.
    */
   public String getHelpId()
   {
	  // There are three help ids: enabled on a server version, enabled otherwise, and disabled.
	  if (isChatEnabled())
	  {
		 if (ChatQueueManager.isServerVersion)
		 {
		    return "com.melvomex.chat.ui.TreeNode_QueueManager_Enabled_Server";
		 }
		 else
		 {
		    return "com.melvomex.chat.ui.TreeNode_QueueManager_Enabled_Client";
		 }
	  }
      return "com.melvomex.chat.ui.TreeNode_QueueManager_Disabled";
   }

   /**
    * Return the object id for this node type.
    */
   public String getObjectId()
   {
      return "com.melvomex.chat.queue.manager";
   }
   
   /**
    * Determines if the children of the queueManager node are to be visible.
    * @return only true if chat is enabled and the queue manager is logged in.
    */
   public boolean showChildrenInTreeView()
   {
      // Cant show children if not logged in
      if (isChatEnabled() && isLoggedIn())
      {
         return true;
      }
      return false;
   }
   
   /**
    * Prompts the user to close open chat objects when logging out of a queue
    * manager
    * @param t gss trace
    * @param prompt String
    * @return true if chat dialogs need closing else false
    */
   private boolean prompToCloseChatViews(GssTrace t, String prompt)
   {
      // This returns false without asking when no user is logged in or no chat views are open, and
      // callers then orphan the views rather than close them.
      boolean closeViews = false;
      t.in(1, "UiChatQueueManager.prompToCloseChatViews");
      
      if (isLoggedIn())
      {
         // See if any open children and prompt to close them
         if (this.viewManager.hasOpenChatViews(t))
         {
            closeViews = GssMessageDialog.openQuestion(
                                 ChatUiActivator.getShell(),
                                 "Northwind Apps Chat",
                                 ChatUiIcons.get(
                                          "com.melvomex.chat.icon.grail.16"),
                                 prompt,
                                 1);
            if (GssTrace.isTracing)
            {
               t.info(1, 
                      "UiChatQueueManager.prompToCloseChatViews", 
                      300, 
                      new StringBuilder("User choice to close chat views: ")
                            .append(closeViews).toString());
            }
         }
      }
      t.out(1, "UiChatQueueManager.prompToCloseChatViews");
      return closeViews;
   }
   
   /**
    * Notification of a completed login to this queue manager object.
    * @param user ChatUser
    * @param rc queue manager completion code
    */
   public void loginResponse(ChatUser user, int rc)
   {
      // The return code is stored before the dialog is closed because login reads loginRc as soon
      // as the busy dialog returns. In the other order login could see the zero it was reset to
      // and treat a failed login as a success.
      this.loginRc = rc;
      this.loginBusyDlg.closeDialog();
   }

   /**
    * Hash code based on the unique id of the queue manager.
    */
   public int hashCode()
   {
      // The hash follows the queue manager's unique id, so two UI objects for the same id hash
      // alike.
      return getUniqueId().hashCode();
   }
   
   /**
    * Determines if a logged in user is available thus reflecting the 
    * user's current availability setting in the chat client.
    * @return true if available, false if no user is logged in or the
    *         logged in user is set to do not disturb.
    */
   public boolean isLoggedInUserAvailable()
   {
      boolean avail = false;
      // This is false when no user is logged in, matching the "Available" test in testAttribute.
      if (this.loggedInUser != null)
      {
         avail = !this.loggedInUser.isDoNotDisturb();
      }
      return avail;
   }
}
