package com.melvomex.utils.internal.wmq.chat.manager;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatUserStatusListener;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatHeartbeatMessage;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.internal.wmq.object.GssTopic;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;

import java.util.ArrayList;
import java.util.Date;

/**
 * <b>Title:</b>
 * ChatHeartbeatManager.java<br>
 * <b>Description:</b>
 * Maintains WebSphere MQ status of each chat user.<br>
 * <br>
 * 
 * 
 */
public class ChatHeartbeatManager extends Thread {

	private boolean closing = false;
	private int waitInterval = 20; //seconds
	private ChatUser chatUser = null;
	private GssQueueManager gssQueueManager = null;
	private ChatAdminManager chatAdminManager = null;
	private ArrayList<IChatUserStatusListener> statusListeners = new ArrayList<IChatUserStatusListener>();
	private GssTopic gssTopic = null;
	private MQTopic mqTopic = null;
	private String publishTopicName = null;
	private MQPutMessageOptions pmo = new MQPutMessageOptions();
	
	/**
	 * <b>Description:</b>
	 * Creates a heartbeat manager and starts its thread.
	 * <br>
	 * @param t A GssTrace instance for tracing
	 * @param chatQm The parent ChatQueueManager
	 * @param listener The class to be notified of heartbeats/user status
	 * @param user The related ChatUser instance
	 * 
	 */
	protected ChatHeartbeatManager(GssTrace t, ChatQueueManager chatQm, IChatUserStatusListener listener, ChatUser user) {
		super();
		t.in(1, "ChatHeartbeatManager.ChatHeartbeatManager");
		statusListeners.add(listener);
		chatAdminManager = chatQm.getAdminManager();
		gssQueueManager = chatQm.getGssQueueManager();
		chatUser = user;
		// Must be set before start(), which comes at the end of this constructor, because Thread
		// refuses the change on a running thread. As a daemon it does not keep the JVM alive.
		setDaemon(true);
		// Example: user name u1 gives topic string u1/TO/All under GSS.SYSTEM.CHAT.TOPIC.
		publishTopicName = chatUser.getName() + "/TO/" + "All";
		gssTopic = new GssTopic(t, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", publishTopicName);
		mqTopic = gssTopic.getTopic(t, true);
		pmo.options = CMQC.MQPMO_RETAIN; //retained publication
		this.setName(NAME + " for " + chatUser.getName() + " on " + gssQueueManager.getObjectName());
		if (GssTrace.isTracing) {
			t.info(1, "ChatHeartbeatManager.ChatHeartbeatManager", 
					300, "Created thread for " + this.getName());
		}
		// Started last so run() sees every field above already set.
		start();
		t.out(1, "ChatHeartbeatManager.ChatHeartbeatManager");
	}

	/**
	 * <b>Description:</b>
	 * Main thread processing loop that periodically issues heartbeats for this chat user
	 * and the resetting expired user status of other chat users.
	 * <br>
	 * 
	 */
	@Override
	public void run() {		
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ChatHeartbeatManager.run");	
		if (GssTrace.isTracing) {
			t.info(1, "ChatHeartbeatManager.run", 
					300, "GSS Chat Heartbeat Manager started");
		}
		// Each cycle publishes this user's heartbeat, then expires other users, then sleeps. A
		// failed publish sets closing, so the loop ends after that cycle's sleep.
		while (!closing) {
			if (GssTrace.isTracing) {
				t.info(1, "ChatHeartbeatManager.run", 
						300, "GSS Chat Heartbeat Manager worker thread starting next cycle");
			}
			sendHeartbeat(t, true);
			resetUserStatus(t);
			try {
				// With the default 20 s this sleeps 20000 ms. waitInterval must not be negative,
				// because Thread.sleep throws IllegalArgumentException for a negative value and
				// nothing here catches it.
				Thread.sleep(1000 * waitInterval);
			} catch (InterruptedException e) {
				// Woken early by close or a new wait interval
			} 
		}
		// Order matters here. The inactive heartbeat is published while chatUser is still marked
		// active, so sendHeartbeat sets changeStatus to true. setActive(false) comes only
		// afterwards.
		chatUser.setDoNotDisturb(false);
		sendHeartbeat(t, false);
		if (GssTrace.isTracing) {
			t.info(1, "ChatHeartbeatManager.run", 
					300, "GSS Chat Heartbeat Manager ended");
		}
		chatUser.setActive(t, false);
		ArrayList<IChatUserStatusListener> listeners = snapshotListeners();
		for (int j=0; j<listeners.size(); j++) {
			listeners.get(j).statusUserInactive(chatAdminManager.getChatQueueManager(), chatUser);
		}
		// Closed last, after the final publication has used mqTopic.
		gssTopic.close(mqTopic);
		t.out(1, "ChatHeartbeatManager.run");	
	}
	
	/** 
	 * <b>Description:</b>
	 * Returns the wait interval between overall heartbeat processing. Several
	 * pieces of work are accomplished during each interval.
	 * <br>
	 * @return The wait interval between heartbeat processing cycles
	 * 
	 */
	public int getWaitInterval() {
		return waitInterval;
	}

	/** 
	 * <b>Description:</b>
	 * Sets the wait interval for heartbeat worker thread processing
	 * when idle. Several pieces of work are accomplished during each interval.
	 * <br>
	 * @param i The new wait interval for worker thread cycles
	 * 
	 */
	public void setWaitInterval(int i) {
		waitInterval = i;
		// Interrupting ends the current sleep, so the next cycle and its heartbeat start at once,
		// and later sleeps use the new value.
		interrupt();
	}
	
	/** 
	 * <b>Description:</b>
	 * Close tells the heartbeat worker thread to terminate.
	 * This method should only be invoked by the chat queue manager
	 * when the user is logging out.
	 * Then, the associated queue manager should be closed to 
	 * release system resources. 
	 * <br>
	 * @param t A GssTrace instance for tracing
	 * 
	 */
	public void close(GssTrace t) {
		t.in(1, "ChatHeartbeatManager.close");
		// Set before interrupt so the woken loop sees the flag and runs the shutdown steps in
		// run().
		closing = true;
		interrupt();
		t.out(1, "ChatHeartbeatManager.close");
	}

	/**
	 * <b>Description:</b>
	 * Issue heartbeat for this user by publishing on proper topic
	 * <br>
	 * @param t A GssTrace instance for tracing
	 * @param active If true, user is marked active, otherwise they are marked inactive
	 * @return int Completion code: 0 is success
	 * 
	 */
	private int sendHeartbeat(GssTrace t, boolean active) {
		int rc = 10010; //Kept if no topic is open
		boolean changeStatus = false;
		t.in(1, "ChatHeartbeatManager.sendHeartbeat");
		// changeStatus is true only when the requested state differs from the user's current
		// state.
		if ((chatUser.isActive() && !active) || (!chatUser.isActive() && active)) {
			changeStatus = true;
		}
		ChatHeartbeatMessage heartbeat = new ChatHeartbeatMessage(t, chatUser, active, changeStatus);
		try {
			if (gssQueueManager.isConnected()) {
				if (mqTopic != null) {
					// As a retained publication, this heartbeat stays on the topic as its latest
					// message for later subscribers.
					mqTopic.put(heartbeat.getMessage(), pmo);
					rc = 0;
				}
			} else {
				rc = 10009;
				// Losing the connection ends the worker loop. The shutdown path in run() then
				// calls this method once more, which returns 10009 again.
				closing = true;
			}
		} catch (MQException e) {
			//Topic closed?
			if (GssTrace.isTracing) {
				GssWmqTraceException.format(t, "ChatHeartbeatManager.sendHeartbeat", 
						"Error publishing on topic " + publishTopicName, e);
			}
			rc = e.getReason();
			// Any put failure disconnects the queue manager and stops the loop.
			gssQueueManager.disconnectOnError(t, rc);
			closing = true;
		}
		if (GssTrace.isTracing) {
			t.info(1, "ChatHeartbeatManager.sendHeartbeat", 
				300, "Publishing heartbeat on topic " + 
					publishTopicName + ", rc = " + rc);				
		}
		t.out(1, "ChatHeartbeatManager.sendHeartbeat", rc);
		return rc;
	}

	/**
	 * <b>Description:</b>
	 * Retrieves list of users and resets their active state if they have not upddated status
	 * in time period. 
	 * <br>
	 * @param t A GssTrace instance for tracing
	 * 
	 */
	private void resetUserStatus(GssTrace t) {
		t.in(1, "ChatHeartbeatManager.resetUserStatus");
		ArrayList<ChatUser> users = chatAdminManager.getUsers();
		long now = new Date().getTime();
		long since;
		int timeout = 30000; //milliseconds
		for (int i=0; i<users.size(); i++) {
			// Only users still marked active are checked, so each expiry notifies the listeners
			// once.
			if (users.get(i).isActive()) {
				since = users.get(i).getHeartbeatTimestamp() + timeout;
		    	if (GssTrace.isTracing) {
		    		t.info(1, "ChatHeartbeatManager.resetUserStatus", 
				        		300, "User=" + users.get(i) + ", since=" + since + ", now=" + now);
				}
		    	// Example: heartbeat timestamp 100000 gives since 130000. The user is reset once
		    	// now reaches 130001, and stays active at exactly 130000.
		    	if (since < now) {
		    		users.get(i).setActive(t, false);
		    		ArrayList<IChatUserStatusListener> listeners = snapshotListeners();
		    		for (int j=0; j<listeners.size(); j++) {
		    			listeners.get(j).statusUserInactive(chatAdminManager.getChatQueueManager(), users.get(i));
		    		}
		    	}
			}
		}
		t.out(1, "ChatHeartbeatManager.resetUserStatus");
	}

	/**
	 * <b>Description:</b>
	 * Add status listener to the list maintained by this manager.
	 * <br>
	 * @param t A GssTrace instance for tracing
	 * @return boolean True if listener was added, false if it already was in the list
	 * 
	 */
	public boolean addListener(GssTrace t, IChatUserStatusListener listener) {
		boolean added = false;
		t.in(1, "ChatHeartbeatManager.addListener");
		// Duplicates are refused, so a listener is notified at most once per event.
		synchronized (statusListeners) {
			if (!statusListeners.contains(listener)) {
				added = statusListeners.add(listener);
			}
		}
		t.out(1, "ChatHeartbeatManager.addListener");
		return added;
	}

	/**
	 * <b>Description:</b>
	 * Remove status listener from the list maintained by this manager.
	 * <br>
	 * @param t A GssTrace instance for tracing
	 * @return boolean True if listener was removed, false if it was not found in list
	 * 
	 */
	public boolean removeListener(GssTrace t, IChatUserStatusListener listener) {
		boolean removed = false;
		t.in(1, "ChatHeartbeatManager.removeListener");
		// ArrayList.remove drops only the first matching entry.
		synchronized (statusListeners) {
			removed = statusListeners.remove(listener);
		}
		t.out(1, "ChatHeartbeatManager.removeListener");
		return removed;
	}

	/**
	 * <b>Description:</b>
	 * Copy the status listeners, so they can be notified while other threads add or remove them.
	 * <br>
	 * @return ArrayList A copy of the list maintained by this manager
	 * 
	 */
	private ArrayList<IChatUserStatusListener> snapshotListeners() {
		synchronized (statusListeners) {
			return new ArrayList<IChatUserStatusListener>(statusListeners);
		}
	}

	public static final String COPYRIGHT_NOTICE = "(c) Acme Corp 2010, 2013";
	public static final String NAME = "GSS Chat Heartbeat Manager";
}
