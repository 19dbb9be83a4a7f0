/*
 * Saves one chat notice as a message on the chat admin queue, in a job that runs on its own
 * thread. The constructor stores the notice and starts the thread only when a task listener is
 * given. execute opens the admin queue, puts a ChatNoticeMessage built from the notice and copies
 * the message id back onto the notice. Any failure is reduced to a reason code and a GssException
 * in the inherited exception field, which notify passes to the listener.
 */
package com.melvomex.utils.internal.wmq.chat.task;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.base.ChatRC;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeMessage;
import com.melvomex.utils.internal.wmq.trace.GssWmqTraceException;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;

/**
 * Class to add a notice to the WMQ chat admin queue.
 */
public class ChatAddNotice extends ChatJob
{
   /**
    * Copyright notice
    */
   public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013";
   
   /**
    * Set once by the constructor; execute, its trace and catch blocks, and getInfoMessage all read
    * it.
    */
   private ChatNotice            chatNotice              = null;
   
   /**
    * Chat task constructor.  Initialize the job and start it when a
    * listener is given.
    * 
    * @param t
    * @param taskListener
    * @param adminManager
    * @param chatNotice
    * @param publish
    */
   public ChatAddNotice(GssTrace t, IChatTaskListener taskListener, 
                        ChatAdminManager adminManager, 
                        ChatNotice chatNotice, boolean publish)
   {
      
      // The cast picks the single-group super constructor, which keeps the publish flag. No group
      // is involved.
      super(t, taskListener, adminManager, (ChatGroup) null, publish);
      this.chatNotice = chatNotice;
      setName("GSS Chat Task to add notice");
      // Without a listener no thread is started here, so this constructor saves nothing by itself.
      if (taskListener != null)
      {
         this.start();
      }
   }
   
   /**
    * Execute this job
    */
   @Override
   public int execute(GssTrace t)
   {
      int rc = 0;
      MQQueue queue = null;
      t.in(1,"ChatAddNotice.execute");
      try
      {
         // A null result, rather than an exception, signals that the queue could not be opened.
         queue = adminManager.getAdminQueue().getQueue(t, false);
         if (queue != null)
         {
            ChatNoticeMessage msg = new ChatNoticeMessage(t, chatNotice);
            queue.put(msg.getMessage());
            // Read after put, so the notice keeps whatever id the put left on the message.
            this.chatNotice.setWmqMessageId(msg.getMessage().messageId);
            if (GssTrace.isTracing)
            {
               t.info(1,"ChatAddNotice.execute",300,
                     "Saved chat notice "+this.chatNotice.toString()+
                     " on chat admin queue");
               t.info(1,"ChatAddNotice.execute",300,
                     this.chatNotice.getWmqMessageId());
            }
         }
         else if (adminManager.getAdminQueue().getMqException() != null)
         {
            // The reason code and GssException recorded by the admin queue object are passed on
            // unchanged.
            rc = adminManager.getAdminQueue().getMqException().getReason();
            exception = adminManager.getAdminQueue().getGssException();
         }
         else
         {
            // With no recorded failure, a fixed reason of 2137 and message GSS2004 are used.
            rc = 2137;
            exception = new GssException(
                  GssCreateSystemMessage.fromGssMessage(t, "GSS2004", rc,
                                                        "GSS.SYSTEM.CHAT.ADMIN.QUEUE"),
                  "GSS2004", rc, 3);
         }
      }
      catch (MQException mqex)
      {
         if (GssTrace.isTracing)
         {
            GssWmqTraceException.format(t, "ChatAddNotice.execute",
                  "Error saving chat notice "+chatNotice.toString()+" on chat admin queue",
                   mqex);
         }
         // An MQ failure during put reports its own reason code under message GSS2005.
         rc = mqex.getReason();
         exception = new GssException(
               GssCreateSystemMessage.fromGssMessage(t, "GSS2005", rc,
                                                     "GSS.SYSTEM.CHAT.ADMIN.QUEUE"),
               "GSS2005", rc, 2);
      }
      catch (Exception ex)
      {
         if (GssTrace.isTracing)
         {
            GssTraceException.format(t, "ChatAddNotice.execute",
                  "Error saving chat notice "+this.chatNotice.toString()+" on chat admin queue", ex);
         }
         // Any other exception maps to ChatRC.ERROR_SAVING_NOTICE, still under message GSS2005.
         rc = ChatRC.ERROR_SAVING_NOTICE;
         exception = new GssException(
               GssCreateSystemMessage.fromGssMessage(t, "GSS2005", rc,
                                                     "GSS.SYSTEM.CHAT.ADMIN.QUEUE"),
               "GSS2005", rc, 2);
      }
      finally
      {
         // The queue is closed on every path where it was opened; close errors are dropped so the
         // chosen rc stands.
         if (queue != null)
         {
            try {queue.close();}
            catch (MQException mqex){/* ignore */}
         }
        
      }
      t.out(1,"ChatAddNotice.execute");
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
      // Only a supplied listener is told the outcome, with the exception field and returnCode.
      if (taskListener != null)
      { 
         taskListener.taskComplete(adminManager.getChatQueueManager(), 
                                   this.exception, this.returnCode);
      }
   }

   /**
    * Return a Chat Info message based on the job
    * 
    * @param t
    * @return ChatMessage
    */
   @Override
   public ChatMessage getInfoMessage(GssTrace t)
   {
      // The info message describes an add action for the same notice this job saved.
      return new ChatNoticeInfoMessage(t, this.chatNotice, "Chat_Info_Action_Add");
   }

}
