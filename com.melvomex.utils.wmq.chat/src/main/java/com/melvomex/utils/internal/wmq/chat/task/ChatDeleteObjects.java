package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.listener.IChatDeleteObjectsListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.object.GssQueue;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.internal.wmq.object.GssTopic;
import com.melvomex.utils.internal.wmq.task.GssDeleteMessage;
import com.melvomex.utils.internal.wmq.task.IGssDeleteMessageListener;

import java.util.ArrayList;

/**
 * ChatDeleteObjects
 *
 * This thread deletes the chat admin queue, the chat topic and the admin
 * queue of a WMQ queue manager.
 */
public class ChatDeleteObjects extends Thread
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets Ltd 2010, 2013";
    
    private GssQueueManager gssQueueManager = null;
    private ChatQueueManager chatQueueManager = null;
    private IChatDeleteObjectsListener deleteObjectListener = null;
    private int rc = 0;
    private GssException exception = null;
    
    /**
     * Set up the delete objects thread.
     * 
     * @param t
     * @param listener
     * @param qm
     */
    public ChatDeleteObjects(GssTrace t, IChatDeleteObjectsListener listener, ChatQueueManager qm)
    {
        t.in(1, "ChatDeleteObjects.ChatDeleteObjects");
        
        chatQueueManager = qm;
        // qm must not be null. Its GSS queue manager is used for every object deleted.
        gssQueueManager = qm.getGssQueueManager();
        deleteObjectListener = listener;

        setName("GSS Chat Task to delete Chat objects");
        
        // Without a listener the thread is not started here.
        if (listener != null)
            start();
        
        t.out(1, "ChatDeleteObjects.ChatDeleteObjects");
    }
    
    /**
     * Run the delete thread.
     */
    @Override
    public void run()
    {
        // The constructor's trace is not kept, so the thread uses the default one.
        GssTrace t = GssTrace.getDefault();
        
        t.in(1, "ChatDeleteObjects.run");

        // rc is stored in the field before notify, which reports it.
        rc = execute(t);
        
        notify(t);
        
        t.out(1, "ChatDeleteObjects.run");
    }
    
    /**
     * Delete the chat objects.
     * 
     * @param t
     * @return return code
     */
    private int execute(GssTrace t)
    {
        t.in(1, "ChatDeleteObjects.execute");

        rc = deleteQueue(t, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
       
        // The admin message is cleared and the topic deleted only if the chat admin queue was
        // removed.
        if (rc == 0)
        {
            chatQueueManager.getAdminManager().setChatAdminMessage(null);
            
            GssTopic top = new GssTopic(t, gssQueueManager, "GSS.SYSTEM.CHAT.TOPIC", "");
        
            rc = top.deleteTopic(t);
            
            if (rc != 0)
                exception = top.getGssException();
        }
        
        // This queue is attempted in every case. An earlier failure code is the value returned.
        int earlierRc = rc;
        rc = deleteQueue(t, "GSS.SYSTEM.ADMIN.QUEUE");
        if (earlierRc != 0)
            rc = earlierRc;
            
        t.out(1, "ChatDeleteObjects.execute");
        
        return rc;
    }
    
    /**
     * Delete a queue
     * 
     * @param t
     * @param name
     * @return return code
     */
    private int deleteQueue(GssTrace t, String name)
    {
        t.in(1, "ChatDeleteObjects.deleteQueue");

        GssQueue q = new GssQueue(t, gssQueueManager, name);
       
        // A queue that does not exist is skipped, and rc keeps its current value.
        if (q.exists(t))
        {
            // Empty the queue before deleting it
            GssDeleteMessage deleteMessages = new GssDeleteMessage(t, (IGssDeleteMessageListener)null, q, (ArrayList)null);
            
            // execute is called directly, so emptying finishes before the delete below.
            rc = deleteMessages.execute(t);
            
            if (rc == 0)
            {
                // Delete only after the queue was emptied without error.
                rc = q.deleteQueue(t);

                if (rc != 0)
                    exception = q.getGssException();
            }
            else
                exception = deleteMessages.getException();
        }    
    
        t.out(1, "ChatDeleteObjects.deleteQueue");
        
        return rc;
    }
    
    /**
     * Notify the listener the job is complete.
     * 
     * @param t
     */
    private void notify(GssTrace t)
    {
        if (deleteObjectListener != null)
            deleteObjectListener.objectsDeleted(exception, rc);
    }
}
