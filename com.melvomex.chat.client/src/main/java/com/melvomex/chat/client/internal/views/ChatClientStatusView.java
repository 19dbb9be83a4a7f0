/*
 * Status view for the chat client. It names and fills the rows of ChatStatusView from a
 * ChatStatusSnapshot plus process-wide trace settings. Each row is keyed by an ITEM_ constant:
 * getRowName gives the localized label and getRowValue gives the current value for the same key.
 * ITEM_ORDER fixes the display order, and its length sets the row count.
 */
package com.melvomex.chat.client.internal.views;

import com.melvomex.chat.client.internal.base.Messages;
import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.views.ChatStatusView;
import com.melvomex.utils.internal.base.GssProcessServices;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.monitor.ChatStatusSnapshot;
import com.melvomex.utils.internal.wmq.monitor.GssStatusSnapshot;

public class ChatClientStatusView extends ChatStatusView {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = Messages.COPYRIGHT_NOTICE;
	
	/**
	 * Row keys; these identify items, not display positions, which ITEM_ORDER sets.
	 */
	private static final int ITEM_CONNECTION_STATUS       = 0;
	private static final int ITEM_QMGR_NAME               = 1;
	private static final int ITEM_USERID                  = 2;
	private static final int ITEM_ADMIN_MANAGER_STATUS    = 3;
	private static final int ITEM_CHAT_GROUP_COUNT        = 4;
	private static final int ITEM_CHAT_USER_COUNT         = 5;
	private static final int ITEM_CHAT_VERSION            = 6;
	private static final int ITEM_CHAT_ANONYMOUS          = 7;
	private static final int ITEM_GSS_TRACE_STATUS        = 8;
	private static final int ITEM_GSS_TRACE_FILE          = 9;
	private static final int ITEM_GSS_SNAPSHOT_FILE      = 10;
	private static final int ITEM_CHAT_ENABLED           = 11;
	private static final int ITEM_MESSAGE_MANAGER_STATUS = 12;
	
	/**
	 * Display order from top to bottom: chat details first, then the managers, the connection, and
	 * the trace files. Every key from 0 to 12 appears exactly once, so NUM_ROWS is 13.
	 */
	private static final int [] ITEM_ORDER = new int [] {
		
		ITEM_CHAT_VERSION,
		ITEM_CHAT_ENABLED,
		ITEM_CHAT_ANONYMOUS,
		
		ITEM_CHAT_USER_COUNT,
		ITEM_CHAT_GROUP_COUNT,
		ITEM_USERID,
		
		ITEM_ADMIN_MANAGER_STATUS,
		ITEM_MESSAGE_MANAGER_STATUS,
		
		ITEM_QMGR_NAME,
		ITEM_CONNECTION_STATUS,
		
		ITEM_GSS_TRACE_STATUS,
		ITEM_GSS_TRACE_FILE,
		ITEM_GSS_SNAPSHOT_FILE,
		
	};	
										
	private static final int NUM_ROWS = ITEM_ORDER.length;
	
	/**
	 * The snapshot is cast to ChatStatusSnapshot before the switch, so any other snapshot type
	 * throws ClassCastException for every row, including rows that only use GssStatusSnapshot
	 * getters. A row that matches no key returns an empty string.
	 */
	public String getRowValue(GssStatusSnapshot snapshot, int row) {
		String value = "";
		ChatStatusSnapshot chatSS = (ChatStatusSnapshot) snapshot;
		
		switch (row) {
			case ITEM_CONNECTION_STATUS:
				value = snapshot.getConnectionStatus();
				break;
				
			case ITEM_QMGR_NAME:
				value = snapshot.getQueueManagerName();
				break;
				
			case ITEM_USERID:
				value = snapshot.getUserid();
				break;
				
			case ITEM_ADMIN_MANAGER_STATUS:
				value = chatSS.getAdminManagerStatus();
				break;
				
			case ITEM_CHAT_GROUP_COUNT:
				value = chatSS.getChatGroupCount();
				break;
				
			case ITEM_CHAT_USER_COUNT:
				value = chatSS.getChatUserCount();
				break;
				
			case ITEM_CHAT_VERSION:
				value = chatSS.getChatVersion();
				break;
				
			case ITEM_CHAT_ENABLED:
				value = chatSS.getChatStatus();
				break;
				
			case ITEM_CHAT_ANONYMOUS:
				value = chatSS.getAnonymousAllowed();
				break;
				
			case ITEM_MESSAGE_MANAGER_STATUS:
				value = chatSS.getMessageManagerStatus();
				break;
				
			case ITEM_GSS_TRACE_STATUS:
				// Reports the global trace flag as "true" or "false".
				value = String.valueOf(GssTrace.isTracing);
				break;
				
			case ITEM_GSS_TRACE_FILE:
				// Trace and snapshot file names come from process-wide log properties, not from
				// the snapshot; a null name shows as "unknown".
				value = GssProcessServices.getJLogProperties().getTraceFilename();
				if (value == null) {
					value = "unknown";
				}
				break;
				
			case ITEM_GSS_SNAPSHOT_FILE:
				value = GssProcessServices.getJLogProperties().getSnapshotFilename();
				if (value == null) {
					value = "unknown";
				}
				break;
				
			default:
				break;
				
		}
		
		return value;
	}	
	
	/**
	 * Maps each key to a localized label through ChatString, using the same keys as getRowValue;
	 * an unknown key gives an empty label.
	 */
	public String getRowName(int row) {
		String value = "";
		
		switch (row) {
		
			case ITEM_CONNECTION_STATUS:
				value = ChatString.getMessage("Status.View.Connection.Status");
				break;
				
			case ITEM_QMGR_NAME:
				value = ChatString.getMessage("Status.View.Queue.Manager");
				break;
				
			case ITEM_ADMIN_MANAGER_STATUS:
				value = ChatString.getMessage("Status.View.Admin.Manager");
				break;
				
			case ITEM_USERID:
				value = ChatString.getMessage("Status.View.Chat.Logged.In");
				break;
				
			case ITEM_CHAT_GROUP_COUNT:
				value = ChatString.getMessage("Status.View.Admin.Manager.Groups");
				break;
				
			case ITEM_CHAT_USER_COUNT:
				value = ChatString.getMessage("Status.View.Admin.Manager.Users");
				break;
				
			case ITEM_CHAT_VERSION:
				value = ChatString.getMessage("Status.View.Chat.Version");
				break;
				
			case ITEM_CHAT_ANONYMOUS:
				value = ChatString.getMessage("Status.View.Chat.Anonymous");
				break;
				
			case ITEM_MESSAGE_MANAGER_STATUS:
				value = ChatString.getMessage("Status.View.Message.Manager");
				break;
				
			case ITEM_GSS_TRACE_STATUS:
				value = ChatString.getMessage("Status.View.Trace.Running");
				break;
				
			case ITEM_GSS_TRACE_FILE:
				value = ChatString.getMessage("Status.View.Trace.Filename");
				break;
				
			case ITEM_GSS_SNAPSHOT_FILE:
				value = ChatString.getMessage("Status.View.Snapshot.Filename");
				break;

			case ITEM_CHAT_ENABLED:
				value = ChatString.getMessage("Status.View.Chat.Enabled");
				break;

			default:
				break;
				
		}
		
		return value;
	}	

	/**
	 * Derived from ITEM_ORDER, so adding a key to that array adds a row.
	 */
	public int getNumberOfRows() {
		return NUM_ROWS;
	}
	
	/**
	 * Returns the static array itself, so a change made by a caller alters the order for every
	 * instance.
	 */
	public int [] getItemOrder() {
		return ITEM_ORDER;
	}
	
	/**
	 * Context help id for this view.
	 */
	public String getHelpId() {
		return "com.melvomex.chat.ui.View_Status_Client";
	}

}
