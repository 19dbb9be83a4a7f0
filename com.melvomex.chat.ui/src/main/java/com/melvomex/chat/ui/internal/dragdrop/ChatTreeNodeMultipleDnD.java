package com.melvomex.chat.ui.internal.dragdrop;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.utils.internal.trace.GssTrace;

import java.util.List;

/**
 * 
 * Deals with the multiple drag and drop of objects.
 */
public class ChatTreeNodeMultipleDnD
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT_NOTICE = "(c) Example Software 2010, 2013";
    
    /**
     * Gets the operations that are acceptable for the dnd operation.
     * 
     * @param dragDropTarget - object that gives the variable behavior
     * @param objectsBeingDropped - the set of objects to be dropped
     * @return value of DND operations supported
     */
    public static int getAcceptedOperations(GssTrace t, 
                                            IChatTreeNodeDnD dragDropTarget,
                                            List <ChatTreeNode> objectsBeingDropped)
    {
        // The list must be non-empty, because get(0) is read unconditionally. The set gets the
        // common operations value only when every object reports the same value. For example, MOVE
        // for one object and MOVE | COPY for another gives 0 for the whole drop, not MOVE.
        t.in(1, "ChatTreeNodeMultipleDnD.getAcceptedOperations");
        
        int opsAccepted = 0;
        
        boolean isOpsSame = true;
        
        int opValue = dragDropTarget.getOperationsAccepted(objectsBeingDropped.get(0));
        
        // Stops at the first object whose value differs.
        for (int i = 1; (isOpsSame == true && i < objectsBeingDropped.size()); i++)
        {
            if (dragDropTarget.getOperationsAccepted(objectsBeingDropped.get(i)) != opValue)
            {
                isOpsSame = false;
            }
        }
        
        if (isOpsSame == true)
        {
            opsAccepted = opValue;
        }
        
        t.out(1, "ChatTreeNodeMultipleDnD.getAcceptedOperations");
        
        return opsAccepted;
        
    } // end getAcceptedOperations

    /**
     * Handle a drop action for an object or set of objects
     *
     * @param dragDropTarget - object that gives the variable behavior
     * @param action - drop action
     * @param list - the set of objects to be dropped
     * @return true if the drop was successfully handled
     */
    public static <T> boolean dropAction(GssTrace t, 
    									   IChatTreeNodeDnD dragDropTarget, 
                                           int action, 
                                           List<T> list)
    {
    	t.in(1, "ChatTreeNodeMultipleDnD.dropAction");

    	boolean result = false;
    	// Every item is tried even after a failure, and the result is true if at least one drop
    	// succeeded. ChatTreeNode items come from a drag within the GUI and ChatTreeNodeDnD items
    	// from nativeToJava; any other type is skipped.
    	for (T item : list)
    	{
    	    if (item instanceof ChatTreeNode)
    	    {
    	        // Data was moved from the GUI
                if (dragDropTarget.chatTreeNodeDropped((ChatTreeNode)item, action) == true)
                {
                    result = true;
                }
    	    }
    	    else if (item instanceof ChatTreeNodeDnD)
    	    {
    	        // Data was moved from an external source
                if (dragDropTarget.chatTreeNodeDnDDropped((ChatTreeNodeDnD)item, action) == true)
    	        {
    	            result = true;
    	        }
    	    }
    	}
    	t.out(1, "ChatTreeNodeMultipleDnD.dropAction");

    	return result;
    	
    } // end dropAction

} // end ChatTreeNodeMultipleDnD
