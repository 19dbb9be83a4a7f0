package com.melvomex.chat.ui.internal.base;

/**
 * Object Id's for for Chat user interface.
 * 
 */
public class ChatObjectId
{
	/**
	 * Unlike ChatHelpId, these ids share no prefix constant, so each string here is the complete
	 * object id.
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013"; //$NON-NLS-1$

	/*
	 * Object Id's
	 */

	public static final String CHAT_OBJECTID_GROUP = "com.melvomex.chat.group"; //$NON-NLS-1$

	public static final String CHAT_OBJECTID_QUEUE_MANAGER = "com.melvomex.chat.queue.manager"; //$NON-NLS-1$

	public static final String CHAT_OBJECTID_ROOT = "com.melvomex.chat.root"; //$NON-NLS-1$

	public static final String CHAT_OBJECTID_USER = "com.melvomex.chat.user"; //$NON-NLS-1$

	/**
	 * Tree node loading chat object
	 */
	public static final String CHAT_OBJECTID_LOADING = "com.melvomex.chat.loading"; //$NON-NLS-1$

}
