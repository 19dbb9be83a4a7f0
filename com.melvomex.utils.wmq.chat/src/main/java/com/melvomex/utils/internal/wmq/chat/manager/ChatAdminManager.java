package com.melvomex.utils.internal.wmq.chat.manager;

import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.base.ChatString;
import com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatGroupAdminMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserAdminMessage;
import com.melvomex.utils.internal.wmq.chat.task.ChatAddGroup;
import com.melvomex.utils.internal.wmq.chat.task.ChatAddNotice;
import com.melvomex.utils.internal.wmq.chat.task.ChatAddUser;
import com.melvomex.utils.internal.wmq.chat.task.ChatAddUserToGroups;
import com.melvomex.utils.internal.wmq.chat.task.ChatAddUsersToGroup;
import com.melvomex.utils.internal.wmq.chat.task.ChatChangeGroup;
import com.melvomex.utils.internal.wmq.chat.task.ChatChangeNotice;
import com.melvomex.utils.internal.wmq.chat.task.ChatChangeStatus;
import com.melvomex.utils.internal.wmq.chat.task.ChatChangeUser;
import com.melvomex.utils.internal.wmq.chat.task.ChatDeleteGroup;
import com.melvomex.utils.internal.wmq.chat.task.ChatDeleteNotice;
import com.melvomex.utils.internal.wmq.chat.task.ChatDeleteUser;
import com.melvomex.utils.internal.wmq.chat.task.ChatRemoveUserFromGroups;
import com.melvomex.utils.internal.wmq.chat.task.ChatRemoveUsersFromGroup;
import com.melvomex.utils.internal.wmq.object.GssQueue;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.internal.wmq.task.GssDeleteMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;

import java.util.ArrayList;

/**
 * A <code>Thread</code> for interpreting a chat administration queue in order to maintain details of chat users, chat
 * groups and chat notices. It provides methods to add, delete and change chat users, chat groups and chat notices
 * along with other chat administration methods in order to support an administration chat application and enforce
 * business rules
 * 
 */

public class ChatAdminManager extends Thread
{

  // Class constants
  public static final String NAME = "GSS Chat Admin Manager";
  public final static String COPYRIGHT_NOTICE = "(c) Larkspur Systems 2010, 2013";

  private ArrayList<ChatUser>     chatUsers        = new ArrayList<ChatUser>();
  private ArrayList<ChatGroup>    chatGroups       = new ArrayList<ChatGroup>();
  private ArrayList<ChatNotice>   chatNotices      = new ArrayList<ChatNotice>();
  /**
   * This holds browsed messages that load could not use, and they are deleted only in the server
   * version.
   */
  private ArrayList<MQMessage>    recycleBin       = new ArrayList<MQMessage>();
  /**
   * This is set during loading and is null until the first load opens the queue.
   */
  private ChatGroup               defaultGroup     = null;
  private ChatAdminMessage        chatAdminMessage = null;
  private GssQueue                adminQueue       = null;
  private String                  adminQueueName   = null;
  private boolean                 loaded           = false;
  private boolean                 anonymousUsers   = true;
  private ChatQueueManager        chatQueueManager = null;
  private GssQueueManager         gssQueueManager  = null;
  private IChatSystemStatusListener statusListener   = null;

  /**
   * Constructor for the chat admin manager
   * 
   * @param listener Chat system status listener to indicate when the chat admin queue has been loaded
   * @param chatQm Chat queue manager that provides a way to represent the underlying queue manager
   * @param qName Name of queue on which to administer chat
   */
  public ChatAdminManager
  (final GssTrace t, final IChatSystemStatusListener listener, final ChatQueueManager chatQm, final String qName)
  {

    t.in(1, "ChatAdminManager.ChatAdminManager");
    statusListener = listener;
    chatQueueManager = chatQm;
    // chatQm must not be null, because its queue manager is needed at once for the thread name and
    // the admin queue.
    gssQueueManager = chatQm.getGssQueueManager();
    adminQueueName = qName;

    // Go!
    setDaemon(true);
    setName(ChatAdminManager.NAME + " for " + gssQueueManager.getObjectName());
    if (GssTrace.isTracing) {
      t.info(1, "ChatAdminManager.ChatAdminManager", 300, "Created thread for "
          + getName());
    }
    // All fields the thread reads are assigned above, before start(). run() calls init() on the
    // new thread while the constructor is still finishing.
    start();
    t.out(1, "ChatAdminManager.ChatAdminManager");
  }

  /**
   * Run the chat admin manager. Browses the chat administration queue and determine easy-to-use lists of chat users,
   * chat groups and chat notices in preparation for restoring a chat session
   */
  @Override
  public void run() {
    GssTrace t = GssTrace.getDefault();
    t.in(1, "ChatAdminManager.run");
    init(t, false);
    t.out(1, "ChatAdminManager.run");
  }

  /**
   * Initialise the chat admin manager. Browses the chat administration queue and determines easy-to-use lists of chat
   * users, chat groups and chat notices in preparation for restoring a chat session
   * 
   * @param createQueue Whether to create the chat administration queue if it doesn't already exist
   */

  public void init(final GssTrace t, final boolean createQueue) {

    t.in(1, "ChatAdminManager.init");

    // Initialise manager
    recycleBin.clear();
    chatUsers.clear();
    chatGroups.clear();
    chatNotices.clear();
    chatAdminMessage = null;
    loaded = false;

    // Open the admin queue for browsing
    adminQueue = new GssQueue(t, gssQueueManager, adminQueueName);
    // The queue is opened for browsing only. Messages are read without being removed.
    MQQueue queue = adminQueue.getQueue(t, CMQC.MQOO_BROWSE, createQueue);
    load(t, queue);
    adminQueue.close(queue);

    // Finished
    t.out(1, "ChatAdminManager.init");
  }

  /**
   * Load the messages into the chat admin manager and initialise the group membership
   * 
   * @param queue Queue from which to load the messages
   */

  private void load(final GssTrace t, final MQQueue queue) {

    t.in(1, "ChatAdminManager.load");

    // A null queue means the open failed. The listener then gets a GSS2004 error carrying the
    // reason from the failed open.
    if (queue != null) {

      // Load messages
      int rc = loadUsersAndGroups(t, queue);

      // Do any updates required at this time
      if (rc == CMQC.MQRC_NONE || rc == CMQC.MQRC_NO_MSG_AVAILABLE) {

        // We can add the Chat_Admin user now - do we need anonymous users now?
        loaded = true;
        // The Chat_Admin user and the welcome notice are created together, and only when no
        // Chat_Admin user was loaded.
        if (getUser(t, "Chat_Admin") == null) {
          addUser(t, null, getNewChatAdmin(t));
          addWelcomeNotice(t);
        }
        // The user count includes Chat_Admin. So more than one user means at least one other user
        // exists, and anonymous chat is turned off. Otherwise the flag keeps its current value,
        // because init never resets it.
        if (chatUsers.size() > 1) {
          anonymousUsers = false;
        }

        // Log some events for support
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.load", 300,
              "Anonymous users allowed : " + anonymousUsers);
        }

        // Can we empty the recycle bin at this time?
        if (recycleBin.size() > 0) {
          emptyRecycleBin(t);
        }
        if (statusListener != null) {
          statusListener.statusChatReady(t, chatQueueManager, null);
        }

      }

      // Problem loading chat administration queue
      else {
        if (statusListener != null) {
          statusListener.statusChatReady(t, chatQueueManager, new GssException(GssCreateSystemMessage.fromGssMessage(
              t, "GSS2002", ChatRC.CHAT_NOT_READY, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), "GSS2002",
              ChatRC.CHAT_NOT_READY, 3));

        }

      }

    }

    // Unable to open the admin queue for browsing
    else {
      if (GssTrace.isTracing) {
        t.info(1, "ChatAdminManager.load", 900,
            "Failed to open admin queue for browsing");
      }
      if (statusListener != null) {
        int rc = adminQueue.getMqException().getReason();
        statusListener.statusChatReady(t, chatQueueManager, new GssException(GssCreateSystemMessage.fromGssMessage(t,
            "GSS2004", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"),
            "GSS2004", rc, 3));
      }

    }

    // Finished
    t.out(1, "ChatAdminManager.load");
  }

  /**
   * Load the chat messages from the queue supplied so as to achieve the most up-to-date profile possible
   * 
   * @param queue The queue from which to load messages
   */

  private int loadUsersAndGroups(final GssTrace t, final MQQueue queue) {

    // Local variables
    int rc = CMQC.MQRC_NONE;
    String msgType = null;
    t.in(1, "ChatAdminManager.loadUsersAndGroups");

    // Browse all of the messages on the queue and read them into the user, group and notice objects
    MQMessage message = new MQMessage();
    MQGetMessageOptions gmo = new MQGetMessageOptions();
    gmo.options = CMQC.MQGMO_BROWSE_FIRST;
    // The loop runs until some get fails. On a normal pass that is MQRC_NO_MSG_AVAILABLE at the
    // end of the queue, and load() treats that as success. An empty queue ends the loop on the
    // first get.
    while (rc == CMQC.MQRC_NONE) {
      try {

        // Get the next message if any and process it
        queue.get(message, gmo);
        // From here on each get moves the browse cursor forward. Without this switch every call
        // would browse the first message again and the loop would never reach the end of the
        // queue.
        gmo.options = CMQC.MQGMO_BROWSE_NEXT;
        msgType = message.getStringProperty("GSS_Msg_Type");

        // Add chat user or chat group to arraylist if not already there
        if (msgType != null) {
          if (msgType.equals("Chat_Msg_Type_User")) {
            ChatUserAdminMessage msg = new ChatUserAdminMessage(t, message);
            ChatUser user = msg.getChatUser();
            // Membership is decided by ChatUser equality. The first message for a user in queue
            // order is kept. Later duplicates are dropped and not put in the recycle bin.
            if (!chatUsers.contains(user)) chatUsers.add(user);
          } else if (msgType.equals("Chat_Msg_Type_Group")) {
            ChatGroupAdminMessage msg = new ChatGroupAdminMessage(t, message);
            ChatGroup group = msg.getChatGroup();
            if (!chatGroups.contains(group)) chatGroups.add(group);
          } else if (msgType.equals("Chat_Msg_Type_Notice")) {
            ChatNoticeMessage msg = new ChatNoticeMessage(t, message);
            // A notice message that yields no notice is dropped and not recycled.
            if (msg.getNotice() != null) chatNotices.add(msg.getNotice());
          } else if (msgType.equals("Chat_Msg_Type_Admin")) {
            // Only the first admin message on the queue is used. Any later ones go to the recycle
            // bin.
            if (chatAdminMessage == null) {
              chatAdminMessage = new ChatAdminMessage(t, message);
            } else {
              recycleBin.add(message);
            }
          } else {
            recycleBin.add(message);
            t.snapshot("Larkspur Systems Chat", "ChatAdminManager.loadUsersAndGroups", 20006,
                "Unknown chat message type " + msgType);
          }
        } else {
          recycleBin.add(message);
          t.snapshot("Larkspur Systems Chat", "ChatAdminManager.loadUsersAndGroups", 20006,
              "Unknown message type");
        }
        // A fresh message object is needed for each get, because the one just read may now be held
        // in recycleBin and the next get would overwrite it in place.
        message = new MQMessage();

      } catch (MQException e) {

        // Problem browsing - filter traces caused by message not being found
        if (GssTrace.isTracing && e.getReason() != CMQC.MQRC_NO_MSG_AVAILABLE) {
          GssWmqTraceException.format(t, "ChatAdminManager.loadUsersAndGroups",
              "Error getting attributes from admin queue", e);
        }

        // Message not recognised - put it in the recycle bin and carry on browsing
        if (e.getReason() == CMQC.MQRC_PROPERTY_NOT_AVAILABLE) {
          recycleBin.add(message);
          message = new MQMessage();
          t.snapshot("Larkspur Systems Chat", "ChatAdminManager.loadUsersAndGroups", 20007,
              "Unrecognised message type");
        } else {
          rc = e.getReason();
        }

      }
    }

    // Log some events for support
    if (GssTrace.isTracing) {
      t.info(1, "ChatAdminManager.loadUsersAndGroups", 300, chatUsers.size()
          + " chat users loaded");
      t.info(1, "ChatAdminManager.loadUsersAndGroups", 300, chatGroups.size()
          + " chat groups loaded");
    }

    // Add default group if not exists
    defaultGroup = getGroup(t, "All");
    if (defaultGroup == null) {
      defaultGroup = new ChatGroup(t, "All", ChatString.getMessage("Group.All.Desc"));
      chatGroups.add(defaultGroup);
    }

    // Add Me group
    ChatGroup me = new ChatGroup(t, "Me", ChatString.getMessage("Group.Me.Desc"));
    chatGroups.add(me);

    // Initialise users in groups
    initGroupMembership(t);
    // This pass adds users only to the default group's user list. It does not call addGroup on the
    // user, unlike initGroupMembership.
    initAllGroupMembership(t);

    // Finished
    t.out(1, "ChatAdminManager.loadUsersAndGroups", rc);
    return rc;

  }

  /**
   * Initialise the group membership as determined by the chat group messages
   */

  private void initGroupMembership(final GssTrace t) {
    t.in(1, "ChatAdminManager.initGroupMembership");
    for (int i = 0; i < chatGroups.size(); i++) {
      ArrayList<String> users = chatGroups.get(i).getUserNames();
      for (int j = 0; j < users.size(); j++) {
        for (int k = 0; k < chatUsers.size(); k++) {
          if (chatUsers.get(k).getName().equals(users.get(j))) {
            chatGroups.get(i).addUser(chatUsers.get(k));
            chatUsers.get(k).addGroup(chatGroups.get(i).getName());
            if (GssTrace.isTracing) {
              t.info(1, "ChatAdminManager.initGroupMembership", 300,
                  "Added user " + chatUsers.get(k).getName() + " to group " + chatGroups.get(i).getName());
            }
            // Each stored member name links to the first user with that name only.
            break;
          }
        }
      }
    }
    t.out(1, "ChatAdminManager.initGroupMembership");
  }

  /**
   * Initialise the membership of the default group
   */

  private void initAllGroupMembership(final GssTrace t) {

    // Add all users to all group - which involves NOT adding them if they are already there!
    t.in(1, "ChatAdminManager.initAllGroupMembership");
    ArrayList<ChatUser> list = defaultGroup.getChatUsers();
    for (int i = 0; i < chatUsers.size(); i++) {
      if (!list.contains(chatUsers.get(i))) {
        defaultGroup.addUser(chatUsers.get(i));
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.initAllGroupMembership", 300, "Added user "
              + chatUsers.get(i).getName() + " to group " + defaultGroup.getName());
        }
      } else {
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.initAllGroupMembership", 300, "User "
              + chatUsers.get(i).getName() + " already in group " + defaultGroup.getName());
        }
      }
    }
    t.out(1, "ChatAdminManager.initAllGroupMembership");
  }

  /**
   * Get a chat user based on a name supplied
   * 
   * @param userName Name of the user to get
   * @return The chat user object if one is found otherwise <code>null</code>
   */

  public ChatUser getUser(final GssTrace t, final String userName) {

    // Return ChatUser if exists otherwise return null
    ChatUser user = null;
    t.in(1, "ChatAdminManager.getUser");
    for (int i = 0; i < chatUsers.size(); i++) {
      // There is no break, so the last user with a matching name is returned. A null userName
      // throws NullPointerException.
      if (userName.equals(chatUsers.get(i).getName())) user = chatUsers.get(i);
    }
    if (GssTrace.isTracing) {
      if (user == null) {
        t.info(1, "ChatAdminManager.getUser", 300, "Chat user " + userName
            + " not found");
      } else {
        t.info(1, "ChatAdminManager.getUser", 300, "Found chat user "
            + user.toString());
      }
    }
    t.out(1, "ChatAdminManager.getUser");
    return user;

  }

  /**
   * Get a chat group based on a name supplied
   * 
   * @param groupName Name of the group to get
   * @return The chat group object if one is found otherwise <code>null</code>
   */

  public ChatGroup getGroup(final GssTrace t, final String groupName) {

    // Return ChatGroup if exists otherwise return null
    ChatGroup group = null;
    t.in(1, "ChatAdminManager.getGroup");
    for (int i = 0; i < chatGroups.size(); i++) {
      // There is no break, so the last group with a matching name is returned. A null groupName
      // throws NullPointerException.
      if (groupName.equals(chatGroups.get(i).getName())) group = chatGroups.get(i);
    }
    if (GssTrace.isTracing) {
      if (group == null) {
        t.info(1, "ChatAdminManager.getGroup", 300, "Chat group " + groupName
            + " not found");
      } else {
        t.info(1, "ChatAdminManager.getGroup", 300, "Found chat group "
            + group.toString());
      }
    }
    t.out(1, "ChatAdminManager.getGroup");
    return group;

  }

  /**
   * Add a new chat user
   * 
   * @param user New chat user to create
   * @return Completion code for the request - 0 if all is OK. The chat user must not already exist
   */

  public int addUser(final GssTrace t, final IChatTaskListener listener, final ChatUser user) {

    // Does user already exist? If not then add it
    int rc = 0;
    t.in(1, "ChatAdminManager.addUser");

    // If not created then add to the queue
    if (!chatUsers.contains(user)) {
      ChatAddUser addUser = new ChatAddUser(t, listener, this, user);
      // With a listener, the task is only constructed here and not executed. rc stays 0, which
      // then only means the checks passed.
      if (listener == null) {
        rc = addUser.execute(t);
        // The task is published only after execute returns 0.
        if (rc == 0) addUser.publish(t);
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.addUser", 300, "Chat user "
              + user.getName() + " added, rc = " + rc);
        }
      }
    } else {
      // An existing user gives 20017 if it is registered and 20019 if it is not.
      ChatUser tempUser = getUser(t, user.getName());
      if (tempUser.isRegistered()) {
        rc = ChatRC.CHAT_USER_ALREADY_EXISTS;
      } else {
        rc = ChatRC.CHAT_UNREG_USER_ALREADY_EXISTS;
      }
    }

    // Return completion code
    t.out(1, "ChatAdminManager.addUser", rc);
    return rc;

  }

  /**
   * Add a chat group
   * 
   * @param group Group to add
   * @return Completion code for the create group request. The group must not already exist or be read only
   */

  public int addGroup(final GssTrace t, final IChatTaskListener listener, final ChatGroup group) {

    // Does group already exist?
    int rc = 0;
    t.in(1, "ChatAdminManager.addGroup");
    // A read-only group is refused with the same code, 20018, as a group that already exists.
    if (group.isReadOnly() || chatGroups.contains(group)) {
      rc = ChatRC.CHAT_GROUP_ALREADY_EXISTS;
    } else {
      ChatAddGroup addGroup = new ChatAddGroup(t, listener, this, group);
      if (listener == null) {
        rc = addGroup.execute(t);
        if (rc == 0) addGroup.publish(t);
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.addGroup", 300, "Chat group "
              + group.getName() + " added, rc = " + rc);
        }
      }
    }
    t.out(1, "ChatAdminManager.addGroup", rc);
    return rc;

  }

  /**
   * Delete an existing chat user
   * 
   * @param user User to delete
   * @return Completion code for the delete user request. The user must already exist
   */

  public int deleteUser(final GssTrace t, final IChatTaskListener listener, final ChatUser user) {

    // Does user already exist? If user exists then delete it otherwise no need to delete it
    int rc = 0;
    t.in(1, "ChatAdminManager.deleteUser");
    if (chatUsers.contains(user)) {
      ChatDeleteUser deleteUser = new ChatDeleteUser(t, listener, this, user);
      if (listener == null) {
        rc = deleteUser.execute(t);
        if (rc == 0) deleteUser.publish(t);
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.deleteUser", 300, "Chat user "
              + user.getName() + " deleted, rc = " + rc);
        }
      }
    } else {
      rc = ChatRC.CHAT_USER_DOES_NOT_EXIST;
    }

    // Return completion code
    t.out(1, "ChatAdminManager.deleteUser", rc);
    return rc;

  }

  /**
   * Delete a chat group
   * 
   * @param group Group to delete
   * @return Completion code for the delete group request. The group must already exist
   */

  public int deleteGroup(final GssTrace t, final IChatTaskListener listener, final ChatGroup group) {

    // Does group already exist?
    int rc = 0;
    t.in(1, "ChatAdminManager.deleteGroup");
    if (chatGroups.contains(group)) {
      ChatDeleteGroup deleteGroup = new ChatDeleteGroup(t, listener, this, group);
      if (listener == null) {
        rc = deleteGroup.execute(t);
        if (rc == 0) deleteGroup.publish(t);
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.deleteGroup", 300, "Chat group "
              + group.getName() + " deleted, rc = " + rc);
        }
      }
    } else {
      rc = ChatRC.CHAT_GROUP_DOES_NOT_EXIST;
    }

    // Okay
    t.out(1, "ChatAdminManager.deleteGroup", rc);
    return rc;

  }

  /**
   * Change a chat user
   * 
   * @param user User to change
   * @return Completion code for the change user request. The user must already exist
   */

  public int changeUser(final GssTrace t, final IChatTaskListener listener, final ChatUser user) {

    // Does user already exist? If so then it can be changed
    int rc = 0;
    t.in(1, "ChatAdminManager.changeUser");
    if (chatUsers.contains(user)) {
      ChatChangeUser changeUser = new ChatChangeUser(t, listener, this, user);
      if (listener == null) {
        rc = changeUser.execute(t);
        if (rc == 0) changeUser.publish(t);
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.changeUser", 300, "Chat user "
              + user.getName() + " changed, rc = " + rc);
        }
      }
    } else {
      rc = ChatRC.CHAT_USER_DOES_NOT_EXIST;
    }

    // Return completion code
    t.out(1, "ChatAdminManager.changeUser", rc);
    return rc;

  }

  /**
   * Change a chat group
   * 
   * @param group Group to change
   * @return Completion code for the change group request. The group must already exist
   */

  public int changeGroup(final GssTrace t, final IChatTaskListener listener, final ChatGroup group) {

    // Does group already exist?
    int rc = 0;
    t.in(1, "ChatAdminManager.changeGroup");
    if (chatGroups.contains(group)) {
      ChatChangeGroup changeGroup = new ChatChangeGroup(t, listener, this, group);
      if (listener == null) {
        rc = changeGroup.execute(t);
        if (rc == 0) changeGroup.publish(t);
        if (GssTrace.isTracing) {
          t.info(1, "ChatAdminManager.changeGroup", 300, "Chat group "
              + group.getName() + " changed, rc = " + rc);
        }
      }
    } else {
      rc = ChatRC.CHAT_GROUP_DOES_NOT_EXIST;
    }

    // Okay
    t.out(1, "ChatAdminManager.changeGroup", rc);
    return rc;

  }

  /**
   * Reset a chat user password
   * 
   * @param listener A class that implements <code>IChatTaskListener</code> and can process the completion code for the
   *          chat task
   * @param adminPwd Chat administrator password
   * @param user User whose password is reset
   * @return Completion code for the reset password request. The user must already exist and the chat administrator
   *         password must be valid
   */

  public int resetUserPassword(final GssTrace t, final IChatTaskListener listener, final String adminPwd,
      final ChatUser user) {

    // Variables
    int rc = 0;
    t.in(1, "ChatAdminManager.resetUserPassword");

    // Check whether user exists
    if (chatUsers.contains(user)) {

      // First of all, validate the chat administrator password that has been supplied
      ChatUser admin = getChatAdmin(t);
      if (admin.validatePassword(t, adminPwd)) {

        // Change the user on the queue
        ChatChangeUser changeUser = new ChatChangeUser(t, listener, this, user);
        if (listener == null) {
          // No publish follows here, even when execute returns 0.
          rc = changeUser.execute(t);
          if (GssTrace.isTracing) {
            t.info(1, "ChatAdminManager.resetUserPassword", 300,
                "Chat user " + user.getName() + " password changed, rc = " + rc);
          }
        }
      } else {
        rc = ChatRC.CHAT_ADMIN_INVALID_PASSWORD;
      }
    } else {
      rc = ChatRC.CHAT_USER_DOES_NOT_EXIST;
    }

    // Return completion code
    t.out(1, "ChatAdminManager.resetUserPassword", rc);
    return rc;

  }

  /**
   * Get all the chat users contained in the manager
   * 
   * @return ArrayList of <code>ChatUser</code> objects representing the chat users on the manager
   */

  public ArrayList<ChatUser> getUsers() {
    // This returns the live list, so changes by the caller change the manager's state.
    return chatUsers;
  }

  /**
   * Get all the chat groups contained in the manager
   * 
   * @return ArrayList of <code>ChatGroup</code> objects representing the chat groups on the manager
   */

  public ArrayList<ChatGroup> getGroups() {
    return chatGroups;
  }

  /**
   * Get all the notices contained in the manager
   * 
   * @return ArrayList of <code>ChatNotices</code> objects representing the notices on the manager
   */

  public ArrayList<ChatNotice> getNotices() {
    return chatNotices;
  }

  /**
   * Get all the messages that could not be processed by the manager
   * 
   * @return ArrayList of <code>MQMessage</code> objects representing messages that were obtained but considered of no
   *         use in processing chat
   */

  public ArrayList<MQMessage> getRecycleBin() {
    // This returns the live list. In the server version, emptyRecycleBin() passes this same list
    // to the delete task.
    return recycleBin;
  }

  /**
   * Add an existing chat user to existing chat groups
   * 
   * @param user User to add
   * @param groups Groups to add the user to
   * @return Completion code for the add user to groups request. All the groups must already exist and the user must
   *         not already be in any of them
   */

  public int addUserToGroups
  (final GssTrace t, final IChatTaskListener listener, final ChatUser user, final ArrayList<ChatGroup> groups) {

    // Check that the groups exist and that the user is not in any of them
    int rc = 0;
    t.in(1, "ChatAdminManager.addUserToGroups");
    // This loop stops at the first failure. A missing group gives 20003 and a group already
    // holding the user gives 20005. An empty list passes the checks.
    for (int i = 0; i < groups.size(); i++) {
      if (!chatGroups.contains(groups.get(i))) {
        rc = ChatRC.CHAT_GROUP_DOES_NOT_EXIST;
        break;
      } else {
        if (groups.get(i).getChatUsers().contains(user)) {
          rc = ChatRC.CHAT_USER_ALREADY_IN_GROUP;
          break;
        }
      }
    }

    // If no errors then go for it!
    if (rc == 0) {
      ChatAddUserToGroups change = new ChatAddUserToGroups(t, listener, this, user, groups, true);
      if (listener == null) {
        rc = change.execute(t);
        if (rc == 0) change.publish(t);
      }
    }

    // Analyse result
    if (GssTrace.isTracing) {
      t.info(1, "ChatAdminManager.addUserToGroups", 300, "Chat user "
          + user.getName() + " added to groups, rc = " + rc);
    }
    t.out(1, "ChatAdminManager.addUserToGroups", rc);
    return rc;

  }

  /**
   * Add existing chat users to an existing chat group
   * 
   * @param users Users to add
   * @param group Group to add the users to
   * @return Completion code for the add users to group request. The group must already exist and none of the users
   *         may already be in it
   */
  public int addUsersToGroup
  (final GssTrace t, final IChatTaskListener listener, final ArrayList<ChatUser> users, final ChatGroup group) {

    // Check that the group exists and that none of the users are in it
    int rc = 0;
    t.in(1, "ChatAdminManager.addUsersToGroup");
    if (!chatGroups.contains(group)) {
      rc = ChatRC.CHAT_GROUP_DOES_NOT_EXIST;
    } else {
      // An empty users list passes the check, and the task is still created.
      for (int i = 0; i < users.size(); i++) {
        if (group.getChatUsers().contains(users.get(i))) {
          rc = ChatRC.CHAT_USER_ALREADY_IN_GROUP;
          break;
        }
      }
    }

    // If no errors then go for it!
    if (rc == 0) {
      ChatAddUsersToGroup change = new ChatAddUsersToGroup(t, listener, this, users, group, true);
      if (listener == null) {
        rc = change.execute(t);
        if (rc == 0) change.publish(t);
      }
    }

    // Analyse result
    if (GssTrace.isTracing) {
      t.info(1, "ChatAdminManager.addUsersToGroup", 300,
          "Chat users added to group " + group + ", rc = " + rc);
    }
    t.out(1, "ChatAdminManager.addUsersToGroup", rc);
    return rc;

  }

  /**
   * Remove an existing chat user from existing chat groups
   * 
   * @param user User to remove
   * @param groups Groups to remove the user from
   * @return Completion code for the remove user from groups request. The groups must already exist and the user must
   *         already be in the group
   */

  public int removeUserFromGroups
  (final GssTrace t, final IChatTaskListener listener, final ChatUser user, final ArrayList<ChatGroup> groups) {

    // Check that the groups exist and that the user is in them all
    int rc = 0;
    t.in(1, "ChatAdminManager.removeUserFromGroups");
    // This loop does not stop at the first failure, so the last failing group sets rc. For
    // example, groups [A without the user, B not in the manager] give 20003, not 20004.
    for (int i = 0; i < groups.size(); i++) {
      if (chatGroups.contains(groups.get(i))) {
        if (!(groups.get(i).getChatUsers().contains(user))) {
          rc = ChatRC.CHAT_USER_NOT_IN_GROUP;
        }
      } else {
        rc = ChatRC.CHAT_GROUP_DOES_NOT_EXIST;
      }
    }

    // If no errors then go for it!
    if (rc == 0) {
      ChatRemoveUserFromGroups change = new ChatRemoveUserFromGroups(t, listener, this, user, groups, true);
      if (listener == null) {
        rc = change.execute(t);
        if (rc == 0) change.publish(t);
      }
    }

    // Analyse result
    if (GssTrace.isTracing) {
      t.info(1, "ChatAdminManager.removeUserFromGroups", 300, "Chat user "
          + user.getName() + " removed from groups, rc = " + rc);
    }
    t.out(1, "ChatAdminManager.removeUserFromGroups", rc);
    return rc;

  }

  /**
   * Remove existing chat users from an existing chat group
   * 
   * @param users Users to remove
   * @param group Group to remove the users from
   * @return Completion code for the remove users from group request. The group must already exist and the users must
   *         already be in the group
   */

  public int removeUsersFromGroup
  (final GssTrace t, final IChatTaskListener listener, final ArrayList<ChatUser> users, final ChatGroup group) {

    // Check group exists and that the all users are in them
    int rc = 0;
    t.in(1, "ChatAdminManager.removeUsersFromGroup");
    if (!(chatGroups.contains(group))) {
      rc = ChatRC.CHAT_GROUP_DOES_NOT_EXIST;
    } else {
      // Stops at the first user not in the group. An empty list passes the check.
      for (int i = 0; i < users.size(); i++) {
        if (!(group.getChatUsers().contains(users.get(i)))) {
          rc = ChatRC.CHAT_USER_NOT_IN_GROUP;
          break;
        }
      }
    }

    // If no errors then go for it!
    if (rc == 0) {
      ChatRemoveUsersFromGroup change = new ChatRemoveUsersFromGroup(t, listener, this, users, group, true);
      if (listener == null) {
        rc = change.execute(t);
        if (rc == 0) change.publish(t);
      }
    }

    // Analyse result
    if (GssTrace.isTracing) {
      t.info(1, "ChatAdminManager.removeUsersFromGroup", 300,
          "Chat users removed from group " + group + ", rc = " + rc);
    }
    t.out(1, "ChatAdminManager.removeUsersFromGroup", rc);
    return rc;

  }

  // Empty the recycle bin
  private int emptyRecycleBin(final GssTrace t) {

    // Try to delete the messages if running server version
    int rc = 0;
    t.in(1, "ChatAdminManager.emptyRecycleBin");
    // Messages are deleted only in the server version. In the client version the recycle bin keeps
    // its messages until the next init() clears it.
    if (ChatQueueManager.isServerVersion) {
      GssDeleteMessage deleteMsgs = new GssDeleteMessage(t, null, adminQueue, recycleBin);
      rc = deleteMsgs.execute(t);
      if (GssTrace.isTracing) {
        t.info(1, "ChatAdminManager.emptyRecycleBin", 300,
            "Recycle bin emptied, rc = " + rc);
      }
    } else {
      if (GssTrace.isTracing) {
        t.info(1, "ChatAdminManager.emptyRecycleBin", 300,
            "Recycle bin not emptied, running client version");
      }
    }

    // Done
    t.out(1, "ChatAdminManager.emptyRecycleBin", rc);
    return rc;

  }

  /**
   * Determine whether chat can be used based on the current chat administration message
   * 
   * @return <code>true</code> if the chat administration message enables chat, <code>false</code> otherwise or if
   *         there is no chat administration message
   */

  public boolean isChatEnabled() {

    // Chat can be enabled determined by the status of the chat administration message
    if (chatAdminMessage != null) {
      return chatAdminMessage.isChatEnabled();
    } else {
      // Without an admin message, chat counts as disabled.
      return false;
    }

  }

  /**
   * Identify the minimum length of password that users must supply
   * 
   * @return <code>integer</code> value representing the minimum length of password required, 8 if there is no chat
   *         administration message
   */

  public int getMinimumPasswordLength() {

    // Minimum password length determined by the chat administration message
    if (chatAdminMessage != null) {
      return chatAdminMessage.getMinimumPasswordLength();
    } else {
      // 8 is the fallback when no admin message has been loaded or set.
      return ChatCommon.MINIMUM_PASSWORD_LENGTH;
    }

  }

  /**
   * Enable or disable chat
   * 
   * @param enabled Whether chat is enabled or not
   */

  public void enableChat(final GssTrace t, final boolean enabled) {
    enableChat(t, statusListener, enabled);
  }

  /**
   * Enable or disable chat
   * 
   * @param enabled Whether chat is enabled or not
   */

  public void enableChat(final GssTrace t, final IChatSystemStatusListener listener, final boolean enabled) {
    t.in(1, "ChatAdminManager.enableChat");
    // Nothing is done when the state is unchanged. With no admin message, chat counts as disabled,
    // so disabling it then does nothing.
    if (enabled != isChatEnabled()) {
      // The new message keeps the current minimum password length, which is 8 when there is no
      // admin message.
      ChatAdminMessage newAdminMessage = new ChatAdminMessage(t, enabled, getMinimumPasswordLength());
      // With an existing admin message, the old and new messages are both given to the task.
      // Otherwise only the new one is given. The task is only constructed here.
      if (chatAdminMessage != null) {
        new ChatChangeStatus(t, listener, this, chatAdminMessage, newAdminMessage);
      } else {
        new ChatChangeStatus(t, listener, this, newAdminMessage);
      }
    }
    t.out(1, "ChatAdminManager.enableChat");
  }

  /**
   * Change password preferences for all users
   * 
   * @param length Minimum password length
   */

  public void changePasswordPreferences(final GssTrace t, final IChatSystemStatusListener listener, final int length) {
    t.in(1, "ChatAdminManager.changePasswordPreferences");
    // A new admin message is always built, even if the length is unchanged. The current enabled
    // state is kept.
    ChatAdminMessage newAdminMessage = new ChatAdminMessage(t, isChatEnabled(), length);
    if (chatAdminMessage != null) {
      new ChatChangeStatus(t, listener, this, chatAdminMessage, newAdminMessage);
    } else {
      new ChatChangeStatus(t, listener, this, newAdminMessage);
    }
    t.out(1, "ChatAdminManager.changePasswordPreferences");
  }

  /**
   * Determine whether the manager has been loaded from the queue or not
   * 
   * @return <code>boolean</code> value indicating whether the chat administration queue has been successfully loaded,
   *         <code>true</code> if successful, <code>false</code> otherwise
   */

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Determine whether anonymous chat is allowed or not
   * 
   * @return <code>boolean</code> value indicating whether anonymous chat is allowed, <code>true</code> if allowed,
   *         <code>false</code> otherwise
   */

  public boolean isAnonymousAllowed() {
    return anonymousUsers;
  }

  /**
   * Set whether anonymous chat is allowed or not
   * 
   * @param allowAnonymous <code>boolean</code> value indicating whether users are allowed to chat anonymously
   */

  public void setAnonymousAllowed(final boolean allowAnonymous) {
    // load() can later turn this off again when more than one user exists.
    anonymousUsers = allowAnonymous;
  }

  /**
   * Get administration queue
   * 
   * @return Administration queue
   */

  public GssQueue getAdminQueue() {
    return adminQueue;
  }

  /**
   * Set the chat administration message
   * 
   * @param message Chat administration message to use
   */

  public void setChatAdminMessage(final ChatAdminMessage message) {
    // This replaces the admin message used by isChatEnabled() and getMinimumPasswordLength().
    chatAdminMessage = message;
  }

  /**
   * Create new chat admin user from default chat admin settings
   * 
   * @return Chat user to add as the default chat administrator
   */

  private ChatUser getNewChatAdmin(final GssTrace t) {
    // The default administrator is a member of "All" and is built fresh on each call.
    ChatUser admin =
        new ChatUser(t, "Chat_Admin", "ChatAdmin", "GSS Chat Administrator", "", GssCommon.USER_ID, true, "All");
    return admin;
  }

  /**
   * Get chat queue manager
   * 
   * @return Queue manager
   */

  public ChatQueueManager getChatQueueManager() {
    return chatQueueManager;
  }

  // Get chat administrator. If admin user doesn't exist then use a new default one
  private ChatUser getChatAdmin(final GssTrace t) {

    // See if there is a chat administrator
    ChatUser admin = null;
    t.in(1, "ChatAdminManager.getChatAdmin");
    for (int i = 0; i < chatUsers.size(); i++) {
      // There is no break, so the last user flagged as chat admin is the one used.
      if (chatUsers.get(i).isChatAdmin()) admin = chatUsers.get(i);
    }
    if (admin == null) admin = getNewChatAdmin(t);
    t.out(1, "ChatAdminManager.getChatAdmin");
    return admin;

  }

  // ********************* Notices **********************

  /**
   * Add a notice
   * 
   * @param listener A class that implements <code>IChatTaskListener</code> and can process the completion code for the
   *          chat task
   * @param notice Notice to add
   * @return Completion code for the add notice request
   */

  public int addNotice(final GssTrace t, final IChatTaskListener listener, final ChatNotice notice) {

    // Add the notice
    int rc = 0;
    t.in(1, "ChatAdminManager.addNotice");

    // No checks are made before the notice task is created. With a listener, execute is not called
    // here and rc stays 0.
    ChatAddNotice addNotice = new ChatAddNotice(t, listener, this, notice, true);
    if (listener == null) {
      rc = addNotice.execute(t);
      if (rc == 0) addNotice.publish(t);
      if (GssTrace.isTracing) {
        t.info(1, "ChatAdminManager.addNotice", 300, "Chat notice '" + notice
            + "' added, rc = " + rc);
      }
    }
    t.out(1, "ChatAdminManager.addNotice", rc);
    return rc;

  }

  /**
   * Delete an existing chat notice
   * 
   * @param listener A class that implements <code>IChatTaskListener</code> and can process the completion code for the
   *          chat task
   * @param notice Notice to delete
   * @return Completion code for the delete notice request
   */

  public int deleteNotice(final GssTrace t, final IChatTaskListener listener, final ChatNotice notice) {

    // Delete the notice
    int rc = 0;
    t.in(1, "ChatAdminManager.deleteNotice");
    // No check is made that the notice exists. With a listener, rc stays 0 because the task is not
    // executed here.
    ChatDeleteNotice deleteNotice = new ChatDeleteNotice(t, listener, this, notice, true);
    if (listener == null) {
      rc = deleteNotice.execute(t);
      if (rc == 0) deleteNotice.publish(t);
      if (GssTrace.isTracing) {
        t.info(1, "ChatAdminManager.deleteNotice", 300, "Chat notice '" + notice
            + "' deleted, rc = " + rc);
      }
    }

    // Okay
    t.out(1, "ChatAdminManager.deleteNotice", rc);
    return rc;

  }

  /**
   * Change an existing chat notice
   * 
   * @param listener A class that implements <code>IChatTaskListener</code> and can process the completion code for the
   *          chat task
   * @param notice Notice to change
   * @return Completion code for the change notice request
   */

  public int changeNotice(final GssTrace t, final IChatTaskListener listener, final ChatNotice notice) {

    // Change the notice
    int rc = 0;
    t.in(1, "ChatAdminManager.changeNotice");
    // No check is made that the notice exists. With a listener, rc stays 0 because the task is not
    // executed here.
    ChatChangeNotice changeNotice = new ChatChangeNotice(t, listener, this, notice, true);
    if (listener == null) {
      rc = changeNotice.execute(t);
      if (rc == 0) changeNotice.publish(t);
      if (GssTrace.isTracing) {
        t.info(1, "ChatAdminManager.changeNotice", 300, "Chat notice '" + notice
            + "' changed, rc = " + rc);
      }
    }

    // Return
    t.out(1, "ChatAdminManager.changeNotice", rc);
    return rc;

  }

  /**
   * Get an existing chat notice
   * 
   * @param id Notice to get
   * @return Notice with the identifier supplied or <code>null</code> if the notice does not exist
   */

  public ChatNotice getNotice(final GssTrace t, final Long id) {

    // Find the notice by looping through arraylist and comparing identifiers
    // Return null if not found
    ChatNotice notice = null;
    t.in(1, "ChatAdminManager.getNotice");
    for (int i = 0; i < chatNotices.size(); i++) {
      // There is no break, so the last notice with the identifier is returned. A null id throws
      // NullPointerException.
      if (id.longValue() == chatNotices.get(i).getIdentifier()) notice = chatNotices.get(i);
    }
    t.out(1, "ChatAdminManager.getNotice");
    return notice;

  }

  /**
   * Get all the chat notices for a group
   * 
   * @param groupName Name of the group to get notices for
   * @return <Code>ArrayList</Code> of notices whose target group is the group name supplied. This may be empty
   *         depending on whether there are notices for this group
   */

  public ArrayList<ChatNotice> getNotices(final GssTrace t, final String groupName) {

    // Build an arraylist of notices where the group name equals the notice's target group
    // Return empty arraylist if no notice for this group
    ArrayList<ChatNotice> list = new ArrayList<ChatNotice>();
    for (int i = 0; i < chatNotices.size(); i++) {
      // A null groupName never matches, so the result is then an empty list.
      if (chatNotices.get(i).getTargetGroup().equals(groupName)) list.add(chatNotices.get(i));
    }
    return list;

  }

  /**
   * Add a special welcome notice
   */

  private void addWelcomeNotice(final GssTrace t) {

    t.in(1, "ChatAdminManager.addWelcomeNotice");
    ChatNotice notice =
        new ChatNotice(t, ChatString.getMessage("Welcome.Notice.Subject"), ChatString.getMessage("Welcome.Notice.Text"),
            "Chat_Admin", "All", ChatNotice.PRIORITY_LOW);
    // With a null listener, addNotice executes and publishes at once.
    addNotice(t, null, notice);
    // The notice goes into the in-memory list whatever rc addNotice returned.
    chatNotices.add(notice);
    t.out(1, "ChatAdminManager.addWelcomeNotice");

  }

  /** Add a group to the in memory list of chat groups
   * @param group Chat group to add to the in memory list
   * @return Whether the group was added or not */

  public boolean addGroup(final GssTrace t, final ChatGroup group) {
    boolean added = false;
    t.in(1, "ChatAdminManager.addGroup");
    if (!chatGroups.contains(group)) {
      chatGroups.add(group);
      added = true;
    }
    if (GssTrace.isTracing) {
      if (added) {
        t.info(1, "ChatAdminManager.addGroup", 300, "Chat group "
            + group.getName() + " added");
      } else {
        t.info(1, "ChatAdminManager.addGroup", 300, "Chat group "
            + group.getName() + " alread in list");
      }
    }
    t.out(1, "ChatAdminManager.addGroup");
    return added;
  }

  /** Add a user to the in memory list of chat users
   * @param user Chat user to add to the in memory list
   * @return Whether the user was added or not */

  public boolean addUser(final GssTrace t, final ChatUser user) {
    boolean added = false;
    t.in(1, "ChatAdminManager.addUser");
    if (!chatUsers.contains(user)) {
      chatUsers.add(user);
      added = true;
    }
    if (GssTrace.isTracing) {
      if (added) {
        t.info(1, "ChatAdminManager.addUser", 300, "Chat user "
            + user.getName() + " added");
      } else {
        t.info(1, "ChatAdminManager.addUser", 300, "Chat user "
            + user.getName() + " alread in list");
      }
    }
    t.out(1, "ChatAdminManager.addUser");
    return added;
  }

}
