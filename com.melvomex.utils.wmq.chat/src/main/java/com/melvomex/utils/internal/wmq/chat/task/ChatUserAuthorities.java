package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.task.GssGetAccumulatedAuthority;
import com.melvomex.utils.internal.wmq.task.GssSetAuthority;
import com.melvomex.utils.internal.wmq.task.GssUserAuthorities;

/**
 * Loads, sets & holds a users Chat Authorities
 * <p>
 * A call to getAuthorities() will load the users MQ authorities.
 */
public class ChatUserAuthorities extends GssUserAuthorities {

public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";
/** Indicates if user has authority to create the Chat Admin Queue */
private boolean				crtChatAdminQueue		= false;
/** Indicates if user has authority to put to the Chat Admin Queue */
private boolean				putToChatAdminQueue		= false;
/** Indicates if user has authority to get from the Chat Admin Queue */
private boolean				getFromChatAdminQueue	= false;
/** Indicates if user has authority to browse from the Chat Admin Queue */
private boolean				browseFromChatAdminQueue = false;
/** Indicates if user has authority to create the Chat Topic */
private boolean				crtChatTopic			= false;
/** Indicates if user has authority to publish to the Chat Topic */
private boolean				pubChatTopic			= false;
/** Indicates if user has authority to subscribe to the Chat Topic */
private boolean				subChatTopic			= false;
/** Asyncronous listener to inform of Task completion */
private IChatTaskListener	taskListener			= null;
/** A reference to the ChatQueueManager the authorities were requested from */
private ChatQueueManager    chatQueueManager        = null;
/** Indicates if authorities should be for a chat administrator or client */
private boolean             chatAdmin               = false;

/**
 * Construct a ChatUserAuthorities object.
 * 
 * @param t       the trace object
 * @param listener the TaskListener that will be called upon completion
 * @param qm      connected ChatQueueManager
 * @param user    user name to operate on
 * @param admin   indicates if chat administrator is being processed or not
 */
public ChatUserAuthorities(GssTrace t, IChatTaskListener listener, ChatQueueManager qm, String user, boolean admin)
	{
	super(t, qm.getGssQueueManager(), user, admin, false);
	t.in(1, "ChatUserAuthorities.ChatUserAuthorities"); //$NON-NLS-1$

	taskListener = listener;
	chatQueueManager = qm;
	chatAdmin = admin;

	/* If an asyncronous call is required to retrieve the users authorities. */
	if (listener != null) {
		Thread getAuth = new Thread()
			{
			public void run()
				{
				GssTrace t1 = GssTrace.getDefault();
				setName("GSS Chat get authorities for " + principalName + " on " + gssQueueManager.getObjectName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				getAuthorities(t1);
				};
			};
		getAuth.start();
		}
	/* If a syncronous call is required to retrieve the users authorities. */
	else
		getAuthorities(t);

	t.out(1, "ChatUserAuthorities.ChatUserAuthorities"); //$NON-NLS-1$
	}

@Override public int getAuthorities(GssTrace t)
	{
	int rc = 0;
	t.in(1, "ChatUserAuthorities.getAuthorities"); //$NON-NLS-1$

	// Retrieve the base GSS authorities of the User
	rc = super.getAuthorities(t);

	// Object type 1 is a queue, 8 is a topic
	GssGetAccumulatedAuthority auth = new GssGetAccumulatedAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.ADMIN.QUEUE", 1, principalName); //$NON-NLS-1$
	int authRc = auth.getRc();

	if (authRc == 0) {
		if (auth.hasCrtAuthority())
			crtChatAdminQueue = true;
		if (auth.hasPutAuthority())
			putToChatAdminQueue = true;
		if (auth.hasGetAuthority())
			getFromChatAdminQueue = true;
		if (auth.hasBrowseAuthority())
			browseFromChatAdminQueue = true;
		}
	else if (rc == 0)
		rc = authRc;

	auth = new GssGetAccumulatedAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", 8, principalName); //$NON-NLS-1$
	authRc = auth.getRc();

	if (authRc == 0) {
		if (auth.hasCrtAuthority())
			crtChatTopic = true;
		if (auth.hasPubAuthority())
			pubChatTopic = true;
		if (auth.hasSubAuthority())
			subChatTopic = true;
		}
	else if (rc == 0)
		rc = authRc;

	if (taskListener != null)
		taskListener.taskComplete(chatQueueManager, null, rc);

	t.out(1, "ChatUserAuthorities.getAuthorities"); //$NON-NLS-1$
	return rc;
	}

/**
 * Sets the required authorities for the specified user.
 * 
 * @param t the current GssTrace instance
 * @param listener the IChatTaskListener to use or null.
 * @return The reason code, &lt;code&gt;MQRC_ NONE&lt;/code&gt; if the commands were issued successfully.
 */

public int setAuthorities(GssTrace t, IChatTaskListener listener)
	{
	int rc = 0;
	taskListener = listener;
	t.in(1, "ChatUserAuthorities.setAuthorities"); //$NON-NLS-1$

	/* If an asyncronous call is required to set the users authorities. */
	if (taskListener != null) {
		Thread setAuth = new Thread()
			{
			int rc1 = 0;
			public void run()
				{
				GssTrace t1 = GssTrace.getDefault();
				setName("GSS Chat set authorities for " + principalName + " on " + gssQueueManager.getObjectName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				if(chatAdmin)
					rc1 = setChatAdminAuthorities(t1);
				else
					rc1 = setChatClientAuthorities(t1);
				taskListener.taskComplete(chatQueueManager, null, rc1);
				};
			};
		setAuth.start();
		}
	/* If a syncronous call is required to set the users authorities. */
	else
		{
		if(chatAdmin)
			rc = setChatAdminAuthorities(t);
		else
			rc = setChatClientAuthorities(t);
		}
	
	t.out(1, "ChatUserAuthorities.setAuthorities"); //$NON-NLS-1$
	return rc;
	}

/**
 * Ensure that the user has authority to use the chat client to:
 * <p>
 * browse from ChatAdminQueue
 * subscribe to Chat Topic
 * publish to Chat Topic
 * 
 * @param t the current GssTrace instance
 * @return The reason code, &lt;code&gt;MQRC_ NONE&lt;/code&gt; if the commands were issued successfully.
 */
private int setChatClientAuthorities(GssTrace t)
	{
	GssSetAuthority set = null;
	int rc = 0;
	t.in(1, "ChatUserAuthorities.setChatClientAuthorities"); //$NON-NLS-1$

	/* First ensure that the user has basic authority to manage GSS Utils */
	rc = setGssClientAuthorities(t);
    
	if (!browseFromChatAdminQueue && rc == 0) {
		set = new GssSetAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.ADMIN.QUEUE", 1, principalName, new String[]{"browse"}); //$NON-NLS-1$ //$NON-NLS-2$
		rc = set.getRc();
		if (rc == 0)
			browseFromChatAdminQueue = true;
		}

	if (!pubChatTopic && rc == 0) {
		set = new GssSetAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", 8, principalName, new String[]{"pub"}); //$NON-NLS-1$ //$NON-NLS-2$
		rc = set.getRc();
		if (rc == 0)
			pubChatTopic = true;
		}

	if (!subChatTopic && rc == 0) {
		set = new GssSetAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", 8, principalName, new String[]{"sub"}); //$NON-NLS-1$ //$NON-NLS-2$
		rc = set.getRc();
		if (rc == 0)
			subChatTopic = true;
		}
	
	t.out(1, "ChatUserAuthorities.setChatClientAuthorities"); //$NON-NLS-1$
	return rc;
	}

/**
 * Ensure that the user has authority to use the Chat Admin commands,
 * 
 * put to ChatAdminQueue, 
 * get from ChatAdminQueue, 
 * create ChatAdminQueue
 * create Chat Topic
 *
 * @param t the current GssTrace instance
 * @return The reason code, &lt;code&gt;MQRC_ NONE&lt;/code&gt; if the commands were issued successfully.
 */
private int setChatAdminAuthorities(GssTrace t)
	{
	GssSetAuthority set = null;
	int rc = 0;
	t.in(1, "ChatUserAuthorities.setChatAdminAuthorities"); //$NON-NLS-1$
	
	/* First ensure that the user has GSS administrator authority */
	rc = setGssAdminAuthorities(t);

	/* Ensure that the user has authority to use the Chat Client */
	if(rc == 0)
		rc = setChatClientAuthorities(t);

	if (!putToChatAdminQueue && rc == 0) {
		set = new GssSetAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.ADMIN.QUEUE", 1, principalName, new String[]{"put"}); //$NON-NLS-1$ //$NON-NLS-2$
		rc = set.getRc();
		if (rc == 0)
			putToChatAdminQueue = true;
		}

	if (!getFromChatAdminQueue && rc == 0) {
		set = new GssSetAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.ADMIN.QUEUE", 1, principalName, new String[]{"get"}); //$NON-NLS-1$ //$NON-NLS-2$
		rc = set.getRc();
		if (rc == 0)
			getFromChatAdminQueue = true;
		}

	if (!crtChatAdminQueue && rc == 0) {
		set = new GssSetAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.ADMIN.QUEUE", 1, principalName, new String[]{"crt"}); //$NON-NLS-1$ //$NON-NLS-2$
		rc = set.getRc();
		if (rc == 0)
			crtChatAdminQueue = true;
		}

	if (!crtChatTopic && rc == 0) {
		set = new GssSetAuthority(t, this, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", 8, principalName, new String[]{"crt"}); //$NON-NLS-1$ //$NON-NLS-2$
		rc = set.getRc();
		if (rc == 0)
			crtChatTopic = true;
		}
	
	t.out(1, "ChatUserAuthorities.setChatAdminAuthorities"); //$NON-NLS-1$
	return rc;
	}

/**
 * Determine if the user has authority to create the Chat Admin Queue.
 * 
 * @return True if the user has authority else false
 */
public boolean hasCrtChatAdminQueue()
	{ return crtChatAdminQueue; }

/**
 * Determine if the user has authority to put to the Chat Admin Queue.
 * 
 * @return True if the user has authority else false
 */
public boolean hasPutToChatAdminQueue()
	{ return putToChatAdminQueue; }

/**
 * Determine if the user has authority to get from the Chat Admin Queue.
 *  
 * @return True if the user has authority else false
 */
public boolean hasGetFromChatAdminQueue()
	{ return getFromChatAdminQueue; }

public boolean hasBrowseFromChatAdminQueue()
	{ return browseFromChatAdminQueue; }
/**
 * Determine if the user has authority to create the Chat Topic.
 * 
 * @return True if the user has authority else false
 */
public boolean hasCrtChatTopic()
	{ return crtChatTopic; }

/**
 * Determine if the user has authority to publish to the Chat Topic.
 * 
 * @return True if the user has authority else false
 */
public boolean hasPublishToChatTopic()
	{ return pubChatTopic; }

/**
 * Determine if the user has authority to subscribe to the Chat Topic.
 * 
 * @return True if the user has authority else false
 */
public boolean hasSubscribeToChatTopic()
	{ return subChatTopic; }

/**
 * Determine if the user has the full set of required Chat authorities.
 * 
 * @return True if the user has authority else false
 */
public boolean hasChatAuthorities()
	{
	if(chatAdmin)
		{
		if(pubChatTopic && putToChatAdminQueue && subChatTopic && crtChatAdminQueue && 
		   crtChatTopic && getFromChatAdminQueue)
			return true;
		return false;
		}
	else
		{
		if(pubChatTopic && subChatTopic && browseFromChatAdminQueue)
			return true;
		return false;
		}
	}
}
