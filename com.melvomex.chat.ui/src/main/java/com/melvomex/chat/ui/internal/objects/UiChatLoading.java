/*
 * Placeholder entry in the chat tree whose label is animated through the ITreeNodeLabelFlasher
 * callbacks. The flasher writes each new text with setLabel and calls refresh to redraw the
 * contacts view, and finished removes this entry's node from the root of the tree. Text and
 * description both return currentLabel, and the icon is the disabled queue manager icon.
 */
package com.melvomex.chat.ui.internal.objects;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.animations.ITreeNodeLabelFlasher;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class UiChatLoading
	extends UiChatObject
	implements ITreeNodeLabelFlasher
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013";
	
	private ChatTreeNode chatTreeNode = null;
	
	private String currentLabel = null;
	
	public UiChatLoading()
	{
		this.currentLabel = getText(null);
	}

	public Image getImage(Object element)
	{
		return(ChatUiIcons.get("com.melvomex.chat.icon.qmgr.disabled"));
	}

	public String getText(Object element)
	{
		return(this.currentLabel);
	}

	public void addListener(ILabelProviderListener listener)
	{
	}

	public void dispose()
	{
	}

	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{
	}

	public String toString()
	{
		return(getText(null));
	}
	
	public String getDescription()
	{
		return(this.currentLabel);
	}
	
	public String getHelpId()
	{
		return(null);
	}
	
	public String getObjectId()
	{
		return("com.melvomex.chat.loading");
	}
	
	public ChatTreeNode getChatTreeNode()
	{
		return(this.chatTreeNode);
	}
	
	public void setChatTreeNode(ChatTreeNode treeNode)
	{
		this.chatTreeNode = treeNode;
	}
	
	/* Methods to implement ITreeNodeLabelFlasher */
	
	public Shell getShell()
	{
		return(ChatUiActivator.getShell());
	}
	
	public void setLabel(String label)
	{
		this.currentLabel = label;
	}
	
	public void refresh()
	{
		ContactsViewManager.getContactsViewManager().refreshContactsView();
	}
	
	public String getLabel()
	{
		return(getText(null));
	}
	
	/**
	 * Does nothing if setChatTreeNode was never called, since there is then no node to remove.
	 */
	public void finished()
	{
		if(this.chatTreeNode != null)
		{
			UiChatRoot.getRootChatTreeNode().removeChild(this.chatTreeNode);
		}
	}
}
