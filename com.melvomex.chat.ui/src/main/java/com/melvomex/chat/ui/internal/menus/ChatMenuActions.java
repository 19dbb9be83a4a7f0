/*
 * Runs the chat view and administration menu commands, choosing the work by the action id.
 * Commands that need an object check that the selection recorded by the base class is the expected
 * queue manager or user type, and do nothing otherwise. Login and logout work through the selected
 * queue manager object, and a successful login is followed by a refresh of the contacts view.
 */
package com.melvomex.chat.ui.internal.menus;

import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.dialogs.ShowUserStatusDialog;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.preferences.PreferenceInitialiser;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import org.eclipse.jface.action.IAction;

/**
 * Implements local menu actions for the chat views:
 * showing the noticeboard, preferences and chat views,
 * logging in to and out of a queue manager and showing
 * the status of a user.
 */
public class ChatMenuActions  
    extends ChatMenuAction
{
    public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";

	
	/**
	 * Constructor
	 */
	public ChatMenuActions()
	{
		
	}
	
	/* 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action)
	{
        // The same default trace is passed to the view manager calls below.
        GssTrace t = GssTrace.getDefault();

        // compareTo is called on this id, so an action without an id would throw here.
        String id = action.getId();

        // compareTo returning 0 is an exact, case-sensitive match on the declared action id.
        if (id.compareTo("com.melvomex.chat.action.ShowNoticeboardView") == 0)
        {
	        // Show the selected Noticeboard View
	        if (selectedUiChatObject != null)
	        {
	        	// The noticeboard view is reached through the queue manager's view manager; any
	        	// other selected type is ignored.
	        	if (selectedUiChatObject instanceof UiChatQueueManager)
	        	{
	        		((UiChatQueueManager) selectedUiChatObject).getViewManager().showNoticeboardView(t, true, true);
	        	}
	        }
        }
        else
        if (id.compareTo("com.melvomex.chat.action.preferences") == 0)
        {
	        // Preferences need no selection and open on the activator's shell.
	        PreferenceInitialiser.showPreferenceDialog(ChatUiActivator.getShell());	      
        }
        else
        if (action.getId().compareTo("com.melvomex.chat.user.chat") == 0)
        {
	        // A chat view opens through the view manager of the queue manager that owns the
	        // selected user.
	        if (selectedUiChatObject != null)
	        {
	        	if (selectedUiChatObject instanceof UiChatUser)
	        	{
	        		((UiChatUser) selectedUiChatObject).getOwner().getViewManager().showChatView(t, (UiChatUser) selectedUiChatObject, true);
	        	}
	        }
        }
        
        
        // Administration menu
        if (id.compareTo("com.melvomex.chat.action.QmgrLogin") == 0)
        {
        	// The administration ids are tested in a second chain after the first one, but every
        	// id literal is different, so one run still performs at most one command.
        	if (selectedUiChatObject != null)
	        {
	        	if (selectedUiChatObject instanceof UiChatQueueManager)
	        	{
	        		login((UiChatQueueManager) selectedUiChatObject);
	        	}
	        }
        }
        else
        if (id.compareTo("com.melvomex.chat.action.QmgrLogout") == 0)
        {
	        if (selectedUiChatObject != null)
	        {
	        	if (selectedUiChatObject instanceof UiChatQueueManager)
	        	{
	        		logout((UiChatQueueManager) selectedUiChatObject);
	        	}
	        }
        }
        else
        if (id.compareTo("com.melvomex.chat.action.ShowUserStatus") == 0)
        {
	        if (selectedUiChatObject != null)
	        {
	        	if (selectedUiChatObject instanceof UiChatUser)
	        	{
	        		showUserStatus((UiChatUser) selectedUiChatObject);
	        	}
	        }
        }
	}
	
	
	
    /**
     * On a server version, the login dialog is given a fixed admin user name and the server flag;
     * otherwise the default name stays null. The contacts view is refreshed only when
     * showLoginDialog returns true.
     */
    private void login(UiChatQueueManager uiChatQmgr)
    {
        GssTrace t = GssTrace.getDefault();

        //login to a non-Server admin queue manager or,
        //Login as the Server admin user to the administration queue manager.
        String defaultName = null;

        if (ChatQueueManager.isServerVersion)
        {
        	defaultName = "Chat_Admin";
        }

        if (uiChatQmgr.showLoginDialog(t,
                                       ChatUiActivator.getShell(),
        	                           defaultName,
        	                           ChatQueueManager.isServerVersion))
        {
            ContactsViewManager.getContactsViewManager().refreshContactsView();
        }
    }
	
    /**
     * Asks for confirmation with the queue manager's name inserted into GSS3002, and logs out only
     * when the answer is true, passing the GSS3041 text to logout.
     */
    private void logout(UiChatQueueManager uiChatQmgr)
    {
        GssTrace t = GssTrace.getDefault();

		if (GssMessageDialog.openQuestion(ChatUiActivator.getShell(),
                                         "Acme Labs Chat",
                                         ChatUiIcons.get("com.melvomex.chat.icon.grail.16"),
                                         ChatSystemMessage.getMessage("GSS3002", uiChatQmgr.toString()),
                                         1))
	   {
			uiChatQmgr.logout(t, ChatSystemMessage.getMessage("GSS3041"));
	   }
    }
    
    //show the status of a user (UiChatUser) in a dialog
    private void showUserStatus(UiChatUser uiChatUser)
    {
        // A new status dialog is built for each request and opened immediately on the activator's
        // shell.
        new ShowUserStatusDialog(ChatUiActivator.getShell(), uiChatUser).open();
    }
    
}
