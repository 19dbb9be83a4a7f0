package com.melvomex.chat.ui.internal.dragdrop;

import java.util.ArrayList;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;

/**
 * 
 * Manages the Drag'n'Drop behaviour within the application
 */
public class ChatDragDropManager
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT_NOTICE = "(c) Example Software 2010, 2013";

    /**
     * View that support drag'n'drop
     */
    private ArrayList <String> supportedViewIds = null;

    /**
     * Drag and drop transfer classes
     */
    private static final Transfer dragTransferClasses[] = {ChatTreeNodeTransfer.getInstance()};
    private static final Transfer dropTransferClasses[] = {ChatTreeNodeTransfer.getInstance()};
    
    /**
     * Constructor
     * @param viewIds - ids of the views that support drag'n'drop
     */
    public ChatDragDropManager(String[] viewIds) {
        // The list is always non-null; a null viewIds gives a manager that supports no views.
        this.supportedViewIds = new ArrayList<String>();

        if (viewIds != null) {
            for (int i = 0; i < viewIds.length; i++) {
                this.supportedViewIds.add(viewIds[i]);
            }
        }
    } // end constructor
    
    /**
     * Get the drag source transfer classes for a view.
     * @param viewId the view identifier
     * @return the transfer classes or null
     */
    public Transfer[] getDragSourceTransferClasses(String viewId) {
        Transfer[] transfers = null;
    
        // An unsupported view gets null, not an empty array, so callers must check for null. A
        // supported view gets the shared static array, which must not be modified.
        if (this.supportedViewIds.contains(viewId)) {
            transfers = dragTransferClasses;
        }
        
        return transfers;
    }

    /**
     * Get the drop target transfer classes for a view.
     * @param viewId the view identifier
     * @return the transfer classes or null
     */
    public Transfer[] getDropTargetTransferClasses(String viewId) {
        Transfer[] transfers = null;

        if (this.supportedViewIds.contains(viewId)) {
            transfers = dropTransferClasses;
        }

        return transfers;
    }
    
    /**
     * Utility routine to convert the DND operations supported into a readable string
     * @param operations - operations supported
     * @return comma separated string of operations
     */
    public static String getDnDOperationsAsString(int operations)
    {
        String string = "";
        
        // DROP_NONE is 0. Only the MOVE and COPY bits are named, so DROP_MOVE | DROP_COPY gives
        // "Move, Copy", while DROP_LINK alone gives "".
        if (operations == DND.DROP_NONE)
        {
            string = "None";
        }
        else
        {
            if ((operations & DND.DROP_MOVE) != 0)
            {
                string = new StringBuilder(string).append("Move").toString();
            }
            if ((operations & DND.DROP_COPY) != 0)
            {
                if (string.length() > 0)
                {
                    string = new StringBuilder(string).append(", ").toString();
                }
                string = new StringBuilder(string).append("Copy").toString();
            }
        }
        
        return string;
    }
    
} // end ChatDragDropManager
