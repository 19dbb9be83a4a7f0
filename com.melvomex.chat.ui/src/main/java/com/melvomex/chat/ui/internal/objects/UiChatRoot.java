/*
 * Single root object of the chat tree and the ChatTreeNode that wraps it, both created lazily by
 * the static getters. Besides a fixed label and icon, it answers two action-filter attributes:
 * whether tracing is running and whether a trace directory preference is set. It passes any other
 * attribute name to the filters registered on the base class.
 */
package com.melvomex.chat.ui.internal.objects;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.ui.controls.internal.base.UiActivator;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class UiChatRoot
	extends UiChatObject
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013";
	
	public static final String CHAT_AF_NAME_GRAIL_TRACE = "GrailTrace";
	public static final String CHAT_AF_VALUE_GRAIL_TRACE_RUNNING = "IsRunning";
	public static final String CHAT_AF_VALUE_GRAIL_TRACE_NOT_RUNNING = "IsNotRunning";
	
	public static final String CHAT_AF_NAME_GRAIL_TRACE_DIR = "GrailTraceDir";
	public static final String CHAT_AF_VALUE_GRAIL_TRACE_DIR_VALID = "validDirectory";

	/**
	 * Shared by every caller; the private constructor leaves createStaticObjects as the only place
	 * that creates it.
	 */
	private static UiChatRoot uiChatRoot = null;
	private static ChatTreeNode rootChatTreeNode = null;
	
	private UiChatRoot()
	{
	}

	public Image getImage(Object element)
	{
		return(ChatUiIcons.get("com.melvomex.chat.icon.grail.16"));
	}

	public String getText(Object element)
	{
		return("Example Corp Chat");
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
		return(getText(this));
	}
	
	public String getDescription()
	{
		return("");
	}
	
	public boolean testAttribute(Object target, String name, String value)
	{
		boolean result = false;
		if(name.compareTo(CHAT_AF_NAME_GRAIL_TRACE) == 0)
		{
			if(value.compareTo(CHAT_AF_VALUE_GRAIL_TRACE_RUNNING) == 0)
			{
				result = GssTrace.isTracing;
			}
			else if(value.compareTo(CHAT_AF_VALUE_GRAIL_TRACE_NOT_RUNNING) == 0)
			{
				result = !GssTrace.isTracing;
			}
		}
		else if(name.compareTo(CHAT_AF_NAME_GRAIL_TRACE_DIR) == 0)
		{
			if(value.compareTo(CHAT_AF_VALUE_GRAIL_TRACE_DIR_VALID) == 0)
			{
				// True whenever the stored trace-directory preference is a non-empty string.
				if(!"".equals(UiActivator.getDefault().getPreferenceStore().getString("com.melvomex.trace.preference.directory")))
				{
					result = true;
				}
			}
		}
		else
		{
			result = super.testAttribute(target, name, value);
		}
		return(result);
	}
	
	public static UiChatRoot getUiChatRoot()
	{
		createStaticObjects();
		return(uiChatRoot);
	}
	
	public static ChatTreeNode getRootChatTreeNode()
	{
		createStaticObjects();
		return(rootChatTreeNode);
	}
	
	/**
	 * The root object is built before the node, so that the node, which has no parent, wraps an
	 * existing root.
	 */
	private static void createStaticObjects()
	{
		if(uiChatRoot == null)
		{
			uiChatRoot = new UiChatRoot();
		}
		if(rootChatTreeNode == null)
		{
			rootChatTreeNode = new ChatTreeNode(null, uiChatRoot);
		}
	}
	
	/**
	 * The help topic is chosen by the static server flag on ChatQueueManager, not by any state of
	 * this object.
	 */
	public String getHelpId()
	{
		String helpId;
		if(ChatQueueManager.isServerVersion)
		{
			helpId = "com.melvomex.chat.ui.TreeNode_Root_Server";
		}
		else
		{
			helpId = "com.melvomex.chat.ui.TreeNode_Root_Client";
		}
		return(helpId);
	}
	
	public String getObjectId()
	{
		return("com.melvomex.chat.root");
	}
}
