package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatGroup;
import com.melvomex.chat.ui.internal.utils.ChatSetUserAuthorities;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.task.ChatUserAuthorities;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to show the authorities currently granted to a Chat User
 *
 *
 */
public class ChatUserAuthoritiesDialog extends GssDialog  {
	 
	/**
	 * Copyright string
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013"; //$NON-NLS-1$
	
	/**
	 * Button ids
	 */
	private int[] button_ids = {IDialogConstants.DETAILS_ID, IDialogConstants.CLOSE_ID};
	
	/**
	 * Button names
	 */
	private String[] button_names = {ChatString.getMessage("Dialog.User.Auth.Details.Button"),  //$NON-NLS-1$
			                         IDialogConstants.CLOSE_LABEL};
	
	/**
	 * Button id for the Authorise Chat User button
	 */
	private static final int BUTTON_ID_AUTHORISE = 99;
	
	/**
	 * User ID for the Chat User
	 */
	private String userid = null;
	
	/**
	 * ID for the queue manager being accessed
	 */
	private String chatQueueManager = null;
	
	/**
	 * Flag to determine if the Chat User running the application is a
	 * Chat Administrator
	 */
	private boolean isChatAdmin = false;
	
	/**
	 * Preferred shell size for the dialog
	 */
	private Point preferredSize = null;
	
	/**
	 * Structure containing the authority status
	 */
	private ChatUserAuthorities chatUserAuthorities = null;
	
	/**
	 * Icon label
	 */
	private Label labelIcon = null;
	
	/**
	 * Text label
	 */
	private Label labelText = null;

	
	/**
	 * Constructor
	 * @param shell Shell to which to attach the dialog
	 * @param qm ID for the queue manager being accessed
	 * @param user User ID for the Chat User
	 * @param auths Structure containing the authority status
	 * @param chatAdmin Flag to determine if the Chat User running the application is a Chat Administrator
	 */
	public ChatUserAuthoritiesDialog(Shell shell, String qm, String user, ChatUserAuthorities auths, boolean chatAdmin) {
		super(shell);
		
		chatQueueManager = qm;
		userid = user;
		chatUserAuthorities = auths;
		isChatAdmin = chatAdmin;
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#createContent(org.eclipse.swt.widgets.Composite)
	 */
	public void createContent(Composite comp) {
    	
		boolean hasChatAuths;
		boolean hasGssAuths;
		GridLayout gridLayout;
		GridData gridData;
		
		// Attach the layout manager
	    gridLayout = new GridLayout();
	    // Two columns hold the icon and text side by side; the blank lines below span both
	    // columns.
	    gridLayout.numColumns = 2;
	    comp.setLayout(gridLayout);
	    GssUiUtilities.addBlankLine(comp, 2);
	    
	    // Set the initial icon
	    labelIcon = new Label(comp, SWT.NONE);
	    // Starts in the authorised state; the check below switches to the not-authorised icon,
	    // text and message when either authority set is missing.
	    labelIcon.setImage(UiIcons.get("com.melvomex.tick")); //$NON-NLS-1$
	    gridData = new GridData();
	    labelIcon.setLayoutData(gridData);
	    
	    // Set the initial text
	    labelText = new Label(comp, SWT.NONE);
	    labelText.setText(ChatString.getMessage("Dialog.User.Auths.Authorised", userid)); //$NON-NLS-1$
	    gridData= new GridData();
	    labelText.setLayoutData(gridData);
	    
	    GssUiUtilities.addBlankLine(comp, 2);
	    
	    // chatUserAuthorities is never null-checked, so the constructor must be given a non-null
	    // structure or this line fails.
	    hasChatAuths = chatUserAuthorities.hasChatAuthorities();
	    hasGssAuths = chatUserAuthorities.hasGssAuthorities();
	    
	    // If authorities are not yet granted, change the tick to a blank icon,
	    // change the text to say "not authorised", and add an "Authorise" button and a
	    // blurb in the dialog title
	    if (hasChatAuths != true || hasGssAuths != true) {
	    	// Missing either the Chat or the Gss authorities is enough to offer Authorise; both
	    	// must be present for the tick.
	    	setMessage(IMessageProvider.ERROR, ChatString.getMessage("Dialog.User.Auths.Desc", userid)); //$NON-NLS-1$
	    	labelIcon.setImage(UiIcons.get("com.melvomex.blank")); //$NON-NLS-1$
	    	labelText.setText(ChatString.getMessage("Dialog.User.Auths.Not.Authorised", userid)); //$NON-NLS-1$
	    	// The arrays are replaced, not edited, so the Authorise button only appears if
	    	// getButtonIds and getButtonNames are read after this method runs. Ids and names are
	    	// matched by position and must keep the same length and order.
	    	button_ids = new int[] {BUTTON_ID_AUTHORISE, IDialogConstants.DETAILS_ID, IDialogConstants.CLOSE_ID};
	    	button_names = new String[] {ChatString.getMessage("Dialog.User.Auth.Authorise.Button"),  //$NON-NLS-1$
	    			                     ChatString.getMessage("Dialog.User.Auth.Details.Button"),  //$NON-NLS-1$
	   					                 IDialogConstants.CLOSE_LABEL};
	    }
	    
	    // Establish the preferred size
	    comp.pack();
	    // Measured after pack, so preferredSize stays null until createContent has run.
	    preferredSize = comp.getSize();
		return;
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#dlgButtonPressed(int)
	 */
	public void dlgButtonPressed(int id) {
    	
    	switch(id) {
    		// Case order does not affect matching. Any id not listed, including 12 for Close,
    		// cancels the dialog.
    		default:	// Close button
    			super.cancelPressed();
    			break;
    		    
    		// Details button - display a list of all authorisations granted to the Chat User
    		case IDialogConstants.DETAILS_ID:
    			// Opens a child dialog over this one and ignores its result; this dialog stays
    			// open.
    			ShowAllAuthoritiesDialog dlg = new ShowAllAuthoritiesDialog(getShell(), chatQueueManager, userid, chatUserAuthorities, isChatAdmin); 
   				dlg.open();
    			break;
    			
    		// Authorise the Chat User to the missing authorities
    		case BUTTON_ID_AUTHORISE:
    			showMissingAuths(GssTrace.getDefault());
    			break;
    			
    		// OK_ID is not among the button ids set here; it is handled in case the base class
    		// passes it.
    		case IDialogConstants.OK_ID:
    			super.okPressed();
    			break;
    	}
    	
		return;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonIds()
	 */
	public int[] getButtonIds() {
		return button_ids;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonNames()
	 */
	public String[] getButtonNames() {
		return button_names;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#dlgActivated()
	 */
	public void dlgActivated() {
		
		return;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDefaultButtonIndex()
	 */
	public int getDefaultButtonIndex() {
		return 13;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogHelpId()
	 */
	public String getDialogHelpId() {
		return "com.melvomex.chat.ui.Dialog_ChatUserAuthorities"; //$NON-NLS-1$
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogImage()
	 */
	public Image getDialogImage() {
		return UiChatGroup.getIconImage();
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogTitle()
	 */
	public String getDialogTitle() {
		String title = null;
		
		title = ChatString.getMessage("Dialog.User.Auths.Title"); //$NON-NLS-1$

		return title;
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getPreferredSize()
	 */
	public Point getPreferredSize() {
		return preferredSize;
	}
	
	/**
	 * Show the authorities that are missing, prior to authorising
	 * the Chat User - provide the opportunity to authorise or not
	 * @param t Trace object
	 */
	private void showMissingAuths(GssTrace t) {
		
		int rc = 0;
		ShowMissingAuthoritiesDialog dlg = null;
		
		// Each in has a matching out before the method returns; keep them paired if early returns
		// are added.
		t.in(1, "ChatUserAuthoritiesDialog.showMissingAuths"); //$NON-NLS-1$
		
		dlg = new ShowMissingAuthoritiesDialog(getShell(), chatQueueManager, userid, chatUserAuthorities, isChatAdmin);
		rc = dlg.open();
		// Authorities are applied only if the missing-authorities dialog ends with OK; Cancel or
		// Close leaves everything unchanged.
		if (rc == IDialogConstants.OK_ID) {
			applyMissingAuths(t);
		}

		t.out(1, "ChatUserAuthoritiesDialog.showMissingAuths"); //$NON-NLS-1$
		return;
	}
	
	/**
	 * Perform the task of authorising the Chat user
	 * @param t Trace object
	 */
	private void applyMissingAuths(GssTrace t) {
		
		ChatSetUserAuthorities set = null;
		
		t.in(1, "ChatUserAuthoritiesDialog.applyMissingAuths"); //$NON-NLS-1$
		
		set = new ChatSetUserAuthorities(t, getShell(), userid, chatUserAuthorities);
		// The result is read immediately after construction; 0 means success. On any other code
		// the dialog still shows not-authorised and Authorise stays enabled, so the user can try
		// again.
		if (set.getReturnCode() == 0) {
			
			// Update the authorised icon and text in the dialog
			labelIcon.setImage(UiIcons.get("com.melvomex.tick")); //$NON-NLS-1$
	    	labelText.setText(ChatString.getMessage("Dialog.User.Auths.Authorised", userid)); //$NON-NLS-1$
	    	
	    	// Remove the error text from the dialog message
	    	// and disable the "Authorise" button
	    	setMessage(IMessageProvider.NONE, ""); //$NON-NLS-1$
	    	// This button exists here because this method is only reached from Authorise, which is
	    	// created only in the not-authorised branch.
	    	getButton(BUTTON_ID_AUTHORISE).setEnabled(false);
	    	
	    	// Need to layout the controls again as the message area has changed
	    	Composite comp = labelText.getParent();
	    	// The controls are laid out before pack so the new size reflects the changed text and
	    	// the cleared message.
	    	comp.layout();
	    	comp.pack();
		}
		
		t.out(1, "ChatUserAuthoritiesDialog.applyMissingAuths"); //$NON-NLS-1$
		return;
	}
}
