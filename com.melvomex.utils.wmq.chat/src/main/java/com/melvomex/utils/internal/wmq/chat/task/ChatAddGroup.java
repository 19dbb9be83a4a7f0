/*
 * Saves one chat group, or a list of groups, as messages on the chat admin queue, in a job that
 * runs on its own thread. Each constructor names the thread and starts it only when a task
 * listener is supplied. execute walks the groups and calls addMessage for each; addMessage puts a
 * ChatGroupAdminMessage, stores the resulting message id on the group and registers the group with
 * the admin manager. Failures become a reason code plus a GssException in the inherited exception
 * field, which notify hands to the listener.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatGroupAdminMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatGroupInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;

import java.util.ArrayList;

/**
 * This class is used to add a group to the chat admin queue.
 * 
 */
public class ChatAddGroup extends ChatJob
{
   /**
    * COPYRIGHT_NOTICE string
    */
   public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013";

   /**
    * Constructor.  Initialize and start the job
    * 
    * @param t
    * @param taskListener
    * @param adminManager
    * @param chatGroup
    * @param publish
    */
   public ChatAddGroup(GssTrace t, IChatTaskListener taskListener,
                              ChatAdminManager adminManager,
                              ChatGroup chatGroup, boolean publish)
   {
      super(t, taskListener, adminManager, chatGroup, publish);
      setName("GSS Chat Task to add group "+chatGroup.getName());
      // With no listener the thread is not started here, so this constructor saves nothing by
      // itself.
      if (taskListener != null)
      {
         this.start();
      }
   }

   /**
    * Constructor.  Initialize and start the job
    * 
    * @param t
    * @param taskListener
    * @param adminManager
    * @param chatGroups
    * @param publish
    */
   public ChatAddGroup(GssTrace t, IChatTaskListener taskListener,
                              ChatAdminManager adminManager,
                              ArrayList<ChatGroup> chatGroups, boolean publish)
   {
      super(t, taskListener, adminManager, chatGroups, publish);
      setName("GSS Chat Task to add groups");
      if (taskListener != null)
      {
         this.start();
      }
   }
   
   /**
    * Constructor.  Initialize and start the job
    * 
    * @param t
    * @param taskListener
    * @param adminManager
    * @param chatGroup
    */
   public ChatAddGroup(GssTrace t, IChatTaskListener taskListener,
                              ChatAdminManager adminManager, ChatGroup chatGroup)
   {
      // The group is published by default.
      this(t, taskListener, adminManager, chatGroup, true);
   }
   
   
   /**
    * Execute this thread task
    * 
    * @param t
    * @return int  the status of the execution
    */
   @Override
   public int execute(GssTrace t)
   {
      int rc = 0;
      t.in(1,"ChatAddGroup.execute");
      // When no single group is set, each list entry is assigned to chatGroup in turn, so
      // afterwards it holds the last entry, which getInfoMessage then uses. rc keeps only the last
      // group's result: with groups A and B, a failure on A followed by success on B returns 0,
      // while the exception set for A stays in the exception field. An empty list returns 0 and
      // leaves chatGroup null.
      if (chatGroup == null)
      {
         for (int i=0; i < chatGroups.size(); i++)
         {
            chatGroup = chatGroups.get(i);
            rc = addMessage(t, chatGroup);
         }
      }
      else
      {
         rc = addMessage(t, chatGroup);
      }
      t.out(1,"ChatAddGroup.execute");
      return rc;
   }
   
   /**
    * Create an MQ message and add it to the chat admin queue
    * 
    * @param t
    * @param cg
    * @return int return code associated with the operation
    */
   private int addMessage(GssTrace t, ChatGroup cg)
   {
      int rc = 0;
      MQQueue queue = null;
      t.in(1,"ChatAddGroup.addMessage");
      // Read-only groups are skipped without touching the queue and count as success, with rc 0.
      if (!cg.isReadOnly())
      {
         try
         {
            // A null queue, rather than an exception, signals that opening failed; the branches
            // below tell a recorded MQ failure apart from none.
            queue = adminManager.getAdminQueue().getQueue(t, false);
            
            if (queue != null)
            {
               ChatGroupAdminMessage msg = new ChatGroupAdminMessage(t, cg);
               // If put throws, the catch blocks run and the group gets no message id and is not
               // registered; registration follows only a successful put.
               queue.put(msg.getMessage());
               // The id is read after put, so it holds whatever id the put left on the message.
               cg.setWmqMessageId(msg.getMessage().messageId);
               if (GssTrace.isTracing)
               {
                  t.info(1,"ChatAddGroup.addMessage",300,
                        "Saved chat group "+cg+" on chat admin queue "+
                        "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
                  t.info(1,"ChatAddGroup.addMessage",300,
                        cg.getWmqMessageId());
               }
               
               /**
                * The group is now saved.  Register it with the adminManager.
                */
               adminManager.addGroup(t,cg);
               
               
            }
            else if (adminManager.getAdminQueue().getMqException() != null)
            {
               // Reuses the reason code and GssException that the admin queue object recorded when
               // opening failed.
               rc = adminManager.getAdminQueue().getMqException().getReason();
               this.exception = adminManager.getAdminQueue().getGssException();
            }
            else
            {
               // With no recorded failure available, a fixed reason of 2137 is reported with
               // message GSS2004.
               rc = 2137;
               this.exception = new GssException(
                     GssCreateSystemMessage.fromGssMessage(t, "GSS2004", rc,
                                                           "GSS.SYSTEM.CHAT.ADMIN.QUEUE"),
                     "GSS2004", rc, 3);
            }
         }
         catch (MQException mqex)
         {
            if (GssTrace.isTracing)
            {
               GssWmqTraceException.format(t, "ChatAddGroup.addMessage",
                     "Error saving chat group "+cg.toString()+" on chat admin queue "+
                     "GSS.SYSTEM.CHAT.ADMIN.QUEUE", mqex);
            }
            // An MQ failure reports its own reason code under GSS2005; any other exception below
            // uses ChatRC.ERROR_SAVING_GROUP under the same message.
            rc = mqex.getReason();
            this.exception = new GssException(
                  GssCreateSystemMessage.fromGssMessage(t, "GSS2005", rc,
                                                        "GSS.SYSTEM.CHAT.ADMIN.QUEUE"),
                  "GSS2005", rc, 2);
         }
         catch (Exception ex)
         {
            if (GssTrace.isTracing)
            {
               GssTraceException.format(t, "ChatAddGroup.addMessage",
                     "Error saving chat group "+cg.toString()+" on chat admin queue "+
                     "GSS.SYSTEM.CHAT.ADMIN.QUEUE", ex);
            }
            rc = ChatRC.ERROR_SAVING_GROUP;
            this.exception = new GssException(
                  GssCreateSystemMessage.fromGssMessage(t, "GSS2005", rc,
                                                        "GSS.SYSTEM.CHAT.ADMIN.QUEUE"),
                  "GSS2005", rc, 2);
         }
         finally
         {
            // Closing in finally releases the queue on every path where it was opened; a close
            // failure is ignored so it cannot replace the rc already chosen.
            if (queue != null)
            {
               try {queue.close();}
               catch (MQException mqex){/* ignore */}
            }
           
         }
      }
      else
      {
         if (GssTrace.isTracing)
         {
            t.info(1,"ChatAddGroup.addMessage",300,
                  "Chat group "+cg.getName()+" is read only");
         }
      }
      t.out(1,"ChatAddGroup.addMessage");
      return rc;
   }

   /**
    * Notify listeners of completion
    * 
    * @param t
    */
   @Override
   public void notify(GssTrace t)
   {
      // The listener, when present, receives the queue manager, the exception field and
      // returnCode.
      if (taskListener != null)
      { 
         taskListener.taskComplete(adminManager.getChatQueueManager(), 
                                   this.exception, this.returnCode);
      }
   }

   /**
    * Return an information message based on this job
    * 
    * @param t
    * @return ChatMessage
    */
   @Override
   public ChatMessage getInfoMessage(GssTrace t)
   {
      // For a list job this describes the last group processed, since execute left it in
      // chatGroup.
      return new ChatGroupInfoMessage(t, chatGroup, "Chat_Info_Action_Add");
   }

}
