/*
 * Chat Status view menu delegate that asks the view to copy its content to the clipboard. init
 * keeps the view part only if it is a ChatStatusView. run acts only for the copy id and only after
 * that view has been recorded.
 */
package com.melvomex.chat.ui.internal.menus;

import com.melvomex.chat.ui.internal.views.ChatStatusView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Implements local menu actions associated with the Chat Status View
 */
public class ChatMenuCopyStatusToClipboard 
    implements
        IViewActionDelegate
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";

	/**
	 * Stays null if init received some other kind of view part; run then does nothing.
	 */
	private ChatStatusView chatStatusView = null;
	
    /**
	 * Constructor
	 */
	public ChatMenuCopyStatusToClipboard()
	{
		
	}

	/* 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart viewPart)
	{
		if (viewPart instanceof ChatStatusView)
		{
			chatStatusView = (ChatStatusView) viewPart;
		}
	}

	/* 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
        String id = action.getId();

        if (id.compareTo("com.melvomex.chat.status.view.menu.copy") == 0)
        {
        	// The null check covers a run that arrives before init, or after init was given a
        	// different view.
        	if (chatStatusView != null)
        		chatStatusView.copyToClipboard();
        }
	}
	
	/* 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{

	}


}
