package com.melvomex.chat.ui.internal.menus;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewManager;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.task.ChatSetAvailability;

import org.eclipse.jface.action.IAction;

/**
 * Implements local menu actions associated with a User 
 * <p>
 * The actions are to permit a User to set the availability of users:
 * 1.  Available
 * 2.  Do Not Disturb;
 *
 */
public class ChatMenuSetAvailability 
    extends ChatMenuAction
{
	public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013";


	/**
	 * Constructor
	 */
	public ChatMenuSetAvailability()
	{
		
	}

	/**
	 * Both actions need a UiChatUser as the stored selection. Anything else, including a queue
	 * manager, is ignored.
	 */
	@Override
	public void run(IAction action)
	{
        String id = action.getId();

        if (id.compareTo("com.melvomex.action.available") == 0)
        {
        	// user has specifically chosen the selected user
        	if (selectedUiChatObject != null && selectedUiChatObject instanceof UiChatUser)
			{
				setAvailable((UiChatUser) selectedUiChatObject);
			}
        }
        else
        if (id.compareTo("com.melvomex.action.donotdisturb") == 0)
        {
      	   // user has specifically chosen the selected user
        	if (selectedUiChatObject != null && selectedUiChatObject instanceof UiChatUser)
			{
				setDoNotDisturb((UiChatUser) selectedUiChatObject);
			}
        }
	}

        
    /**
	 * Set the chat availability status of the associated user to available.
	 * 
	 * @param uiChatUser        -the associated User
	 */
    private void setAvailable(UiChatUser uiChatUser)
    {
        GssTrace t = GssTrace.getDefault();

        t.in(1, "ChatMenuSetAvailability.setAvailable");
       
    	// The task is created and not kept. This action is passed in, and it implements the task
    	// and status listeners, so the results land in the ChatMenuAction callbacks. The only
    	// difference from setDoNotDisturb is the first boolean, false here.
    	@SuppressWarnings("unused")
		ChatSetAvailability setAvailabilityEvent = new ChatSetAvailability(t,
                                                                           this,
                                                                           uiChatUser.getOwner().getChatQueueManager().getAdminManager(),
    		                                                               uiChatUser.getChatUser(), 
    		                                                               false,
    		                                                               true);

        // The dialog is shared by every request of this action, so it is reset before new text is
        // set and it is opened.
        busyDlg.resetDialog();
        busyDlg.setTextString(ChatString.getMessage("Busy.Dialog.Action.Set.Availability"));

        busyDlg.openDialog();

        // A non-zero chatRC shows an error with no inserts and leaves the chat views and contacts
        // view unchanged. Zero re-enables the user's open chat views and then refreshes the
        // contacts view.
        if (chatRC != 0)
        {
        	showErrorDialog(t, null);
        }
        else
        {
        	// Enable the open chat views of the user
        	uiChatUser.getOwner().getViewManager().enableOpenChatViews(t, uiChatUser, true);
    		   
        	ContactsViewManager.getContactsViewManager().refreshContactsView();
        }
        
        t.out(1, "ChatMenuSetAvailability.setAvailable");
    }

    
    /**
	 * Set the chat availability status of the associated user to do not disturb.
	 * 
	 * @param uiChatUser        -the associated User
	 */
    private void setDoNotDisturb(UiChatUser uiChatUser)
    {
        GssTrace t = GssTrace.getDefault();

        t.in(1, "ChatMenuSetAvailability.setDoNotDisturb");

        // Same request as setAvailable except that the first boolean is true.
        @SuppressWarnings("unused")
		ChatSetAvailability setAvailabilityEvent = new ChatSetAvailability(t,
                                                                           this,
                                                                           uiChatUser.getOwner().getChatQueueManager().getAdminManager(),
     		                                                               uiChatUser.getChatUser(), 
                                                                           true,
                                                                           true);

        busyDlg.resetDialog();
        busyDlg.setTextString(ChatString.getMessage("Busy.Dialog.Action.Set.Availability"));

        busyDlg.openDialog();

        // A non-zero chatRC shows an error and changes nothing. Zero disables the user's open chat
        // views and refreshes the contacts view.
        if (chatRC != 0)
        {
        	showErrorDialog(t, null);
        }
        else
        {
        	// Disable the open chat views of the user
        	uiChatUser.getOwner().getViewManager().enableOpenChatViews(t, uiChatUser, false);
    		   
        	ContactsViewManager.getContactsViewManager().refreshContactsView();
        }
        
        t.out(1, "ChatMenuSetAvailability.setDoNotDisturb");
    }

}
