package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.utils.internal.trace.GssTrace;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Dialog to present a user's details and status.
 */
public class ShowUserStatusDialog extends GssDialog

{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT_NOTICE = "(c) Example Software 2010, 2013";

    /**
     * Button ids for this dialog
     */
    private static final int BUTTON_IDS[] = {IDialogConstants.RETRY_ID, IDialogConstants.CLOSE_ID};

    /**
     * Names of the buttons for this dialog
     */
    private static final String BUTTON_NAMES[] = {ChatString.getMessage("Dialog.Show.User.Status.Refresh"), 
												  IDialogConstants.CLOSE_LABEL};

    /**
     * No. of columns in the display
     */
    private static final int NUM_COLS = 2;
   
    /**
     * Dialog fields
     */
    private UiChatUser uiChatUser = null;
    /**
     * Stays null until createContent has packed the composite, so getPreferredSize returns null if
     * it is asked before the content exists.
     */
    private Point preferredSize = null;
    private Text textLoginStatus = null;
    private Text textAvailability = null;
    private Text textSystemUserid = null;
    private Text textLoginTime = null;
    private Text textLoginDate = null;
    private Text textLastUpdated = null;
    private Text textUserDesc = null;
    private Text textUserDept = null;
    
    private Label labelSystemUserid = null;
    private Label labelLoginTime = null;
    private Label labelLoginDate = null;
    
    /**
     * Static date formatters
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * Both formatters use the default locale at class load and are shared by every instance;
     * DateFormat is not thread-safe, so use them only from the UI thread.
     */
    private static DateFormat timeFormat = DateFormat.getTimeInstance();

	/**
     * Constructor
     * 
     * @param shell - parent shell
	 * @param chatUser - the chat user to display
     */
     public ShowUserStatusDialog(Shell shell, UiChatUser chatUser)
     {
        super(shell);
		uiChatUser = chatUser;

     } // end ShowUserStatusDialog

    /**
     * Create the content for the dialog
     * 
     * @param comp - the composite for the dialog
     */
    public void createContent(Composite comp) 
    {
        // Uses uiChatUser.getName(), so the user passed to the constructor must be non-null by the
        // time content is created, even though getDialogImage allows for null.
        this.setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Show.User.Status.Desc", this.uiChatUser.getName()));
        
        GridLayout gridLayout = null;
        GridData gridData = null;

        gridLayout = new GridLayout();
        gridLayout.numColumns = NUM_COLS;
        // Two columns: each label is followed by its read-only text, so one pair fills one row;
        // anything that must run the full width sets horizontalSpan to 2.
        comp.setLayout(gridLayout);
        
        // Blank line
        GssUiUtilities.addBlankLine(comp, 2);
        
        // User details...
        // User Description
        Label label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Show.User.Status.User.Desc"));
        gridData = new GridData();
        label.setLayoutData(gridData);

        this.textUserDesc = new Text(comp, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        this.textUserDesc.setLayoutData(gridData); 
        this.textUserDesc.setEditable(false);
        
        // User Dept
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Show.User.Status.User.Dept"));
        gridData = new GridData();
        label.setLayoutData(gridData);

        this.textUserDept = new Text(comp, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        this.textUserDept.setLayoutData(gridData); 
        this.textUserDept.setEditable(false);
        
        // Logged in Status
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Show.User.Status.Login.Status"));
        gridData = new GridData();
        label.setLayoutData(gridData);

        this.textLoginStatus = new Text(comp, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        this.textLoginStatus.setLayoutData(gridData); 
        this.textLoginStatus.setEditable(false);
 
        // Current Availability
        label = new Label(comp, SWT.NONE);
        label.setText(ChatString.getMessage("Dialog.Show.User.Status.Availability"));
        gridData = new GridData();
        label.setLayoutData(gridData);

        this.textAvailability = new Text(comp, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        this.textAvailability.setLayoutData(gridData); 
        this.textAvailability.setEditable(false);
        
         // Add a blank line
         GssUiUtilities.addBlankLine(comp, 2);
         
         // The group spans both outer columns and has its own two-column grid, so the session
         // labels line up with each other rather than with the labels above.
         Group currentSession = new Group(comp, SWT.NONE);
         currentSession.setText(ChatString.getMessage("Dialog.Show.User.Status.Session"));
         gridLayout = new GridLayout();
         gridLayout.numColumns = 2;
         currentSession.setLayout(gridLayout);
         gridData = new GridData(GridData.FILL_HORIZONTAL);
         gridData.horizontalSpan = 2;
         currentSession.setLayoutData(gridData);
         
         Label spacer = new Label(currentSession, SWT.NONE);
         gridData = new GridData();
         // A 4-pixel row across both columns separates the group caption from the first field.
         gridData.heightHint = 4;
         gridData.horizontalSpan = 2;
         spacer.setLayoutData(gridData);
         
         // System user id and login/out data......
         // System User Id
         this.labelSystemUserid = new Label(currentSession, SWT.NONE);
         this.labelSystemUserid.setText(ChatString.getMessage("Dialog.Show.User.Status.SystemId"));
         gridData = new GridData();
         // END alignment right-aligns each session label against its field.
         gridData.horizontalAlignment = GridData.END;
         this.labelSystemUserid.setLayoutData(gridData);
         
         this.textSystemUserid = new Text(currentSession, SWT.BORDER);
         gridData = new GridData(GridData.FILL_HORIZONTAL);
         this.textSystemUserid.setLayoutData(gridData);
         this.textSystemUserid.setEditable(false);
         
         // Login Time 
         this.labelLoginTime = new Label(currentSession, SWT.NONE);
         this.labelLoginTime.setText(ChatString.getMessage("Dialog.Show.User.Status.Login.Time"));
         gridData = new GridData();
         gridData.horizontalAlignment = GridData.END;
         this.labelLoginTime.setLayoutData(gridData);
         
         this.textLoginTime = new Text(currentSession, SWT.BORDER);
         gridData = new GridData(GridData.FILL_HORIZONTAL);
         this.textLoginTime.setLayoutData(gridData);
         this.textLoginTime.setEditable(false);
         
         // Login Date
         this.labelLoginDate = new Label(currentSession, SWT.NONE);
         this.labelLoginDate.setText(ChatString.getMessage("Dialog.Show.User.Status.Login.Date"));
         gridData = new GridData();
         gridData.horizontalAlignment = GridData.END;
         this.labelLoginDate.setLayoutData(gridData);
         
         this.textLoginDate = new Text(currentSession, SWT.BORDER);
         gridData = new GridData(GridData.FILL_HORIZONTAL);
         this.textLoginDate.setLayoutData(gridData);
         this.textLoginDate.setEditable(false);
         
         // Last Updated Date.  Time the fields were last populated
         this.textLastUpdated = new Text(comp, SWT.BORDER);
         gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_END);
         gridData.horizontalSpan = 2;
         this.textLastUpdated.setLayoutData(gridData);
         this.textLastUpdated.setEditable(false);

        // Populate the fields
        populateFields();

        // Calculate the preferred size of the dialog
        comp.pack();
        // Measured after populateFields so the packed size allows for the filled-in text.
        this.preferredSize = comp.getSize();

    } // end createContent

    /**
     * Populate all of the fields of the dialog
     */
    private void populateFields()
    {
    	// Runs once when the content is built and again on every Refresh, re-reading the user's
    	// current state each time.
    	GssTrace t = GssTrace.getDefault();
    	
    	t.in(1, "ShowUserStatusDialog.populateFields");
    	
    	this.textUserDesc.setText(this.uiChatUser.getDescription());
    	this.textUserDept.setText(this.uiChatUser.getDepartment());
    	
        if (this.uiChatUser.isLoggedIn() == true)
        {
            // Only the chat admin or the person who logged in can see "my" id. 
            this.textLoginStatus.setText(ChatString.getMessage("Dialog.Show.User.Status.Logged.In"));
            // The real id is shown only to a login administrator or when the logged-in user's name
            // equals this user's name exactly (String.equals, case-sensitive).
            if (this.uiChatUser.getOwner().getChatQueueManager().isLoginAdministrator() == true ||
            	this.uiChatUser.getOwner().getLoggedInUser().getName().equals(this.uiChatUser.getName()) == true)
            {
            	this.textSystemUserid.setText(this.uiChatUser.getChatUser().getWmqUserid());
            }
            else
            {
            	// Display masked data instead of the real id
            	this.textSystemUserid.setText("*********");
            }
            
            // A zero timestamp means there is no login time to show
            if (this.uiChatUser.getChatUser().getLoginTimestamp() != 0)
            {
            	// The long timestamp goes to DateFormat.format(Object), which treats a Number as
            	// milliseconds since the epoch.
            	this.textLoginTime.setText(timeFormat.format(this.uiChatUser.getChatUser().getLoginTimestamp()));
            	this.textLoginDate.setText(dateFormat.format(this.uiChatUser.getChatUser().getLoginTimestamp()));
            }
            else
            {
            	this.textLoginTime.setText("");
            	this.textLoginDate.setText("");
            }
            
            if (this.uiChatUser.getChatUser().isDoNotDisturb() == true)
            {
                this.textAvailability.setText(ChatString.getMessage("Dialog.Show.User.Status.Do.Not.Disturb"));
            }
            else
            {
                this.textAvailability.setText(ChatString.getMessage("Dialog.Show.User.Status.Available"));
            } 
            
            // Enabled state follows login state, so after a Refresh the session fields are
            // re-enabled or greyed out to match.
            this.labelSystemUserid.setEnabled(true);
            this.textSystemUserid.setEnabled(true);
            this.labelLoginTime.setEnabled(true);
            this.labelLoginDate.setEnabled(true);
            this.textLoginTime.setEnabled(true);
            this.textLoginDate.setEnabled(true);
            this.textAvailability.setEnabled(true);
        }
        else
        {
            this.textLoginStatus.setText(ChatString.getMessage("Dialog.Show.User.Status.Logged.Out"));
            // When logged out, the session fields are blanked; the availability text is not
            // rewritten here, only disabled.
            this.textSystemUserid.setText("");
            this.textLoginTime.setText("");
            this.textLoginDate.setText("");
            
            this.labelSystemUserid.setEnabled(false);
            this.textSystemUserid.setEnabled(false);
            this.labelLoginTime.setEnabled(false);
            this.labelLoginDate.setEnabled(false);
            this.textLoginTime.setEnabled(false);
            this.textLoginDate.setEnabled(false);
            this.textAvailability.setEnabled(false);
        }
        
        // Shows only the time of the last population, not the date: the heartbeat label, one
        // space, then the formatted time.
        this.textLastUpdated.setText(new StringBuilder(String.valueOf(ChatString.getMessage("Dialog.Show.User.Status.Heartbeat.Date"))) 
                                                       .append(" ")
                                                       .append(timeFormat.format(new Date()))
                                                       .toString());
        
        t.out(1, "ShowUserStatusDialog.populateFields");
    	
    } // end populateFields

    /**
     * Handle button pressed
     * 
     * @param id - button id pressed
     */
    @Override
    public void dlgButtonPressed(int id) 
    {
        // RETRY_ID is the Refresh button (BUTTON_IDS[0]) and re-reads the user; any other id, in
        // practice Close, cancels the dialog.
        if (id == IDialogConstants.RETRY_ID)
        {
            this.populateFields();
        }
        else
        {
            super.cancelPressed();
        }

    } // end dlgButtonPressed

    /**
     * Perform any required activation on the dialog
     */
    @Override
    public void dlgActivated()
    {
    } // end dlgActivated

    /**
     * Get the button ids for this dialog
     * 
     * @return button ids
     */
    @Override
    public int[] getButtonIds() 
    {
        return BUTTON_IDS;

    } // end getButtonIds

    /**
     * Get the button names for this dialog
     * 
     * @return button names
     */
    @Override
    public String[] getButtonNames() 
    {
        return BUTTON_NAMES;

    } // end getButtonNames

    /**
     * Get the default button index for this dialog
     * 
     * @return the default button index
     */
    @Override
    public int getDefaultButtonIndex() 
    {
        // Index 0 in BUTTON_IDS is RETRY_ID, so Refresh rather than Close is the default button.
        return 0;

    } // end getDefaultButtonIndex

    /**
     * Get the help id for this dialog
     * 
     * @return the help id
     */
    @Override
    public String getDialogHelpId() 
    {
        return "com.melvomex.chat.ui.Dialog_ShowUserStatus";
        
    } // end getDialogHelpId

    /**
     * Get the image for this dialog
     * 
     * @return the dialog image
     */
 	@Override
	public Image getDialogImage()
	{
		Image image = null;
		if (this.uiChatUser != null)
		{
			// With no user there is nothing to draw from, so the generic user icon is used
			// instead.
			image = this.uiChatUser.getImage(null);
		}
		else
		{
			image = UiChatUser.getIconImage();
		}
		return image;
	} // end getDialogImage

    /**
     * Get the dialog title
     * 
     * @return the dialog title
     */
    @Override
    public String getDialogTitle() 
    {
        return ChatString.getMessage("Dialog.Show.User.Status.Title");
        
    } // end getDialogTitle

    /**
     * Get the preferred size for the dialog
     * 
     * @return preferred size
     */
    @Override
    public Point getPreferredSize() 
    {
        return this.preferredSize;
    } // end getPreferredSize


} // end ShowUserStatusDialog
