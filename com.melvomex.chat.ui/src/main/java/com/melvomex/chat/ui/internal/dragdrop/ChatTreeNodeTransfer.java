package com.melvomex.chat.ui.internal.dragdrop;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.utils.internal.trace.GssTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * 
 * Transfer of ChatTreeNode objects.
 */
public class ChatTreeNodeTransfer extends ByteArrayTransfer
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT_NOTICE = "(c) Example Software 2010, 2013";
    
    /**
     * Version of this class.
     */
    public static final String VERSION = "1.0";
    
    /**
     * Identifier for the object transfer
     */
    private static final String TYPE_NAME = "Example_Software_ChatTreeNode_Transfer";
    
    /**
     * Type of the object being dragged or dropped
     */
    private static final int TYPE_ID = registerType(TYPE_NAME);
    
    /**
     * Containers for the objects being dragged
     */
    private List <ChatTreeNode> draggedObjects = null;
    
    /**
     * Singleton instance of the ChatTreeNodeTransfer
     */
    private static ChatTreeNodeTransfer _instance = new ChatTreeNodeTransfer();
    
    /**
     * Get the singleton instance of ChatTreeNodeTransfer
     * 
     * @return the singleton instance
     */
    public static ChatTreeNodeTransfer getInstance() {
        // The one shared instance also holds draggedObjects, so that list is shared by every drag
        // using this transfer.
        return _instance;
    } // end getInstance
    
    /**
     * Get the type ids supported by this transfer agent
     * 
     * @return the type ids
     */
    @Override
    protected int[] getTypeIds() {
        // These must match the type registered under TYPE_NAME so SWT can pair TransferData with
        // this transfer.
        return new int[] {TYPE_ID};
    } // end getTypeIds
    
    /**
     * Get the type names supported by this transfer agent
     * 
     * @return the type names
     */
    @Override
    protected String[] getTypeNames() {
        return new String[] {TYPE_NAME};
    } // end getTypeNames
    
    /**
     * Get the set of objects currently being dragged
     * 
     * @return the dragged objects
     */
    public List <ChatTreeNode> getDraggedObjects() {
        return this.draggedObjects;
    } // end getDraggedObjects
    
    /**
     * Set the objects being dragged
     * 
     * @param dragObjects - objects being dragged
     */
    public void setDraggedObjects(List <ChatTreeNode> dragObjects) {
        this.draggedObjects = dragObjects;
    } // end setDraggedObjects
    
    /**
     * javaToNative converts a java ChatTreeNode object to a platform specific
     * representation.  For simplicity, we just use a byte array.
     * 
     * @param object is in the form of a List of ChatTreeNodes
     * @param transferData an empty TransferData object; this object will be 
     * filled in on return with the platform specific format of the data
     */
    @Override
    protected void javaToNative(Object object, TransferData transferData) {
        GssTrace t = GssTrace.getDefault();
        
        t.in(1, "ChatTreeNodeTransfer.javaToNative");
        
        // Wire format per dragged node: UTF name, UTF id, then for each ChatTreeNode ancestor a
        // true flag with its UTF name and id, ended by a false flag. Nodes are concatenated with
        // no count. For example, C under B under A, where A has no ChatTreeNode parent, gives "C",
        // idC, true, "B", idB, true, "A", idA, false.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        boolean isDataWritten = false;
        
        try {
            // Anything other than a List writes nothing. Every element is cast to ChatTreeNode, so
            // the list must hold only those.
            if (object instanceof List) {
                @SuppressWarnings("unchecked")
                List <ChatTreeNode> chatTreeNodes = (List <ChatTreeNode>) object;
                Iterator <ChatTreeNode> iter = chatTreeNodes.iterator();
                while (iter.hasNext()) {
                    ChatTreeNode chatTreeNode = iter.next();
                    this.writeToOutputStream(t, chatTreeNode, out);
                    isDataWritten = true;
                }
            }
        } catch (IOException e) {
            // Write and close failures are traced, not thrown.
            t.snapshot("Example Software Chat",
                       "ChatTreeNodeTransfer.javaToNative",
                       10001,
                       "IOException writing to the output stream",
                       e.toString());
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                t.snapshot("Example Software Chat",
                           "ChatTreeNodeTransfer.javaToNative",
                           10001,
                           "IOException closing the output stream",
                           e.toString());
            }
        }
        
        // With no nodes written, super.javaToNative is never called and transferData is left
        // unfilled.
        if (isDataWritten == true) {
            byte[] bytes = byteOut.toByteArray();
            if (bytes != null) {
                super.javaToNative(bytes, transferData);
            }
        }
        
        t.out(1, "ChatTreeNodeTransfer.javaToNative");
        
    } // end javaToNative
    
    /**
     * Writes the chatTreeNode to the output stream.
     * 
     * @param t trace object
     * @param chatTreeNode - object to be written to the output stream
     * @param out - output stream 
     * @throws IOException
     */
    private void writeToOutputStream(GssTrace t, 
                                     ChatTreeNode chatTreeNode,
                                     DataOutputStream out) throws IOException 
    {
        t.in(1, "ChatTreeNodeTransfer.writeToOutputStream");
        
        // writeUTF needs a non-null string of at most 65535 encoded bytes; a longer name or id
        // raises an IOException.
        out.writeUTF(chatTreeNode.toString());
        out.writeUTF(chatTreeNode.getObjectId());
        
        writeParentToOutputStream(t, chatTreeNode, out);
        
        t.out(1, "ChatTreeNodeTransfer.writeToOutputStream");
        
    } // end writeToOutputStream
    
    /**
     * Writes the tree hierarchy to the output stream in a sequential order.
     * Each sequence should contain a flag indicating that there is a parent.
     * 
     * @param t trace object
     * @param chatTreeNode - current node being processed
     * @param out output stream
     * @throws IOException
     */
    private void writeParentToOutputStream(GssTrace t, 
                                           ChatTreeNode chatTreeNode,
                                           DataOutputStream out) throws IOException {
        //after writing of child node, write flag showing has parent or not
        Object parent = chatTreeNode.getParent(chatTreeNode);
        // instanceof already rules out null. An ancestor that is not a ChatTreeNode ends the chain
        // as if this node were the root.
        boolean hasParent = (parent != null && parent instanceof ChatTreeNode) ? true
                                                                               : false;

        out.writeBoolean(hasParent);

        if (hasParent) {
            ChatTreeNode parentChatTreeNode = (ChatTreeNode) parent;
            out.writeUTF(parentChatTreeNode.toString());
            out.writeUTF(parentChatTreeNode.getObjectId());
            // Recursion depth equals the node's depth, so getParent must eventually return
            // something that is not a ChatTreeNode.
            writeParentToOutputStream(t, parentChatTreeNode, out);
        }
        
    } // end writeParentToOutputStream

    /**
     * nativeToJava method will convert a native platform representation of the 
     * data back into the original java object.
     * <p>
     * Called at the target of the drag when a drop has occurred and the current 
     * native platform representation of the transferable java object must be 
     * converted into the original form.
     * 
     * @param transferData the native data describing the transferred object.
     * @return the transferred object or null.  The type of the returned object 
     * is a List of ChatTreeNodeDnD objects.
     */
    @Override
    protected Object nativeToJava(TransferData transferData) {
        GssTrace t = GssTrace.getDefault();
        
        t.in(1, "ChatTreeNodeTransfer.nativeToJava");
        
        // The result is the list built from the bytes, or null when no node could be read.
        byte[] bytes = (byte[]) super.nativeToJava(transferData);
        
        List <ChatTreeNodeDnD> chatTreeNodeDnDs = (bytes == null) ? null : extractObjectsFromByteArray(t, bytes);
        
        t.out(1, "ChatTreeNodeTransfer.nativeToJava");
        
        return chatTreeNodeDnDs;
        
    } // end nativeToJava
    
    /**
     * The bytes passed as an argument contains a sequence of flatenned trees
     * with all the chatTreeNodes of that tree.  
     * 
     * @param bytes data representations
     * @return object hierarchy
     */
    private List <ChatTreeNodeDnD> extractObjectsFromByteArray(GssTrace t, byte[] bytes) 
    {
        t.in(1, "ChatTreeNodeTransfer.extractObjectsFromByteArray");
        
        List <ChatTreeNodeDnD> chatTreeNodeDnDs = new ArrayList <ChatTreeNodeDnD> ();
        
        DataInputStream byteIn = new DataInputStream(new ByteArrayInputStream(bytes));

        try {
            ChatTreeNodeDnD chatTreeNodeDnd;
            chatTreeNodeDnd = readFromInputStream(t, byteIn);
            
            if (chatTreeNodeDnd != null) {
                chatTreeNodeDnDs.add(chatTreeNodeDnd);
            }
            
            // available() on a ByteArrayInputStream is the exact count of unread bytes, so records
            // are read until the data is used up. A truncated record throws EOFException, which is
            // caught, and the nodes read before it are kept.
            while (byteIn.available() > 0) {
                chatTreeNodeDnd = readFromInputStream(t, byteIn);
                if (chatTreeNodeDnd != null) {
                    chatTreeNodeDnDs.add(chatTreeNodeDnd);
                }
            }
        } catch (IOException e) {
            t.snapshot("Example Software Chat",
                    "ChatTreeNodeTransfer.extractObjectsFromByteArray",
                    10001,
                    "IOException reading the input stream",
                    e.toString());
        }
        
        // An empty result becomes null, as the javadoc promises, so callers test for null rather
        // than isEmpty.
        if (chatTreeNodeDnDs.size() == 0) {
            chatTreeNodeDnDs = null;
        }
        
        t.out(1, "ChatTreeNodeTransfer.extractObjectsFromByteArray");
        
        return  chatTreeNodeDnDs;
    } // end extractObjectsFromByteArray
 
    /**
     * Read the content of the input stream and create a ChatTreeNodeDnD 
     * object with the information read.
     * 
     * @param t trace output
     * @param in input stream
     * @return chat tree node to be dragged / dropped
     * @throws IOException
     */
    private ChatTreeNodeDnD readFromInputStream(GssTrace t, DataInputStream in) throws IOException 
    {
        t.in(1, "ChatTreeNodeTransfer.readFromInputStream");
           
        ChatTreeNodeDnD chatTreeNodeDnD = null;
        
        String objectName = in.readUTF();
        String objectId = in.readUTF();
        
        if (objectName != null && objectName.length() > 0
                && objectId != null && objectId.length() > 0) {
            
            chatTreeNodeDnD = new ChatTreeNodeDnD(objectName, objectId);

            // The returned node is the dragged node itself; its ancestors are reached through
            // getParent, each with child pointing back down.
            readParentFromInputStream(t, chatTreeNodeDnD, in);
        } else {
            skipParentsInInputStream(in);
        }
        
        t.out(1, "ChatTreeNodeTransfer.readFromInputStream");
        
        return chatTreeNodeDnD;
    } // end readFromInputStream
    
    /**
     * Read the possible parent ChatTreeNode and set it to the ChatTreeNode
     * passed as an argument.
     * 
     * @param t trace object
     * @param chatTreeNodeDnD current chat tree node
     * @param in input stream
     * @throws IOException
     */
    private void readParentFromInputStream(GssTrace t, 
                                          ChatTreeNodeDnD chatTreeNodeDnD, 
                                          DataInputStream in) throws IOException {
        
        //read if have parent
        boolean hasParent = in.readBoolean();
        // Mirrors writeParentToOutputStream: one flag per level, and a false flag ends the chain.
        if (hasParent) {
            String objectName = in.readUTF();
            String objectId = in.readUTF();
            
            if (objectName != null && objectName.length() > 0
                    && objectId != null && objectId.length() > 0) {

                ChatTreeNodeDnD parentDragDropChatTreeNode = new ChatTreeNodeDnD(objectName, objectId);
                
                // Both links are set so the chain can be walked either way.
                chatTreeNodeDnD.setParent(parentDragDropChatTreeNode);
                parentDragDropChatTreeNode.setChild(chatTreeNodeDnD);
                readParentFromInputStream(t, parentDragDropChatTreeNode, in);
            } else {
                skipParentsInInputStream(in);
            }
        }
    } // end readParentFromInputStream
    
    /**
     * Read and discard the remaining ancestor records of the current node.
     * 
     * @param in input stream
     * @throws IOException
     */
    private void skipParentsInInputStream(DataInputStream in) throws IOException {
        while (in.readBoolean()) {
            in.readUTF();
            in.readUTF();
        }
    } // end skipParentsInInputStream
    
} // end ChatTreeNodeTransfer
