/*
 * Removes a registered chat user's record from the chat admin queue by a destructive get on the
 * message id held by the user, then reports to a task listener. The constructor hands the user to
 * ChatJob, sets its action group to "All" and starts the thread only when a listener is supplied.
 * execute checks first for a stored message id and then for registration, opens the admin queue
 * and gets the message, setting the inherited exception on failure. notify passes returnCode and
 * exception to the listener.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.base.GssWmqCommon;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserInfoMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;

import java.util.Arrays;

/**
 * ChatDeleteUser
 *
 * This thread deletes a user from the chat admin queue and notifies the
 * listener once the thread is complete.
 */
public class ChatDeleteUser extends ChatJob
{ 
    public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets Ltd 2010, 2013";
    
    /**
     * Set up the delete user thread.
     * 
     * @param t
     * @param listener
     * @param mgr
     * @param user
     * @param publish
     */
    public ChatDeleteUser(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatUser user, boolean publish)
    {
        super(t, listener, mgr, user, publish);   
        
        // The user's name is put into the thread name so the task can be picked out in trace
        // output and thread dumps.
        setName("GSS Chat Task to delete user " + user.getName());

        // Set before start() so the running thread sees the changed action group.
        user.setActionGroup("All");
        
        // With a null listener no thread is started here.
        if (listener != null)
            start();
    }
    
    /**
     * Shorthand that always publishes.
     */
    public ChatDeleteUser(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatUser user)
    {   
        this(t, listener, mgr, user, true);
    }
    
    /**
     * Delete the user
     *
     * @param t
     * @return status
     */
    @Override
    public int execute(GssTrace t)
    {
        int rc = 0;
        MQQueue queue = null;
        
        t.in(1, "ChatDeleteUser.execute");
        
        // The message id test comes before the registration test, so a user with an empty id
        // returns 0 even when not registered; only a user who has an id but is not registered gets
        // CHAT_USER_NOT_REGISTERED.
        if (!Arrays.equals(chatUser.getWmqMessageId(), GssWmqCommon.EMPTY_MESSAGE_ID))
        {
            if (chatUser.isRegistered())
            {
                MQMessage message = new MQMessage();

                try 
                {                   
                    // The queue handle is opened per call and closed in the finally block, whether
                    // or not the get succeeds.
                    queue = adminManager.getAdminQueue().getQueue(t, false, false);

                    if (queue != null)
                    {
                        if (GssTrace.isTracing)
                        {
                            t.info(1, "ChatDeleteUser.execute", 300, "Deleting user " + chatUser.getName() + " using message id");
                            t.info(1, "ChatDeleteUser.execute", 300, chatUser.getWmqMessageId());
                        }

                        // Matching on messageId restricts the get to this user's message instead
                        // of the first one on the queue.
                        message.messageId = chatUser.getWmqMessageId();

                        // Getting the message by its id removes it from the queue
                        queue.get(message);

                        if (GssTrace.isTracing)
                        {
                            t.info(1, "ChatDeleteUser.execute", 300, "Got message id ");
                            t.info(1, "ChatDeleteUser.execute", 300, message.messageId);
                        }
                    }
                    else
                    {
                        // When the admin queue failed to open and kept the MQException, its reason
                        // and GssException are reported so the listener sees the original cause.
                        if (adminManager.getAdminQueue().getMqException() != null)
                        {
                            rc = adminManager.getAdminQueue().getMqException().getReason();
                            exception = adminManager.getAdminQueue().getGssException();
                        }
                        else
                        {
                            // Without a stored cause, the fixed code 2137 and message GSS2004 are
                            // used.
                            rc = 2137;
                            exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2004", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
                                                         "GSS2004", 
                                                         rc, 
                                                         3);
                        }
                    }
                }
                catch (MQException e)
                {
                    if (GssTrace.isTracing)
                        GssWmqTraceException.format(t, "ChatDeleteUser.execute", "Error deleting WMQ message from chat admin queue", e);
                   
                    // The MQ reason code is returned as is, for example when no message with this
                    // id remains on the queue.
                    rc = e.getReason();
                    exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2002", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
                                                 "GSS2002", 
                                                 rc, 
                                                 2);
                }
                catch (Exception e)
                {
                    if (GssTrace.isTracing)
                        GssTraceException.format(t, "ChatDeleteUser.execute", "Error deleting WMQ message from chat admin queue", e);
                    
                    // Non-MQ failures use the user-specific chat code inside the same GSS2002
                    // message.
                    rc = ChatRC.ERROR_DELETING_USER;
                    exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2002", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
                                                 "GSS2002", 
                                                 rc, 
                                                 2);
                }
                finally
                {
                    if (queue != null)
                    {
                        try
                        {
                            // Close errors are dropped so they cannot replace the code or
                            // exception already set.
                            queue.close();
                        }
                        catch (MQException e) {}
                    }
                }
            }
            else
            {
                // Only the return code is set here; exception is left as it was, so the listener
                // may receive this code with no exception.
                rc = ChatRC.CHAT_USER_NOT_REGISTERED;
            
                if (GssTrace.isTracing)
                    t.info(1, "ChatDeleteUser.execute", 300, "Chat user " + chatUser.getName() + " is not registered");    
            }
        }
        else
        {
            // A user with no stored message id has nothing to remove, so rc stays 0.
            if (GssTrace.isTracing)
                t.info(1, "ChatDeleteUser.execute", 300, "Chat user " + chatUser.getName() + " has no WMQ message id");   
        }
        
        t.out(1, "ChatDeleteUser.execute");
        
        return rc;
    }
    
    /**
     * Notify listener of status of job.
     * 
     * @param t 
     */
    @Override
    public void notify(GssTrace t)
    {
        // The listener gets the inherited returnCode and exception; with no listener nothing is
        // reported.
        if (taskListener != null)
            taskListener.taskComplete(adminManager.getChatQueueManager(), exception, returnCode);
    }
    
    /**
     * Get the information message for this job.
     * 
     * @param t
     * @return message 
     */
    @Override
    public ChatMessage getInfoMessage(GssTrace t)
    {
        // Built from chatUser, whose action group the constructor set to "All".
        return new ChatUserInfoMessage(t, chatUser, "Chat_Info_Action_Delete");
    }
}
