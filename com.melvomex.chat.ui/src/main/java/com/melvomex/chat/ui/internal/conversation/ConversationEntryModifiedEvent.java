/*
 * Event carrying the single message line just appended to a conversation entry, with that entry as
 * its source.
 */
package com.melvomex.chat.ui.internal.conversation;

import java.util.EventObject;

public class ConversationEntryModifiedEvent extends EventObject
{
	public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";
	
	private String message = null;
	
	public ConversationEntryModifiedEvent(Object source, String msg)
	{
		super(source);
		
		message = msg;
	}
	
	public String getAddedMessage()
	{
		return message;
	}
}
