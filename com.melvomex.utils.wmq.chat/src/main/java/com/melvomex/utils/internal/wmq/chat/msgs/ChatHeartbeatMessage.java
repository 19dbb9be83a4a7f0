package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/**
 *	Heartbeat message sent by a Chat client to all users. It carries
 *	the originator's user information and status. The message is
 *	retained, non-persistent and has an expiry set.
 */
public class ChatHeartbeatMessage extends ChatMessage {

	public final static String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013" ;

	private boolean activeStatus = false ;
	
	private String chatDescription = "" ;
	private String chatDepartment = "" ;
	private String chatNickname = "" ;

	private long chatIdentifier = 0L ;
	private long loginTimestamp = 0L ;
	
	private String chatWmqUserid = "" ;
	
	private boolean doNotDisturb = false ;
	private boolean statusChange = false ;

	/**
	 * Constructor. Used by the message sender.
	 *  
	 * @param t	Trace object
	 * @param from
	 * @param active
	 * @param change
	 */
	public ChatHeartbeatMessage (GssTrace t, ChatUser from, boolean active, boolean change) {
		
		super (t, "Chat_Msg_Type_Heartbeat") ;
		t.in (1, "ChatHeartbeatMessage.ChatHeartbeatMessage") ;

		// from must not be null, since its fields fill the whole message.
		fromUser = from.getName() ;
		toUser = "All" ;
		// Heartbeats are flagged retained and addressed to "All" rather than to a single user.
		retained = true ;

		// An expiry of 300 tenths of a second is 30 seconds.
		try {

			// Heartbeat messages are retained. Non-persistent.
			// Expiry is given in tenths of a second.
			
			message.expiry = 300 ;

			// Description is written before department. The receiver reads the two texts back in
			// this same order.
			writeMessageText(t, from.getDescription()) ;
			writeMessageText(t, from.getDepartmentName()) ;
			
			// Not persistent
			message.persistence = 0 ;

			message.setStringProperty("Chat_To_User", toUser) ;
			message.setStringProperty("Chat_From_User", fromUser) ;
			message.setBooleanProperty("Chat_User_Status", active) ;
			message.setStringProperty("Chat_User_Nickname", from.getNickname()) ;
			message.setLongProperty("Chat_Identifier", from.getIdentifier()) ;
			message.setLongProperty("Chat_Login_Date", from.getLoginTimestamp()) ;
			message.setStringProperty("Chat_User_WMQ_id", from.getWmqUserid()) ;
			message.setBooleanProperty("Chat_Registered_User", from.isRegistered()) ;

			message.setBooleanProperty("Chat_User_Status_Do_Not_Disturb", from.isDoNotDisturb()) ;
			// Tells receivers whether this heartbeat reports a status change.
			message.setBooleanProperty("Chat_User_Status_Change", change) ;
			
			if (GssTrace.isTracing) t.info (1, "ChatHeartbeatMessage.ChatHeartbeatMessage", 
					300, "Heartbeat message created by " +fromUser) ;

		} catch (MQException e) {
			
			if (GssTrace.isTracing) GssWmqTraceException.format (t, "ChatHeartbeatMessage.ChatHeartbeatMessage", "Error writing heartbeat message details", e) ;
		}
		
		t.out (1, "ChatHeartbeatMessage.ChatHeartbeatMessage") ;		
	}

	/**
	 * Constructor. Used by the message receiver.
	 * 
	 * @param t		Trace object
	 * @param msg 	The MQMessage object
	 */
	public ChatHeartbeatMessage(GssTrace t, MQMessage msg) {

		super (t, msg) ;
		t.in (1, "ChatHeartbeatMessage.ChatHeartbeatMessage") ;
		
		try {

			// The common properties are read before the body and the heartbeat properties. A
			// failure at any step leaves the later fields at their defaults.
			getCommonProperties(t) ;

			// The two texts must be read in the order they were written: description first, then
			// department.
			chatDescription = getMessageText(t, true) ;
			chatDepartment = getMessageText(t, false) ;
			
			activeStatus = msg.getBooleanProperty("Chat_User_Status") ;
			chatNickname = message.getStringProperty("Chat_User_Nickname") ;

			chatIdentifier = message.getLongProperty("Chat_Identifier") ;
			loginTimestamp = message.getLongProperty("Chat_Login_Date") ;
			
			chatWmqUserid = message.getStringProperty("Chat_User_WMQ_id") ;
			// Sets the inherited registered flag from the sender's value.
			registered = message.getBooleanProperty("Chat_Registered_User") ;
			
			// Not present in version 1.0.0 messages
			
			if (!isVersion_1_0_0()) {
			 
				// For version 1.0.0 senders, both flags stay false.
				doNotDisturb = message.getBooleanProperty("Chat_User_Status_Do_Not_Disturb") ;	
				statusChange = message.getBooleanProperty("Chat_User_Status_Change") ;
			}
			
			if (GssTrace.isTracing) t.info (1, "ChatHeartbeatMessage.ChatHeartbeatMessage", 300, 
					"Heartbeat message received from " +fromUser) ;
					
		} catch (MQException e) {
			
			if (GssTrace.isTracing) GssWmqTraceException.format (t, "ChatHeartbeatMessage.ChatHeartbeatMessage", "Error getting message details", e) ;
		}
		
		t.out (1, "ChatHeartbeatMessage.ChatHeartbeatMessage") ;		
	}

	/**
	 * @return True, user is active
	 */
	public boolean isActive() {
		return activeStatus;
	}

	/**
	 * @return User description
	 */
	public String getDescription() {
		return chatDescription;
	}

	/**
	 * @return User department
	 */
	public String getDepartment() {
		return chatDepartment;
	}

	/**
	 * @return User nickname
	 */
	public String getNickname() {
		return chatNickname;
	}

	/**
	 * @return User identifier
	 */
	public long getChatIdentifier() {
		return chatIdentifier;
	}
	
	/**
	 * @return User last login date stamp
	 */
	public long getLoginTimestamp() {
		return loginTimestamp ;
	}
	
	/**
	 * @return User WMQ userid
	 */
	public String getChatWmqUserid() {
		return chatWmqUserid ;
	}
	
	/**
	 * @return True, do not disturb set
	 */
	public boolean isDoNotDisturb() {
		return doNotDisturb;
	}

	/**
	 * Always false for version 1.0.0 messages, which do not carry this property.
	 */
	public boolean isStatusChange() {
		return statusChange;
	}
}
