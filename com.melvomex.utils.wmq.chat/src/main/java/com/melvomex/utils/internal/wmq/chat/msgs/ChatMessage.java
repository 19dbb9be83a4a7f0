package com.melvomex.utils.internal.wmq.chat.msgs;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.utils.GssVersion;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.msgs.GssMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Abstract base class for all chat messages.
 */
public abstract class ChatMessage extends GssMessage {

    @SuppressWarnings("hiding")
    public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

    //  Message properties used by chat
    public static final String MSG_PROPERTY_WMQ_TOPIC_NAME = "mqps.Top";

    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_USER = "Chat_Msg_Type_User";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_GROUP = "Chat_Msg_Type_Group";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_MSG = "Chat_Msg_Type_Chat";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_HEARTBEAT = "Chat_Msg_Type_Heartbeat";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_ADMIN = "Chat_Msg_Type_Admin";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_USER_INFO = "Chat_Msg_Type_User_Info";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_GROUP_INFO = "Chat_Msg_Type_Group_Info";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_NOTICE_INFO = "Chat_Msg_Type_Notice_Info";
    public static final String MSG_PROPERTY_MSG_TYPE_CHAT_NOTICE = "Chat_Msg_Type_Notice";
    public static final String MSG_PROPERTY_CHAT_RETAINED_MSG = "Chat_Retained_Msg";
    public static final String MSG_PROPERTY_CHAT_MSG_GROUP = "Chat_Msg_Group";
    public static final String MSG_PROPERTY_CHAT_FROM_USER = "Chat_From_User";
    public static final String MSG_PROPERTY_CHAT_TO_USER = "Chat_To_User";
    public static final String MSG_PROPERTY_CHAT_MSG_SEQUENCE_NUMBER = "Chat_Msg_Seq_Number";
    public static final String MSG_PROPERTY_CHAT_NOTICE_PRIORITY = "Chat_Notice_Priority";
    public static final String MSG_PROPERTY_CHAT_NOTICE_TIMESTAMP = "Chat_Notice_Timestamp";
    public static final String MSG_PROPERTY_CHAT_NOTICE_ID = "Chat_Notice_Id";
    public static final String MSG_PROPERTY_CHAT_USER_STATUS = "Chat_User_Status";
    public static final String MSG_PROPERTY_CHAT_USER_STATUS_CHANGE = "Chat_User_Status_Change";
    public static final String MSG_PROPERTY_CHAT_STATUS = "Chat_Status";
    public static final String MSG_PROPERTY_CHAT_PREF_MIN_PASSWORD_LENGTH = "Chat_Pref_Min_Password_Length";
    public static final String MSG_PROPERTY_CHAT_USER_DO_NOT_DISTURB = "Chat_User_Status_Do_Not_Disturb";
    public static final String MSG_PROPERTY_CHAT_USER_PASSWORD = "Chat_User_Password";
    public static final String MSG_PROPERTY_CHAT_USER_WMQ_ID = "Chat_User_WMQ_id";
    public static final String MSG_PROPERTY_CHAT_WMQ_MSG_ID = "Chat_WMQ_Msgid";
    public static final String MSG_PROPERTY_CHAT_USER_NICKNAME = "Chat_User_Nickname";
    public static final String MSG_PROPERTY_CHAT_USER_GROUP_ACTION = "Chat_User_Group_Action";
    public static final String MSG_PROPERTY_CHAT_IDENTIFIER = "Chat_Identifier";
    public static final String MSG_PROPERTY_CHAT_LOGIN_DATE = "Chat_Login_Date";
    public static final String MSG_PROPERTY_CHAT_REGISTERED_USER = "Chat_Registered_User";
    public static final String MSG_PROPERTY_CHAT_USER = "Chat_User";
    public static final String MSG_PROPERTY_CHAT_GROUP = "Chat_Group";
    public static final String MSG_PROPERTY_CHAT_GROUP_USERS = "Chat_Group_Users";
    public static final String MSG_PROPERTY_CHAT_GROUP_DESCRIPTION = "Chat_Group_Desc";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION = "Chat_Info_Action";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION_ADD = "Chat_Info_Action_Add";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION_CHG = "Chat_Info_Action_Change";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION_DEL = "Chat_Info_Action_Delete";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION_ADD_USER_TO_GROUPS = "Chat_Info_Action_Add_User_To_Groups";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION_REMOVE_USER_FROM_GROUPS = "Chat_Info_Action_Remove_User_From_Groups";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION_ADD_USERS_TO_GROUP = "Chat_Info_Action_Add_Users_To_Group";
    public static final String MSG_PROPERTY_CHAT_INFO_ACTION_REMOVE_USERS_FROM_GROUP = "Chat_Info_Action_Remove_Users_From_Group";
    public static final String MSG_PROPERTY_CHAT_USER_MSG_TYPE = "Chat_User_Msg_Type";
    public static final String MSG_PROPERTY_CHAT_USER_MSG_TYPE_STRING = "Chat_User_Msg_Type_String";
    public static final String MSG_PROPERTY_CHAT_NOTICE_TYPE = "Chat_Notice_Type";
    public static final String MSG_PROPERTY_CHAT_NOTICE_TYPE_STRING = "Chat_Notice_Type_String";
    public static final String MSG_PROPERTY_CHAT_VERSION = "Chat_Version";

    //  Constants utilized by administrative messages
    public static final int ACTION_UNKNOWN = -1;
    public static final int ACTION_ADD = 1;
    public static final int ACTION_CHANGE = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_ADD_USER_TO_GROUPS = 4;
    public static final int ACTION_REMOVE_USER_FROM_GROUPS = 5;
    public static final int ACTION_ADD_USERS_TO_GROUP = 6;
    public static final int ACTION_REMOVE_USERS_FROM_GROUP = 7;

    protected String fromUser = null;
    protected String toUser = null;
    protected boolean retained = false;             // true = message was retained, false = live message
    private boolean fromChatAdmin = false;          // true = from chat admin, false = chat admin not sender
    protected boolean registered = false;           // true = chat user/group is registered
    private ArrayList<String> properties = new ArrayList<String>();
    protected GssVersion chatVersion = new GssVersion("1.0.1");

    /**
     * Chat constructor.
     *
     * @param t - GssTrace of application creating or reading the message
     * @param msg - MQMessage received from queue
     */
    protected ChatMessage(GssTrace t, MQMessage msg) {

        // Chat message
        super(t,msg);

    }

    /**
     * Chat constructor.
     *
     * @param t - GssTrace of application creating or reading the message
     * @param type - type of chat message
     */
    protected ChatMessage(GssTrace t, String type) {

        // Chat message
        super(t,type);

        //  Chat version
        try {
            message.setStringProperty(MSG_PROPERTY_CHAT_VERSION,chatVersion.toString());
        }
        catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,"ChatMessage.ChatMessage","Error writing message details",e);
            }
        }

    }

    /**
     * Return the retained flag.
     *
     * @return true = message was retained, false = not retained.
     */
    public boolean isRetained() {
        return retained;
    }

    /**
     * Return the registered flag.
     *
     * @return true = source user or group is registered, false = user or group is transient.
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * Return the isFromAdmin flag to indicate if the message was sent by the chat admin.
     *
     * @return true = message from chat admin application, false = not sent by chat admin.
     */
    public boolean isFromAdmin() {
        return fromChatAdmin;
    }

    /**
     * Return the identifier of the sender of the message.
     *
     * @return sender identifier
     */
    public String getFromUser() {
        return fromUser;
    }

    /**
     * Return the identifier of the receiver of the message.
     *
     * @return receiver identifier
     */
    public String getToUser() {
        return toUser;
    }

    /**
     * Retrieve properties common to all chat messages.
     *
     * @param t - GssTrace of application creating or reading the message
     */
    protected void getCommonProperties(GssTrace t) {

        t.in(1,"ChatMessage.getCommonProperties");

        getListOfProperties(t);

        try {

            //  Chat version, if included, for special case where it is needed to know the level
            //  of the chat message
            if (properties.contains(MSG_PROPERTY_CHAT_VERSION)) {
                chatVersion = new GssVersion(message.getStringProperty(MSG_PROPERTY_CHAT_VERSION));
            }

            //  Retained message flag
            if (properties.contains(MSG_PROPERTY_CHAT_RETAINED_MSG)) {
                retained = message.getBooleanProperty(MSG_PROPERTY_CHAT_RETAINED_MSG);
            }

            //  Set isFromAdmin flag if the sender of the message was the chat admin
            if (properties.contains(ChatMessage.MSG_PROPERTY_WMQ_TOPIC_NAME)) {
                String top = message.getStringProperty(MSG_PROPERTY_WMQ_TOPIC_NAME);
                if (top.startsWith("GSS.SYSTEM.CHAT.TOPIC/Chat_Admin")) {
                    fromChatAdmin = true;
                }
            }

            //  Who it is from
            fromUser = message.getStringProperty(MSG_PROPERTY_CHAT_FROM_USER);

            //  Who it is addressed to, if present
            if (properties.contains(MSG_PROPERTY_CHAT_TO_USER)) {
                toUser = message.getStringProperty(MSG_PROPERTY_CHAT_TO_USER);
            }

        } catch (MQException e) {
            if (GssTrace.isTracing) {
                GssWmqTraceException.format(t,"ChatMessage.getCommonProperties","Error getting message details",e);
            }
        }

        t.out(1,"ChatMessage.getCommonProperties");
    }

    /**
     * Get all the property names in the message and store them in an array for later interrogation.
     *
     * @param t - GssTrace of application creating or reading the message
     */
    private void getListOfProperties(GssTrace t) {

        try {
            properties.clear();
            Enumeration<String> list = message.getPropertyNames("%");
            while (list.hasMoreElements()) {
                properties.add(list.nextElement());
            }
        } catch (Exception e) {
            if (GssTrace.isTracing) {
                GssTraceException.format(t,"ChatMessage.getListOfProperties","Error getting list of message properties",e);
            }
        }

    }

    /**
     * Tests whether the message type is admin.
     *
     * @return true if message is admin, false otherwise.
     */
    public boolean isChatAdminMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_ADMIN.equals(msgType);
    }

    /**
     * Tests whether the message type is a chat user-user message.
     *
     * @return true if message is for a single user, false otherwise.
     */
    public boolean isChatMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_MSG.equals(msgType);
    }

    /**
     * Tests whether the message type is a chat user-group message.
     *
     * @return true if message is for a group, false otherwise.
     */
    public boolean isChatGroupMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_GROUP.equals(msgType);
    }

    /**
     * Tests whether the message type is a chat admin-user message.
     *
     * @return true if message is for a single user from the admin, false otherwise.
     */
    public boolean isChatUserMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_USER.equals(msgType);
    }

    /**
     * Tests whether the message type is a chat user heartbeat message.
     *
     * @return true if message is a heartbeat message, false otherwise.
     */
    public boolean isChatHeartbeatMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_HEARTBEAT.equals(msgType);
    }

    /**
     * Tests whether the message type is a chat admin-user notice message.
     *
     * @return true if message is a notice message, false otherwise.
     */
    public boolean isChatNoticeMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_NOTICE.equals(msgType);
    }

    /**
     * Tests whether the message type is a chat admin-group info message.
     *
     * @return true if message is for chat groups, false otherwise.
     */
    public boolean isChatGroupInfoMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_GROUP_INFO.equals(msgType);
    }

    /**
     * Tests whether the message type is a chat admin-user info message.
     *
     * @return true if message is for a chat users, false otherwise.
     */
    public boolean isChatUserInfoMessage() {
        return MSG_PROPERTY_MSG_TYPE_CHAT_USER_INFO.equals(msgType);
    }

    /**
     * Tests whether the version of the chat is 1.0.0.
     *
     * @return true if version is 1.0.0, false otherwise.
     */
    public boolean isVersion_1_0_0 () {
        if (chatVersion.compareTo(ChatCommon.VERSION_1_0_0) == 0) {
            return true;
        }
        return false;
    }

}
