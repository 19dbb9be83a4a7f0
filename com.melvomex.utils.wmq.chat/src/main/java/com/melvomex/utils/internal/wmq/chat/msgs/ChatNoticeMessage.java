package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.base.ChatString;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/**
 * A ChatNoticeMessage is a type of {@link com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage} used to create,
 * update or delete a notice.  It is the message as it is on the WebSphere MQ message queue.
 * The {@link com.melvomex.utils.internal.wmq.chat.admin.ChatNotice} is a representation of the payload
 * of the message.
 */
public class ChatNoticeMessage extends ChatMessage {

    @SuppressWarnings("hiding")
    public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

    /**
     * Chat notice message payload.
     */
    protected ChatNotice chatNotice = null;

    /**
     * Field indicating the type of notice.  Plain text will be indicated by "Chat_Notice_Type_String"
     * (MSG_PROPERTY_CHAT_NOTICE_TYPE_STRING).
     */
    private String noticeMessageType = ChatMessage.MSG_PROPERTY_CHAT_NOTICE_TYPE_STRING;

    /**
     * Chat notice message constructor for writing a notice message of the given chat message type.
     *
     * @param t - GssTrace of application creating the message
     * @param type - type of chat message (MSG_PROPERTY_MSG_TYPE_CHAT_NOTICE_INFO)
     * @param notice - ChatNotice object being created, updated or deleted
     */
    protected ChatNoticeMessage(GssTrace t, String type, ChatNotice notice) {

        // Chat message
        super(t,type);

        String methodName =  "ChatNoticeMessage.ChatNoticeMessage";
        t.in(1,methodName);

        chatNotice = notice;
        createMessage(t);

        t.out(1,methodName);
    }


    /**
     * Chat notice message constructor for writing a chat notice message.
     *
     * @param t - GssTrace of application creating the message
     * @param notice - ChatNotice object being created or updated
     */
    public ChatNoticeMessage(GssTrace t, ChatNotice notice) {

        // Chat message
        super(t,MSG_PROPERTY_MSG_TYPE_CHAT_NOTICE);

        String methodName =  "ChatNoticeMessage.ChatNoticeMessage";
        t.in(1,methodName);

        chatNotice = notice;
        createMessage(t);

        t.out(1,methodName);
    }

    /**
     * Create the notice message.
     *
     * @param t - GssTrace of application creating the message
     */
    private void createMessage(GssTrace t) {

        String methodName =  "ChatNoticeMessage.createMessage";
        t.in(1,methodName);

        //  Get some details
        fromUser = chatNotice.getSender();

        try {

            //  Put on text notice message
            writeMessageText(t,chatNotice.getSubjectLine());
            writeMessageText(t,chatNotice.getNoticeText());

            //  Message type
            message.setStringProperty(MSG_PROPERTY_CHAT_NOTICE_TYPE,MSG_PROPERTY_CHAT_NOTICE_TYPE_STRING);

            //  Priority of notice
            message.setIntProperty(MSG_PROPERTY_CHAT_NOTICE_PRIORITY,chatNotice.getPriority());

            //  Who it is from
            message.setStringProperty(MSG_PROPERTY_CHAT_FROM_USER,fromUser);

            //  Who its for
            message.setStringProperty(MSG_PROPERTY_CHAT_MSG_GROUP,chatNotice.getTargetGroup());

            //  Timestamp
            message.setLongProperty(MSG_PROPERTY_CHAT_NOTICE_TIMESTAMP,chatNotice.getTimestamp());

            //  Identifier
            message.setLongProperty(MSG_PROPERTY_CHAT_NOTICE_ID,chatNotice.getIdentifier());

            if (GssTrace.isTracing) {
                t.info(1,methodName,300,"Chat notice created from " + fromUser);
            }

        } catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,methodName,"Error writing notice message details",e);
            }
        }

        t.out(1,methodName);
    }

    /**
     * Chat notice message constructor for reading a chat notice message.
     *
     * @param t - GssTrace of application reading the message
     * @param msg - MQMessage received from queue
     */
    public ChatNoticeMessage(GssTrace t, MQMessage msg) {

        // Chat message
        super(t,msg);

        String methodName =  "ChatNoticeMessage.ChatNoticeMessage";
        t.in(1,methodName);

        //  Get common properties
        getCommonProperties(t);

        try {

            //  Message payload header details
            noticeMessageType = message.getStringProperty(MSG_PROPERTY_CHAT_NOTICE_TYPE);
            String subjectLine = getSubjectLine(t);
            String noticeText = getNoticeText(t);
            int priority = message.getIntProperty(MSG_PROPERTY_CHAT_NOTICE_PRIORITY);
            String groupName = message.getStringProperty(MSG_PROPERTY_CHAT_MSG_GROUP);
            long timestamp = message.getLongProperty(MSG_PROPERTY_CHAT_NOTICE_TIMESTAMP);
            long id = message.getLongProperty(MSG_PROPERTY_CHAT_NOTICE_ID);

            chatNotice = new ChatNotice(t,subjectLine,noticeText,fromUser,groupName,priority,id,timestamp);
            chatNotice.setWmqMessageId(message.messageId);

            if (GssTrace.isTracing) {
                t.info(1,methodName,300,"Chat notice created from " + fromUser);
            }

        } catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,methodName,"Error getting notice message details",e);
            }
        }

        t.out(1,methodName);
    }

    /**
     * Retrieve the notice payload of the message.  This returns a ChatNotice object that
     * represents the notice text contained in the body and the attributes of the notice
     * in the message header.
     * @return ChatNotice object representing the notice
     */
    public ChatNotice  getNotice() {
        return chatNotice;
    }

    /**
     * Get the notice message type.  Plain text will be indicated by "Chat_Notice_Type_String"
     * (MSG_PROPERTY_CHAT_NOTICE_TYPE_STRING).
     * @return type of notice message
     */
    public String getNoticeMessageType() {
        return noticeMessageType;
    }

    /**
     * Method to indicate whether this is a string (non-graphic) notice message.
     *
     * @return true if this is a string notice message, false otherwise
     */
    public boolean isStringMessage () {
        return MSG_PROPERTY_CHAT_NOTICE_TYPE_STRING.equals(noticeMessageType);
    }

    /**
     * Extract the subject line of the notice message.
     *
     * @param t - GssTrace of application reading the message
     * @return String representation of the text in the subject line
     */
    private String getSubjectLine(GssTrace t) {

        if (isStringMessage()) {
            return getMessageText(t,true);
        }
        else {
            return ChatString.getMessage("Error.Notice.Message.Subject");
        }
    }

    /**
     * Extract the text of the notice message.
     *
     * @param t - GssTrace of application reading the message
     * @return String representation of the text in the notice body
     */
    public String getNoticeText(GssTrace t) {

        if (isStringMessage()) {
            return getMessageText(t,false);
        }
        else {
            return ChatString.getMessage("Error.Notice.Message.Type",new String[]{noticeMessageType,chatVersion.toString()});
        }
    }

}
