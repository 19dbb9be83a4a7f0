/*
 * Callback through which a conversation entry reports a newly added message.
 */
package com.melvomex.chat.ui.internal.conversation;

public interface IConversationEntryChangeListener {
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	public void messageAdded(ConversationEntryModifiedEvent event);
}
