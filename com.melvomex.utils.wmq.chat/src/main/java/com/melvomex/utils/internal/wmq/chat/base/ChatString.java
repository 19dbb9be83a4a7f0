package com.melvomex.utils.internal.wmq.chat.base;

import com.melvomex.utils.internal.base.GssExternalMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

/**
 * Internationalized strings constants for GSS Chat
 *
 */
public class ChatString 
{
	public static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";
	
	/** GSS utilities external message */
	public static GssExternalMessage messages = null;
	  	  
	  /** Chat group all description message constant */
	  public static final String GROUP_ALL_DESC = "Group.All.Desc";
	  
	  /** Chat group me description message constant */
	  public static final String GROUP_ME_DESC = "Group.Me.Desc";
	  
	  // other message keys
	  /** Chat error user message type message constant */
	  public static final String ERROR_USER_MESSAGE_TYPE = "Error.User.Message.Type";
	  
	  /** Chat error unable to deliver message message constant */
	  public static final String ERROR_UNABLE_DELIVER_MESSAGE = "Error.Unable.Deliver.Message";
	  
	  /** Chat error unable to deliver short message message constant */
	  public static final String ERROR_UNABLE_DELIVER_SHORT_MESSAGE = "Error.Unable.Deliver.Short.Message";
	  
	  /** Chat error notice message type message constant */
	  public static final String ERROR_NOTICE_MESSAGE_TYPE = "Error.Notice.Message.Type";
	  
	  /** Chat error notice message subject message constant */
	  public static final String ERROR_NOTICE_MESSAGE_SUBJECT = "Error.Notice.Message.Subject";
	  
	  /** Chat welcome notice subject message constant */
	  public static final String WELCOME_NOTICE_SUBJECT = "Welcome.Notice.Subject";
	  
	  /** Chat welcome notice text message constant */
	  public static final String WELCOME_NOTICE_TEXT = "Welcome.Notice.Text";
	  
	/**
	 * The messages are loaded once when the class initializes, so getMessage normally finds them
	 * ready.
	 */
	static
	{
	    loadMessages(GssTrace.getDefault());  
	}  
	 /**
	   * Load the external messages
	   *
	   * @param t - trace object, may be null
	   */
	  public static void loadMessages(GssTrace t)
	  {
	    try
	    {
	      // The resource base name equals this class's fully qualified name, and the lookup uses
	      // this class's own loader.
	      messages = new GssExternalMessage(t, "com.melvomex.utils.internal.wmq.chat.base.ChatString", ChatString.class.getClassLoader());
	    }	    
	    catch (Exception e)
	    {
	      // The failure is not rethrown. The messages field keeps its previous value, and the
	      // error is traced only when tracing is on.
	      if (GssTrace.isTracing)
	      {
	        GssTraceException.format(t, "ChatString.loadMessages", "Error loading Chat strings", e);
	      }	      
	    }    
	  }

	  /**
	   * Return a message
	   *
	   * @param key - the message key
	   * @return the message text
	   */
	  public static String getMessage(String key)
	  {
	    // A null field here means the static load did not set it, so loading is tried again. Each
	    // getMessage overload repeats this same retry.
	    if (messages == null)
	    {
	      loadMessages(GssTrace.getDefault());
	    }
	    
	    return messages.getMessage(key);
	  }

	  /**
	   * Return a message
	   *
	   * @param key - the message key
	   * @param fill - the fill text
	   * @return the message text
	   */
	  public static String getMessage(String key, String fill)
	  {
	    if (messages == null)
	    {
	      loadMessages(GssTrace.getDefault());
	    }
	    return messages.getMessage(key, fill);
	  }
	  
	  /**
	   * Return a message
	   *
	   * @param key - the message key
	   * @param fill - the fill text (array)
	   * @return the message text
	   */
	  public static String getMessage(String key, String[] fill)
	  {
	    if (messages == null)
	    {
	      loadMessages(GssTrace.getDefault());
	    }
	    return messages.getMessage(key, fill);
	  }	
}
