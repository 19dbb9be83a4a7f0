package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.ibm.mq.MQMessage;

/**
 * An instance of this class is created when a message arrives on the
 * chat admin queue containing a Chat group record.
 */
public class ChatGroupAdminMessage extends ChatGroupRecordMessage {

	public final static String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013" ;

	private ChatGroup chatGroup = null ;
	
	/**
	 * 
	 * @param t
	 * @param group
	 */
	public ChatGroupAdminMessage (GssTrace t, ChatGroup group) {
		
		// This message type separates a full group record from a group info action message.
		super (t, group, "Chat_Msg_Type_Group") ;

		t.in (1, "ChatGroupAdminMessage.ChatGroupAdminMessage") ;
		
		chatGroup = group ;
		
		if (GssTrace.isTracing) t.info (1, "ChatGroupAdminMessage.ChatGroupAdminMessage", 300, "Group admin message created for " +group.getName()) ;
		
		t.out (1, "ChatGroupAdminMessage.ChatGroupAdminMessage") ;		
	}

	/**
	 * @param t
	 * @param msg
	 */
	public ChatGroupAdminMessage(GssTrace t, MQMessage msg) {
		
		super (t, msg) ;
	
		t.in (1, "ChatGroupAdminMessage.ChatGroupAdminMessage") ;
		
		// Create the group information  
		
		chatGroup = new ChatGroup (t,
						chatName,
						chatDescription,
						"1.0.1",
						identifier) ;
		
		// The group is rebuilt with the fixed version "1.0.1", and its users come from the single
		// users string read by the parent.
		chatGroup.initUserList(t, chatUsers) ;
		// Keeps the MQ id of this record message. Info messages later carry it back in
		// Chat_WMQ_Msgid.
		chatGroup.setWmqMessageId(message.messageId) ;

		if (GssTrace.isTracing) t.info (1, "ChatGroupAdminMessage.ChatGroupAdminMessage", 300, "Group admin message created for " +chatName) ;
		
		t.out (1, "ChatGroupAdminMessage.ChatGroupAdminMessage") ;		
	
	}

	/**
	 * @return chatGroup
	 */
	public ChatGroup getChatGroup() {
		return chatGroup;
	}


}
