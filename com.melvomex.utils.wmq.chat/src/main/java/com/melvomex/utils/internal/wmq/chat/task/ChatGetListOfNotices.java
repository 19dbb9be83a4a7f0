/*
 * Sends every notice held by the admin manager, one at a time, to a notice listener on a
 * background thread. The constructor stores the manager and listener and starts the thread only
 * when the listener is non-null. run calls execute, which turns each notice into an add-action
 * info message and passes it to the listener. run drops the return code of execute, so failures
 * show only in trace.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;

import java.util.ArrayList;

/**
 * ChatGetListOfNotices
 * 
 * This thread retrieves the notices held by the admin manager and sends
 * these to the caller using the listener.
 */
public class ChatGetListOfNotices extends Thread
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets Ltd 2010, 2013";

    private ChatAdminManager adminManager = null;
    private IChatNoticeListener jobListener = null;
    
    /**
     * Set up the "get notices" thread.
     * 
     * @param t
     * @param listener
     * @param mgr
     */
    public ChatGetListOfNotices(GssTrace t, IChatNoticeListener listener, ChatAdminManager mgr)
    {
        t.in(1, "ChatGetListOfNotices.ChatGetListOfNotices");
       
        adminManager = mgr;
        jobListener = listener;
      
        setName("GSS Chat Task to get Chat notices");
        
        // A null listener means no thread is started and the case is only traced, since there
        // would be no one to send notices to.
        if (listener != null)
            start();
        else
        {
            if (GssTrace.isTracing)
                t.info(1, "ChatGetListOfNotices.ChatGetListOfNotices", 900, "Listener not defined");
        }
        
        t.out(1, "ChatGetListOfNotices.ChatGetListOfNotices");
    }
       
    /**
     * Send each notice to the listener.
     */
    public int execute(GssTrace t)
    {
        int rc = 0;
        
        t.in(1, "ChatGetListOfNotices.execute");
       
        ArrayList<ChatNotice> listOfNotices = adminManager.getNotices();
       
        try
        {
            // The size call sits inside the try, so a null list from getNotices is caught and
            // reported as CHAT_LIST_NOT_LOADED rather than escaping the thread.
            for (int i = 0; i < listOfNotices.size(); i++)
            {
                ChatNoticeInfoMessage msg = new ChatNoticeInfoMessage(t, listOfNotices.get(i), "Chat_Info_Action_Add");

                // Notices are delivered in list order; if one delivery throws, the loop stops and
                // the earlier notices have already reached the listener.
                jobListener.addNotice(adminManager.getChatQueueManager(), msg);
            }
        }
        catch (Exception e)
        {
            rc = ChatRC.CHAT_LIST_NOT_LOADED;
            
            if (GssTrace.isTracing)
                GssTraceException.format(t, "ChatGetListOfNotices.execute", "Error getting list of chat notices", e);
        }
        
        t.out(1, "ChatGetListOfNotices.execute");
        
        return rc;
    }
    
    /**
     * Run the "get notices" thread.
     */
    @Override
    public void run()
    {
        GssTrace t = GssTrace.getDefault();
        
        t.in(1, "ChatGetListOfNotices.run");
        
        execute(t);
        
        t.out(1, "ChatGetListOfNotices.run");
    }
}
