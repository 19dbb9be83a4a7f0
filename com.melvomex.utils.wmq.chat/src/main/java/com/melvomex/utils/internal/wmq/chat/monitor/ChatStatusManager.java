package com.melvomex.utils.internal.wmq.chat.monitor;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.monitor.GssStatusManager;
import com.melvomex.utils.internal.wmq.monitor.IGssStatusListener;
import com.melvomex.utils.internal.wmq.object.GssQueue;
import com.melvomex.utils.internal.wmq.object.GssTopic;

/**
 * Chat status manager. Monitors the status of the Chat application 
 * IBM WebSphere MQ objects and the status of the Chat Message Manager. 
 */
public class ChatStatusManager extends GssStatusManager {

	public final static String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013" ;

	private final static String NAME = "GSS Chat Status Monitor" ;

	private ChatQueueManager chatQueueManager = null ;

	
	/**
	 * @param t				Trace object
	 * @param qm			The queue manager object
	 * @param listener		Status event listener
	 * @param interval		Duration after which execute method is called
	 */
	public ChatStatusManager (GssTrace t, ChatQueueManager qm, IGssStatusListener listener, int interval) {
		
		// qm must not be null: it is dereferenced for the parent constructor before anything else
		// runs.
		super (t, qm.getGssQueueManager(), listener, interval) ;
		t.in (1, "ChatStatusManager.ChatStatusManager") ;
		
		this.chatQueueManager = qm ;

		// getQueueManagerName is inherited, so the name can only be built once the parent
		// constructor has run.
		this.setName(NAME +" for " +getQueueManagerName()) ;
		
		t.out (1, "ChatStatusManager.ChatStatusManager") ;
	}

	
	/* (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.monitor.GssStatusManager#execute(com.melvomex.utils.internal.trace.GssTrace)
	 */
	public int execute (GssTrace t) {

		// rc is never changed, so execute always returns 0. The results of the checks are kept
		// only in the snapshot.
		int rc = 0 ;
		t.in (1, "ChatStatusManager.execute") ;

		// This cast holds only for snapshots created by getNewSnapshot below.
		ChatStatusSnapshot chatSnapshot  = (ChatStatusSnapshot) getSnapshot() ;
		
		// Get parent status first
	
		super.execute(t) ;
		
		// Get status of chat system
		
		if (chatQueueManager 
				!= null) {
		
			if (chatQueueManager.isChatEnabled()) {
				
				// Chat is reported as -2 as soon as it is enabled, even when the message or admin
				// manager is null. Their fields then keep -1.
				chatSnapshot.setChatStatus(-2) ;
			
				if (chatQueueManager.getMessageManager() != null) {
					
					if (chatQueueManager.getMessageManager().isActive()) {
						// -2 is set on the true branch and -3 on the false branch. The snapshot
						// shows the message count as a number only when this status is -2.
						chatSnapshot.setMessageManagerActive(-2) ;
						chatSnapshot.setMsgMgrMessageCount(chatQueueManager.getMessageManager().getMessageCount()) ;
					} else {
						chatSnapshot.setMessageManagerActive (-3) ;
					}
					
					if (chatQueueManager.getLoginUser() != null) {
						chatSnapshot.setUserid(chatQueueManager.getLoginUser().getName()) ;
					}
				}
				
				// this may return no results if there are no records. 
				// The manager therefore may not be loaded yet. 
				
				if (chatQueueManager.getAdminManager() != null) {
				
					if (chatQueueManager.getAdminManager().isLoaded()) {
					
						chatSnapshot.setAdminManagerActive (-2) ;
						
						
						// Counts are taken only from a loaded admin manager. This matches the
						// snapshot, which prints them as numbers only when the admin status is -2.
						chatSnapshot.setChatUserCount(chatQueueManager.getAdminManager().getUsers().size()) ;
						chatSnapshot.setChatGroupCount(chatQueueManager.getAdminManager().getGroups().size()) ;
						chatSnapshot.setAdminMgrRecycleCount(chatQueueManager.getAdminManager().getRecycleBin().size()) ;
						
						if (chatQueueManager.getAdminManager().isAnonymousAllowed()) {
							chatSnapshot.setAnonymousAllowed(-2) ;
						}  else {
							chatSnapshot.setAnonymousAllowed(-3) ;
						}
					}
					
					// isLoaded
				}
				
			} else {
				
				// if (chatQueueManager.isChatEnabled())
				chatSnapshot.setChatStatus(-3) ;
			}
		}
		
		// if chatQueueManager != null
	
		if (getGssQueueManager() != null) { 
			
			// Check the chat admin queue status
			
			GssQueue q = new GssQueue (t, getGssQueueManager(), "GSS.SYSTEM.CHAT.ADMIN.QUEUE") ;
			// The queue and topic checks need only the queue manager. They run whether or not chat
			// is enabled or the chat queue manager is set.
			chatSnapshot.setChatAdminQueueStatus(q.exists(t)) ;
			
			GssTopic top = new GssTopic (t, getGssQueueManager(), "GSS.SYSTEM.CHAT.TOPIC", "GSS.SYSTEM.CHAT.TOPIC") ;
			chatSnapshot.setChatTopicStatus(top.exists(t)) ;
		}
		
		t.out (1, "ChatStatusManager.execute") ;
		
		return rc ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.monitor.GssStatusManager#getNewSnapshot(com.melvomex.utils.internal.trace.GssTrace)
	 */
	public ChatStatusSnapshot getNewSnapshot (GssTrace t) {
		
		// Returns the subclass so that execute can cast getSnapshot() to ChatStatusSnapshot.
		return new ChatStatusSnapshot (t, this.getQueueManagerName()) ;
	}
}
