package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.base.ChatString;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * Class to define a WMQ Message Class for chat messages representing a message string
 * being sent to a particular user, a group, or all users.
 */
public class ChatUserMessage extends ChatMessage
{
   public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013";
   
   /**
    * -99 means no sequence number has been set. Outgoing messages keep it until setSequenceNumber
    * is called; received messages take it from Chat_Msg_Seq_Number.
    */
   private int                      sequenceNumber             = -99;
   /**
    * These placeholders remain if reading the matching property fails.
    */
   private String                   groupName                  = "[not defined]";
   private String                   userMessageType            = "[not defined]";
   private boolean                  autoReply                  = false;

   /**
    * User message constructor.  This constructor is used for messages sent to specific users or
    * all users.
    * 
    * @param t
    * @param text
    * @param from
    * @param to
    * @param retained
    */
   public ChatUserMessage(GssTrace t, String text, String from, String to, boolean retained)
   {
      // Sends to a user or to all users: the group is "All" and the type is a plain string
      // message, not an auto reply.
      this(t, text, from, to, "All", retained, "Chat_User_Msg_Type_String", false);
   }
   
   /**
    * User message constructor.  This constructor is used for messages sent to specific users or
    * all users.  Used if this message was from an auto reply
    * 
    * @param t
    * @param text
    * @param from
    * @param to
    * @param retained
    * @param autoReply
    */
   public ChatUserMessage(GssTrace t, String text, String from, String to, boolean retained,
            boolean autoReply)
   {
      this(t, text, from, to, "All", retained, "Chat_User_Msg_Type_String", autoReply);
   }
   
   /**
    * User message constructor.  This constructor is used for messages sent to specific users or
    * groups.
    * 
    * @param t
    * @param text
    * @param from
    * @param to
    * @param group
    * @param retained
    * @param userMsgType
    * @param autoReply
    */
   public ChatUserMessage(GssTrace t, String text, String from, String to, 
         String group, boolean retained, String userMsgType, boolean autoReply)
   {
      super(t, "Chat_Msg_Type_Chat");
      t.in(1,"ChatUserMessage.ChatUserMessage");

      // The fields are assigned before the try, so the getters return the arguments even if
      // writing the body or properties fails.
      fromUser = from;
      toUser = to;
      this.retained = retained;
      groupName = group;
      userMessageType = userMsgType;
      this.autoReply = autoReply;
      try
      {
         // The body holds only the text. The sender, recipient, retained flag, group and type
         // travel as message properties.
         message.writeUTF(text);
         message.setStringProperty("Chat_User_Msg_Type", userMsgType);
         message.setStringProperty("Chat_To_User", toUser);
         message.setStringProperty("Chat_From_User", fromUser);
         message.setBooleanProperty("Chat_Retained_Msg", this.retained);
         // The group is set last, so a failure on an earlier property leaves the message without a
         // Chat_Msg_Group property.
         message.setStringProperty("Chat_Msg_Group", group);
         if (GssTrace.isTracing)
         {
            t.info(1, "ChatUserMessage.ChatUserMessage", 
                  300, "Chat message created for "+toUser+" from "+fromUser);
         }
      }
      catch (IOException ioex)
      {
         if (GssTrace.isTracing)
         {
            t.info(1, "ChatUserMessage.ChatUserMessage",
                  300, "Error writing message :"+GssCommon.LINE_SEPARATOR+ioex.getMessage());
         }
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatUserMessage.ChatUserMessage",
                  "Error writing message details", mqex);
         }
      }
      t.out(1,"ChatUserMessage.ChatUserMessage");
      
   }
   
   /**
    * User message constructor.  This constructor is used for messages read from a queue.
    * 
    * @param t
    * @param msg
    */
   public ChatUserMessage(GssTrace t, MQMessage msg)
   {
      super(t, msg);
      t.in(1,"ChatUserMessage.ChatUserMessage");
      getCommonProperties(t);
      try
      {
         userMessageType = message.getStringProperty("Chat_User_Msg_Type");
         // The reads run in this order, so if this one throws, groupName is not read and keeps
         // "[not defined]".
         sequenceNumber = message.getIntProperty("Chat_Msg_Seq_Number");
         groupName = message.getStringProperty("Chat_Msg_Group");
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatUserMessage.ChatUserMessage",
                  "Error getting message details", mqex);
         }
      }
      // This trace is outside the try, so it is written even after a failed property read.
      if (GssTrace.isTracing)
      {
         t.info(1,"ChatUserMessage.ChatUserMessage",
               300,"Chat message created for "+toUser+" from "+fromUser);
      }
      t.out(1,"ChatUserMessage.ChatUserMessage");

   }

   /**
    * set the sequence number for this message
    * @param t
    * @param seq
    */
   public void setSequenceNumber(GssTrace t, int seq)
   {
      t.in(1,"ChatUserMessage.setSequenceNumber");
      try
      {
         // The field is updated before the property, so getSequenceNumber returns seq even if
         // setting the property fails.
         sequenceNumber = seq;
         message.setIntProperty("Chat_Msg_Seq_Number", seq);
         if (GssTrace.isTracing)
         {
            t.info(1,"ChatUserMessage.setSequenceNumber",
                  300,"Added message sequence number "+seq);
         }
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatUserMessage.setSequenceNumber",
                  "Error writing sequence number", mqex);
         }
      }
      t.out(1,"ChatUserMessage.setSequenceNumber");
   }
   
   /**
    * return the sequence number for the message
    * @return int
    */
   public int getSequenceNumber()
   {
      return sequenceNumber;
   }
   
   /**
    * return the group name associated with the message
    * @return String
    */
   public String getGroupName()
   {
      return groupName;
   }
   
   /**
    * return the message type associated with the message
    * @return String
    */
   public String getUserMessageType()
   {
      return userMessageType;
   }
   /**
    * Checks the user message type and returns true if message type is a 
    * string message
    * @return boolean
    */
   public boolean isStringMessage()
   {
      // The constant is on the left, so a null type gives false instead of throwing.
      return ("Chat_User_Msg_Type_String".equals(userMessageType));
   }
   
   /**
    * @return the message text
    */
   @Override
   public String getMessageText(GssTrace t)
   {
      // Non-string types return a localized error text built from the sender, the type and the
      // chat version instead of the body.
      if (this.isStringMessage())
      {
         return super.getMessageText(t);
      }
      else
      {
         return ChatString.getMessage("Error.User.Message.Type", 
               new String[] {fromUser, userMessageType, chatVersion.toString()});
      }
   }

   /**
    * Check if message is an auto reply
    * @return autoReply
    */
   public boolean isAutoReply()
   {
      return autoReply;
   }


}
