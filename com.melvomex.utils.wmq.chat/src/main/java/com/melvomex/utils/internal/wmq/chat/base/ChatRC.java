package com.melvomex.utils.internal.wmq.chat.base;

/**
 * Chat reason codes
 *
 */
public abstract class ChatRC 
{
	/**
	 * Reason code constants only; abstract, so this is never instantiated.
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013" ;
	
	/**
	 * Every chat code is an offset from this base. For example, CHAT_USER_DOES_NOT_EXIST is 20002
	 * and ERROR_LISTENER_ALREADY_KNOWN is 20028, so changing the base shifts every code except OK,
	 * which stays 0. Offset 1 is not used. A new code should take an unused offset, since the
	 * codes are compared as plain ints and a repeated value would make two reasons
	 * indistinguishable.
	 */
	public static final int CHAT_BASE_RC 	= 20000;
	 
	/** Chat OK Reason Code */
    public static final int  OK              		= 0;
    
	/** Chat User does not exist Reason Code */
	public static final int CHAT_USER_DOES_NOT_EXIST	= CHAT_BASE_RC + 2;
	
	/** Chat Group does not exist Reason Code */
	public static final int CHAT_GROUP_DOES_NOT_EXIST	= CHAT_BASE_RC + 3;
	  
	/** Chat User not in Group Reason Code */
	public static final int CHAT_USER_NOT_IN_GROUP		= CHAT_BASE_RC + 4;
	
	/** Chat user already in Group Reason Code */
	public static final int CHAT_USER_ALREADY_IN_GROUP   =CHAT_BASE_RC + 5;
	
	/** Chat Message type unknown Reason Code */
	public static final int CHAT_MSG_TYPE_UNKNOWN		= CHAT_BASE_RC + 6;
	
	/** Chat Message missing property Reason Code */
	public static final int CHAT_MSG_MISSING_PROPERTY	= CHAT_BASE_RC + 7;
	
	/** Chat Message discarded Reason Code */
	public static final int CHAT_MSG_DISCARDED			= CHAT_BASE_RC + 8;
	  
	/** Chat not enabled Reason Code */
    public static final int CHAT_NOT_ENABLED			= CHAT_BASE_RC + 9;
    
	/** Chat Admin Queue not defined Reason Code */
	public static final int CHAT_ADMIN_QUEUE_NOT_DEFINED	= CHAT_BASE_RC + 10;
	  
	/** Chat User already logged in Reason Code */
	public static final int CHAT_USER_ALREADY_LOGGED_IN	= CHAT_BASE_RC + 11;
	 
	/** Chat not ready Reason Code */
	public static final int CHAT_NOT_READY				= CHAT_BASE_RC + 12;
	
	/** Chat user not registered Reason Code */
	public static final int CHAT_USER_NOT_REGISTERED	= CHAT_BASE_RC + 13;
 
	/** Chat list not loaded Reason Code */
	public static final int CHAT_LIST_NOT_LOADED		= CHAT_BASE_RC + 14;
	
	/** Chat User invalid password Reason Code */
	public static final int CHAT_USER_INVALID_PASSWORD 	= CHAT_BASE_RC + 15;

	/** Chat Admin invalid password Reason Code */
	public static final int CHAT_ADMIN_INVALID_PASSWORD= CHAT_BASE_RC + 16;
	  
	/** Chat User already exists Reason Code */
	public static final int CHAT_USER_ALREADY_EXISTS	= CHAT_BASE_RC + 17;

	/** Chat group already exists Reason Code */
	public static final int CHAT_GROUP_ALREADY_EXISTS	= CHAT_BASE_RC + 18;
	
	/** Chat unregistered user already exists Reason Code */
	public static final int CHAT_UNREG_USER_ALREADY_EXISTS = CHAT_BASE_RC +19;
	
	/** Error saving a group Reason Code */
	public static final int ERROR_SAVING_GROUP			= CHAT_BASE_RC + 20;
	
	/** Error saving a notice Reason Code */
	public static final int ERROR_SAVING_NOTICE			= CHAT_BASE_RC + 21;
	
	/** Error saving a user Reason Code */
	public static final int ERROR_SAVING_USER			= CHAT_BASE_RC + 22;
	
	/** Error saving chat status Reason Code */
	public static final int ERROR_SAVING_STATUS			= CHAT_BASE_RC + 23;
	
	/** Error deleting a group Reason Code */
	public static final int ERROR_DELETING_GROUP		= CHAT_BASE_RC + 24;
	
	/** Error deleting a notice Reason Code */
	public static final int ERROR_DELETING_NOTICE		= CHAT_BASE_RC + 25;
	
	/** Error deleting a user Reason Code */
	public static final int ERROR_DELETING_USER			= CHAT_BASE_RC + 26;
	
	/** Request reload of users Reason Code */
	public static final int RELOAD_USERS				= CHAT_BASE_RC + 27;
	
    /** Error listener already registered Reason Code */
    public static final int ERROR_LISTENER_ALREADY_KNOWN = CHAT_BASE_RC + 28;	
}
