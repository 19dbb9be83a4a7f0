package com.melvomex.chat.ui.internal.dragdrop;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;

/**
 *
 * Dragn'drop interface for ChatTreeNodes.
 */
public interface IChatTreeNodeDnD
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT_NOTICE = "(c) Example Software 2010, 2013";
    
    /**
     * Gets the supported dnd operations for a ChatTreeNode for this object
     * @param sourceObject - source ChatTreeNode
     * @return DnD operations supported
     */
    public int getOperationsAccepted(ChatTreeNode sourceObject);
    
    /**
     * Implements drop behaviour for a specific chat tree node for this object
     * @param sourceObject - dragged chat tree node
     * @param action - dnd action requested
     * @return true if the drop was successful
     */
    public boolean chatTreeNodeDropped(ChatTreeNode sourceObject, int action);
    
    /**
     * Implements drop behaviour for a specific chat tree node for this object
     * @param sourceObject - dragged chat tree node
     * @param action - dnd action requested
     * @return true if the drop was successful
     */
    public boolean chatTreeNodeDnDDropped(ChatTreeNodeDnD sourceObject, int action);

} // end IChatTreeNodeDnD
