package com.melvomex.utils.internal.wmq.chat.admin;

import com.melvomex.utils.internal.trace.GssTrace;

/**
 * Represents a conversation in a chat
 * 
 */
public class ChatConversation
{
	public final static String	COPYRIGHT_NOTICE	= "(c) Example Vendor 2010, 2013";

	private String				fromUser;
	private String				toUser;
	private int					messageSentCount;
	private int					messageReceivedCount;
	private int					messageSequenceNumber;

	/**
	 * Constructor
	 * 
	 * @param trace
	 *            Trace utility
	 * @param from
	 *            Message originator
	 * @param to
	 *            Message recipient
	 */
	public ChatConversation(GssTrace trace, String from, String to)
	{
		// These defaults are overwritten by the arguments below. from and to may be null.
		fromUser = null;
		toUser = null;
		messageSentCount = 0;
		messageReceivedCount = 0;
		messageSequenceNumber = 0;

		// trace must not be null.
		trace.in(1, "ChatConversation.ChatConversation");
		fromUser = from;
		toUser = to;
		// Guarded so the message string is only built when tracing is on.
		if (GssTrace.isTracing)
			trace.info(1, "ChatConversation.ChatConversation", 300, "Created conversation between " + fromUser + " and " + toUser);
		trace.out(1, "ChatConversation.ChatConversation");
	}

	/**
	 * Get the originator
	 * 
	 * @return User id
	 */
	public String fromUser()
	{
		return fromUser;
	}

	/**
	 * Get the message recipient
	 * 
	 * @return User id
	 */
	public String getToUser()
	{
		return toUser;
	}

	/**
	 * Get the number of messages sent in this conversation
	 * 
	 * @return Message count
	 */
	public int getMessageSentCount()
	{
		return messageSentCount;
	}

	/**
	 * Get the number of messages received in this conversation
	 * 
	 * @return Message count
	 */
	public int getMessageReceivedCount()
	{
		return messageReceivedCount;
	}

	/**
	 * Bump the count of messages sent in this conversation
	 */
	public void updateMessageSentCount()
	{
		messageSentCount++;
	}

	/**
	 * Bump the count of messages received in this conversation
	 */
	public void updateMessageReceivedCount()
	{
		messageReceivedCount++;
	}

	/**
	 * Get the next sequence number for this conversation
	 * 
	 * @return Message sequence number
	 */
	public int getMessageSequenceNumber()
	{
		// Pre-increment, so the first call returns 1 and every call uses up a number. Call it once
		// per message, never just to look at the value.
		return ++messageSequenceNumber;
	}

	/**
	 * Reset the sequence number to be the same as the latest for outbound messages
	 */
	public void resetMessageSequenceNumber()
	{
		// The next getMessageSequenceNumber call returns one past the sent count, e.g. 5 sent
		// gives 6. Received messages do not affect it.
		messageSequenceNumber = messageSentCount;
	}

	/**
	 * Print contents (used for debugging)
	 */
	public void print()
	{
		System.out.println("Conv from  : " + fromUser);
		System.out.println("To         : " + toUser);
		System.out.println("Msgs sent  : " + messageSentCount);
		System.out.println("Msgs rcvd  : " + messageReceivedCount);
		System.out.println("------------------------------------");
	}

}
