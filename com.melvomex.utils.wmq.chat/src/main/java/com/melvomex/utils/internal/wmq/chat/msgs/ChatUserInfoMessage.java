package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.util.StringTokenizer;

/**
 * Class to define a WMQ Message class for chat user information messages
 */
public class ChatUserInfoMessage extends ChatUserRecordMessage
{
   /**
    * Copyright notice
    */
   public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013";
   
   /**
    * Only the constructor for received messages sets this; a message built locally from a ChatUser
    * keeps null here, so getChatUser returns null for it.
    */
   private ChatUser                 chatUser         = null;
   private String                   chatAction       = null;

   /**
    * Constructor.  This is the constructor used to construct user information messages.
    * 
    * @param t
    * @param user
    * @param action
    */
   public ChatUserInfoMessage (GssTrace t, ChatUser user, String action)
   {
      super (t, user, "Chat_Msg_Type_User_Info");
      t.in(1,"ChatUserInfoMessage.ChatUserInfoMessage");
      try
      {
         // The field is set before any property is written, so getAction still works if setting a
         // property throws MQException.
         chatAction = action;
         message.setStringProperty("Chat_Info_Action", action);
         message.setStringProperty("Chat_User_Group_Action", user.getActionGroup());
         // The user record's WMQ message id is sent as an object property; the receiving
         // constructor casts it back to byte[].
         message.setObjectProperty("Chat_WMQ_Msgid",user.getWmqMessageId());
         if (GssTrace.isTracing)
         {
            t.info(1, "ChatUserInfoMessage.ChatUserInfoMessage",
                  300, "Outgoing user info message created for user "+
                  user.getName()+", user message id");
            t.info(1, "ChatUserInfoMessage.ChatUserInfoMessage",
                  300,user.getWmqMessageId());
         }
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatUserInfoMessage.ChatUserInfoMessage",
                  "Error setting user info message details", mqex);
         }
      }
      t.out(1,"ChatUserInfoMessage.ChatUserInfoMessage");
   }

   /**
    * Constructor.  This is the constructor used to construct the information
    * message from the message received from the WMQ queue.
    * 
    * @param t
    * @param msg
    */
   public ChatUserInfoMessage (GssTrace t, MQMessage msg)
   {
      super(t, msg);
      t.in(1,"ChatUserInfoMessage.ChatUserInfoMessage");
      try
      {
         // If this read throws, chatAction stays null and getAction gives -1.
         chatAction = message.getStringProperty("Chat_Info_Action");
         String groups = message.getStringProperty("Chat_User_Group_Action");
         
         /**
          * Get the first group name and we'll use it in the constructor.  We'll add
          * any other groups later
          */
         StringTokenizer list = new StringTokenizer(groups, ",");
         // Only the first comma-separated group goes to the ChatUser constructor; the full list is
         // restored by setActionGroup below. For "sales, dev" g is "sales". An empty or comma-only
         // list makes nextToken throw NoSuchElementException, which the MQException handler does
         // not catch.
         String g = list.nextToken().trim();
         
         // identifier and registered were filled by the superclass constructor from the message
         // properties.
         chatUser = new ChatUser(t, chatName, "" /* password */,
                                 chatDescription, chatDepartment,
                                 identifier,
                                 chatName, registered, g);
         
         byte[] bb = (byte[])message.getObjectProperty("Chat_WMQ_Msgid");
         chatUser.setWmqMessageId(bb);
         chatUser.setActionGroup(groups);
         if (GssTrace.isTracing)
         {
            t.info(1, "ChatUserInfoMessage.ChatUserInfoMessage",
                  300, "Incoming user info message created for user "+
                  chatUser.getName()+", user message id");
            t.info(1, "ChatUserInfoMessage.ChatUserInfoMessage",
                  300,chatUser.getWmqMessageId());
         }
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatUserInfoMessage.ChatUserInfoMessage",
                  "Error getting user info message details", mqex);
         }
      }
      t.out(1,"ChatUserInfoMessage.ChatUserInfoMessage");
   }
   
   /**
    * Return the user definition object
    * 
    * @return ChatUser
    */
   public ChatUser getChatUser()
   {
      return chatUser;
   }
   
   /**
    * Return the action associated with the message
    * 
    * @return int   the action code associated with the action string
    */
   public int getAction()
   {
      // Maps the action string to a code from 1 to 5; no string or any other string gives -1.
      if (chatAction == null)
      {
         return ACTION_UNKNOWN;
      }
      else if (chatAction.equals("Chat_Info_Action_Add"))
      {
         return ACTION_ADD;
      }
      else if (chatAction.equals("Chat_Info_Action_Change"))
      {
         return ACTION_CHANGE;
      }
      else if (chatAction.equals("Chat_Info_Action_Delete"))
      {
         return ACTION_DELETE;
      }
      else if (chatAction.equals("Chat_Info_Action_Add_User_To_Groups"))
      {
         return ACTION_ADD_USER_TO_GROUPS;
      }
      else if (chatAction.equals("Chat_Info_Action_Remove_User_From_Groups"))
      {
         return ACTION_REMOVE_USER_FROM_GROUPS;
      }
      else
      {
         return ACTION_UNKNOWN;
      }
   }
   
   

}
