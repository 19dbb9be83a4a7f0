/*
 * Holds the group fields shared by the group admin and group info messages. The sending
 * constructor writes the description into the message body and the name, identifier and user list
 * as properties. The receiving constructor reads them back into protected fields that subclasses
 * use once this constructor returns.
 */
package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * A super class used by the ChatGroupAdminMessage class and
 * the ChatGroupInfoMessage class.
 */
public abstract class ChatGroupRecordMessage extends ChatMessage {

	public final static String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013" ;

	/**
	 * These defaults stay in place when reading fails, so subclasses may build a group from empty
	 * strings and an identifier of 0.
	 */
	protected String chatName = "" ;
	protected String chatDescription = "" ;
	protected String chatUsers = "" ;
	protected long identifier = 0L ;

	/**
	 * Constructor. 
	 * 
	 * @param t
	 * @param group
	 * @param type
	 */
	public ChatGroupRecordMessage (GssTrace t, ChatGroup group, String type) {

		super (t, type) ;
		t.in (1, "ChatGroupRecordMessage.ChatGroupRecordMessage") ;
		
		try {
			
			// The body is written before the properties; if writeUTF throws IOException, none of
			// the properties below are set.
			message.writeUTF(group.getDescription()) ;
			message.setStringProperty("Chat_Group", group.getName()) ;
			message.setLongProperty("Chat_Identifier", group.getIdentifier()) ;
			
			// User ids are stored as a single string
			
			message.setStringProperty("Chat_Group_Users", group.getUsersAsString()) ;
				
		} catch (IOException e) {
			
			if (GssTrace.isTracing) t.info (1, "ChatGroupRecordMessage.ChatGroupRecordMessage", 300, 
					"Error setting group record details :" +GssCommon.LINE_SEPARATOR +e.getMessage()) ;

		} catch (MQException e) {
			
			if (GssTrace.isTracing) GssWmqTraceException.format (t, "ChatGroupRecordMessage.ChatGroupRecordMessage", "Error setting group record details", e) ;
		}
		
		t.out (1, "ChatGroupRecordMessage.ChatGroupRecordMessage") ;
	}
	
	/**
	 * Constructor. 
	 * 
	 * @param t
	 * @param msg MQMessage
	 */
	public ChatGroupRecordMessage(GssTrace t, MQMessage msg) {
		
		super(t, msg) ;
	
		t.in (1, "ChatGroupRecordMessage.ChatGroupRecordMessage") ;
		
		try {

			// The body is read before the properties. Only MQException is caught here, unlike the
			// sending constructor, which also catches IOException.
			chatDescription = getMessageText(t, true) ;
			chatName = message.getStringProperty("Chat_Group") ;
			chatUsers = message.getStringProperty("Chat_Group_Users") ;
			identifier = message.getLongProperty("Chat_Identifier") ;
				
		} catch (MQException e) {
			
			if (GssTrace.isTracing) GssWmqTraceException.format (t, "ChatGroupRecordMessage.ChatGroupRecordMessage", "Error getting group record details", e) ;		
		}
	
		t.out (1, "ChatGroupRecordMessage.ChatGroupRecordMessage") ;		
	}
}
