package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.utils.ChatImportExportGroupsUsers;

/**
 * ChatExportGroupsUsers
 * 
 * This thread creates a ChatImportExportGroupsUsers object and uses it to
 * export the users and/or groups to the specified file.
 */
public class ChatExportGroupsUsers extends ChatJob
{ 
    public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets Ltd 2010, 2013";
    
    private String fileName = null;
    /**
     * Replaced by the constructor's type argument.
     */
    private int types = ChatCommon.TYPE_USERS_AND_GROUPS;    
    
    /**
     * Set up the thread for exporting users and/or groups.
     * 
     * @param t
     * @param listener
     * @param mgr
     * @param fname
     * @param type
     */
    public ChatExportGroupsUsers(GssTrace t, IChatTaskListener listener, ChatAdminManager mgr, String fname, int type)
    {
        // The cast picks the single-group super constructor. No group is involved, and publish is
        // false.
        super(t, listener, mgr, (ChatGroup)null, false);

        t.in(1, "ChatExportGroupsUsers.ChatExportGroupsUsers");
        
        fileName = fname;
        // Both fields are set before start() so the thread reads the caller's values.
        types = type;
        
        setName("GSS Chat Task exporting Chat users/groups");
        
        if (listener != null)
            start();
        
        t.out(1, "ChatExportGroupsUsers.ChatExportGroupsUsers");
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
        
        t.in(1, "ChatExportGroupsUsers.execute");
        
        // No other method is called, so the outcome is read through getRc() right after
        // construction.
        ChatImportExportGroupsUsers export = new ChatImportExportGroupsUsers(t, adminManager, fileName, true, types);

        rc = export.getRc();
        
        t.out(1, "ChatExportGroupsUsers.execute");
        
        return rc;
    }
    
    /**
     * Notify listener of job complete.
     * 
     * @param t 
     */
    @Override
    public void notify(GssTrace t)
    {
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
        // Export has no information message, so callers get null.
        return null;
    }
}
