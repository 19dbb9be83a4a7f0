/*
 * Every chat tree object is both a label provider and an action filter, and subclasses supply the
 * description, help id and object id. Subclasses answer their own attributes and fall back on
 * testAttribute here, which asks the registered filters.
 */
package com.melvomex.chat.ui.internal.objects;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.IActionFilter;

/*
 * Base class for all the chat objects
 */
public abstract class UiChatObject
	implements ILabelProvider, IActionFilter
{
	public static final String COPYRIGHT_NOTICE = "(c) Example Corp 2010, 2013";
	
	private ArrayList<IActionFilter> actionFilters = null;
	
	public abstract String getDescription();
	public abstract String getHelpId();
	public abstract String getObjectId();
	
	public boolean showChildrenInTreeView()
	{
		return(true);
	}
	
	/**
	 * Asks the filters in the order they were added and stops at the first true; with no filters
	 * registered the answer is false.
	 */
	public boolean testAttribute(Object target, String name, String value)
	{
		boolean result = false;
		if(this.actionFilters != null)
		{
			Iterator<IActionFilter> iter = this.actionFilters.iterator();
			while(iter.hasNext())
			{
				IActionFilter actionFilter = iter.next();
				result = actionFilter.testAttribute(target, name, value);
				if(result)
				{
					break;
				}
			}
		}
		return(result);
	}
	
	/**
	 * The list is created on first use, and the same filter may be added more than once.
	 */
	public void addActionFilter(IActionFilter filter)
	{
		if(this.actionFilters == null)
		{
			this.actionFilters = new ArrayList<IActionFilter>();
		}
		this.actionFilters.add(filter);
	}
}
