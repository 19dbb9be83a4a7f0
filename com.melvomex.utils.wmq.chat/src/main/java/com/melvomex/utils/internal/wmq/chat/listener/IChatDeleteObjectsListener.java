package com.melvomex.utils.internal.wmq.chat.listener;

import com.melvomex.utils.internal.base.GssException;

/**
 * GSS Chat Delete Objects Listener
 *
 */
public interface IChatDeleteObjectsListener 
{
  /**
   * Interface fields are implicitly public, static and final, so every implementer sees this
   * constant.
   */
  static final String COPYRIGHT_NOTICE = "(c) Acme Code Works 2010, 2013";

  /**
   * Objects have been deleted 
   *
   * @param exc - GssException
   * @param type - Type of the deleted objects
   */
  public void objectsDeleted(GssException exc, int type);
  
}
