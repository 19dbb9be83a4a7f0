package com.melvomex.chat.ui.internal.utils;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.task.ChatUserAuthorities;

import org.eclipse.swt.widgets.Shell;

/*
 * Get the chat authorities for a user
 */
public class ChatGetUserAuthorities implements IChatTaskListener {

	public static final String COPYRIGHT_NOTICE	=
        "(c) Acme Corp 2010, 2013";
	
	private String principal			= null;
	private ChatQueueManager chatQueueManager = null;
	/**
	 * Set true only when the task returns 0 and both chat and gss authorities are present;
	 * otherwise it stays false.
	 */
	private boolean hasAuthority				= false;
	private boolean chatAdmin			= false;
	private GssBusyDialog busyDlg	= null;
	private int	returnCode			= 0;
	private ChatUserAuthorities chatUserAuthorities	= null;
	private Shell parentShell		= null;

	/*
	 * Constructor
	 */
	public ChatGetUserAuthorities(GssTrace t, final Shell shell, final ChatQueueManager qm,
		final String id, final boolean admin) {
		
		// All the work happens in this constructor: it starts the task, blocks on the busy dialog
		// and reports errors, so results can be read as soon as it returns. It opens SWT dialogs,
		// so it must be built on the UI thread.
		t.in(1, "ChatGetUserAuthorities.ChatGetUserAuthorities");
		
		this.principal = id;
		this.chatQueueManager = qm;
		this.chatAdmin = admin;
		this.parentShell = shell;
		
		this.busyDlg = new GssBusyDialog(parentShell, UiChatQueueManager.getIconImage(),
			"Acme Chat", ChatString.getMessage("Busy.Dialog.Action.Checking.Authorities"),
			false);			
		
		getAuthorities(t);
				
		t.out(1, "ChatGetUserAuthorities.ChatGetUserAuthorities");
		
	}
	
	/*
	 * Get the authorities for a chat user. This will return the chat
	 * authorities and the gss authorities. A check can then be made to
	 * ensure the user has the correct authorities to be able to logon to
	 * use chat
	 */
	private void getAuthorities(GssTrace t) {

		t.in(1, "ChatGetUserAuthorities.getAuthorities");
		
		// --------------------------------------------------------------------
		// open a chat user authorities task, and wait for completion
		// --------------------------------------------------------------------
		this.chatUserAuthorities =
			new ChatUserAuthorities(t, this, this.chatQueueManager, this.principal, this.chatAdmin);

        // The task is started before the dialog opens. returnCode is read right after openDialog,
        // which relies on taskComplete having stored the code and closed the dialog by then.
        busyDlg.resetDialog();
        busyDlg.openDialog();

        // --------------------------------------------------------------------
        // check the return code
        // --------------------------------------------------------------------
        if (this.returnCode != 0) {
        
        	String msg = "";
     	
        	// ----------------------------------------------------------------
        	// check the return code and display appropriate message
        	// ----------------------------------------------------------------
        	switch (returnCode) {
        	// Codes 71 and 2292 both report the user as not authorised (GSS3052). Any other
        	// nonzero code shows GSS3020 with the code and the principal.
        	case 71:
        		// the chat user is not authorised
	    		msg = ChatSystemMessage.getMessage("GSS3052", this.principal);
        		break;
        	case 2292:
        		// the chat user is not authorised
	    		msg = ChatSystemMessage.getMessage("GSS3052", this.principal);
	    		break;
        	default:
	    		msg = ChatSystemMessage.getMessage("GSS3020", new String[] {String.valueOf(this.returnCode),this.principal});
	    		break;
        	}
        	
        	// ----------------------------------------------------------------
        	// inform the user as chat user is not authorised to logon
        	// ----------------------------------------------------------------
        	GssMessageDialog.openError(this.parentShell, "Acme Chat", msg);
			
        }
        else {
        	// ----------------------------------------------------------------
        	// check the chat and gss authorities for the chat user
        	// ----------------------------------------------------------------
		    if (this.chatUserAuthorities.hasChatAuthorities() && chatUserAuthorities.hasGssAuthorities()) {
		  	    this.hasAuthority = true;
		    }
        }
        
		t.out(1, "ChatGetUserAuthorities.getAuthorities");

	}
	
	/*
	 * Return whether the chat user has both the chat and gss authorities
	 */
	public boolean hasChatAuthorities() {	
		// False if the task failed or if either authority was missing. In the missing-authority
		// case no message has been shown, so the caller must report it.
		return this.hasAuthority;	
	}
	
	/*
	 * Called by the chat queue manager when a chat task has completed its request
	 */
	public void taskComplete(ChatQueueManager qm, GssException ce, int rc) {
        // Stored before the dialog closes, so the code is in place when openDialog returns in
        // getAuthorities.
        this.returnCode = rc;
        this.busyDlg.closeDialog();
	}

	/*
	 * Return the return code from the task
	 */
	public int getReturnCode() {
		return this.returnCode;
	}
	
	/*
	 * Get the chat user authorities
	 */
	public ChatUserAuthorities getChatAuthorities() {
		// The task object created in getAuthorities; it is set even when the task failed.
		return this.chatUserAuthorities;
	}

}
