package com.melvomex.utils.internal.wmq.chat.admin;

import com.melvomex.utils.internal.trace.GssTrace;

import java.util.Date;

/**
 * Represents a notice used in the chat system
 * <p>
 * Can be changed only through maintenance function
 * 
 */
public class ChatNotice
{
	public static final String	COPYRIGHT_NOTICE	= "(c) Example Vendor 2010, 2013";

	/** Low priority notice */
	public static final int		PRIORITY_LOW		= 1;

	/** High priority notice */
	public static final int		PRIORITY_HIGH		= 2;

	private String				fromUser;
	private String				targetGroup;
	// can be changed
	private String				subjectLine;
	// can be changed
	private String				noticeText;
	private String				version;
	private Long				noticeIdentifier;
	private Long				timestamp;
	private byte[]				wmqMessageId;
	private int					priority;
	private String				newSubjectLine;
	private String				newNoticeText;
	private int					newPriority;
	private Long				newTimestamp;
	// used by maintenance function only
	private String				tempSubjectLine;
	// used by maintenance function only
	private String				tempNoticeText;
	// used by maintenance function only
	private int					tempPriority;
	// used by maintenance function only
	private Long				tempTimestamp;

	/**
	 * Constructor
	 * <p>
	 * Uses current timestamp to uniquely identify the object
	 * 
	 * @param trace
	 *            Trace utility
	 * @param subject
	 *            Notice subject
	 * @param text
	 *            Notice text
	 * @param sender
	 *            Sender of notice
	 * @param group
	 *            Group to apply the notice to (can be a user)
	 * @param priority
	 *            Priority of the notice
	 */
	public ChatNotice(GssTrace trace, String subject, String text, String sender, String group, int priority)
	{
		// Identifier and timestamp both come from the current time, read twice, so they can differ
		// by a millisecond.
		this(trace, subject, text, sender, group, priority, new Date().getTime(), new Date().getTime());
	}

	/**
	 * Constructor
	 * <p>
	 * Provides a unique identifier for the object
	 * 
	 * @param trace
	 *            Trace utility
	 * @param subject
	 *            Notice subject
	 * @param text
	 *            Notice text
	 * @param sender
	 *            Sender of notice
	 * @param group
	 *            Group to apply the notice to (can be a user)
	 * @param priority
	 *            Priority of the notice
	 * @param identifier
	 *            Unique identifier
	 * @param timestamp
	 *            Timestamp
	 */
	public ChatNotice(GssTrace trace, String subject, String text, String sender, String group, int priority, long identifier, long timestamp)
	{
		super();

		this.fromUser = null;
		this.targetGroup = null;
		this.subjectLine = "";
		this.noticeText = "";
		this.version = "1.0.1";
		this.noticeIdentifier = 0L;
		this.timestamp = 0L;
		this.wmqMessageId = new byte[24];
		// -99 and 0 are the "nothing set" markers for priorities and timestamps. applyNewValues
		// and restoreValues test for them.
		this.priority = -99;
		this.newSubjectLine = null;
		this.newNoticeText = null;
		this.newPriority = -99;
		this.newTimestamp = 0L;
		this.tempSubjectLine = null;
		this.tempNoticeText = null;
		this.tempPriority = -99;
		this.tempTimestamp = 0L;

		trace.in(1, "ChatNotice.ChatNotice");
		this.fromUser = sender;
		// group may name a user as well as a group.
		this.targetGroup = group;
		this.subjectLine = subject;
		this.noticeText = text;
		// Priority is stored as given. Nothing limits it to PRIORITY_LOW or PRIORITY_HIGH.
		this.priority = priority;
		this.noticeIdentifier = identifier;
		this.timestamp = timestamp;
		if (GssTrace.isTracing)
			trace.info(1, "ChatNotice.ChatNotice", 300, "Created chat notice for " + toString());
		trace.out(1, "ChatNotice.ChatNotice");
	}

	/**
	 * Get the subject of the notice
	 * 
	 * @return Notice subject
	 */
	public String getSubjectLine()
	{
		return subjectLine;
	}

	/**
	 * Get the text of the notice
	 * 
	 * @return Notice text
	 */
	public String getNoticeText()
	{
		return noticeText;
	}

	/**
	 * Get the priority of the notice
	 * 
	 * @return Notice priority
	 */
	public int getPriority()
	{
		return priority;
	}

	/**
	 * Get the target of the notice (can be a group or a user)
	 * 
	 * @return Notice target
	 */
	public String getTargetGroup()
	{
		return targetGroup;
	}

	/**
	 * Get the field level version of this object
	 * 
	 * @return Version string
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Get the unique identifier of this object
	 * 
	 * @return Unique identifier
	 */
	public long getIdentifier()
	{
		return noticeIdentifier;
	}

	/**
	 * Get the timestamp of this object
	 * <p>
	 * Value of timestamp is milliseconds since Jan 1, 1970
	 * 
	 * @return Timestamp value
	 */
	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Get the originator of this object
	 * 
	 * @return User id
	 */
	public String getSender()
	{
		return fromUser;
	}

	@Override
	public String toString()
	{
		return fromUser + " to " + targetGroup + " (" + noticeIdentifier + ") " + noticeText;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof ChatNotice)
		{
			ChatNotice c = (ChatNotice) o;
			// Notices are equal only by identifier. Sender, target and text are ignored.
			if (noticeIdentifier.longValue() == c.getIdentifier())
				return true;
		}
		return false;
	}

	// ==> Stuff related to MQ processing

	/**
	 * Get the message id of the message that changed this notice
	 * 
	 * @return the message id
	 */
	public byte[] getWmqMessageId()
	{
		return wmqMessageId;
	}

	/**
	 * Set (save) the message id of the message that changed this notice
	 */
	public void setWmqMessageId(byte[] wmqMessageId)
	{
		this.wmqMessageId = wmqMessageId;
	}

	/**
	 * Get the hash code for this object
	 */
	@Override
	public int hashCode()
	{
		return noticeIdentifier.hashCode();
	}

	/**
	 * Print contents (used for debugging)
	 */
	public void print()
	{
		System.out.println("From       : " + fromUser);
		System.out.println("Target     : " + targetGroup);
		System.out.println("Priority   : " + priority);
		// timestamp is milliseconds since 1970, as Date expects.
		System.out.println("Timestamp  : " + new Date(timestamp.longValue()));
		System.out.println("Subject    : " + subjectLine);
		System.out.println("Text       : " + noticeText);
		System.out.println("------------------------------------");
	}

	// ==> Stuff related to MAINT processing
	public void applyNewValues(GssTrace trace)
	{
		trace.in(1, "ChatNotice.applyNewValues");
		// Each staged value replaces the current one, and the old value goes to the matching temp
		// field for restoreValues. The staged field is then reset, so a second call changes
		// nothing.
		if (newSubjectLine != null)
		{
			tempSubjectLine = subjectLine;
			subjectLine = newSubjectLine;
			newSubjectLine = null;
			if (GssTrace.isTracing)
				trace.info(1, "ChatNotice.applyNewValues", 300, "subject changed from '" + tempSubjectLine + "' to '" + subjectLine + "'");
		}
		if (newNoticeText != null)
		{
			tempNoticeText = noticeText;
			noticeText = newNoticeText;
			newNoticeText = null;
			if (GssTrace.isTracing)
				trace.info(1, "ChatNotice.applyNewValues", 300, "notice text changed from '" + tempNoticeText + "' to '" + noticeText + "'");
		}
		// -99 means no pending change, so setPriority(-99) can never be applied.
		if (newPriority != -99)
		{
			tempPriority = priority;
			priority = newPriority;
			newPriority = -99;
			if (GssTrace.isTracing)
				trace.info(1, "ChatNotice.applyNewValues", 300, "priority changed from '" + tempPriority + "' to '" + priority + "'");
		}
		// 0 means no pending change, so setTimestamp(0) is ignored.
		if (newTimestamp.longValue() != 0L)
		{
			tempTimestamp = timestamp;
			timestamp = newTimestamp;
			newTimestamp = 0L;
			if (GssTrace.isTracing)
				trace.info(1, "ChatNotice.applyNewValues", 300, "timestamp changed from '" + tempTimestamp + "' to '" + timestamp + "'");
		}
		trace.out(1, "ChatNotice.applyNewValues");
	}

	public void restoreValues(GssTrace trace)
	{
		trace.in(1, "ChatNotice.restoreValues");
		// Reverts only fields whose temp value is set, then clears it. Temps stay set until
		// restored, so after two applies that touch different fields, one restore undoes both.
		if (tempSubjectLine != null)
		{
			subjectLine = tempSubjectLine;
			tempSubjectLine = null;
		}
		if (tempNoticeText != null)
		{
			noticeText = tempNoticeText;
			tempNoticeText = null;
		}
		// A previous priority of -99 cannot be restored, because that value marks an empty slot.
		if (tempPriority != -99)
		{
			priority = tempPriority;
			tempPriority = -99;
		}
		if (tempTimestamp.longValue() != 0L)
		{
			timestamp = tempTimestamp;
			tempTimestamp = 0L;
		}
		trace.out(1, "ChatNotice.restoreValues");
	}

	/**
	 * Setters only stage a value, and the getters return the current one until applyNewValues. A
	 * null subject or text stages nothing.
	 */
	public void setSubjectLine(String subject)
	{
		this.newSubjectLine = subject;
	}

	public void setNoticeText(String text)
	{
		this.newNoticeText = text;
	}

	public void setPriority(int priority)
	{
		this.newPriority = priority;
	}

	public void setTimestamp(long timestamp)
	{
		this.newTimestamp = timestamp;
	}

}
