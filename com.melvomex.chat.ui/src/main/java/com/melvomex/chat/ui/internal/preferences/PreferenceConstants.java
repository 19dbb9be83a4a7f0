package com.melvomex.chat.ui.internal.preferences;

/**
 * A class containing the names of the Chat UI plug-in preferences.
 * <p>
 * The constants in this class contain preference identifiers used to associate
 * preferences with the preference store. To avoid possible conflict with
 * preferences with the same name as other plugins, all colour preference IDs
 * are prefixed with the <code>PREF_COLOUR_PREFIX</code>.
 */
public class PreferenceConstants {
	/**
	 * Every colour key is PREF_COLOUR_PREFIX plus a suffix, for example
	 * "com.melvomex.chat.preference.color." + "inbound.fg". The notification keys are full literals
	 * that do not use the prefix. These strings are the keys under which values are saved in the
	 * preference store. Renaming a key string means previously saved values are no longer found
	 * and the default is used instead. The constant names need not mirror the key text:
	 * PREF_NOTIFY_SHOW_HIDDEN_CHANGED_NOTICE is stored as "...notify.changed.hidden.notice". Each
	 * key must match a default set in PreferenceInitialiser, otherwise reads return the store's
	 * built-in default (false, or an empty colour).
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

	/** Preference prefix for colour settings */
	public static final String PREF_COLOUR_PREFIX = "com.melvomex.chat.preference.color."; //$NON-NLS-1$

	/** The colour to be used for foreground of inbound messages */
	public static final String PREF_COLOUR_INBOUND_FG = PREF_COLOUR_PREFIX + "inbound.fg"; //$NON-NLS-1$

	/** The colour to be used for background of inbound messages */
	public static final String PREF_COLOUR_INBOUND_BG1 = PREF_COLOUR_PREFIX + "inbound.bg1"; //$NON-NLS-1$

	/**
	 * The colour to be used for alternative background of inbound messages
	 */
	public static final String PREF_COLOUR_INBOUND_BG2 = PREF_COLOUR_PREFIX + "inbound.bg2"; //$NON-NLS-1$

	/**
	 * The colour to be used for foreground of outbound messages
	 */
	public static final String PREF_COLOUR_OUTBOUND_FG = PREF_COLOUR_PREFIX + "outbound.fg"; //$NON-NLS-1$

	/**
	 * The colour to be used for background of outbound messages
	 */
	public static final String PREF_COLOUR_OUTBOUND_BG1 = PREF_COLOUR_PREFIX + "outbound.bg1"; //$NON-NLS-1$

	/**
	 * The colour to be used for alternative background of outbound messages
	 */
	public static final String PREF_COLOUR_OUTBOUND_BG2 = PREF_COLOUR_PREFIX + "outbound.bg2"; //$NON-NLS-1$

	/**
	 * The colour to be used for foreground of message bubble text
	 */
	public static final String PREF_COLOUR_MSG_BUBBLE_FG = PREF_COLOUR_PREFIX + "bubble.fg"; //$NON-NLS-1$

	/**
	 * The colour to be used for background of message bubble
	 */
	public static final String PREF_COLOUR_MSG_BUBBLE_BG = PREF_COLOUR_PREFIX + "bubble.bg"; //$NON-NLS-1$

	/**
	 * The colour to be used for foreground of Chat UI information messages
	 */
	public static final String PREF_COLOUR_INFORMATION_FG = PREF_COLOUR_PREFIX + "information.fg"; //$NON-NLS-1$

	/**
	 * The colour to be used for background of Chat UI information messages
	 */
	public static final String PREF_COLOUR_INFORMATION_BG1 = PREF_COLOUR_PREFIX + "information.bg1"; //$NON-NLS-1$

	/**
	 * The colour to be used for alternative background of Chat UI information
	 * messages
	 */
	public static final String PREF_COLOUR_INFORMATION_BG2 = PREF_COLOUR_PREFIX + "information.bg2"; //$NON-NLS-1$

	/**
	 * The colour to be used for foreground of Chat UI warning messages
	 */
	public static final String PREF_COLOUR_WARNING_FG = PREF_COLOUR_PREFIX + "warning.fg"; //$NON-NLS-1$

	/**
	 * The colour to be used for background of Chat UI warning messages
	 */
	public static final String PREF_COLOUR_WARNING_BG1 = PREF_COLOUR_PREFIX + "warning.bg1"; //$NON-NLS-1$

	/**
	 * The colour to be used for alternative background of Chat UI warning
	 * messages
	 */
	public static final String PREF_COLOUR_WARNING_BG2 = PREF_COLOUR_PREFIX + "warning.bg2"; //$NON-NLS-1$

	/**
	 * The colour to be used for foreground of Chat UI error messages
	 */
	public static final String PREF_COLOUR_ERROR_FG = PREF_COLOUR_PREFIX + "error.fg"; //$NON-NLS-1$

	/**
	 * The colour to be used for background of Chat UI error messages
	 */
	public static final String PREF_COLOUR_ERROR_BG1 = PREF_COLOUR_PREFIX + "error.bg1"; //$NON-NLS-1$

	/**
	 * The colour to be used for alternative background of Chat UI error
	 * messages
	 */
	public static final String PREF_COLOUR_ERROR_BG2 = PREF_COLOUR_PREFIX + "error.bg2"; //$NON-NLS-1$

	/**
	 * The colour to be used for noticeboard foreground
	 */
	public static final String PREF_COLOUR_NOTICEBOARD_FG = PREF_COLOUR_PREFIX + "noticeboard.fg"; //$NON-NLS-1$

	/**
	 * The colour to be used for noticeboard background
	 */
	public static final String PREF_COLOUR_NOTICEBOARD_BG = PREF_COLOUR_PREFIX + "noticeboard.bg"; //$NON-NLS-1$

	/** The colour to be used for notice background */
	public static final String PREF_COLOUR_NOTICE_BG = PREF_COLOUR_PREFIX + "notice.bg"; //$NON-NLS-1$

	/** The colour to be used for notice foreground */
	public static final String PREF_COLOUR_NOTICE_FG = PREF_COLOUR_PREFIX + "notice.fg"; //$NON-NLS-1$

	/**
	 * The colour to be used for notice border line and top line of title
	 */
	public static final String PREF_COLOUR_NOTICE_LINE = PREF_COLOUR_PREFIX + "notice.line"; //$NON-NLS-1$

	/**
	 * Whether or not the Flash Taskbar icon for new message option should be
	 * enabled
	 */
	public static final String PREF_NOTIFY_FLASH_TASKBAR_NEW_MESSAGE = "com.melvomex.chat.preference.notify.flash.taskbar.new.message" ; //$NON-NLS-1$
	/**
	 * Whether or not to flash the chat tab on a new message
	 */
	public static final String PREF_NOTIFY_FLASH_CHAT_TAB = "com.melvomex.chat.preference.notify.flash.chat.tab"; //$NON-NLS-1$
	/**
	 * Whether or not to show the noticeboard automatically on startup
	 */
	public static final String PREF_NOTIFY_SHOW_NOTICEBOARD_ON_STARTUP = "com.melvomex.chat.preference.notify.noticeboard.on.startup"; //$NON-NLS-1$
	/**
	 * Whether or not to show the noticeboard automatically when new notices are
	 * received
	 */
	public static final String PREF_NOTIFY_SHOW_NOTICEBOARD_NEW_NOTICE = "com.melvomex.chat.preference.notify.noticeboard.new.notice"; //$NON-NLS-1$
	/**
	 * Whether or not to flash the new notice indicator when there is a new
	 * notice
	 */
	public static final String PREF_NOTIFY_FLASH_NOTICEBOARD_TAB = "com.melvomex.chat.preference.notify.flash.noticeboard.tab" ; //$NON-NLS-1$
	/**
	 * Whether or not the Flash Taskbar icon for new notice option should be
	 * enabled
	 */
	public static final String PREF_NOTIFY_FLASH_TASKBAR_NEW_NOTICE = "com.melvomex.chat.preference.notify.flash.taskbar.new.notice"; //$NON-NLS-1$
	/**
	 * Whether or not to show the noticeboard when the show flag on a notice is
	 * changed from false to true
	 */
	public static final String PREF_NOTIFY_SHOW_HIDDEN_CHANGED_NOTICE = "com.melvomex.chat.preference.notify.changed.hidden.notice"; //$NON-NLS-1$

}
