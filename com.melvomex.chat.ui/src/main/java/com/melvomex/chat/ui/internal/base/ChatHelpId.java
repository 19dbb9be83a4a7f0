package com.melvomex.chat.ui.internal.base;

/**
 * Help context id's for the Chat ui plug-in
 */
public class ChatHelpId
{
	/**
	 * Every help id in this class is BASE followed by a suffix. For example, BASE + "View_Chat"
	 * gives "com.melvomex.chat.ui.View_Chat". The whole string is the context id, so renaming BASE or
	 * any suffix changes the id that is looked up for help. BASE ends with a dot, so the suffixes
	 * must not start with one.
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013"; //$NON-NLS-1$

	// Base of all help context id's for this plug-in
	private static final String BASE = "com.melvomex.chat.ui."; //$NON-NLS-1$

	/*
	 * Dialog help context ids
	 */

	// Show a dialog allowing the user to edit authorities
	public static final String DIALOG_USER_AUTORITIES = BASE + "Dialog_ChatUserAuthorities"; //$NON-NLS-1$

	// Show a dialog to allow the user to select a registered user id for authorities
	public static final String DIALOG_GET_USERID_FOR_AUTORITIES = BASE + "Dialog_GetUseridForAuthorities"; //$NON-NLS-1$

	// Show all authorities status dialog
	public static final String DIALOG_SHOW_ALL_AUTORITIES = BASE + "Dialog_ShowAllAuthorities"; //$NON-NLS-1$

	// Show missing authorities status dialog
	public static final String DIALOG_SHOW_MISSING_AUTORITIES = BASE + "Dialog_ShowMissingAuthorities"; //$NON-NLS-1$

	// Edit user definition dialog
	public static final String DIALOG_EDIT_USER = BASE + "Dialog_EditChatUser"; //$NON-NLS-1$

	// Add user definition dialog
	public static final String DIALOG_ADD_USER = BASE + "Dialog_AddChatUser"; //$NON-NLS-1$

	// Edit group definition dialog
	public static final String DIALOG_EDIT_GROUP = BASE + "Dialog_EditChatGroup"; //$NON-NLS-1$

	// Add group definition dialog
	public static final String DIALOG_ADD_GROUP = BASE + "Dialog_AddChatGroup"; //$NON-NLS-1$

	// Dialog allowing user to join groups
	public static final String DIALOG_GROUP_MEMBERSHIP = BASE + "Dialog_GroupMembership"; //$NON-NLS-1$

	// User membership dialog
	public static final String DIALOG_USER_MEMBERSHIP = BASE + "Dialog_UserMembership"; //$NON-NLS-1$

	// Dialog for anonymous user login
	public static final String DIALOG_ANONYMOUS_USER_LOGIN = BASE + "Dialog_AnonymousUserLogin"; //$NON-NLS-1$

	// Dialog for registered user login
	public static final String DIALOG_REGISTERED_USER_LOGIN = BASE + "Dialog_RegisteredUserLogin"; //$NON-NLS-1$

	// Dialog for first registered user login
	public static final String DIALOG_FIRST_REGISTERED_USER_LOGIN = BASE + "Dialog_FirstRegisteredUserLogin"; //$NON-NLS-1$

	// Dialog to show password preferences
	public static final String DIALOG_PASSWORD_PREFERENCES = BASE + "Dialog_Password_Preferences"; //$NON-NLS-1$

	// Dialog to send a notice
	public static final String DIALOG_SEND_NOTICE = BASE + "Dialog_Send_Notice"; //$NON-NLS-1$

	// Dialog to allow chat users to change their passwords
	public static final String DIALOG_CHANGE_PASSWORD = BASE + "Dialog_Change_Password"; //$NON-NLS-1$

	// Chat colours preference page help context ID
	public static final String PREFERENCE_PAGE_COLOURS = BASE + "Preference_Page_Colours"; //$NON-NLS-1$

	// Notifications preference page help context ID
	public static final String PREFERENCE_PAGE_NOTIFICATIONS = BASE
			+ "Preference_Page_Notifications"; //$NON-NLS-1$

	/*
	 * Tree viewer node specific dialogs for the chat user interface
	 */

	// Server root node on a context menu
	public static final String TREE_NODE_ROOT_SERVER = BASE + "TreeNode_Root_Server"; //$NON-NLS-1$

	// Client root node on a context menu
	public static final String TREE_NODE_ROOT_CLIENT = BASE + "TreeNode_Root_Client"; //$NON-NLS-1$

	// Enabled queue manager node on a context menu (server)
	public static final String TREE_NODE_QM_ENABLED_SERVER = BASE + "TreeNode_QueueManager_Enabled_Server"; //$NON-NLS-1$

	// Enabled queue manager node on a context menu (client)
	public static final String TREE_NODE_QM_ENABLED_CLIENT = BASE + "TreeNode_QueueManager_Enabled_Client"; //$NON-NLS-1$

	// Disabled queue manager node on a context menu
	public static final String TREE_NODE_QM_DISABLED = BASE + "TreeNode_QueueManager_Disabled"; //$NON-NLS-1$

	// Group node on a context menu
	public static final String TREE_NODE_GROUP = BASE + "TreeNode_Group"; //$NON-NLS-1$

	// Group (all anonymous) node on a context menu
	public static final String TREE_NODE_GROUP_ALL_ANONYMOUS = BASE + "TreeNode_Group_All_Anonymous"; //$NON-NLS-1$

	// Group (all registered) node on a context menu
	public static final String TREE_NODE_GROUP_ALL_REGISTERED = BASE + "TreeNode_Group_All_Registered"; //$NON-NLS-1$

	// Special group for user's 'self'
	public static final String TREE_NODE_GROUP_ME = BASE + "TreeNode_Group_Me"; //$NON-NLS-1$

	// User anonymous node on a context menu
	public static final String TREE_NODE_USER_ANONYMOUS = BASE + "TreeNode_User_Anonymous"; //$NON-NLS-1$

	// User registered node on a context menu
	public static final String TREE_NODE_USER_REGISTERED = BASE + "TreeNode_User_Registered"; //$NON-NLS-1$

	// User logged in node on a context menu
	public static final String TREE_NODE_USER_LOGGED_IN = BASE + "TreeNode_User_LoggedIn"; //$NON-NLS-1$

	// Show user status dialog
	public static final String DIALOG_SHOW_USER_STATUS = BASE + "Dialog_ShowUserStatus"; //$NON-NLS-1$

	// Disable chat dialog
	public static final String DIALOG_DISABLE_CHAT = BASE + "Dialog_Disable_Chat"; //$NON-NLS-1$

	/*
	 * View help context ids
	 */

	public static final String VIEW_CHAT = BASE + "View_Chat"; //$NON-NLS-1$

	/**
	 * The noticeboard view has its own id, separate from VIEW_CHAT, so each view can show
	 * different help.
	 */
	public static final String VIEW_NOTICEBOARD = BASE + "View_Noticeboard"; //$NON-NLS-1$

	/**
	 * The status view has separate client and server ids, in the same way as the client and server
	 * tree nodes above. Keep the pair in step when adding or renaming.
	 */
	public static final String VIEW_STATUS_CLIENT = BASE + "View_Status_Client"; //$NON-NLS-1$

	/**
	 * The server status id differs from the client one only by its suffix, so both still share
	 * BASE.
	 */
	public static final String VIEW_STATUS_SERVER = BASE + "View_Status_Server"; //$NON-NLS-1$

}
