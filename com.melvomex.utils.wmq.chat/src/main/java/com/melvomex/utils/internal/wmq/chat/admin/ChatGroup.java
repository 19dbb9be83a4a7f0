package com.melvomex.utils.internal.wmq.chat.admin;

import com.melvomex.utils.internal.trace.GssTrace;

import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Represents a chat group used in the chat system
 * <p>
 * Description can be changed
 */
public class ChatGroup
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	private String				chatName;
	// can be changed
	private String				chatDescription;
	private String				newDescription;
	// used by maintenance function only
	private String				tempDescription;
	private ArrayList<String>	users;
	private ArrayList<ChatUser>	chatUsers;
	private String				version;
	private Long				identifier;
	private byte[]				wmqMessageId;
	private boolean				defaultGroup;
	private boolean				meGroup;
	private boolean				readOnly;
	private String				infoUsers;

	/**
	 * Constructor
	 * 
	 * @param trace
	 *            Trace utility
	 * @param name
	 *            Name of group
	 * @param description
	 *            Description of group
	 */
	public ChatGroup(GssTrace trace, String name, String description)
	{
		// The creation time in milliseconds becomes the identifier, so two groups built in the
		// same millisecond share it.
		this(trace, name, description, "1.0.1", new Date().getTime());
	}

	/**
	 * Constructor
	 * 
	 * @param trace
	 *            Trace utility
	 * @param name
	 *            Name of group
	 * @param description
	 *            Description of group
	 * @param version
	 *            Version number of group
	 * @param identifier
	 *            Unique identifier for group
	 */
	public ChatGroup(GssTrace trace, String name, String description, String version, long identifier)
	{
		super();

		this.users = new ArrayList<String>();
		this.chatUsers = new ArrayList<ChatUser>();
		this.chatName = "";
		this.chatDescription = "";
		this.newDescription = null;
		this.tempDescription = null;
		this.version = "1.0.1";
		this.identifier = 0L;
		// Placeholder sized for a 24-byte WebSphere MQ message id until setWmqMessageId stores the
		// real one.
		this.wmqMessageId = new byte[24];
		this.defaultGroup = false;
		this.meGroup = false;
		this.readOnly = false;
		this.infoUsers = "";

		trace.in(1, "ChatGroup.ChatGroup");
		this.chatName = name;
		if (description != null)
			this.chatDescription = description;
		this.version = version;
		this.identifier = identifier;
		// Names match case-sensitively. Only exactly "All" marks the default group and only "Me"
		// the per-user group. Both start read-only, though setReadOnly can clear that.
		if ("All".equals(this.chatName))
		{
			this.defaultGroup = true;
			this.readOnly = true;
		}
		if ("Me".equals(this.chatName))
		{
			this.meGroup = true;
			this.readOnly = true;
		}
		if (GssTrace.isTracing)
			trace.info(1, "ChatGroup.ChatGroup", 300, "Created chat group " + toString());
		trace.out(1, "ChatGroup.ChatGroup");
	}

	/**
	 * Get the name of the group
	 * 
	 * @return Group name
	 */
	public String getName()
	{
		return chatName;
	}

	/**
	 * Get the description of the group
	 * 
	 * @return Group description
	 */
	public String getDescription()
	{
		return chatDescription;
	}

	/**
	 * Get field level version of this group
	 * 
	 * @return Version string
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Get the unique identifier of this group
	 * 
	 * @return Unique id
	 */
	public long getIdentifier()
	{
		return identifier;
	}

	/**
	 * Add a user to the group
	 * <p>
	 * Users cannot be duplicated
	 * 
	 * @param chatUser
	 *            User to add
	 * @return true->user added; false->user already exists in group
	 */
	public boolean addUser(ChatUser chatUser)
	{
		boolean rc = false;
		// Duplicates are found through ChatUser.equals, i.e. by user name, so a second object with
		// the same name is rejected.
		if (!chatUsers.contains(chatUser))
			rc = chatUsers.add(chatUser);
		return rc;
	}

	/**
	 * Remove a user from the group
	 * 
	 * @param chatUser
	 *            User to remove
	 * @return true->user removed; false->user not in this group
	 */
	public boolean removeUser(ChatUser chatUser)
	{
		return chatUsers.remove(chatUser);
	}

	/**
	 * Get the list of users in this group
	 * 
	 * @return List of users
	 */
	public ArrayList<ChatUser> getChatUsers()
	{
		return chatUsers;
	}

	/**
	 * Count the number of users in the group
	 * 
	 * @return User count
	 */
	public int getUserCount()
	{
		return chatUsers.size();
	}

	/**
	 * Get the list of user names set by initUserList
	 * 
	 * @return List of users
	 */
	public ArrayList<String> getUserNames()
	{
		// These names come only from initUserList and are kept apart from the ChatUser list that
		// addUser fills.
		return users;
	}

	/**
	 * Get the users in the group as a comma separated string
	 * 
	 * @return Comma delimited list of users
	 */
	public String getUsersAsString()
	{
		// Built from the ChatUser list, not from getUserNames. No trailing comma, and an empty
		// string when there are no users.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < chatUsers.size(); i++)
		{
			s.append(chatUsers.get(i).getName());
			if (i < chatUsers.size() - 1)
				s.append(",");
		}
		return s.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		// Matches another group or a bare group name, by name only. Identifier, description and
		// members are ignored.
		if (o instanceof ChatGroup)
		{
			ChatGroup g = (ChatGroup) o;
			if (chatName.equals(g.getName()))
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

	@Override
	public String toString()
	{
		return chatName + " (" + identifier + ")";
	}

	// ==> Stuff related to MQ processing

	/**
	 * Get the message id of the message that changed this group
	 * 
	 * @return the message id
	 */
	public byte[] getWmqMessageId()
	{
		return wmqMessageId;
	}

	/**
	 * Set (save) the message id of the message that changed this group
	 */
	public void setWmqMessageId(byte[] wmqMessageId)
	{
		this.wmqMessageId = wmqMessageId;
	}

	// ==> Stuff related to MAINT processing
	public void setDescription(String desc)
	{
		// Staged only. getDescription keeps returning the old text until applyNewValues, and null
		// stages nothing.
		this.newDescription = desc;
	}

	public void initUserList(GssTrace trace, String listOfUsers)
	{
		trace.in(1, "ChatGroup.initUserList");
		// Commas separate the names. Each is trimmed and repeats are dropped, e.g. "a, b,a" gives
		// [a, b]. This adds to existing entries rather than replacing them, and a null list
		// throws.
		StringTokenizer members = new StringTokenizer(listOfUsers, ",");
		while (members.hasMoreElements())
		{
			String member = members.nextToken().trim();
			if (!users.contains(member))
				users.add(member);
		}
		trace.out(1, "ChatGroup.initUserList");
	}

	public boolean isDefaultGroup()
	{
		return this.defaultGroup;
	}

	public boolean isMeGroup()
	{
		return this.meGroup;
	}

	public void applyNewValues(GssTrace trace)
	{
		trace.in(1, "ChatGroup.applyNewValues");
		if (newDescription != null)
		{
			// The old value is kept so restoreValues can undo this apply. Clearing newDescription
			// makes a second apply do nothing.
			tempDescription = chatDescription;
			chatDescription = newDescription;
			newDescription = null;
		}
		trace.out(1, "ChatGroup.applyNewValues");
	}

	public void restoreValues(GssTrace trace)
	{
		trace.in(1, "ChatGroup.restoreValues");
		// Only undoes a description that applyNewValues replaced. Clearing tempDescription makes a
		// repeated restore do nothing.
		if (tempDescription != null)
		{
			chatDescription = tempDescription;
			tempDescription = null;
		}
		trace.out(1, "ChatGroup.restoreValues");
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public String getActionUser()
	{
		return infoUsers;
	}

	public void setActionUser(String infoUsers)
	{
		this.infoUsers = infoUsers;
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
		System.out.println("Desc       : " + chatDescription);
		System.out.println("Members    : " + getUsersAsString());
		System.out.println("------------------------------------");
	}

	/**
	 * Copy from one object to this object
	 * 
	 * @param fromGroup
	 *            Object to copy from
	 */
	public void copy(GssTrace trace, ChatGroup fromGroup)
	{
		trace.in(1, "ChatGroup.copy");
		// Identifier, version, member lists and action user are not copied. The message id array
		// is shared, not duplicated.
		this.chatName = fromGroup.getName();
		this.chatDescription = fromGroup.getDescription();
		this.defaultGroup = fromGroup.isDefaultGroup();
		this.meGroup = fromGroup.isMeGroup();
		this.readOnly = fromGroup.isReadOnly();
		this.wmqMessageId = fromGroup.getWmqMessageId();
		trace.out(1, "ChatGroup.copy");
	}

}
