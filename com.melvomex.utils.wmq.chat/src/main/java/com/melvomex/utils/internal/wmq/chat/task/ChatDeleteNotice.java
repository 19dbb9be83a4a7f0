/*
 * Removes one chat notice from the chat admin queue by a destructive get on the message id stored
 * in the notice, then reports the outcome to a task listener. The constructor passes a null group
 * to ChatJob, keeps the notice in its own field, and starts the thread only when a listener is
 * supplied. execute sets the inherited exception on failure and returns an MQ reason or a chat
 * code. notify hands returnCode and exception to the listener, and getInfoMessage describes the
 * same notice with the delete action.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.base.GssWmqCommon;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;

import java.util.Arrays;

/**
 * ChatDeleteNotice
 * 
 * This thread deletes a Chat notice from the chat admin queue and notifies the
 * listener when it is complete.
 */
public class ChatDeleteNotice extends ChatJob
{ 
    public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets Ltd 2010, 2013";
    
    /**
     * Set once in the constructor and read by execute and getInfoMessage; it must not be null when
     * execute runs, since its message id is read first.
     */
    private ChatNotice chatNotice = null;
    
    /**
     * Set up the delete notice thread.
     * 
     * @param t
     * @param listener
     * @param mgr
     * @param notice
     * @param publish
     */
    public ChatDeleteNotice(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, ChatNotice notice, boolean publish)
    {
        // The cast picks the single-group super constructor, which keeps the publish flag.
        super(t, listener, mgr, (ChatGroup) null, publish);

        // Assigned before start() below, so the running thread sees the notice.
        chatNotice = notice;  
        
        setName("GSS Chat Task to delete a notice");
        
        // Without a listener no thread is started here, and the task does nothing unless execute
        // is called directly.
        if (listener != null)
            start();
    }
       
    /**
     * Delete the notice
     *
     * @param t
     * @return status
     */
    @Override
    public int execute(GssTrace t)
    {
        int rc = 0;
        MQQueue queue = null;
        
        t.in(1, "ChatDeleteNotice.execute");

        // An empty message id leaves nothing to match, so the queue is not opened and the method
        // returns 0 as success.
        if (!Arrays.equals(chatNotice.getWmqMessageId(), GssWmqCommon.EMPTY_MESSAGE_ID))
        {
            MQMessage message = new MQMessage();

            try 
            {                
                // Each run opens its own handle on the admin queue, and the finally block closes
                // it whatever happens.
                queue = adminManager.getAdminQueue().getQueue(t, false, false);
                
                if (queue != null)
                {
                    if (GssTrace.isTracing)
                    {
                        t.info(1, "ChatDeleteNotice.execute", 300, "Deleting notice using message id");
                        t.info(1, "ChatDeleteNotice.execute", 300, chatNotice.getWmqMessageId());
                    }

                    // Matching on messageId restricts the get to this notice's message rather than
                    // the first one on the queue.
                    message.messageId = chatNotice.getWmqMessageId();

                    // Getting the message by its id removes it from the queue
                    queue.get(message);

                    if (GssTrace.isTracing)
                    {
                        t.info(1, "ChatDeleteNotice.execute", 300, "Got message id ");
                        t.info(1, "ChatDeleteNotice.execute", 300, message.messageId);
                    }
                }
                else
                {
                    // When the admin queue failed to open and kept the MQException, its reason and
                    // GssException are passed on so the listener sees the original cause.
                    if (adminManager.getAdminQueue().getMqException() != null)
                    {
                        rc = adminManager.getAdminQueue().getMqException().getReason();
                        exception = adminManager.getAdminQueue().getGssException();
                    }
                    else
                    {
                        // With no stored cause, the fixed code 2137 and message GSS2004 are
                        // reported.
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
                    GssWmqTraceException.format(t, "ChatDeleteNotice.execute", "Error deleting WMQ message from chat admin queue", e);
                
                // The MQ reason code becomes the return code, for example when no message with
                // this id is on the queue.
                rc = e.getReason();
                exception = new GssException(GssCreateSystemMessage.fromGssMessage(t, "GSS2002", rc, "GSS.SYSTEM.CHAT.ADMIN.QUEUE"), 
                                             "GSS2002", 
                                             rc, 
                                             2);
            }
            catch (Exception e)
            {
                if (GssTrace.isTracing)
                    GssTraceException.format(t, "ChatDeleteNotice.execute", "Error deleting WMQ message from chat admin queue", e);
                
                // Non-MQ failures are reported with the literal code 20021 inside the same GSS2002
                // message.
                rc = 20021;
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
                        // Close errors are ignored so they cannot overwrite the rc or exception
                        // set above.
                        queue.close();
                    }
                    catch (MQException e) {}
                }
            }
        }
        else
        {
            if (GssTrace.isTracing)
                t.info(1, "ChatDeleteNotice.execute", 300, "Chat notice has no WMQ message id"); 
        }
       
        t.out(1, "ChatDeleteNotice.execute");
        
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
        // Describes the stored notice with the delete action.
        return new ChatNoticeInfoMessage(t, chatNotice, "Chat_Info_Action_Delete");
    }
}
