package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/**
 * User record message carrying the user's password, used to create, update or
 * delete user records.
 */
public class ChatUserAdminMessage extends ChatUserRecordMessage {

    @SuppressWarnings("hiding")
    public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

    private ChatUser chatUser = null;

    /**
     * Constructor used to create the message.
     *
     * @param t - GssTrace of application creating the message
     * @param user - ChatUser object being created, updated or deleted
     */
    public ChatUserAdminMessage(GssTrace t, ChatUser user) {

        // Chat message
        super(t,user,MSG_PROPERTY_MSG_TYPE_CHAT_USER);

        String methodName = "ChatUserAdminMessage.ChatUserAdminMessage";
        t.in(1,methodName);

        try {

            chatUser = user;
            message.setStringProperty(MSG_PROPERTY_CHAT_USER_PASSWORD,user.getPassword());

            if (GssTrace.isTracing) {
                t.info(1,methodName,300,"User admin message created for user " + user.getName());
            }

        } catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,methodName,"Error setting user admin message details",e);
            }
        }

        t.out(1,methodName);
    }

    /**
     * Constructor used to read the message.
     *
     * @param t - GssTrace of application reading the message
     * @param msg - MQMessage received from the queue
     */
    public ChatUserAdminMessage(GssTrace t, MQMessage msg) {

        // Chat message
        super(t,msg);

        String methodName = "ChatUserAdminMessage.ChatUserAdminMessage";
        t.in(1,methodName);

        try {
            String pw = message.getStringProperty(MSG_PROPERTY_CHAT_USER_PASSWORD);
            chatUser = new ChatUser(t,chatName,pw,chatDescription,chatDepartment,identifier,chatName,registered,"All");
            chatUser.setWmqMessageId(message.messageId);

            if (GssTrace.isTracing) {
                t.info(1,methodName,300,"User admin message created for user " + chatName);
            }

        } catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,methodName,"Error getting user admin message details",e);
            }
        }

        t.out(1,methodName);
    }

    /**
     * Method to retrieve the ChatUser object representing this message.
     *
     * @return ChatUser object.
     */
    public ChatUser getChatUser() {
        return chatUser;
    }
}
