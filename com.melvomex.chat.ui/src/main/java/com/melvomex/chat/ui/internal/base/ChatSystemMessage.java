package com.melvomex.chat.ui.internal.base;

import com.melvomex.utils.internal.base.GssExternalMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

/**
 * System message Ids for use with the ChatSystemMessage class<br>
 * <br>
 * This class uses the GSS external messages facility allowing it to be (automatically) translated.
 * 
 */
public class ChatSystemMessage
{

	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013"; //$NON-NLS-1$

	// Instance of message loader which automatically loads the translated system messages based on
	// locale
	public static GssExternalMessage messages = null;

	/*
	 * Message Ids for external messages
	 * 
	 * languageIds = {"GSS3000", "GSS3001", "GSS3002", etc)
	 */

	public static final String MENU_ACTION_ENABLE_CHAT = "GSS3000"; //$NON-NLS-1$
	/**
	 * Each id is a key into the external message resource, numbered in sequence from GSS3000 to
	 * GSS3055. Changing a value changes which translated text is shown, and two constants with the
	 * same value would show the same text.
	 */
	public static final String MENU_ACTION_DISABLE_CHAT = "GSS3001"; //$NON-NLS-1$
	public static final String MENU_ACTION_LOGOUT = "GSS3002"; //$NON-NLS-1$
	public static final String MENU_ACTION_DISCONNECT = "GSS3003"; //$NON-NLS-1$
	public static final String MENU_ACTION_DELETE_USER = "GSS3004"; //$NON-NLS-1$
	public static final String MENU_ACTION_DELETE_GROUP = "GSS3005"; //$NON-NLS-1$

	// User already logged in exception
	public static final String LOGIN_USER_ALREADY_LOGGED_IN = "GSS3006"; //$NON-NLS-1$

	// User name or password incorrect exception
	public static final String LOGIN_NAME_OR_PW_INCORRECT = "GSS3007"; //$NON-NLS-1$

	// Chat disabled exception
	public static final String LOGIN_CHAT_DISABLED = "GSS3008"; //$NON-NLS-1$

	// Error creating group exception
	public static final String ERROR_CREATING_GROUP = "GSS3009"; //$NON-NLS-1$

	// Error changing group exception
	public static final String ERROR_CHANGING_GROUP = "GSS3010"; //$NON-NLS-1$

	// Error deleting group exception
	public static final String ERROR_DELETING_GROUP = "GSS3011"; //$NON-NLS-1$

	// Error creating user exception
	public static final String ERROR_CREATING_USER = "GSS3012"; //$NON-NLS-1$

	// Error changing user exception
	public static final String ERROR_CHANGING_USER = "GSS3013"; //$NON-NLS-1$

	// Error deleting user exception
	public static final String ERROR_DELETING_USER = "GSS3014"; //$NON-NLS-1$

	// Error enabling chat exception
	public static final String ERROR_ENABLING_CHAT = "GSS3015"; //$NON-NLS-1$

	// Error disabling chat exception
	public static final String ERROR_DISABLING_CHAT = "GSS3016"; //$NON-NLS-1$

	// Exception if queuemanager stopped and open chat view
	public static final String QUEUE_MANAGER_STOPPED_OPEN_VIEWS = "GSS3017"; //$NON-NLS-1$

	// Exception if the queuemanager is already connected
	public static final String QUEUE_MANAGER_ALREADY_CONNECTED = "GSS3018"; //$NON-NLS-1$

	// Unknown error
	public static final String UNKNOWN_ERROR = "GSS3019"; //$NON-NLS-1$

	// Error getting authorities
	public static final String ERROR_GETTING_AUTHORITIES = "GSS3020"; //$NON-NLS-1$

	// Error setting authorities
	public static final String ERROR_SETTING_AUTHORITIES = "GSS3021"; //$NON-NLS-1$

	// Error user already exists
	public static final String ERROR_USER_ALREADY_EXISTS = "GSS3022"; //$NON-NLS-1$

	// Error group already exists
	public static final String ERROR_GROUP_ALREADY_EXISTS = "GSS3023"; //$NON-NLS-1$

	// Menu action for clearing all chat messages
	public static final String MENU_ACTION_CLEAR_MESSAGES = "GSS3024"; //$NON-NLS-1$

	// Menu action for clearing a chat message
	public static final String MENU_ACTION_CLEAR_MESSAGE = "GSS3025"; //$NON-NLS-1$

	// Menu action for deleting a group notice
	public static final String MENU_ACTION_DELETE_NOTICE = "GSS3026"; //$NON-NLS-1$

	// Error adding group notice
	public static final String ERROR_ADDING_NOTICE = "GSS3027"; //$NON-NLS-1$

	// Error deleting group notice
	public static final String ERROR_DELETING_NOTICE = "GSS3028"; //$NON-NLS-1$

	// Error changing group notice
	public static final String ERROR_CHANGING_NOTICE = "GSS3029"; //$NON-NLS-1$

	// Menu action for deleting all group notices
	public static final String MENU_ACTION_DELETE_ALL_NOTICES = "GSS3030"; //$NON-NLS-1$

	// Menu action for deleting group notices
	public static final String MENU_ACTION_DELETE_GROUP_NOTICES = "GSS3031"; //$NON-NLS-1$

	// Menu action when there are no group notices
	public static final String MENU_ACTION_NO_GROUP_NOTICES = "GSS3032"; //$NON-NLS-1$

	// Error opening chat status view
	public static final String ERROR_OPEN_STATUS_VIEW = "GSS3033"; //$NON-NLS-1$

	// Error opening chat noticeboard view
	public static final String ERROR_OPEN_NOTICEBOARD_VIEW = "GSS3034"; //$NON-NLS-1$

	// Error opening chat view
	public static final String ERROR_OPEN_CHAT_VIEW = "GSS3035"; //$NON-NLS-1$

	// Error unregistered user already exists
	public static final String ERROR_UNREG_USER_ALREADY_EXISTS = "GSS3036"; //$NON-NLS-1$

	// Error sending a message
	public static final String ERROR_SENDING_MESSAGE = "GSS3037"; //$NON-NLS-1$

	// Queue manager has been hidden
	public static final String QUEUE_MANAGER_HIDDEN = "GSS3038"; //$NON-NLS-1$

	// Queue manager has been removed
	public static final String QUEUE_MANAGER_REMOVED = "GSS3039"; //$NON-NLS-1$

	// Queue manager has been deleted
	public static final String QUEUE_MANAGER_DELETED = "GSS3040"; //$NON-NLS-1$

	// Logout but open chat views
	public static final String LOGOUT_WITH_OPEN_CHAT_VIEWS = "GSS3041"; //$NON-NLS-1$

	// Prevent stop queuemanager with open views
	public static final String PREVENT_STOP_QUEUEMANAGER = "GSS3042"; //$NON-NLS-1$

	// Error cannot remove or disable user as not logged in
	public static final String ERROR_UNREGISTERED_LOGGED_IN = "GSS3043"; //$NON-NLS-1$

	// Error cannot remove or disable user as missing authorities if logged in
	public static final String ERROR_LOG_IN_MISSING_AUTHS = "GSS3044"; //$NON-NLS-1$

	// Chat disabled but open views exist
	public static final String CHAT_DISABLED_OPEN_VIEWS = "GSS3045"; //$NON-NLS-1$

	// Chat disabled
	public static final String CHAT_DISABLED = "GSS3046"; //$NON-NLS-1$

	// Queue manager stopped
	public static final String QUEUE_MANAGER_STOPPED = "GSS3047"; //$NON-NLS-1$

	// Queue manager connection broken
	public static final String QUEUE_MANAGER_CONNECTION_BROKEN = "GSS3048"; //$NON-NLS-1$

	// Confirm the close of a chat session
	public static final String CONFIRM_CLOSE_CHAT = "GSS3049"; //$NON-NLS-1$

	// Group membership has been increased
	public static final String GROUP_MEMBERSHIP_INCREASED = "GSS3050"; //$NON-NLS-1$

	// Group membership has been decreased
	public static final String GROUP_MEMBERSHIP_DECREASED = "GSS3051"; //$NON-NLS-1$

	// Error getting authorities from user entity
	public static final String ERROR_GETTING_AUTHORITIES_ENTITY = "GSS3052"; //$NON-NLS-1$

	// Import on registered users when chat users already logged in
	public static final String ERROR_IMPORT_REG_CHAT_USERS_LOGGED_IN = "GSS3053"; //$NON-NLS-1$

	// Export file already exists
	public static final String EXPORT_FILE_ALREADY_EXISTS = "GSS3054"; //$NON-NLS-1$

	// Import on unregistered users when chat users already logged in
	public static final String ERROR_IMPORT_UNREG_CHAT_USERS_LOGGED_IN = "GSS3055"; //$NON-NLS-1$

	/**
	 * Static constructor to initialise the list of Chat system messages
	 */
	static
	{
		/*
		 * Load the messages
		 */
		loadMessages(GssTrace.getDefault());
	}

	/**
	 * Load the messages
	 * 
	 * @param trace
	 */
	public static void loadMessages(GssTrace trace)
	{
		// This runs once from the static initializer with the default trace. It is public so it
		// can be run again with another trace. All exceptions are caught, so class initialization
		// never fails here. If construction fails, messages keeps its previous value, which is
		// null on the first load.
		try
		{
			// The name passed is this class's fully qualified name, together with this class's own
			// class loader.
			messages = new GssExternalMessage(
					trace,
					"com.melvomex.chat.ui.internal.base.ChatSystemMessage", ChatSystemMessage.class.getClassLoader()); //$NON-NLS-1$
		}
		catch (Exception exception)
		{
			// Construction of the messages failed..
			if (GssTrace.isTracing)
			{
				// A loading failure is reported only while tracing is on; otherwise it is dropped
				// with no output.
				GssTraceException.format(
						trace,
						"ChatSystemMessage.loadMessages", "Error loading Chat strings", exception); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Get a message by message Id
	 * 
	 * @param id
	 * @return message (using locale specific values)
	 */
	public static String getMessage(String id)
	{
		// This depends on loadMessages having set messages. If loading failed on the first load,
		// messages is null and this call throws NullPointerException. The same holds for the
		// overloads below.
		return messages.getMessage(id);
	}

	/**
	 * Get a message by message id and insertion arguments
	 * 
	 * @param id
	 * @param insertions
	 * @return message (using locale specific values)
	 */
	public static String getMessage(String id, String[] insertions)
	{
		// Use this form when the message takes more than one insertion; each array entry is one
		// insertion.
		return messages.getMessage(id, insertions);
	}

	/**
	 * Get a message by message id and single insertion argument
	 * 
	 * @param id
	 * @param insertion
	 * @return message (using locale specific values)
	 */
	public static String getMessage(String id, String insertion)
	{
		// This is the single-insertion form of the array overload above.
		return messages.getMessage(id, insertion);
	}

}
