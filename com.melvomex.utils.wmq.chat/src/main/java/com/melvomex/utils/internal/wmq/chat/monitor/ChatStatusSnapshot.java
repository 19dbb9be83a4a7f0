/*
 * Holds the chat part of one status poll, on top of the queue manager status kept by
 * GssStatusSnapshot. ChatStatusManager creates it through getNewSnapshot and fills it in execute
 * through the setters. Readers get Strings back, since most getters pass the stored boolean or int
 * through the inherited getStatusText. Int fields start at -1 and booleans at false, so anything
 * the poll does not reach keeps that starting value. The count getters show a plain number only
 * when the status of the manager that owns the count is -2.
 */
package com.melvomex.utils.internal.wmq.chat.monitor;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.monitor.GssStatusSnapshot;

/**
 * 
 * All or most of the fields in this class can only be read
 * using the accessor methods. These methods typically translate
 * the status from a numerical value to a literal.
 *
 */
public class ChatStatusSnapshot extends GssStatusSnapshot {

	public final static String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013" ;

	/**
	 * Set from GssQueue.exists and GssTopic.exists, and only when the status manager has a queue
	 * manager object; otherwise both stay false.
	 */
	private boolean chatAdminQueueStatus = false ;
	private boolean chatTopicStatus = false ;
	private int adminManagerStatus = -1 ;
	private int messageManagerStatus = -1 ;

	/**
	 * Defaults to the same version text the group messages pass to ChatGroup; the status manager
	 * does not change it.
	 */
	private String chatVersion = "1.0.1" ;
	private String userName = "unknown" ;

	/**
	 * A count stays -1 if the poll never reaches its setter, for example when chat is disabled or
	 * the matching manager is missing.
	 */
	private int adminMgrRecycleCount = -1 ;
	private int msgMgrMessageCount = -1 ;
	private int chatUserCount = -1 ;
	private int chatGroupCount = -1 ;
	private int anonymous = -1 ;
	private int chatEnabled = -1 ;

	/**
	 * Constructor.
	 * 
	 * @param t
	 * @param name
	 */
	public ChatStatusSnapshot (GssTrace t, String name) {

		super (t, name) ;
	}

	/**
	 * @return Status text telling whether the admin queue exists
	 */
	public String getChatAdminQueueStatus() {
		
		return this.getStatusText(chatAdminQueueStatus) ;
	}
	
	
	public String getChatVersion() {
		return chatVersion;
	}

	public String getAdminManagerStatus() {
		return this.getStatusText(adminManagerStatus) ;
	}

	public String getMessageManagerStatus() {
		return this.getStatusText(messageManagerStatus) ;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		return "Chat status snapshot for " +this.getQueueManagerName() ;
	}

	/**
	 * @return Status text telling whether the chat topic exists on the queue manager
	 */
	public String getChatTopicStatus() {
		
		return this.getStatusText(chatTopicStatus) ;
	}

	public void setChatTopicStatus(boolean b) {
		this.chatTopicStatus = b ;
	}

	public void setChatAdminQueueStatus(boolean b) {
		this.chatAdminQueueStatus = b ;
	}

	public void setAdminManagerActive (int i) {
		this.adminManagerStatus = i ;
	}

	public void setMessageManagerActive(int i) {
		this.messageManagerStatus = i ;
	}

	public void setChatVersion (String s) {
		this.chatVersion = s ;
	}

	public String getAdminMgrRecycleCount() {
		// Example: after a poll where the admin manager is loaded, adminManagerStatus is -2 and a
		// recycle bin of 4 entries returns "4". If it was not loaded, this field was not set in
		// that poll, so -1 goes to getStatusText instead.
		if (adminManagerStatus == -2) {
			return String.valueOf(adminMgrRecycleCount) ;
		} else {
			return this.getStatusText(adminMgrRecycleCount) ;
		}
	}

	public void setAdminMgrRecycleCount(int i) {
		this.adminMgrRecycleCount = i ;
	}

	public String getMsgMgrMessageCount() {
		// Keyed on the message manager status rather than the admin one; when that manager is
		// inactive (-3) the poll does not call the count setter.
		if (messageManagerStatus == -2) {
			return String.valueOf(msgMgrMessageCount) ;
		} else {
			return this.getStatusText(msgMgrMessageCount) ;
		}
	}

	public void setMsgMgrMessageCount(int i) {
		this.msgMgrMessageCount = i ;
	}

	public String getChatUserCount() {
		// Same rule as the recycle count: only a loaded admin manager makes the user and group
		// counts come back as numbers.
		if (adminManagerStatus == -2) {
			return String.valueOf(chatUserCount) ;
		} else {
			return this.getStatusText(chatUserCount) ;
		}
	}

	public void setChatUserCount(int i) {
		this.chatUserCount = i ;
	}

	public String getChatGroupCount() {
		if (adminManagerStatus == -2) {
			return String.valueOf(chatGroupCount) ;
		} else {
			return this.getStatusText(chatGroupCount) ;
		}
	}

	public void setChatGroupCount(int i) {
		this.chatGroupCount = i ;

	}

	/**
	 * Writes the same field as setAdminManagerActive; the status manager uses the Active form, and
	 * setMessageManagerStatus likewise pairs with setMessageManagerActive.
	 */
	public void setAdminManagerStatus(int i) {
		this.adminManagerStatus = i ;
	}

	public void setMessageManagerStatus(int i) {
		this.messageManagerStatus = i ;
	}

	public void setChatUserName(String s) {
		this.userName = s ;	
	}

	public String getChatUserName() {
		return this.userName ;
	}

	/* (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.monitor.GssStatusSnapshot#printStatus()
	 */
	public void printStatus() {
		
		super.printStatus() ;
		System.out.println ("Chat User Admin Mgr  : " +getAdminManagerStatus()) ;
		System.out.println ("Chat Message Mgr     : " +getMessageManagerStatus()) ;
		System.out.println ("Chat Admin Queue     : " +getChatAdminQueueStatus()) ;
		System.out.println ("Chat Topic           : " +getChatTopicStatus()) ;
		System.out.println ("Chat msg retry count : " +getMsgMgrMessageCount()) ;
		System.out.println ("Chat user count      : " +getChatUserCount()) ;
		System.out.println ("Chat group count     : " +getChatGroupCount()) ;
		System.out.println ("Chat recycle bin     : " +getAdminMgrRecycleCount()) ;
	}

	
	/**
	 * @return Status text telling whether anonymous logins are allowed
	 */
	public String getAnonymousAllowed() {
		// Holds -1 unless the admin manager was loaded, since only that branch of the poll sets
		// it.
		return this.getStatusText(anonymous) ;
	}

	public void setAnonymousAllowed(int i) {
		this.anonymous = i ;
	}

	/**
	 * @return Status text telling whether chat is enabled
	 */
	public String getChatStatus() {
		return this.getStatusText(chatEnabled) ;
	}

	public void setChatStatus(int i) {
		this.chatEnabled = i ;
	}

}
