/*
 * Contacts view menu delegate that collapses the whole contacts tree when the collapse-all action
 * runs. It keeps no view reference and ignores selection and init, because it reaches the view
 * through the shared ContactsViewManager.
 */
package com.melvomex.chat.ui.internal.menus;

import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Implements local menu actions associated with the Contacts View
 */
public class ChatMenuCollapseAllContactsView
    implements
        IViewActionDelegate
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";


    /**
	 * Constructor
	 */
	public ChatMenuCollapseAllContactsView()
	{
		
	}

	/* 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart viewPart)
	{

	}

	/* 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
        String id = action.getId();

        // Any other action id is ignored, so the delegate does nothing if it is bound to a
        // different action.
        if (id.compareTo("com.melvomex.chat.contacts.view.menu.collapseall") == 0)
        {
        	ContactsViewManager.getContactsViewManager().collapseAllContactsView();
        }
	}
	
	/* 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{

	}


}
