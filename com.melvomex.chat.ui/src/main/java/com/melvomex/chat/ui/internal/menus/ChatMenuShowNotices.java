/*
 * Noticeboard view menu delegate that asks the view to show all of its notices. init keeps the
 * view part only if it is a ChatNoticeboardView. run acts only for the show-notices id and only
 * after that view has been recorded.
 */
package com.melvomex.chat.ui.internal.menus;

import com.melvomex.chat.ui.internal.views.ChatNoticeboardView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Implements local menu actions associated with the Noticeboard View
 */
public class ChatMenuShowNotices 
    implements
        IViewActionDelegate
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";

	/**
	 * Stays null if init received some other kind of view part; run then does nothing.
	 */
	private ChatNoticeboardView chatNoticeboardView = null;
	
    /**
	 * Constructor
	 */
	public ChatMenuShowNotices()
	{
		
	}

	/* 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart viewPart)
	{
		if (viewPart instanceof ChatNoticeboardView)
		{
			chatNoticeboardView = (ChatNoticeboardView) viewPart;
		}
	}

	/* 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
        String id = action.getId();

        if (id.compareTo("com.melvomex.chat.ui.view.menu.show.notices") == 0)
        {
        	// The null check covers a run that arrives before init, or after init was given a
        	// different view.
        	if (chatNoticeboardView != null)
        		chatNoticeboardView.showAllNotices();
        }
	}
	
	/* 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{

	}


}
