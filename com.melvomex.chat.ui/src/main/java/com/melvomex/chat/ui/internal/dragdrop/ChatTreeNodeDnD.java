package com.melvomex.chat.ui.internal.dragdrop;

/**
 * 
 * Contains the objects needed for the DnD operation.  Essentially, it is a 
 * linked list of the object with its direct parent and child.
 */
public class ChatTreeNodeDnD
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT_NOTICE = "(c) Example Software 2010, 2013";
    
    /**
     * Object being dragged
     */
    private String objectName = null;
    /**
     * ChatTreeNodeTransfer builds these only from a non-empty name and id.
     */
    private String objectId = null;
    
    /**
     * Forward and backward pointers
     */
    private ChatTreeNodeDnD parent = null;
    /**
     * parent points toward the root and child back toward the dragged node. The setters link one
     * direction only, so callers set both sides, as readParentFromInputStream does.
     */
    private ChatTreeNodeDnD child = null;
    
    /**
     * Constructor
     *
     * @param name - object name
     * @param id - object id
     */
    public ChatTreeNodeDnD(String name, String id)
    {
        this.objectName = name;
        this.objectId = id;
    } // end ChatTreeNodeDnD
    
    /**
     * Returns the object name and id
     * @return object details
     */
    public String getObjectName()
    {
        return this.objectName;
    }
    public String getObjectId()
    {
        return this.objectId;
    }
    
    /**
     * Maintain the parent/child hierarchy.
     */
    public ChatTreeNodeDnD getParent() {
        return parent;
    }
    public void setParent(ChatTreeNodeDnD parnt) {
        this.parent = parnt;
    }
    public ChatTreeNodeDnD getChild() {
        return child;
    }
    public void setChild(ChatTreeNodeDnD chld) {
        this.child = chld;
    }
    
    /**
     * Return a string representation of this object
     * @return string representation
     */
    @Override
    public String toString()
    {
        // The name doubles as the display text.
        return this.getObjectName();
    }
    
} // end ChatTreeNodeDnD
