/*
 * Carries a chat user record on a WMQ message in both directions, as the shared base for user
 * message types such as user information messages. The outgoing constructor writes description and
 * department into the message body and puts name, nickname, identifier and registration flag in
 * message properties. The incoming constructor reads them back into fields that subclasses then
 * use. A failing property call is only traced, so either constructor still returns, with later
 * values left unwritten or at their defaults.
 */
package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/**
 * Class to provide a common place for writing methods associated with user records
 */
public abstract class ChatUserRecordMessage extends ChatMessage
{
   /**
    * Copyright notice
    */
   public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013"; 
   
   /**
    * These empty defaults remain when a received message lacks a property or a read fails partway
    * through.
    */
   protected String                 chatName                   = "";
   protected String                 chatDescription            = "";
   protected String                 chatPassword               = "";
   protected String                 chatDepartment             = "";
   
   protected String                 chatNickname               = "";
   protected long                   chatIdentifier             = 0;

   public ChatUserRecordMessage(GssTrace t, ChatUser user, String messageType)
   {
      super(t, messageType);
      t.in(1,"ChatUserRecordMessage.ChatUserRecordMessage");
      try
      {
         // Body order matters: description is written first, then department, because the
         // receiving constructor reads the text back in that same order.
         writeMessageText(t, user.getDescription());
         writeMessageText(t, user.getDepartmentName());
         message.setStringProperty("Chat_User", user.getName());
         message.setStringProperty("Chat_User_Nickname", user.getNickname());
         message.setLongProperty("Chat_Identifier", user.getIdentifier());
         message.setBooleanProperty("Chat_Registered_User", user.isRegistered());
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatUserRecordMessage.ChatUserRecordMessage",
                  "Error setting user record details", mqex);
         }
      }
      t.out(1,"ChatUserRecordMessage.ChatUserRecordMessage");
   }
   
   public ChatUserRecordMessage(GssTrace t, MQMessage msg)
   {
      super(t, msg);
      t.in(1,"ChatUserRecordMessage.ChatUserRecordMessage");
      try
      {
         chatDescription = getMessageText(t, true);
         chatDepartment = getMessageText(t, false);
         chatName = message.getStringProperty("Chat_User");
         chatNickname = message.getStringProperty("Chat_User_Nickname");
         // Identifier and registration go into inherited fields, which the user info subclass
         // passes to the ChatUser it builds.
         identifier = message.getLongProperty("Chat_Identifier");
         registered = message.getBooleanProperty("Chat_Registered_User");
         
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatUserRecordMessage.ChatUserRecordMessage",
                  "Error getting user record details", mqex);
         }
      }
      t.out(1,"ChatUserRecordMessage.ChatUserRecordMessage");
   }
}
