package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

/**
 * Notice info message, carrying an add, change or delete action
 * for a notice.
 */
public class ChatNoticeInfoMessage extends ChatNoticeMessage {

    @SuppressWarnings("hiding")
    public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

    private String chatAction = null;

    /**
     * Constructor used to create the message.
     *
     * @param t - GssTrace of application creating the message
     * @param notice - ChatNotice object being created, updated or deleted
     * @param action - the action being taken (add, update, delete)
     */
    public ChatNoticeInfoMessage(GssTrace t, ChatNotice notice, String action) {

        // Chat message
        super(t,MSG_PROPERTY_MSG_TYPE_CHAT_NOTICE_INFO,notice);

        String methodName = "ChatNoticeInfoMessage.ChatNoticeInfoMessage";
        t.in(1,methodName);

        try {
            chatAction = action;
            message.setStringProperty(MSG_PROPERTY_CHAT_INFO_ACTION,action);

            //  Store the message ID from the notice
            message.setObjectProperty(MSG_PROPERTY_CHAT_WMQ_MSG_ID,notice.getWmqMessageId());

            if (GssTrace.isTracing) {
                t.info(1,methodName,300,"Action on notice is " + chatAction);
            }

        } catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,methodName,"Error setting notice info message details",e);
            }
        }

        t.out(1,methodName);
    }

    /**
     * Constructor used to read the message.
     *
     * @param t - GssTrace of application reading the message
     * @param msg - MQMessage received
     */
    public ChatNoticeInfoMessage(GssTrace t, MQMessage msg) {

        // Chat message
        super(t,msg);

        String methodName = "ChatNoticeInfoMessage.ChatNoticeInfoMessage";
        t.in(1,methodName);

        try {
            chatAction = message.getStringProperty(MSG_PROPERTY_CHAT_INFO_ACTION);

            //  Get the message ID of the notice
            byte[] bb = (byte[]) message.getObjectProperty(MSG_PROPERTY_CHAT_WMQ_MSG_ID);
            chatNotice.setWmqMessageId(bb);

            if (GssTrace.isTracing) {
                t.info(1,methodName,300,"Action on notice is " + chatAction);
            }

        } catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,methodName,"Error getting notice info message details",e);
            }
        }

        t.out(1,methodName);
    }

    /**
     * Returns a constant indicating the action being taken.  This will be one of the administrative
     * action constants in the {@link com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage} class
     * @return constant indicating what to do with the notice contained in the message
     */
    public int getAction () {
        if (chatAction == null) {
            return ACTION_UNKNOWN;
        }
        if (chatAction.equals(MSG_PROPERTY_CHAT_INFO_ACTION_ADD)) {
            return ACTION_ADD;
        }
        else {
            if (chatAction.equals(MSG_PROPERTY_CHAT_INFO_ACTION_CHG)) {
                return ACTION_CHANGE;
            }
            else {
                if (chatAction.equals(MSG_PROPERTY_CHAT_INFO_ACTION_DEL)) {
                    return ACTION_DELETE;
                }
            }
        }
        return ACTION_UNKNOWN;
    }

}
