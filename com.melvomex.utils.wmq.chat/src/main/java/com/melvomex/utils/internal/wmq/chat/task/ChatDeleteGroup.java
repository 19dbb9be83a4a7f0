/*
 * Deletes one chat group, or each group in a list, from the chat admin queue by a destructive get
 * on the message id kept in the group, then reports the outcome to a task listener. The
 * constructors pass the group or list to ChatJob and start the thread only when a listener is
 * supplied. execute takes the single group when chatGroup is set and otherwise walks chatGroups,
 * calling deleteMessage for each. deleteMessage stores any failure in the inherited exception
 * field, which notify later hands, with returnCode, to the listener. Read-only groups and groups
 * without a stored message id are skipped and count as success.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.base.GssWmqCommon;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatGroupInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ChatDeleteGroup
 *
 * This job deletes a Chat group or array of Chat groups. When the job completes
 * the listener is notified.
 */
public class ChatDeleteGroup extends ChatJob
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets Ltd 2010, 2013";
    
    /**
     * Delete a group
     * 
     * @param t
     * @param listener
     * @param mgr
     * @param group
     * @param publish 
     */
    public ChatDeleteGroup(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatGroup group, boolean publish)
    {
        super(t, listener, mgr, group, publish);
        
        // The group name goes into the thread name so this task can be picked out in trace output
        // and thread dumps.
        setName("GSS Chat Task to delete group " + group.getName());
        
        // The thread is started only when a listener exists to receive the result; with a null
        // listener the job is built but nothing here runs it.
        if (listener != null)
            start();
    }
           
    /**
     * Delete an array of groups
     * 
     * @param t
     * @param listener
     * @param mgr
     * @param groups
     * @param publish
     */
    public ChatDeleteGroup(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ArrayList<ChatGroup> groups, boolean publish)
    {
        super(t, listener, mgr, groups, publish);
        
        setName("GSS Chat Task to delete groups");
        
        if (listener != null)
            start();
    }
       
    /**
     * Delete a group
     * 
     * @param t
     * @param listener
     * @param mgr
     * @param group
     */
    public ChatDeleteGroup(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatGroup group)
    {
        // Shorthand that always publishes; the list form has no such default.
        this(t, listener, mgr, group, true);
    }
    
    /**
     * Execute the job
     *
     * @param t
     * @return status
     */
    @Override
    public int execute(GssTrace t)
    {
        int rc = 0;

        t.in(1, "ChatDeleteGroup.execute");

        // A null single group selects the list path, so chatGroups must then be non-null.
        if (chatGroup == null)
        {
            // Every group is attempted even after one fails, and rc is overwritten on each pass,
            // so the result is the last group's code: for groups A, B and C where only B fails,
            // execute returns 0 while the exception set for B is still held. An empty list returns
            // 0.
            for (int i = 0; i < chatGroups.size(); i++)
                rc = deleteMessage(t, chatGroups.get(i));
        }
        else
            rc = deleteMessage(t, chatGroup);
        
        t.out(1, "ChatDeleteGroup.execute");

        return rc;
    }

    /**
     * Delete a group from the admin queue
     * 
     * @param t
     * @param group
     * @return return code
     */
    private int deleteMessage(GssTrace t, ChatGroup group)
    {
        int rc = 0;
        MQQueue queue = null;
        
        t.in(1, "ChatDeleteGroup.deleteMessage");
        
        // A read-only group is left on the queue and rc stays 0, so the caller sees success.
        if (!group.isReadOnly())
        {
            // A message id equal to the empty id has no message to match, so no queue is opened
            // and rc stays 0.
            if (!Arrays.equals(group.getWmqMessageId(), GssWmqCommon.EMPTY_MESSAGE_ID))
            {
                MQMessage message = new MQMessage();

                try 
                {                   
                    // The queue is opened per call and closed in the finally block, so deleting a
                    // list opens and closes it once per group.
                    queue = adminManager.getAdminQueue().getQueue(t, false, false);
                    
                    if (queue != null)
                    {
                        if (GssTrace.isTracing)
                        {
                            t.info(1, "ChatDeleteGroup.deleteMessage", 300, 
                                   "Deleting group " + group.getName() + " using message id");
                            t.info(1, "ChatDeleteGroup.deleteMessage", 300, group.getWmqMessageId());
                        }
    
                        // Setting messageId makes the get match this group's message instead of
                        // taking whichever message is first on the queue.
                        message.messageId = group.getWmqMessageId();

                        // Getting the message by its id removes it from the queue
                        queue.get(message);

                        if (GssTrace.isTracing)
                        {
                            t.info(1, "ChatDeleteGroup.deleteMessage", 300, "Got message id ");
                            t.info(1, "ChatDeleteGroup.deleteMessage", 300, message.messageId);
                        }
                    }
                    else
                    {
                        // A null queue means the open did not succeed; when the admin queue kept
                        // the MQException, its reason code and GssException are passed on so the
                        // listener sees the original cause.
                        if (adminManager.getAdminQueue().getMqException() != null)
                        {
                            rc = adminManager.getAdminQueue().getMqException().getReason();
                            exception = adminManager.getAdminQueue().getGssException();
                        }
                        else
                        {
                            // With no stored cause, the fixed code 2137 and message GSS2004 are
                            // reported instead.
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
                        GssWmqTraceException.format(t, "ChatDeleteGroup.deleteMessage", "Error deleting WMQ message from chat admin queue", e);
                    
                    // The MQ reason code becomes the return code, so a failed get, such as one
                    // finding no message with this id, is reported with MQ's own reason.
                    rc = e.getReason();
                    exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2002", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
                                                 "GSS2002", 
                                                 rc, 
                                                 2);
                }
                catch (Exception e)
                {
                    if (GssTrace.isTracing)
                        GssTraceException.format(t, "ChatDeleteGroup.deleteMessage", "Error deleting WMQ message from chat admin queue", e);
                
                    // Failures outside MQ get the group-specific chat code but the same GSS2002
                    // message as MQ failures.
                    rc = ChatRC.ERROR_DELETING_GROUP;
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
                            // Errors from close are dropped so they cannot replace the code or
                            // exception already chosen.
                            queue.close();
                        }
                        catch (MQException e) {}
                    }
                }
            }
            else
            {
                if (GssTrace.isTracing)
                    t.info(1, "ChatDeleteGroup.deleteMessage", 300, "Chat group " + group.getName() + " has no WMQ message id");    
            }
        }
        else
        {
            if (GssTrace.isTracing)
                t.info(1, "ChatDeleteGroup.deleteMessage", 300, "Chat group " + group.getName() + " is read only");    
        }
        
        t.out(1, "ChatDeleteGroup.deleteMessage");
        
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
        // The listener receives the inherited returnCode and exception rather than the rc of any
        // single delete; with no listener nothing is reported.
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
        // Built from chatGroup alone, not from the chatGroups list.
        return new ChatGroupInfoMessage(t, chatGroup, "Chat_Info_Action_Delete");
    }
}
