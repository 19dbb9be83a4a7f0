package com.melvomex.utils.internal.wmq.chat.base;

import com.melvomex.utils.internal.utils.GssVersion;

/**
 * Chat common base class 
 *
 */
public abstract class ChatCommon 
{
	/**
	 * Holds shared chat constants only and is abstract, so it is never instantiated.
	 * CHAT_VERSION_OBJECT is built from CHAT_VERSION, so changing the string changes the version
	 * object as well. The TYPE_ constants take the values 0, 1 and 2 and must stay distinct,
	 * because they are plain ints and a repeated value would make two selections
	 * indistinguishable.
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013" ;
	  
	/** Chat Application Name constant */
	public static final String CHAT_APPLICATION_NAME = "Acme Code Works Chat";
	
	/** Chat Version string constant */
	public static final String CHAT_VERSION = "1.0.1";
	
	/** Chat Version object constant */
	public static final GssVersion CHAT_VERSION_OBJECT = new GssVersion(CHAT_VERSION);
	
	/** Version 1.0.0 object constant */
	public static final GssVersion VERSION_1_0_0 = new GssVersion("1.0.0");
	
	  /** Chat topic name constant */
	  public static final String CHAT_TOPIC_NAME = "GSS.SYSTEM.CHAT.TOPIC";
	  
	  /** Chat Administrator name constant */
	  public static final String CHAT_ADMIN_NAME = "Chat_Admin";
	  
	  /** Chat Administrator password constant */
	  public static final String CHAT_ADMIN_PASSWORD = "ChatAdmin";
	  
	  /** Chat Administrator description constant */
	  public static final String CHAT_ADMIN_DESC = "GSS Chat Administrator";
	  
	  /** Chat administration queue name constant */
	  public static final String CHAT_ADMIN_QUEUE_NAME = "GSS.SYSTEM.CHAT.ADMIN.QUEUE";
	  
	  /** Chat All group name constant */
	  public static final String CHAT_GROUP_ALL = "All";
	 
	  /** Chat Me group name constant */
	  public static final String CHAT_GROUP_ME  = "Me";
	  
	  /** Chat name delimiter constant */
	  public static final String CHAT_NAME_DELIMITER = ",";
	  
	 /** Chat message maximum send count constant */
	  public static final int MESSAGE_MAXIMUM_SEND_COUNT = 10;
	  
	 /** Chat message delay wait interval constant */
	 public static final int MESSAGE_DELAY_WAIT_INTERVAL = 10000;
	  
	 /** Minimum password length constant */
	 public static final int MINIMUM_PASSWORD_LENGTH = 8;
	 
	 /** Minimum password field length constant */
	 public static final int MINIMUM_PASSWORD_FIELD_LENGTH = 200;
	  
	 /** Type users constant */
	 public static final int TYPE_USERS = 0;  
	 
	/** Type groups constant */
	public static final int TYPE_GROUPS = 1;
		
	/** Type both users and groups constant */
	public static final int TYPE_USERS_AND_GROUPS = 2;
}
