package com.melvomex.chat.ui.internal.objects;

import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * An <code>UiChatUser</code> encapsulates a single chat user for display within
 * the Chat UI.
 */
public class UiChatUser extends UiChatObject {
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/** The Chat User object's type when the user is a valid registered user */
	public static final int USER_TYPE_REGISTERED = 0;

	/** The Chat User object's type when the user is not a valid registered user */
	public static final int USER_TYPE_UNREGISTERED = 1;

	/** The Chat User object's type when the user is a Chat Admin user */
	public static final int USER_TYPE_CHAT_ADMIN = 2;

	/** The Chat User image - logged out */
	public static final int IMAGE_TYPE_LOGGED_OUT = 0;

	/** The Chat User image - logged in */
	public static final int IMAGE_TYPE_LOGGED_IN = 1;

	/** The Chat User image - chatting */
	public static final int IMAGE_TYPE_CHATTING = 2;

	/** Chat User attribute - user login state */
	public static final String CHAT_AF_NAME_USER_LOGIN_STATE = "UserLoginState"; //$NON-NLS-1$

	/** Chat User attribute value - logged in */
	public static final String CHAT_AF_VALUE_LOGGED_IN = "LoggedIn"; //$NON-NLS-1$

	/** Chat User attribute value - not logged in */
	public static final String CHAT_AF_VALUE_NOT_LOGGED_IN = "NotLoggedIn"; //$NON-NLS-1$

	/** Chat User attribute - logged in user */
	public static final String CHAT_AF_NAME_USER_LOGGED_IN_USER = "LoggedInUser"; //$NON-NLS-1$

	/** Chat User attribute value - logged in user */
	public static final String CHAT_AF_VALUE_LOGGED_IN_TRUE = "true"; //$NON-NLS-1$

	/** Chat User attribute value - not logged in user */
	public static final String CHAT_AF_VALUE_NOT_LOGGED_IN_FALSE = "false"; //$NON-NLS-1$

	/** Chat User attribute - user type */
	public static final String CHAT_AF_NAME_USER_TYPE = "UserType"; //$NON-NLS-1$

	/** Chat User attribute value - Chat Admin */
	public static final String CHAT_AF_VALUE_CHAT_ADMIN = "ChatAdmin"; //$NON-NLS-1$

	/** Chat User attribute value - User */
	public static final String CHAT_AF_VALUE_USER = "User"; //$NON-NLS-1$

	/** Chat User attribute - user availability */
	public static final String CHAT_AF_NAME_AVAILABILITY = "Availability"; //$NON-NLS-1$

	/** Chat User attribute value - available */
	public static final String CHAT_AF_VALUE_AVAILABLE = "Available"; //$NON-NLS-1$

	/** Chat User attribute value - do not disturb */
	public static final String CHAT_AF_VALUE_DO_NOT_DISTURB = "DoNotDisturb"; //$NON-NLS-1$

	// //////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Private Data ///////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////

	/** The UiChatQueueManager that owns this UiChatUser object */
	private UiChatQueueManager uiChatQueueManager = null;

	/** The ChatUser object that this UiChatUser object represents */
	private ChatUser chatUser = null;

	/** The user type for this UiChatUser object - registered, unregistered or admin */
	private int userType = USER_TYPE_REGISTERED;

	/** True if the user is chatting */
	private boolean isChatting = false;

	/** The last stored active status */
	private boolean lastActiveStatus = false;

	// //////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Public Methods ///////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////

	/**
	 * The main <code>UiChatUser</code> constructor.
	 * 
	 * @param uiChatQmgr
	 *            The UiChatQueueManager that owns this UiChatUser object
	 * @param chatUsr
	 *            The ChatUser object that this UiChatUser object represents
	 */
	public UiChatUser(UiChatQueueManager uiChatQmgr, ChatUser chatUsr) {
		// The user type is fixed here and never recomputed. getImageForUser relies on it, but
		// getImage re-reads the ChatUser flags on every call. chatUsr must be non-null because it
		// is dereferenced immediately.
		this.uiChatQueueManager = uiChatQmgr;
		this.chatUser = chatUsr;
		// Admin is checked before registered, so an admin who is also registered is typed as
		// USER_TYPE_CHAT_ADMIN.
		if (chatUser.isChatAdmin())
			this.userType = USER_TYPE_CHAT_ADMIN;
		else if (chatUser.isRegistered())
			this.userType = USER_TYPE_REGISTERED;
		else
			this.userType = USER_TYPE_UNREGISTERED;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// /////////////////////// Implementation of abstract methods ///////////////////
	// /////////////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		Image image = null;
		// The category comes from the live ChatUser flags and the element argument is ignored.
		// Within each category, the local isChatting flag outranks the active status, and
		// do-not-disturb changes only the chatting and logged-in icons. There is no do-not-disturb
		// variant of the logged-out icon.
		if (chatUser.isChatAdmin()) {
			if (isChatting) {
				if (chatUser.isDoNotDisturb())
					image = ChatUiIcons.get("com.melvomex.chat.icon.admin.chatting.dnd"); //$NON-NLS-1$
				else
					image = ChatUiIcons.get("com.melvomex.chat.icon.admin.chatting"); //$NON-NLS-1$
			} else if (chatUser.isActive()) {
				if (chatUser.isDoNotDisturb())
					image = ChatUiIcons.get("com.melvomex.chat.icon.admin.logged.in.dnd"); //$NON-NLS-1$
				else
					image = ChatUiIcons.get("com.melvomex.chat.icon.admin.logged.in"); //$NON-NLS-1$
			} else
				image = ChatUiIcons.get("com.melvomex.chat.icon.admin.logged.out"); //$NON-NLS-1$
		} else if (chatUser.isRegistered()) {
			if (isChatting) {
				if (chatUser.isDoNotDisturb())
					image = ChatUiIcons.get("com.melvomex.chat.icon.reg.chatting.dnd"); //$NON-NLS-1$
				else
					image = ChatUiIcons.get("com.melvomex.chat.icon.reg.chatting"); //$NON-NLS-1$
			} else if (chatUser.isActive()) {
				if (chatUser.isDoNotDisturb())
					image = ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.in.dnd"); //$NON-NLS-1$
				else
					image = ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.in"); //$NON-NLS-1$
			} else
				image = ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.out"); //$NON-NLS-1$
		} else {
			if (isChatting) {
				if (chatUser.isDoNotDisturb())
					image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.chatting.dnd"); //$NON-NLS-1$
				else
					image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.chatting"); //$NON-NLS-1$
			} else if (chatUser.isActive()) {
				if (chatUser.isDoNotDisturb())
					image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.logged.in.dnd"); //$NON-NLS-1$
				else
					image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.logged.in"); //$NON-NLS-1$
			} else
				image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.logged.out"); //$NON-NLS-1$
		}
		return image;
	}

	/**
	 * @return The icon for this UiChatUser object when the user is logged in
	 */
	public Image getLoggedInImage() {
		// This ignores chatting and do-not-disturb, so it always returns the plain logged-in icon
		// for the user's category.
		Image image = null;
		if (chatUser.isChatAdmin())
			image = ChatUiIcons.get("com.melvomex.chat.icon.admin.logged.in"); //$NON-NLS-1$
		else if (chatUser.isRegistered())
			image = ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.in"); //$NON-NLS-1$
		else
			image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.logged.in"); //$NON-NLS-1$
		return image;
	}

	/**
	 * @return The registered logged out user icon
	 */
	public static Image getIconImage() {
		// This is static and independent of any user, so the registered logged-out icon is always
		// used.
		return ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.out"); //$NON-NLS-1$
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		return chatUser.getName();
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#isLabelProperty(Object,
	 *      String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// getText ignores its argument, so this is simply the user's name.
		return getText(this);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// /////////////////// Implementation of UiChatObject abstract methods ///////
	// /////////////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#getDescription()
	 */
	@Override
	public String getDescription() {
		return chatUser.getDescription();
	}

	/**
	 * Gets the department to which this user belongs
	 * 
	 * @return The department name
	 */
	public String getDepartment() {
		// A null department name is returned as an empty string, so callers never receive null.
		String dept = chatUser.getDepartmentName();
		if (dept == null)
			dept = ""; //$NON-NLS-1$
		return dept;
	}

	/**
	 * @return The password for this user as a String
	 */
	public String getPassword() {
		// A null password is returned as an empty string, so callers never receive null.
		String pw = chatUser.getPassword();
		if (pw == null)
			pw = ""; //$NON-NLS-1$
		return pw;
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#testAttribute(Object,
	 *      String, String)
	 */
	@Override
	public boolean testAttribute(Object target, String name, String value) {
		boolean result = false;
		// name must be non-null, and value must be non-null once name matches one of the four
		// known attributes. For a known name, an unrecognised value gives false without consulting
		// the queue manager or the superclass. For example, "UserType" with "User" is true for
		// every non-admin, registered or not. "Availability" depends only on do-not-disturb, not
		// on login state.
		if (name.compareTo(CHAT_AF_NAME_USER_LOGIN_STATE) == 0) {
			if (value.compareTo(CHAT_AF_VALUE_LOGGED_IN) == 0)
				result = isLoggedIn();
			else if (value.compareTo(CHAT_AF_VALUE_NOT_LOGGED_IN) == 0)
				result = !isLoggedIn();
		} else if (name.compareTo(CHAT_AF_NAME_USER_LOGGED_IN_USER) == 0) {
			if (value.compareTo(CHAT_AF_VALUE_LOGGED_IN_TRUE) == 0)
				result = isLoggedInUser();
			else if (value.compareTo(CHAT_AF_VALUE_NOT_LOGGED_IN_FALSE) == 0)
				result = !isLoggedInUser();
		} else if (name.compareTo(CHAT_AF_NAME_USER_TYPE) == 0) {
			if (value.compareTo(CHAT_AF_VALUE_CHAT_ADMIN) == 0)
				result = chatUser.isChatAdmin();
			else if (value.compareTo(CHAT_AF_VALUE_USER) == 0)
				result = !chatUser.isChatAdmin();
		} else if (name.compareTo(CHAT_AF_NAME_AVAILABILITY) == 0) {
			if (value.compareTo(CHAT_AF_VALUE_AVAILABLE) == 0)
				result = !isDoNotDisturb();
			else if (value.compareTo(CHAT_AF_VALUE_DO_NOT_DISTURB) == 0)
				result = isDoNotDisturb();
		} else {
			// Unknown attribute names go to the owning queue manager first. The superclass is
			// asked only when the queue manager answers false.
			result = uiChatQueueManager.testAttribute(target, name, value);
			if (!result)
				result = super.testAttribute(target, name, value);
		}
		return result;
	}

	/**
	 * @return True if the user is currently logged in
	 */
	public boolean isLoggedIn() {
		return chatUser.isActive();
	}

	/**
	 * @return True if the user is the user currently logged in the Chat UI
	 *         perspective
	 */
	public boolean isLoggedInUser() {
		// This is an identity comparison. An equal-named but distinct UiChatUser is not the
		// logged-in user.
		if (this == uiChatQueueManager.getLoggedInUser())
			return true;
		else
			return false;
	}

	/**
	 * @return True if the user is a registered user
	 */
	public boolean isRegistered() {
		return chatUser.isRegistered();
	}

	/**
	 * @return The name of the user as a String
	 */
	public String getName() {
		return chatUser.getName();
	}

	/**
	 * Sets the description for this user
	 * 
	 * @param desc
	 *            The user's description as a String
	 */
	public void setDescription(String desc) {
		chatUser.setDescription(desc);
	}

	/**
	 * Sets the password for this user
	 * 
	 * @param pw
	 *            The user's password as a String
	 */
	public void setPassword(String pw) {
		chatUser.setPassword(pw);
	}

	/**
	 * Sets the department to which this user belongs
	 * 
	 * @param dept
	 *            The name of the user's department
	 */
	public void setDepartment(String dept) {
		chatUser.setDepartmentName(dept);
	}

	/**
	 * @return The UiChatQueueManager for this UiChatUser object
	 */
	public UiChatQueueManager getOwner() {
		return uiChatQueueManager;
	}

	/**
	 * @return The ChatUser object that this UiChatUser object represents
	 */
	public ChatUser getChatUser() {
		return chatUser;
	}

	/**
	 * This uses the user type captured at construction, not the current ChatUser flags. Any type
	 * other than IMAGE_TYPE_CHATTING or IMAGE_TYPE_LOGGED_IN, including unknown values, yields the
	 * logged-out icon.
	 */
	public Image getImageForUser(int type) {
		Image image = null;
		switch (userType) {
			case USER_TYPE_REGISTERED:
				if (type == IMAGE_TYPE_CHATTING) {
					if (chatUser.isDoNotDisturb())
						image = ChatUiIcons.get("com.melvomex.chat.icon.reg.chatting.dnd"); //$NON-NLS-1$
					else
						image = ChatUiIcons.get("com.melvomex.chat.icon.reg.chatting"); //$NON-NLS-1$
				} else if (type == IMAGE_TYPE_LOGGED_IN) {
					if (chatUser.isDoNotDisturb())
						image = ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.in.dnd"); //$NON-NLS-1$
					else
						image = ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.in"); //$NON-NLS-1$
				} else
					image = ChatUiIcons.get("com.melvomex.chat.icon.reg.logged.out"); //$NON-NLS-1$
				break;
			case USER_TYPE_UNREGISTERED:
				if (type == IMAGE_TYPE_CHATTING) {
					if (chatUser.isDoNotDisturb())
						image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.chatting.dnd"); //$NON-NLS-1$
					else
						image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.chatting"); //$NON-NLS-1$
				} else if (type == IMAGE_TYPE_LOGGED_IN) {
					if (chatUser.isDoNotDisturb())
						image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.logged.in.dnd"); //$NON-NLS-1$
					else
						image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.logged.in"); //$NON-NLS-1$
				} else
					image = ChatUiIcons.get("com.melvomex.chat.icon.unreg.logged.out"); //$NON-NLS-1$
				break;
			case USER_TYPE_CHAT_ADMIN:
				if (type == IMAGE_TYPE_CHATTING) {
					if (chatUser.isDoNotDisturb())
						image = ChatUiIcons.get("com.melvomex.chat.icon.admin.chatting.dnd"); //$NON-NLS-1$
					else
						image = ChatUiIcons.get("com.melvomex.chat.icon.admin.chatting"); //$NON-NLS-1$
				} else if (type == IMAGE_TYPE_LOGGED_IN) {
					if (chatUser.isDoNotDisturb())
						image = ChatUiIcons.get("com.melvomex.chat.icon.admin.logged.in.dnd"); //$NON-NLS-1$
					else
						image = ChatUiIcons.get("com.melvomex.chat.icon.admin.logged.in"); //$NON-NLS-1$
				} else
					image = ChatUiIcons.get("com.melvomex.chat.icon.admin.logged.out"); //$NON-NLS-1$
				break;
		}
		return image;
	}

	public boolean isChatting() {
		return isChatting;
	}

	/**
	 * This flag lives only in this object and is not passed to the ChatUser. It affects getImage
	 * and isChatting.
	 */
	public void setChatting(boolean chatting) {
		this.isChatting = chatting;
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#getHelpId()
	 */
	@Override
	public String getHelpId() {
		// The logged-in user is checked first. Otherwise the queue manager's anonymous setting
		// decides, whatever this user's own registered status.
		if (this == uiChatQueueManager.getLoggedInUser())
			return "com.melvomex.chat.ui.TreeNode_User_LoggedIn"; //$NON-NLS-1$
		else if (uiChatQueueManager.isAnonymousAllowed())
			return "com.melvomex.chat.ui.TreeNode_User_Anonymous"; //$NON-NLS-1$
		else
			return "com.melvomex.chat.ui.TreeNode_User_Registered"; //$NON-NLS-1$
	}

	/**
	 * @return The last stored active status of the User object
	 */
	public boolean isLastActiveStatus() {
		return lastActiveStatus;
	}

	/**
	 * @param b
	 *            The current active status of the Chat User object
	 */
	public void setLastActiveStatus(boolean b) {
		// This value is only stored here. Nothing in this class reads it apart from
		// isLastActiveStatus.
		lastActiveStatus = b;
	}

	/**
	 * @see com.melvomex.chat.ui.internal.objects.UiChatObject#getObjectId()
	 */
	@Override
	public String getObjectId() {
		return "com.melvomex.chat.user"; //$NON-NLS-1$
	}

	@Override
	public boolean equals(Object obj) {
		boolean retValue = false;
		if (obj == this)
			retValue = true;
		else if (obj instanceof UiChatUser) {
			UiChatUser user = (UiChatUser) obj;
			// Two users are equal when their names match. A null name on the other user throws
			// NullPointerException.
			retValue = user.getName().equals(this.getName());
		}
		return retValue;
	}

	@Override
	public int hashCode() {
		return chatUser.hashCode();
	}

	public boolean isDoNotDisturb() {
		// Do-not-disturb is held by the ChatUser, so a change made through either object shows in
		// the icons on the next lookup.
		return this.chatUser.isDoNotDisturb();
	}

	public void setDoNotDisturb(boolean b) {
		this.chatUser.setDoNotDisturb(b);
	}

}
