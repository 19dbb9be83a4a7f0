/*
 * Holds one group of conversation text: a sender, one or more message strings, an entry type and a
 * date, which is fixed as a timestamp string to the minute. Messages appended later are reported
 * to an optional listener. An entry can also point to a parent entry and a ConversationItem.
 */
package com.melvomex.chat.ui.internal.conversation;

import com.melvomex.chat.ui.internal.objects.UiChatUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConversationEntry 
{
	public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";

	public static final int ENTRY_TYPE_INFORMATION = 0;
	public static final int ENTRY_TYPE_WARNING = 1;
	public static final int ENTRY_TYPE_ERROR = 2;
	public static final int ENTRY_TYPE_SENT_MESSAGE = 3;
	public static final int ENTRY_TYPE_RECEIVED_MESSAGE = 4;
	public static final int ENTRY_TYPE_ENTER_MESSAGE = 6;
	public static final int ENTRY_TYPE_SENDING_MESSAGE = 7;
	
	private UiChatUser sender = null;

	private ArrayList<String> messages = null;
	
	private int entryType = ENTRY_TYPE_INFORMATION;
	
	private Date date = null;
	
	private IConversationEntryChangeListener listener = null;
	
	private ConversationItem conversationItem = null;

	/**
	 * Works to the minute: 14:05:10 and 14:05:59 on the same day both end in 1405, so isSameTime
	 * treats them as equal, while 14:06:00 ends in 1406.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");
	
	private String timestamp = null;
	
	private ConversationEntry parentEntry = null;
	
	public ConversationEntry(UiChatUser sndr, String msg, int type, Date dat)
	{
		sender = sndr;
		messages = new ArrayList<String>();
		
		messages.add(msg);

		entryType = type;

		date = dat;
		// The timestamp is computed once here, so it does not follow later changes made to the
		// same Date object.
		timestamp = DATE_FORMAT.format(date);
	}
	
	/**
	 * Only messages appended through this method reach the listener; adding to the list returned
	 * by getMessages does not notify it.
	 */
	public void addMessage(String msg)
	{
		messages.add(msg);
		
		if (listener != null)
		{
			final ConversationEntryModifiedEvent event = new ConversationEntryModifiedEvent(this, msg);
			
			listener.messageAdded(event);
		}
	}
	
	public void setListener(IConversationEntryChangeListener listn)
	{
		listener = listn;
	}
	
	public UiChatUser getSender()
	{
		return sender;
	}

	public ArrayList<String> getMessages()
	{
		return messages;
	}

	public int getEntryType()
	{
		return entryType;
	}

	public void setEntryType(int i)
	{
		entryType = i;
	}

	public Date getDate()
	{
		return date;
	}

	public void setConversationItem(ConversationItem c)
	{
		conversationItem = c;
	}
	
	public ConversationItem getConversationItem()
	{
		return conversationItem;
	}
	
	public String getTimestamp()
	{
		return timestamp;
	}
	
	public boolean isSameTime(Date d)
	{
		boolean same = false;
		
		if (DATE_FORMAT.format(d).equals(timestamp))
			same = true;
		
		return same;
	}
	
	public ConversationEntry getParentEntry()
	{
		return parentEntry;
	}
	
	public void setParentEntry(ConversationEntry c)
	{
		parentEntry = c;
	}
}
