package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import java.util.ArrayList;

/**
 * GSS Chat User and Group Listener
 *
 */

public interface IChatUserGroupListener extends IChatSystemStatusListener
{	
	    /**
	     * This extends IChatSystemStatusListener, so an implementer also owes the three status
	     * callbacks, and ChatUserGroupAdapter gives empty bodies for the whole set. The
	     * multi-object callbacks take ArrayList rather than List, so callers must pass that
	     * concrete type. The per-user callbacks pair one user with several groups, and the
	     * per-group callbacks pair several users with one group.
	     */
	    static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";

	    /**
	     * User Added
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param user - Chat User object
	     */
	    public void userAdded(GssTrace t, ChatQueueManager qm, ChatUser user);
	
	    /**
	     * User Deleted
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param user  - ChatUser object
	     */
	    public void userDeleted(GssTrace t, ChatQueueManager qm, ChatUser user);
	
	    /**
	     * User changed
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param user  - ChatUser object
	     */
	    public void userChanged(GssTrace t, ChatQueueManager qm, ChatUser user);
	
	    /**
	     * User added to groups
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param user - Chat User object
	     * @param groups  - Groups the user was added to
	     */
	    public void userAddedToGroups(GssTrace t, ChatQueueManager qm, ChatUser user, ArrayList<ChatGroup> groups);
	
	    /**
	     * Users added to group
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param users - Chat Users object
	     * @param group  - Group users were added to
	     */	
	    public void usersAddedToGroup(GssTrace t, ChatQueueManager qm, ArrayList<ChatUser> users, ChatGroup group);
	
	    /**
	     * User removed from groups
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param user - Chat User object
	     * @param groups  - Groups the user was removed from
	     */
	    public void userRemovedFromGroups(GssTrace t, ChatQueueManager qm, ChatUser user, ArrayList<ChatGroup> groups);
	
	    /**
	     * Users removed from group
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param users - Chat Users object
	     * @param group  - Group users were removed from
	     */	
	    public void usersRemovedFromGroup(GssTrace t, ChatQueueManager qm, ArrayList<ChatUser> users, ChatGroup group);
	
	    /**
	     * Group added 
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param group  - ChatGroup object
	     */ 
	    public void groupAdded(GssTrace t, ChatQueueManager qm, ChatGroup group);

	    /**
	     * Group deleted 
	     *   @param t - Trace object
	     * @param  qm - Queue manager
	     * @param group  - ChatGroup object
	     */ 	    
	    public void groupDeleted(GssTrace t, ChatQueueManager qm, ChatGroup group);

	    /**
	     * Group changed 
	     * @param t - Trace object
	     * @param  qm - Queue manager
	     * @param group  - ChatGroup object
	     */ 	    
	    public void groupChanged(GssTrace t, ChatQueueManager qm, ChatGroup group);
}
