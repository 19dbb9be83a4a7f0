package com.melvomex.chat.ui.internal.base;

import com.melvomex.chat.ui.internal.dragdrop.ChatTreeNodeDnD;
import com.melvomex.chat.ui.internal.dragdrop.IChatTreeNodeDnD;
import com.melvomex.chat.ui.internal.objects.UiChatObject;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionFilter;

/**
 * Tree (content) provider for the Chat tree viewer.
 * <p>
 * This class also adapts to IChatTreeNodeDnD for drag and drop operations.
 */
public class ChatTreeNode implements ITreeContentProvider, ILabelProvider, IActionFilter, IChatTreeNodeDnD
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013"; //$NON-NLS-1$

	/**
	 * Action filter - the chat Object Id
	 */
	public static final String CHAT_AF_NAME_OBJECT_ID = "ChatObjectId"; //$NON-NLS-1$

	// Parent tree node
	protected ChatTreeNode parent = null;

	// Child tree nodes
	protected ArrayList<ChatTreeNode> children = null;

	// UI chat object associated with this tree node
	protected UiChatObject uiChatObject = null;

	/**
	 * Constructor
	 * 
	 * @param parentNode
	 * @param chatObject
	 */
	public ChatTreeNode(ChatTreeNode parentNode, UiChatObject chatObject)
	{
		/*
		 * Save the parent node and ui chat object
		 */
		this.parent = parentNode;
		// The object may be null here. getImage, getText, toString and getObjectId check for null,
		// but getChildren and hasChildren call it directly, so any node the viewer expands needs a
		// non-null object.
		this.uiChatObject = chatObject;
		/*
		 * Create the child variable array
		 */
		this.children = new ArrayList<ChatTreeNode>();
	}

	/*
	 * Tree content provider specific methods
	 */

	public Object[] getChildren(Object parentElement)
	{
		// Each node answers for itself and ignores parentElement. When the object hides its
		// children, this returns an empty array, never null.
		Object[] retChildren = null;
		/*
		 * Check whether to show children in the tree viewer
		 */
		if (this.uiChatObject.showChildrenInTreeView())
		{
			/*
			 * Yes - create the array for the children (ChatTreeNode instances)
			 */
			retChildren = this.children.toArray(new ChatTreeNode[this.children.size()]);
		}
		else
		{
			/*
			 * No - set an empty array
			 */
			retChildren = new Object[0];
		}
		return retChildren;
	}

	/**
	 * The element argument is ignored. A node built with a null parent returns null, which makes
	 * it a top-level node.
	 */
	public Object getParent(Object element)
	{
		// Return the parent
		return this.parent;
	}

	/**
	 * This must agree with getChildren: hidden children give false even when the list is not
	 * empty.
	 */
	public boolean hasChildren(Object element)
	{
		boolean result = false;
		/*
		 * Check whether to show children in the tree viewer
		 */
		if (this.uiChatObject.showChildrenInTreeView())
		{
			/*
			 * Set result based on existence of children
			 */
			result = !(this.children.isEmpty());
		}
		return result;
	}

	public Object[] getElements(Object inputElement)
	{
		// Return a null array of objects
		return null;
	}

	public void dispose()
	{
		// No implementation
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// No implementation
	}

	/*
	 * Tree label provider specific methods
	 */

	public Image getImage(Object element)
	{
		Image image = null;
		if (this.uiChatObject != null)
		{
			image = uiChatObject.getImage(element);
		}
		/*
		 * Return, which could be null
		 */
		return image;
	}

	public String getText(Object element)
	{
		// The text defaults to empty when no chat object is attached.
		String text = ""; //$NON-NLS-1$
		/*
		 * Get the label through the UI Chat Object
		 */
		if (this.uiChatObject != null)
		{
			text = this.uiChatObject.getText(element);
		}
		/*
		 * Return the results
		 */
		return text;
	}

	public void addListener(ILabelProviderListener listener)
	{
		// No implementation
	}

	public boolean isLabelProperty(Object element, String property)
	{
		// This always returns false, so a property-based viewer update never refreshes the label
		// by itself.
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{
		// No implementation
	}

	/**
	 * Get the UI Chat Object associated with this tree node
	 * 
	 * @return the uiChatObject
	 */
	public UiChatObject getUiChatObject()
	{
		return this.uiChatObject;
	}

	/**
	 * Set (or replace) the UI chat Object associated with this tree node
	 * 
	 * @param object the uiChatObject to set
	 */
	public void setUiChatObject(UiChatObject object)
	{
		this.uiChatObject = object;
	}

	/**
	 * Add a child
	 * 
	 * @param child
	 */
	public void addChild(ChatTreeNode child)
	{

		// Duplicates, judged by equals, are ignored, so the list keeps one entry per node in the
		// order they were first added.
		if (!(this.children.contains(child)))
		{
			/*
			 * Add the child
			 */
			this.children.add(child);
		}
	}

	/**
	 * Remove a child
	 * 
	 * @param child
	 */
	public void removeChild(ChatTreeNode child)
	{
		/*
		 * Does the child exist?
		 */
		if (this.children.contains(child))
		{
			/*
			 * Yes - remove the child
			 */
			this.children.remove(child);
		}
	}

	/**
	 * Return a String representation of this object
	 */
	@Override
	public String toString()
	{
		// getText is given a null element because there is no viewer element to pass.
		String text = null;
		/*
		 * Have we a Chat UI object?
		 */
		if (this.uiChatObject != null)
		{
			/*
			 * Yes - return the name (null => we do not have a key)
			 */
			text = this.uiChatObject.getText(null);
		}
		else
		{
			/*
			 * No - return the default
			 */
			text = super.toString();
		}
		return text;
	}

	/**
	 * Tests the attribute
	 * 
	 * @param target either the receiver of the action, or an adapter for that object as specialized by
	 *            an intervening IAdaptable
	 * @param name the name of the property being tested
	 * @param value the expected value of the property
	 * @return <code>true</code> if the property tested to the expected value; <code>false</code>
	 *         otherwise
	 */
	public boolean testAttribute(Object target, String name, String value)
	{
		// This is false when no chat object is attached. A null name or value throws
		// NullPointerException at compareTo.
		boolean result = false;
		/*
		 * Check if the UI chat object exists
		 */
		if (this.uiChatObject != null)
		{
			/*
			 * Is this a request for the object id or something else?
			 */
			if (name.compareTo(CHAT_AF_NAME_OBJECT_ID) == 0)
			{
				/*
				 * Yes - compare the Object Id with what we own
				 */
				if (value.compareTo(this.uiChatObject.getObjectId()) == 0)
				{
					/*
					 * Yes it is!
					 */
					result = true;
				}
			}
			else
			{
				/*
				 * Pass onto the underlying Chat UI Object
				 */
				result = this.uiChatObject.testAttribute(target, name, value);
			}
		}
		return result;
	}

	/**
	 * Return the ObjectId for this tree node
	 * 
	 * @return means to identify the tree node (and underlying object)
	 */
	public String getObjectId()
	{
		// This falls back to an empty id when there is no chat object, unlike toString, which
		// falls back to the default Object text.
		String objectId = "";
		/*
		 * Check if the UI chat object exists
		 */
		if (this.uiChatObject != null)
		{
			objectId = this.uiChatObject.getObjectId();
		}
		return objectId;
	}

	// Drag and drop implemented on the underlying UI Chat Object.
	// These methods are only a pass-through to the underlying UI Chat Object

	/**
	 * Called when a chat tree node has been dragged or otherwise copied to a target tree node.
	 * <p>
	 * Not supported on this object, use the UiChatObject instead; always returns false
	 * 
	 * @param chatTreeNodeDnD
	 * @param action
	 * @return false
	 */
	public boolean chatTreeNodeDnDDropped(ChatTreeNodeDnD chatTreeNodeDnD, int action)
	{
		// This node never accepts a ChatTreeNodeDnD drop itself.
		return false;
	}

	/**
	 * Called when the underlying uiChatObject has been dropped on a target tree node.
	 * <p>
	 * Passes through to the underlying UI Chat Object (if it supports IChatTreeNodeDnD)
	 * 
	 * @param chatTreeNode
	 * @param action
	 * @return true if this tree node is dragged to the target
	 */
	public boolean chatTreeNodeDropped(ChatTreeNode chatTreeNode, int action)
	{
		// This is false unless the chat object implements IChatTreeNodeDnD.
		boolean result = false;
		/*
		 * Check if this ChatTreeNode has a uiChatObject that supports IChatTreeNodeDnD
		 */
		if (this.uiChatObject != null && (this.uiChatObject instanceof IChatTreeNodeDnD))
		{
			// Yes pass on through
			result = ((IChatTreeNodeDnD) this.uiChatObject).chatTreeNodeDropped(chatTreeNode, action);
		}
		return result;
	}

	/**
	 * Returns the combined (bitwise) value of operations that can be performed.
	 * <p>
	 * Passes through to the underlying UI Chat Object (if it supports IChatTreeNodeDnD)
	 * 
	 * @param chatTreeNode
	 * @return combined (bitwise) value
	 */
	public int getOperationsAccepted(ChatTreeNode chatTreeNode)
	{
		// Zero means no operation is accepted, which is also the result when the chat object lacks
		// IChatTreeNodeDnD.
		int result = 0;
		/*
		 * Check if this ChatTreeNode has a uiChatObject that supports IChatTreeNodeDnD
		 */
		if (this.uiChatObject != null && (this.uiChatObject instanceof IChatTreeNodeDnD))
		{
			// Yes pass on through
			result = ((IChatTreeNodeDnD) this.uiChatObject).getOperationsAccepted(chatTreeNode);
		}
		return result;
	}

	/**
	 * Remove all children
	 */
	public void removeAll()
	{
		// Check if there are children nodes
		if (!(this.children.isEmpty()))
		{
			// Yes - remove all of them
			this.children.clear();
		}
	}

}
