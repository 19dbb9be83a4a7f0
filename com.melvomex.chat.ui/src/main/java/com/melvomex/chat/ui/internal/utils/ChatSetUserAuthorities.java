/*
 * Applies a prepared ChatUserAuthorities object for one principal as a blocking UI step. The
 * constructor starts the request with itself as listener, shows a busy dialog, and once the dialog
 * closes reports any non-zero return code in an error dialog. taskComplete records the code and
 * closes the dialog, which lets setAuthorities carry on. Callers read getReturnCode after
 * construction finishes.
 */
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
 * Set the chat authorities for a user
 */
public class ChatSetUserAuthorities implements IChatTaskListener {

	public static final String COPYRIGHT_NOTICE	=
        "(c) Acme Corp 2010, 2013";
	
	/**
	 * Used only to name the user in the error message.
	 */
	private String principal			= null;
	private GssBusyDialog busyDlg	= null;
	/**
	 * Stays 0 unless taskComplete supplies another value; 0 is treated as success.
	 */
	private int	returnCode			= 0;
	/**
	 * The object passed in; its setAuthorities call does the work, and getChatAuthorities hands
	 * the same object back.
	 */
	private ChatUserAuthorities chatUserAuthorities	= null;
	private Shell parentShell		= null;

	/*
	 * Constructor
	 */
	public ChatSetUserAuthorities(GssTrace t, final Shell shell, final String id, final ChatUserAuthorities auths) {
		
		t.in(1, "ChatSetUserAuthorities.ChatSetUserAuthorities");
		
		this.principal = id;
		this.parentShell = shell;
		this.chatUserAuthorities = auths;
		
		this.busyDlg = new GssBusyDialog(parentShell, UiChatQueueManager.getIconImage(),
			"Acme Chat", ChatString.getMessage("Busy.Dialog.Action.Setting.Authorities"),
			false);			
		
		// All the work happens inside the constructor, so when it returns the request has finished
		// and any error has been shown.
		setAuthorities(t);
				
		t.out(1, "ChatSetUserAuthorities.ChatSetUserAuthorities");
		
	}
	
	/*
	 * Set the authorities for a chat user.
	 */
	private void setAuthorities(GssTrace t) {

		t.in(1, "ChatSetUserAuthorities.setAuthorities");

		// --------------------------------------------------------------------
		// set the chat user authorities task, and wait for completion
		// --------------------------------------------------------------------
		this.chatUserAuthorities.setAuthorities(t, this);

        busyDlg.resetDialog();
        // The return code is read right after this call, so the flow relies on the dialog staying
        // open until taskComplete closes it.
        busyDlg.openDialog();

        // --------------------------------------------------------------------
        // check the return code
        // --------------------------------------------------------------------
        if (this.returnCode != 0) {
	    		// The message arguments are the return code as text, then the principal.
	    		GssMessageDialog.openError(this.parentShell, "Acme Chat",
	    			ChatSystemMessage.getMessage("GSS3021", new String[] {String.valueOf(this.returnCode),this.principal}));
	    	}
        
		t.out(1, "ChatSetUserAuthorities.setAuthorities");

	}
	
	/*
	 * Called by the chat queue manager when a chat task has completed its request
	 */
	public void taskComplete(ChatQueueManager qm, GssException ce, int rc) {
        // Set before the dialog closes, so the code is in place when setAuthorities resumes.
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
		return this.chatUserAuthorities;
	}

}
