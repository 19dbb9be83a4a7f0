package com.melvomex.utils.internal.wmq.chat.manager;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatConversation;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatLoginListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatMessageListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatRefreshUsersListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatSystemStatusListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserMessage;
import com.melvomex.utils.internal.wmq.chat.task.ChatGetListOfNotices;
import com.melvomex.utils.internal.wmq.chat.task.ChatGetListOfUsers;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * <b>Title:</b>
 * ChatQueueManager.java<br>
 * <b>Description:</b>
 * Chat endpoint, with its admin and message managers, on each chat queue manager.<br>
 * <br>
 * 
 * 
 */
public class ChatQueueManager {

	private GssQueueManager gssQueueManager = null;
	private ChatAdminManager adminManager = null;
	private ChatMessageManager messageManager = null;
	private ChatUser loginUser = null;
	private String queueManagerName = "";
	public static boolean isServerVersion = false;
	/**
	 * Set by logout and cleared by each successful login. When it is set, the listener form of
	 * login first reloads admin data through adminManager.init.
	 */
	private boolean userLoggedOut = false;
	
	/**
	 * <b>Description:</b>
	 * Creates a queue manager chat endpoint.
	 * <br>
	 * @param t A GssTrace
	 * @param sysMgrListener Registers for Chat system status updates.
	 * @param gssQm The GSS queue manager instance this chat instance associates with
	 */
	public ChatQueueManager(GssTrace t, IChatSystemStatusListener sysMgrListener, GssQueueManager gssQm) {
		super();
		t.in(1, "ChatQueueManager.ChatQueueManager");
		gssQueueManager = gssQm;
		queueManagerName = gssQueueManager.getObjectName();
		// The admin manager is created before the message manager is obtained, and this instance
		// is passed to both.
		adminManager = new ChatAdminManager(t, sysMgrListener, this, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
		messageManager = ChatMessageManager.getMessageManager(t, this);
		t.out(1, "ChatQueueManager.ChatQueueManager");
	}

	/**
	 * <b>Description:</b>
	 * Attempts to log the user into chat session.
	 * <br>
	 * @param t A GssTrace
	 * @param msgListener Registers for chat message updates.
	 * @param username The client user's username
	 * @param pw The client user's password
	 * @param userDescription The client user's description
	 * @param userLocation The client user's location or department
	 * @param nickname The client user's nickname
	 * @return int Return code: 0 is successful login; other values
	 * indicate errors or information about client password or group assignment
	 */
	public int login(GssTrace t, IChatMessageListener msgListener, 
			String username, String pw, String userDescription, 
			String userLocation, String nickname) {
		int rc = 0;
		t.in(1, "ChatQueueManager.login");
		if (adminManager.isChatEnabled()) {
			ChatUser user = getUser(username);
			// Without anonymous access, only an existing, inactive user whose password validates
			// may log in. An unknown name never creates a user on this path.
			if (!adminManager.isAnonymousAllowed()) {
				if (user != null) {
					if (!user.isActive()) {
						if (user.validatePassword(t, pw)) {
							loginUser = user;
							// On success rc takes the result of registering the message listener,
							// so a login that passed every check can still return non-zero.
							rc = messageManager.addMessageListener(t, msgListener, loginUser);
							userLoggedOut = false;
						} else {
							rc = ChatRC.CHAT_USER_INVALID_PASSWORD; //invalid password
						}
					} else {
						rc = ChatRC.CHAT_USER_ALREADY_LOGGED_IN; //user already active
					}
				} else {
					rc = ChatRC.CHAT_USER_DOES_NOT_EXIST; //unknown user
				}
			} else {
				// With anonymous access, an unknown name is first added as a non-admin user in
				// group All. It is then looked up again to get the stored instance.
				if (user == null) {
					rc = addUser(t, null, username, pw, userDescription, 
							userLocation, nickname, false);
					user = getUser(username);
				}
				if (user == null) {
					// rc keeps the code returned by addUser
				} else if (!user.isActive()) {
					// The password is checked only for chat admins and registered users. Any other
					// user logs in without a password match.
					if ((user.isChatAdmin() || user.isRegistered()) && !user.validatePassword(t, pw)) {
						rc = ChatRC.CHAT_USER_INVALID_PASSWORD; //invalid password
					} else {
						loginUser = user;
						rc = messageManager.addMessageListener(t, msgListener, loginUser);
						userLoggedOut = false;
					}
				} else {
					rc = ChatRC.CHAT_USER_ALREADY_LOGGED_IN; //user already active
				}
			}
			if (GssTrace.isTracing) {
				t.info(1, "ChatQueueManager.login", 
						300, "Login for " + user + ", rc = " + rc);
			}
		} else {
			rc = ChatRC.CHAT_NOT_ENABLED; //chat not enabled
			if (GssTrace.isTracing) {
				t.info(1, "ChatQueueManager.login", 
						300, "Chat not enabled");
			}
		}
		// Runs whenever loginUser is set. The user joins group Me, and gets a login timestamp and
		// the userid of the queue manager connection.
		if (loginUser != null) {
			ChatGroup group = getGroup("Me");
			group.addUser(loginUser);
			loginUser.setLoginTimestamp(new Date().getTime());
			loginUser.setWmqUserid(gssQueueManager.getConnectionDetails().getUserid());
		}
		t.out(1, "ChatQueueManager.login", rc);
		return rc;
	}

	/** 
	 * <b>Description:</b>
	 * Returns TRUE is chat is enabled for this queue manager
	 * <br>
	 * @return boolean TRUE is chat is enabled, FALSE otherwise
	 * 
	 */
	public boolean isChatEnabled() {
		return adminManager.isChatEnabled();
	}
	
	/** 
	 * <b>Description:</b>
	 * Enable ,or disable, chat for this queue manager
	 * <br>
	 * @param sysMgrListener Registers to receive chat system status updates.
	 * @param enabled Enables chat if true, disables chat if false
	 * 
	 */
	public void enableChat(IChatSystemStatusListener sysMgrListener, boolean enabled) {
		adminManager.enableChat(GssTrace.getDefault(), sysMgrListener, enabled);
	}
	
	/** 
	 * <b>Description:</b>
	 * Administrator can change the minimum password length.
	 * <br>
	 * @param sysMgrListener Registers to receive chat system status updates.
	 * @param length Minimum length.
	 * 
	 */
	public void changePasswordPreferences(IChatSystemStatusListener sysMgrListener, int length) {
		adminManager.changePasswordPreferences(GssTrace.getDefault(), sysMgrListener, length);
	}
	
	/** 
	 * <b>Description:</b>
	 * Logs user out 
	 * <br>
	 * @param t A GssTrace
	 * 
	 */
	public void logout(GssTrace t) {
		t.in(1, "ChatQueueManager.logout");
		// removeMessageListener is given loginUser, so it must run before loginUser is cleared
		// below.
		messageManager.removeMessageListener(t, loginUser);
		// Users that are neither registered nor admins, such as those created by anonymous login,
		// are deleted at logout and do not persist.
		if (loginUser != null && !loginUser.isRegistered() && 
				!loginUser.isChatAdmin()) {
			deleteUser(t, null, loginUser);
		}
		loginUser = null;
		// Makes the next listener-based login reload admin data before logging in.
		userLoggedOut = true;
		t.out(1, "ChatQueueManager.logout");
	}

	/** 
	 * <b>Description:</b>
	 * Adds a user to the Chat system
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates.
	 * @param username The client user's username
	 * @param pw The client user's password
	 * @param userDescription The client user's description
	 * @param userLocation The client user's location or department
	 * @param nickname The client user's nickname
	 * @param isAdmin TRUE if give all chat administrator privileges, FALSE otherwise
	 * @return int Return code: 0 is success; other values
	 * indicate errors or information about client password or group assignment
	 */
	public int addUser(GssTrace t, IChatTaskListener chatTaskListener, 
			String username, String pw, String userDescription, 
			String userLocation, String nickname, boolean isAdmin) {
		// Users added through this overload start in group All.
		return addUser(t, chatTaskListener, username, pw, userDescription, userLocation, 
				nickname, isAdmin, "All");
	}

	/** 
	 * <b>Description:</b>
	 * Adds a user to the Chat system
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates.
	 * @param username The client user's username
	 * @param pw The client user's password
	 * @param userDescription The client user's description
	 * @param userLocation The client user's location or department
	 * @param nickname The client user's nickname
	 * @param isAdmin TRUE if give all chat administrator privileges, FALSE otherwise
	 * @param initialGroup The client user's initial group that he/she belongs to
	 * @return int Return code: 0 is success; other values
	 * indicate errors or information about client password or group assignment
	 */
	public int addUser(GssTrace t, IChatTaskListener chatTaskListener, 
			String username, String pw, String userDescription, 
			String userLocation, String nickname, boolean isAdmin, String initialGroup) {
		t.in(1, "ChatQueueManager.addUser");
		ChatUser user = new ChatUser(t, username, pw, userDescription, 
				userLocation, nickname, isAdmin, initialGroup);
		int rc = adminManager.addUser(t, chatTaskListener, user);
		t.out(1, "ChatQueueManager.addUser", rc);
		return rc;
	}

	/** 
	 * <b>Description:</b>
	 * Adds a group to the Chat system
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates.
	 * @param groupName The group's name
	 * @param groupDescription The group's description
	 * @return int Return code from the admin manager
	 * 
	 */
	public int addGroup(GssTrace t, IChatTaskListener chatTaskListener, 
			String groupName, String groupDescription) {
		t.in(1, "ChatQueueManager.addGroup");
		ChatGroup group = new ChatGroup(t, groupName, groupDescription);
		int rc = adminManager.addGroup(t, chatTaskListener, group);
		t.out(1, "ChatQueueManager.addGroup", rc);
		return rc;
	}

	/** 
	 * <b>Description:</b>
	 * Adds a group or groups to an existing user
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param user The user to add to the groups provided
	 * @param groups The groups the user is added to
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int addUserToGroups(GssTrace t, IChatTaskListener chatTaskListener,			
			ChatUser user, ArrayList<ChatGroup> groups) {
		return adminManager.addUserToGroups(t, chatTaskListener, user, groups);
	}

	/** 
	 * <b>Description:</b>
	 * Adds users or user to an existing group
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param users The users to be added to the group provided
	 * @param group The group the users  are added to
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int addUsersToGroup(GssTrace t, IChatTaskListener chatTaskListener,
			ArrayList<ChatUser> users, ChatGroup group) {
		return adminManager.addUsersToGroup(t, chatTaskListener, users, group);
	}

	/** 
	 * <b>Description:</b>
	 * Removes user from groups
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param user The user to remove from the groups provided
	 * @param groups The groups the user is removed from
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int removeUserFromGroups(GssTrace t, IChatTaskListener chatTaskListener,
			ChatUser user, ArrayList<ChatGroup> groups) {
		return adminManager.removeUserFromGroups(t, chatTaskListener, user, groups);
	}

	/** 
	 * <b>Description:</b>
	 * Removes users from the group
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param users The users to be removed from the group provided
	 * @param group The group the list of users are removed from
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int removeUsersFromGroup(GssTrace t, IChatTaskListener chatTaskListener,
			ArrayList<ChatUser> users, ChatGroup group) {
		return adminManager.removeUsersFromGroup(t, chatTaskListener, users, group);
	}
	
	/** 
	 * <b>Description:</b>
	 * Return the ChatUser instance for the specified user
	 * <br>
	 * @param username The name of the user to look up in the user list
	 * @return ChatUser The user identified, if one was found
	 * 
	 */
	public ChatUser getUser(String username) {
		// May return null for an unknown name, which login uses to tell unknown users apart.
		return adminManager.getUser(GssTrace.getDefault(), username);
	}

	/** 
	 * <b>Description:</b>
	 * Returns the list of ChatUser objects for this queue manager
	 * <br>
	 * @return Arraylist of ChatUser objects
	 * 
	 */
	public ArrayList<ChatUser> getUsers() {
		return adminManager.getUsers();
	}

	/** 
	 * <b>Description:</b>
	 * Returns the list of ChatGroup objects for this queue manager
	 * <br>
	 * @return Arraylist of ChatGroup objects
	 * 
	 */
	public ArrayList<ChatGroup> getGroups() {
		return adminManager.getGroups();
	}

	/** 
	 * <b>Description:</b>
	 * Returns the identified group
	 * <br>
	 * @param groupName The name of the group to look up
	 * @return ChatGroup The requested group, or null
	 * 
	 */
	public ChatGroup getGroup(String groupName) {
		return adminManager.getGroup(GssTrace.getDefault(), groupName);
	}

	/** 
	 * <b>Description:</b>
	 * Deletes a user from the Chat system
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param user
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int deleteUser(GssTrace t, IChatTaskListener chatTaskListener, ChatUser user) {
		return adminManager.deleteUser(t, chatTaskListener, user);
	}
	
	/** 
	 * <b>Description:</b>
	 * Deletes a group from the Chat system
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param group
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int deleteGroup(GssTrace t, IChatTaskListener chatTaskListener, ChatGroup group) {
		return adminManager.deleteGroup(t, chatTaskListener, group);
	}
	
	/** 
	 * <b>Description:</b>
	 * Modifies attributes of user in the Chat system, except group membership
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param user
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int changeUser(GssTrace t, IChatTaskListener chatTaskListener, ChatUser user) {
		return adminManager.changeUser(t, chatTaskListener, user);
	}
	
	/** 
	 * <b>Description:</b>
	 * Modifies attributes of group in the Chat system, except membership
	 * <br>
	 * @param t A GssTrace
	 * @param chatTaskListener Registers for chat task updates
	 * @param group
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int changeGroup(GssTrace t, IChatTaskListener chatTaskListener, ChatGroup group) {
		return adminManager.changeGroup(t, chatTaskListener, group);
	}
	
	/** 
	 * <b>Description:</b>
	 * Retrieves the message manager associated with this queue manager
	 * <br>
	 * @return ChatMessageManager The message manager
	 * 
	 */
	public ChatMessageManager getMessageManager() {
		return messageManager;
	}
	
	/** 
	 * <b>Description:</b>
	 * Creates and sends a chat message
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param text Message text
	 * @param from Sending user
	 * @param to Receiving user
	 * @param retained True if the message is to be retained
	 * <br>
	 * @return ChatUserMessage The chat message
	 * 
	 */
	public ChatUserMessage sendMessage(GssTrace t, String text, String from, String to, boolean retained) {
		t.in(1, "ChatQueueManager.sendMessage");
		ChatUserMessage msg = new ChatUserMessage(t, text, from, to, retained);
		messageManager.sendMessage(t, msg);
		t.out(1, "ChatQueueManager.sendMessage");
		return msg;
	}

	/** 
	 * <b>Description:</b>
	 * Sends a chat message to users of specified group
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param text Message text
	 * @param from Sending user
	 * @param group Target group
	 * @param retained Not used; group messages are never retained
	 * <br>
	 * 
	 */
	public void sendMessage(GssTrace t, String text, String from, ChatGroup group, boolean retained) {
		t.in(1, "ChatQueueManager.sendMessage");
		// Sends one message per group member, always non-retained whatever retained says. An empty
		// group sends nothing, and a sender who is a member gets a copy too.
		ArrayList<ChatUser> list = group.getChatUsers();
		ChatUserMessage msg;
		for (int i=0; i<list.size(); i++) {
			msg = new ChatUserMessage(t, text, from, list.get(i).getName(), false);
			messageManager.sendMessage(t, msg);
		}
		t.out(1, "ChatQueueManager.sendMessage");
	}
	
	/** 
	 * <b>Description:</b>
	 * Creates and sends a a notice to the specified group
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param chatTaskListener Registers for chat task updates
	 * @param subject Notice subject
	 * @param body Message text
	 * @param author The person particiating in the Chat who created this notice
	 * @param group The group associated with the message
	 * @param urgency Priority of this notice relative to other notices
	 * <br>
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int addNotice(GssTrace t, IChatTaskListener chatTaskListener, 
			String subject, String body, String author, ChatGroup group, int urgency) {
		t.in(1, "ChatQueueManager.addNotice");
		// Only the group name is stored in the notice. group must not be null.
		ChatNotice notice = new ChatNotice(t, subject, body, author, group.getName(), urgency);
		int rc = adminManager.addNotice(t, chatTaskListener, notice);
		t.out(1, "ChatQueueManager.addNotice", rc);
		return rc;
	}
	
	/** 
	 * <b>Description:</b>
	 * Deletes specified notice
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param chatTaskListener Registers for chat task updates
	 * <br>
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int deleteNotice(GssTrace t, IChatTaskListener chatTaskListener, ChatNotice notice) {
		return adminManager.deleteNotice(t, chatTaskListener, notice);
	}
	
	/** 
	 * <b>Description:</b>
	 * Updates specified notice
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param chatTaskListener Registers for chat task updates
	 * <br>
	 * @return int Return code: 0 indicates success, other values indicate an exception occurred
	 * 
	 */
	public int changeNotice(GssTrace t, IChatTaskListener chatTaskListener, ChatNotice notice) {
		return adminManager.changeNotice(t, chatTaskListener, notice);
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns the GSS WMQ queue manager.
	 * <br>
	 * @return GssQueueManager The GSS WMQ queue manager
	 * 
	 */
	public GssQueueManager getGssQueueManager() {
		return gssQueueManager;
	}

	/** 
	 * <b>Description:</b>
	 * Returns chat admin manager instance.
	 * <br>
	 * @return ChatAdminManager Chat admin manager instance
	 * 
	 */
	public ChatAdminManager getAdminManager () {
		return adminManager;
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns WMQ queue manager name. 
	 * <br>
	 * @return String WMQ queue manager name
	 * 
	 */
	public String getQueueManagerName() {
		return queueManagerName;
	}
		
	/** 
	 * Requests a refreshed list of users.
	 * <br>
	 * @param usersListener Receives list of requested users
	 * 
	 */
	public void refreshUsers(IChatRefreshUsersListener usersListener) {
		// No reference to the task is kept here, and the list of users reaches usersListener.
		new ChatGetListOfUsers(GssTrace.getDefault(), usersListener, adminManager);
	}

	/** 
	 * <b>Description:</b>
	 * Requests a refreshed list of notices.
	 * <br>
	 * @param chatNoticeListener Receives list of requested notices
	 * 
	 */
	public void refreshNotices(IChatNoticeListener chatNoticeListener) {
		// No reference to the task is kept here, and the notices reach chatNoticeListener.
		new ChatGetListOfNotices(GssTrace.getDefault(), chatNoticeListener, adminManager);
	}
	
	/** 
	 * <b>Description:</b>
	 * Registers another client for message updates
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param msgListener Registers for chat message updates
	 * <br>
	 * @return boolean TRUE is successfully added
	 * 
	 */
	public boolean addMessageListener(GssTrace t, IChatMessageListener msgListener) {
		return messageManager.addMessageListener(t, msgListener);
	}

	/** 
	 * <b>Description:</b>
	 * Removes a registered client for message updates
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param msgListener A registered class for chat message updates
	 * <br>
	 * @return boolean TRUE is successfully removed
	 */
	public boolean removeMessageListener(GssTrace t, IChatMessageListener msgListener) {
		return messageManager.removeMessageListener(t, msgListener);
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns chat user for the local client
	 * <br>
	 * @return ChatUser The client's ChatUser instance
	 * 
	 */
	public ChatUser getLoginUser() {
		return loginUser;
	}

	/** 
	 * <b>Description:</b>
	 * Returns true if the client is a Chat administrator
	 * <br>
	 * @return TRUE if login person is chat administrator
	 * 
	 */
	public boolean isLoginAdministrator() {
		boolean result = false;
		// False when nobody is logged in.
		if (loginUser != null) {
			if (loginUser.isChatAdmin()) {
				result = true;
			} 
		}
		return result;
	}
	
	/** 
	 * <b>Description:</b>
	 * Closes connection to queue manager
	 * <br>
	 */
	public void close() {
		// Closes only the queue manager connection. loginUser and userLoggedOut are not changed
		// here.
		gssQueueManager.close(GssTrace.getDefault());
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns conversation instance for this and specified user
	 * <br>
	 * @param user The user in conversation with this client.
	 * @return ChatConversation 
	 * 
	 */
	public ChatConversation getConversationWith(String user) {
		return messageManager.getConversationWith(user);
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns list of notices
	 * <br>
	 * @return ArrayList<ChatNotice> Requested list of notices
	 * 
	 */
	public ArrayList<ChatNotice> getNotices() {
		return adminManager.getNotices();
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns list of notices for specified group
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param group Target group name
	 * @return ArrayList<ChatNotice> Requested list of notices
	 * 
	 */
	public ArrayList<ChatNotice> getNotices(GssTrace t, String group) {
		return adminManager.getNotices(t, group);
	}
	
	/** 
	 * <b>Description:</b>
	 * Registers another client for system administrator notification updates
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param usersStatusListener Registers for queue manager notifications
	 * <br>
	 * @return boolean TRUE is successfully added
	 * 
	 */
	public boolean addSystemAdminListener(GssTrace t, IChatRefreshUsersListener usersStatusListener) {
		return messageManager.addSystemAdminListener(t, usersStatusListener);
	}
	
	/** 
	 * <b>Description:</b>
	 * Removes a registered client for system administrator updates
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param usersStatusListener A registered class for administrator notification updates
	 * @return boolean TRUE is successfully removed
	 */
	public boolean removeSystemAdminListener(GssTrace t, IChatRefreshUsersListener usersStatusListener) {
		return messageManager.removeSystemAdminListener(t, usersStatusListener);
	}

	/** 
	 * <b>Description:</b>
	 * Registers another client for notice updates
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param noticeListener Registers for notice changes
	 * <br>
	 * @return boolean TRUE is successfully added
	 * 
	 */
	public boolean addNoticeListener(GssTrace t, IChatNoticeListener noticeListener) {
		return messageManager.addNoticeListener(t, noticeListener);
	}
	
	/** 
	 * <b>Description:</b>
	 * Removes a registered client for receiving notice updates
	 * <br>
	 * @param t A GssTrace for tracing
	 * @param noticeListener Registry to be removed
	 * @return boolean TRUE is successfully removed
	 */
	public boolean removeNoticeListener(GssTrace t, IChatNoticeListener noticeListener) {
		return messageManager.removeNoticeListener(t, noticeListener);
	}
	
	/** 
	 * <b>Description:</b>
	 * Retrieves the related queue manager's UUID.
	 * <br>
	 * @return String The queue manager's UUID
	 * 
	 */
	public String getUuid() {
		return gssQueueManager.getUuid();
	}
	
	/** 
	 * <b>Description:</b>
	 * Retrieves a unique ID for identifying the client and queue manager
	 * <br>
	 * @return String The unique identifier
	 * 
	 */
	public String getUniqueId() {
		return gssQueueManager.getUniqueId();
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns minimum length of passwords
	 * <br>
	 * @return int The minimum length of password allowed
	 * 
	 */
	public int getMinimumPasswordLength() {
		return adminManager.getMinimumPasswordLength();
	}
	
	/** 
	 * <b>Description:</b>
	 * Compare two chat queue managers
	 * <br>
	 * @param qmc The other chat queue manager
	 * @return boolean Return equality of two queue managers
	 * 
	 */
	@Override
	public boolean equals(Object qmc) {
        boolean retValue = false;
        if (qmc == this) {
            retValue = true;
        } else if (qmc instanceof ChatQueueManager) {
            ChatQueueManager qmchat = (ChatQueueManager)qmc;
            // Two instances are equal when the connection details of their queue managers are
            // equal, even if they are distinct objects.
            if (gssQueueManager.getConnectionDetails().equals(qmchat.getGssQueueManager().getConnectionDetails())) {
            	retValue = true;
            }
        }
        return retValue;
    }

	/** 
	 * <b>Description:</b>
	 * Hash code consistent with equals, based on the queue manager's connection details
	 * <br>
	 * @return int The hash code
	 * 
	 */
	@Override
	public int hashCode() {
		return gssQueueManager.getConnectionDetails().hashCode();
	}

	/**
	 * <b>Description:</b>
	 * Attempts to log the user into chat session.
	 * <br>
	 * @param t A GssTrace
	 * @param msgListener Registers for chat message updates.
	 * @param username The client user's username
	 * @param pw The client user's password
	 * @param loginListener Registers for login notification
	 * @return int Return code: 0 is successful login; other values
	 * indicate errors or information about client password or group assignment
	 */
	public int login(
			final GssTrace t,
			final IChatMessageListener msgListener, 
			final String username, 
			final String pw, 
			final IChatLoginListener loginListener) {
		t.in(1, "ChatQueueManager.login");
		int rc = 0;
		// Without a listener the login runs on the caller's thread and its code is returned. With
		// a listener it runs on a new thread. This method then always returns 0, and the real code
		// goes to loginResponse.
		if (loginListener == null) {
			rc = login(t, msgListener, username, pw, "", "", "");
		} else {
			// Captured so the anonymous thread can read loginUser of this instance.
			final ChatQueueManager chatQm = this;
			Thread th = new Thread("GSS Chat Login for " + username) {				
				int loginRc= 0;
				@Override
				public void run() {
					// After a logout, admin data is reloaded before the login is attempted again.
					if (userLoggedOut) {
						adminManager.init(t, false);
					}
					loginRc = login(t, msgListener, username, pw, "", "", "");
					// loginUser is read after the login call, so it is null when no login has yet
					// succeeded on this instance. Listeners should go by loginRc.
					loginListener.loginResponse(chatQm.loginUser, loginRc);					
				}
			};
			th.start();
		}
		t.out(1, "ChatQueueManager.login", rc);
		return rc;
	}
	
	/** 
	 * <b>Description:</b>
	 * Checks to see if the chat system has been enabled for
	 * this queue manager.
	 * <br>
	 * @param t A GssTrace for tracing
	 * 
	 */
	public void checkChatEnabled(GssTrace t) {
		t.in(1, "ChatQueueManager.checkChatEnabled");
		if (GssTrace.isTracing) {
			t.info(1, "ChatQueueManager.checkChatEnabled", 
					300, "Checking if Chat enabled for " + gssQueueManager.getDisplayName());
		}
		// Initialization happens only when admin data is not loaded and chat is not yet enabled.
		// Every other state only traces.
		if (! adminManager.isLoaded()) {
			if (! isChatEnabled()) {
				adminManager.init(t, false);
				// The message manager is initialized only once the reloaded admin data reports
				// chat enabled.
				if (isChatEnabled()) {
					messageManager.init(t, true);
				} else {
					if (GssTrace.isTracing) {
						t.info(1, "ChatQueueManager.checkChatEnabled", 
								300, "Chat not enabled yet for " + gssQueueManager.getDisplayName());
					}
				}
			} else {
				if (GssTrace.isTracing) {
					t.info(1, "ChatQueueManager.checkChatEnabled", 
							300, "Chat already enabled for " + gssQueueManager.getDisplayName());
				}
			}
		} else {
			if (GssTrace.isTracing) {
				t.info(1, "ChatQueueManager.checkChatEnabled", 
						300, "Chat Admin already loaded users/groups for " + gssQueueManager.getDisplayName());
			}
		}
		t.out(1, "ChatQueueManager.checkChatEnabled");
	}
	
	public static final String COPYRIGHT_NOTICE = "(c) Acme Corp 2010, 2013";
}
