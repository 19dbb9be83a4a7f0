/*
 * Builds or reads the admin message that carries whether chat is enabled and the minimum password
 * length. The sending constructor addresses it from and to Chat_Admin and writes both values as
 * message properties. The receiving constructor reads the common properties and then the same two
 * properties back. MQException is only traced, so a failing property call does not stop
 * construction and the getters return whatever the fields hold.
 */
package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/**
 * Used to set and get the status of the Chat system. Typically used by
 * administration functions. 
 */
public class ChatAdminMessage extends ChatMessage {

	public final static String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013" ;

	private boolean enabled = false ;
	private int passwordLength = ChatCommon.MINIMUM_PASSWORD_LENGTH ;

	/**
	 * Constructor.
	 * 
	 * @param t
	 * @param enable
	 * @param length
	 */
	public ChatAdminMessage (GssTrace t, boolean enable, int length) {
		
		super (t, "Chat_Msg_Type_Admin") ;

		t.in (1, "ChatAdminMessage.ChatAdminMessage") ;
		
		fromUser = "Chat_Admin" ;
		toUser = "Chat_Admin" ;

		try {
			
			// Assigned before any property call, so the getters return the caller's values even if
			// writing the properties fails.
			enabled = enable ;
			passwordLength = length ;
			
			message.setStringProperty("Chat_To_User", toUser) ;
			message.setStringProperty ("Chat_From_User", fromUser) ;
			
			message.setBooleanProperty("Chat_Status", enabled) ;
			message.setIntProperty("Chat_Pref_Min_Password_Length", passwordLength) ;
			
			if (GssTrace.isTracing) t.info (1, "ChatAdminMessage.ChatAdminMessage", 300, "Admin message created by " +fromUser) ;
			
		} catch (MQException e) {
	
			if (GssTrace.isTracing) GssWmqTraceException.format(t, "ChatAdminMessage.ChatAdminMessage", "Error writing admin message details", e) ;
		}
	
		t.out (1, "ChatAdminMessage.ChatAdminMessage") ;		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param t
	 * @param msg
	 */
	public ChatAdminMessage (GssTrace t, MQMessage msg) {
		
		super (t, msg) ;

		t.in (1, "ChatAdminMessage.ChatAdminMessage") ;
		
		try {
			
			// If this or a later read fails, the remaining fields keep their defaults: enabled
			// false and the minimum length from ChatCommon.
			getCommonProperties(t) ;
			
			enabled = msg.getBooleanProperty("Chat_Status") ;
			passwordLength = msg.getIntProperty("Chat_Pref_Min_Password_Length") ;
			
			if (GssTrace.isTracing) t.info (1, "ChatAdminMessage.ChatAdminMessage", 300, "Chat system enabled : " +enabled) ;
					
		} catch (MQException e) {
			
			if (GssTrace.isTracing) GssWmqTraceException.format(t, "ChatAdminMessage.ChatAdminMessage", "Error getting message details", e) ;
		}
		
		t.out (1, "ChatAdminMessage.ChatAdminMessage") ;		
	}
	
	/**
	 * @return True, chat is enabled
	 */
	public boolean isChatEnabled() {
		return enabled;
	}
	
	
	/**
	 * @return Minimum password length
	 */
	public int getMinimumPasswordLength() {
		return passwordLength;
	}
	
}
