/*
 * Wraps a group record message with an action, the user list the action applies to, and a stored
 * queue message id. The sending constructor lets ChatGroupRecordMessage write the group name,
 * description, identifier and users, then adds three properties of its own. The receiving
 * constructor lets the superclass read those fields and rebuilds a ChatGroup from them. getAction
 * maps the action text to one of the inherited ACTION constants.
 */
package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/**
 * An instance of this class is created when a message arrives on the
 * chat admin queue containing a Chat group information action. 
 */
public class ChatGroupInfoMessage extends ChatGroupRecordMessage {

	public final static String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013" ;

	private ChatGroup chatGroup = null ;
	private String chatAction = null ;
	
	/**
	 * @param t
	 * @param group
	 * @param action
	 */
	public ChatGroupInfoMessage (GssTrace t, ChatGroup group, String action) {
		
		super (t, group, "Chat_Msg_Type_Group_Info") ;

		t.in (1, "ChatGroupInfoMessage.ChatGroupInfoMessage") ;

		try {
			
			chatGroup = group ;
			// Kept in the field as well as the message, so getAction also works on the sending
			// side.
			chatAction = action ;
			message.setStringProperty("Chat_Info_Action", action) ;
			message.setStringProperty("Chat_User_Group_Action", chatGroup.getActionUser()) ;
			message.setObjectProperty("Chat_WMQ_Msgid", group.getWmqMessageId()) ;

			if (GssTrace.isTracing) t.info (1, "ChatGroupInfoMessage.ChatGroupInfoMessage", 300, "Outgoing group info message created for " +group.getName()) ;
		
		} catch (MQException e) {
			
			if (GssTrace.isTracing) GssWmqTraceException.format(t, "ChatGroupInfoMessage.ChatGroupInfoMessage", "Error setting group info message details", e) ;
		}
		
		t.out (1, "ChatGroupInfoMessage.ChatGroupInfoMessage") ;		
	}

	/**
	 * @param t
	 * @param msg
	 */
	public ChatGroupInfoMessage(GssTrace t, MQMessage msg) {
		
		super (t, msg) ;
		
		t.in (1, "ChatGroupInfoMessage.ChatGroupInfoMessage") ;
		
		try {
	
			// Read first: if this property cannot be read, chatGroup and chatAction both stay
			// null.
			chatAction = message.getStringProperty("Chat_Info_Action") ;
			String users = message.getStringProperty("Chat_User_Group_Action") ;
			
			// Create the group information
			
			chatGroup = new ChatGroup (t,
							chatName,
							chatDescription,
							"1.0.1",
							identifier) ;
			
			chatGroup.initUserList(t, chatUsers) ;
			chatGroup.setActionUser(users) ;
			// The cast expects a byte array under this property, the type setWmqMessageId receives
			// from an MQMessage id; an MQException at this point leaves a group that has its users
			// and action user but no message id.
			byte[] bb = (byte[]) message.getObjectProperty("Chat_WMQ_Msgid") ;
			chatGroup.setWmqMessageId(bb) ;
			
			if (GssTrace.isTracing) t.info (1, "ChatGroupInfoMessage.ChatGroupInfoMessage", 300, 
					"Incoming group info message created for " +chatName) ;

		} catch (MQException e) {
			
			if (GssTrace.isTracing) GssWmqTraceException.format(t, "ChatGroupInfoMessage.ChatGroupInfoMessage", "Error getting group info message details", e) ;
		}
		
		t.out (1, "ChatGroupInfoMessage.ChatGroupInfoMessage") ;		
	}

	/**
	 * @return chatGroup
	 */
	public ChatGroup getChatGroup() {
		return chatGroup;
	
	}
	
	/**
	 * @return Action to be performed
	 */
	public int getAction() {

		// chatAction stays null when the receiving constructor fails before reading it.
		if (chatAction == null) {
			
			return ACTION_UNKNOWN ;
			
		} else if (chatAction.equals("Chat_Info_Action_Add")) {
			
			// Matching is exact and case sensitive: "Chat_Info_Action_Delete" gives ACTION_DELETE,
			// while "chat_info_action_delete" falls through to ACTION_UNKNOWN.
			return ACTION_ADD ;
			
		} else if (chatAction.equals("Chat_Info_Action_Change")) {
			
			return ACTION_CHANGE ;

		} else if (chatAction.equals("Chat_Info_Action_Delete")) {
			
			return ACTION_DELETE ;

		} else if (chatAction.equals("Chat_Info_Action_Add_Users_To_Group")) {
			
			return ACTION_ADD_USERS_TO_GROUP ;
			
		} else if (chatAction.equals("Chat_Info_Action_Remove_Users_From_Group")) {

			return ACTION_REMOVE_USERS_FROM_GROUP ;

		} else {
			
			return ACTION_UNKNOWN ;
		}
	}
}
