package com.melvomex.utils.internal.wmq.chat.admin;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.utils.EncryptDecrypt;

import java.util.ArrayList;
import java.util.Date;

/**
 * Represents a user in the chat group
 * <p>
 * Description, password, department name and nickname can be changed
 * 
 */
public class ChatUser
{
	public static final String	COPYRIGHT_NOTICE	= "(c) Example Vendor 2010, 2013";
	private String				chatName;
	// can be changed
	private String				chatDescription;
	// can be changed
	private String				chatPassword;
	// can be changed
	private String				chatDepartment;
	// can be changed
	private String				chatNickname;
	private String				newDescription;
	private String				newPassword;
	private String				newDepartment;
	private String				newNickname;
	// used by maintenance function only
	private String				tempDescription;
	// used by maintenance function only
	private String				tempPassword;
	// used by maintenance function only
	private String				tempDepartment;
	// used by maintenance function only
	private String				tempNickname;
	private boolean				active;
	private String				version;
	private Long				chatIdentifier;
	private byte[]				wmqMessageId;
	private boolean				registered;
	private boolean				chatAdmin;
	private ArrayList<String>	groups;
	private boolean				readOnly;
	private String				infoGroups;
	private long				loginTimestamp;
	private long				heartbeatTimestamp;
	private String				wmqUserid;
	private boolean				passwordChanged;
	private boolean				doNotDisturb;
	private boolean				statusChange;

	/**
	 * Constructor
	 * 
	 * @param trace
	 *            Trace utility
	 * @param name
	 *            Name of user
	 * @param password
	 *            Password for user
	 * @param description
	 *            Description of user
	 * @param departmentName
	 *            Department of user
	 * @param identifier
	 *            Unique identifier for user
	 * @param nickname
	 *            Nickname for user
	 * @param registered
	 *            true->user is registered; false->user is not registered
	 * @param defaultGroup
	 *            Default group that user is in
	 */
	public ChatUser(GssTrace trace, String name, String password, String description, String departmentName, long identifier, String nickname, boolean registered,
			String defaultGroup)
	{
		super();

		this.chatName = "";
		this.chatDescription = "";
		this.chatPassword = "";
		this.chatDepartment = "";
		this.chatNickname = "";
		this.newDescription = null;
		this.newPassword = null;
		this.newDepartment = null;
		this.newNickname = null;
		this.tempDescription = null;
		this.tempPassword = null;
		this.tempDepartment = null;
		this.tempNickname = null;
		this.active = false;
		this.version = "1.0.1";
		this.chatIdentifier = 0L;
		// Placeholder sized for a 24-byte WebSphere MQ message id until setWmqMessageId stores the
		// real one.
		this.wmqMessageId = new byte[24];
		this.registered = false;
		this.chatAdmin = false;
		this.groups = new ArrayList<String>();
		this.readOnly = false;
		this.infoGroups = "";
		this.loginTimestamp = 0L;
		this.heartbeatTimestamp = 0L;
		this.wmqUserid = "";
		this.passwordChanged = false;
		this.doNotDisturb = false;
		this.statusChange = false;

		trace.in(1, "ChatUser.ChatUser");
		this.chatName = name;
		// Null arguments for password, description, department and nickname leave the empty
		// defaults in place.
		if (password != null)
			this.chatPassword = password;
		if (description != null)
			this.chatDescription = description;
		if (departmentName != null)
			this.chatDepartment = departmentName;
		this.chatIdentifier = identifier;
		if (nickname != null)
			this.chatNickname = nickname;
		this.registered = registered;
		this.version = "1.0.1";
		// Admin rights depend only on the exact name "Chat_Admin". No setter changes them later.
		this.chatAdmin = "Chat_Admin".equals(this.chatName);
		// Every user ends up in "All". The default group comes first unless it is "All" itself,
		// which is then listed once, e.g. "Sales" gives [Sales, All]. A null default group is
		// added as an entry.
		if (!"All".equals(defaultGroup))
			groups.add(defaultGroup);
		groups.add("All");
		// Records the default group even when it is "All" or null.
		this.infoGroups = defaultGroup;

		if (GssTrace.isTracing)
			trace.info(1, "ChatUser.ChatUser", 300, "Created chat user for " + toString());
		trace.out(1, "ChatUser.ChatUser");
	}

	/**
	 * Constructor
	 * <p>
	 * Same as above but timestamp and encrypted password will be generated, rather than provided
	 * 
	 * @param trace
	 *            Trace utility
	 * @param name
	 *            Name of user
	 * @param password
	 *            Password for user
	 * @param description
	 *            Description of user
	 * @param departmentName
	 *            Department of user
	 * @param nickname
	 *            Nickname for user
	 * @param registered
	 *            true->user is registered; false->user is not registered
	 * @param defaultGroup
	 *            Default group that user is in
	 */
	public ChatUser(GssTrace trace, String name, String password, String description, String departmentName, String nickname, boolean registered, String defaultGroup)
	{
		// Encrypts the plain password and uses the current time in milliseconds as the identifier.
		// The other constructor expects the password already encrypted.
		this(trace, name, EncryptDecrypt.encrypt(trace, password), description, departmentName, new Date().getTime(), nickname, registered, defaultGroup);
	}

	/**
	 * Add a group
	 * <p>
	 * Cannot add a duplicate group to user
	 * 
	 * @param group
	 *            Group name to add
	 * @return true->the group was added; false->the group was not added
	 */
	public boolean addGroup(String group)
	{
		boolean rc = false;
		// Group names compare case-sensitively. A name already held returns false and leaves the
		// list unchanged.
		if (!groups.contains(group))
			rc = groups.add(group);
		return rc;
	}

	/**
	 * Remove a group
	 * <p>
	 * Must be a group the user belongs to
	 * 
	 * @param group
	 *            Group name to remove
	 * @return true->the group was removed; false->the group was not removed
	 */
	public boolean removeGroup(String group)
	{
		boolean rc = false;
		// addGroup and the constructor keep names unique, so at most one entry is removed.
		if (groups.contains(group))
			rc = groups.remove(group);
		return rc;
	}

	public String getActionGroup()
	{
		return infoGroups;
	}

	public void setActionGroup(String infoGroups)
	{
		this.infoGroups = infoGroups;
	}

	/**
	 * Get all the groups this user belongs to
	 * 
	 * @return List of group names
	 */
	public ArrayList<String> getGroups()
	{
		// Returns the live list, so edits made through it skip addGroup's duplicate check.
		return groups;
	}

	/**
	 * Get all the groups this user belongs to
	 * 
	 * @return List of group names (comma delimited)
	 */
	public String getGroupsAsString()
	{
		// Order follows the list, e.g. [Sales, All] gives "Sales,All", with no trailing comma.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < groups.size(); i++)
		{
			s.append(groups.get(i));
			if (i < groups.size() - 1)
				s.append(",");
		}
		return s.toString();
	}

	/**
	 * Get the name of the user
	 * 
	 * @return User name
	 */
	public String getName()
	{
		return chatName;
	}

	/**
	 * Get the description of the user
	 * 
	 * @return User description
	 */
	public String getDescription()
	{
		return chatDescription;
	}

	/**
	 * Get the password of the user
	 * 
	 * @return User password
	 */
	public String getPassword()
	{
		return chatPassword;
	}

	/**
	 * Set the new password for the user
	 *  
	 */
	public void setPassword(String newPassword)
	{
		// Staged only. getPassword and validatePassword keep using the old value until
		// applyNewValues.
		this.newPassword = newPassword;
	}

	/**
	 * Get the field level version of this user
	 * 
	 * @return Version string
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Get the unique identifier for this user
	 * 
	 * @return Unique identifier
	 */
	public long getIdentifier()
	{
		return chatIdentifier;
	}

	/**
	 * Determine if the user is currently active in the chat system
	 * 
	 * @return true->user is active; false->user is not active
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Set the users status to active or not active (e.g. when the user logs out from the chat system), and record the
	 * heartbeat timestamp
	 * 
	 * @param trace
	 *            Trace utility
	 * @param active
	 *            true->make user active; false->make user not active
	 */
	public void setActive(GssTrace trace, boolean active)
	{
		trace.in(1, "ChatUser.setActive");
		// The heartbeat is stamped on both activation and deactivation.
		heartbeatTimestamp = new Date().getTime();
		this.active = active;
		if (GssTrace.isTracing)
			trace.info(1, "ChatUser.setActive", 300, "User " + chatName + " active flag=" + this.active + ", heartbeat timestamp=" + heartbeatTimestamp);
		trace.out(1, "ChatUser.setActive");
	}

	@Override
	public String toString()
	{
		if (registered)
			return chatName + " (" + chatIdentifier + ") is registered";
		else
			return chatName + " (" + chatIdentifier + ") is not registered";
	}

	@Override
	public boolean equals(Object o)
	{
		// Users are equal by name alone, and also to a bare String holding that name.
		// ChatGroup.addUser relies on this.
		if (o instanceof ChatUser)
		{
			ChatUser u = (ChatUser) o;
			if (chatName.equals(u.getName()))
				return true;
		}
		else if (o instanceof String)
		{
			String s = (String) o;
			if (chatName.equals(s))
				return true;
		}
		return false;
	}

	// ==> Stuff related to MQ processing

	/**
	 * Get the message id of the message that changed this user
	 * 
	 * @return the message id
	 */
	public byte[] getWmqMessageId()
	{
		return wmqMessageId;
	}

	/**
	 * Set (save) the message id of the message that changed this user
	 */
	public void setWmqMessageId(byte[] wmqMessageId)
	{
		this.wmqMessageId = wmqMessageId;
	}

	// ==> Stuff related to MAINT processing
	public void setDescription(String desc)
	{
		this.newDescription = desc;
	}

	public String getDepartmentName()
	{
		return chatDepartment;
	}

	public void setDepartmentName(String departmentName)
	{
		this.newDepartment = departmentName;
	}

	public String getNickname()
	{
		return chatNickname;
	}

	public void setNickname(String nickname)
	{
		this.newNickname = nickname;
	}

	public boolean isRegistered()
	{
		return registered;
	}

	public boolean isChatAdmin()
	{
		return chatAdmin;
	}

	public void applyNewValues(GssTrace trace)
	{
		trace.in(1, "ChatUser.applyNewValues");
		// Each staged value replaces the current one, the previous value goes to the matching temp
		// field for restoreValues, and the staged field is cleared so a repeated call changes
		// nothing. A null staged value means no change.
		if (newDepartment != null)
		{
			tempDepartment = chatDepartment;
			chatDepartment = newDepartment;
			newDepartment = null;
			if (GssTrace.isTracing)
				trace.info(1, "ChatUser.applyNewValues", 300, "department changed from '" + tempDepartment + "' to '" + chatDepartment + "'");
		}
		if (newDescription != null)
		{
			tempDescription = chatDescription;
			chatDescription = newDescription;
			newDescription = null;
			if (GssTrace.isTracing)
				trace.info(1, "ChatUser.applyNewValues", 300, "description changed from '" + tempDescription + "' to '" + chatDescription + "'");
		}
		if (newNickname != null)
		{
			tempNickname = chatNickname;
			chatNickname = newNickname;
			newNickname = null;
			if (GssTrace.isTracing)
				trace.info(1, "ChatUser.applyNewValues", 300, "nickname changed from '" + tempNickname + "' to '" + chatNickname + "'");
		}
		// passwordChanged is set only here and cleared only by restoreValues, so it stays true
		// across later applies.
		if (newPassword != null)
		{
			tempPassword = chatPassword;
			chatPassword = newPassword;
			newPassword = null;
			passwordChanged = true;
			if (GssTrace.isTracing)
				trace.info(1, "ChatUser.applyNewValues", 300, "password changed");
		}
		trace.out(1, "ChatUser.applyNewValues");
	}

	public void restoreValues(GssTrace trace)
	{
		trace.in(1, "ChatUser.restoreValues");
		// Reverts only fields changed by applyNewValues since the last restore, then clears each
		// temp so a second restore does nothing.
		if (tempDepartment != null)
		{
			chatDepartment = tempDepartment;
			tempDepartment = null;
		}
		if (tempDescription != null)
		{
			chatDescription = tempDescription;
			tempDescription = null;
		}
		if (tempNickname != null)
		{
			chatNickname = tempNickname;
			tempNickname = null;
		}
		if (tempPassword != null)
		{
			chatPassword = tempPassword;
			tempPassword = null;
			// Undoing the password also clears the changed flag.
			passwordChanged = false;
		}
		trace.out(1, "ChatUser.restoreValues");
	}

	/**
	 * Validate that the password is correct for the user
	 * 
	 * @param trace
	 *            Trace utility
	 * @param password
	 *            Password to validate
	 * @return true->password is valid; false->password is not valid
	 */
	public boolean validatePassword(GssTrace trace, String password)
	{
		boolean rc = false;
		trace.in(1, "ChatUser.validatePassword");
		// The stored password is in encrypted form, so the candidate is encrypted before
		// comparing. A password staged through setPassword must likewise already be encrypted to
		// validate.
		if (chatPassword.equals(EncryptDecrypt.encrypt(trace, password)))
			rc = true;
		trace.out(1, "ChatUser.validatePassword");
		return rc;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isInGroup(String groupName)
	{
		return groups.contains(groupName);
	}

	/**
	 * Get the hash code for this object
	 */
	@Override
	public int hashCode()
	{
		return chatName == null ? 0 : chatName.hashCode();
	}

	/**
	 * Print contents (used for debugging)
	 */
	public void print()
	{
		System.out.println("Name       : " + chatName);
		// The password is never printed, not even in encrypted form.
		System.out.println("Password   : ********");
		System.out.println("Desc       : " + chatDescription);
		System.out.println("Nickname   : " + chatNickname);
		System.out.println("Dept       : " + chatDepartment);
		System.out.println("Members    : " + getGroupsAsString());
		System.out.println("------------------------------------");
	}

	public long getLoginTimestamp()
	{
		return loginTimestamp;
	}

	public void setLoginTimestamp(long timestamp)
	{
		this.loginTimestamp = timestamp;
	}

	public long getHeartbeatTimestamp()
	{
		return heartbeatTimestamp;
	}

	public String getWmqUserid()
	{
		return wmqUserid;
	}

	public void setWmqUserid(String wmqUserid)
	{
		this.wmqUserid = wmqUserid;
	}

	/**
	 * Copy from one object to this object
	 * 
	 * @param fromUser
	 *            Object to copy from
	 */
	public void copy(GssTrace trace, ChatUser fromUser)
	{
		trace.in(1, "ChatUser.copy");
		// Only description, department, status flags and message id are taken. Name, password,
		// nickname, groups and identifier stay as they were, and the message id array is shared.
		this.chatDescription = fromUser.getDescription();
		this.chatDepartment = fromUser.getDepartmentName();
		this.doNotDisturb = fromUser.isDoNotDisturb();
		this.statusChange = fromUser.isStatusChange();
		this.wmqMessageId = fromUser.getWmqMessageId();
		trace.out(1, "ChatUser.copy");
	}

	public boolean isPasswordChanged()
	{
		return passwordChanged;
	}

	public boolean isDoNotDisturb()
	{
		return doNotDisturb;
	}

	public void setDoNotDisturb(boolean doNotDisturb)
	{
		this.doNotDisturb = doNotDisturb;
	}

	public boolean isStatusChange()
	{
		return statusChange;
	}

	public void setStatusChange(boolean statusChange)
	{
		this.statusChange = statusChange;
	}

}
