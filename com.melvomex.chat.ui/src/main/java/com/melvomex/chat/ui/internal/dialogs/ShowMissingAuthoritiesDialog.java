package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatGroup;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.task.ChatUserAuthorities;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
**********************************************************************
* Display the chat authorities a user is missing.
* 
*********************************************************************/

public class ShowMissingAuthoritiesDialog extends GssDialog {
	
	public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013";	//$NON-NLS-1$

	// The following button definition constants and arrays of constants define the 
	// location, order and names of the buttons.
	private static final int[] BUTTON_IDS = new int[]{IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};
	/**
	 * Ids and labels pair by position. CANCEL_ID is shown with the Close label, so Close reaches
	 * cancelPressed.
	 */
	private static final String[] BUTTON_NAMES = new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CLOSE_LABEL};

	/**
	 * Only object and authority columns. Unlike the full dialog, there is no allowed column, since
	 * every row listed is one not held.
	 */
	private static final int NUM_COLS = 2;
	private static final int COLUMN_OBJECT_NAME = 0;
	private static final int COLUMN_AUTHORITY_DESC = 1;

	private static final int TABLE_WIDTH_HINT = 500;
	/**
	 * Capacity of tableItems and the basis of the height hint. Each missing authority takes one
	 * slot.
	 */
	private int tableRows = 13;

	private String userid = null;
	private String chatQueueManager = null;
	private boolean isChatAdmin = false;

	private Table tableAuths = null;
    private TableColumn[] tableColumns = null;
    private TableItem[] tableItems = null;
	private Point preferredSize = null;
	
	private ChatUserAuthorities chatUserAuthorities = null;

	/**
	 * <h3>
	 * Constructor for dialog class.
	 * </h3>
	 * <p>
	 * Invoke the parent class constructor.
	 * </p>
	 *
	 * @param shell The parent shell for the message dialog.
	 */
	@SuppressWarnings("boxing")
	public ShowMissingAuthoritiesDialog(
			Shell shell,
			String qm,
			final String user,
			ChatUserAuthorities auths,
			boolean chatAdmin) {
		
		super(shell);

		userid = user;
		chatQueueManager = qm;
		chatUserAuthorities = auths;
		isChatAdmin = chatAdmin;
		
	}  // end of Constructor

	/**
	 * <h3>
	 * Create the widgets showing the user's missing authorities.
	 * </h3>
	 * 
	 * @param cmp the parent composite where all widgets 
	 * are to be located.
	 */
	@Override
	public void createContent(Composite cmp) {
		
		// Set the message. This created in the shell and displayed on 
		// the dialog.
		setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Grant.User.Auths.Desc", userid));

		final GridLayout gridLayout = new GridLayout();
		// The grid needs three cells for spacer, table and spacer, one more than the two table
		// columns.
		gridLayout.numColumns = NUM_COLS + 1;
		cmp.setLayout(gridLayout);
		
		// Add a spacer label.
		Label label = new Label(cmp, SWT.NONE);
		GridData gd = new GridData();
		label.setLayoutData(gd);
		
		// Create a table to hold the authority values.
		tableAuths = new Table(cmp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		tableAuths.setLinesVisible(true);
		tableAuths.setHeaderVisible(true);
		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = TABLE_WIDTH_HINT;
		// One item height per row plus one for the header. For example, 20 * (13 + 1) = 280
		// pixels.
		gd.heightHint = tableAuths.getItemHeight() * (tableRows + 1);
		tableAuths.setLayoutData(gd);
		
		// Add the table columns and set the column headers.
		tableColumns = new TableColumn[NUM_COLS];
		for (int i = 0; i < NUM_COLS; i++) {
			tableColumns[i] = new TableColumn(tableAuths, SWT.NONE);
		}
		tableColumns[COLUMN_OBJECT_NAME].setText(ChatString.getMessage("Dialog.User.Auths.Column.Object"));
		tableColumns[COLUMN_AUTHORITY_DESC].setText(ChatString.getMessage("Dialog.User.Auths.Column.Auth"));
		
		// Resize the table columns when the control is resized.
        tableAuths.addControlListener(new ControlAdapter(){
          public void controlResized(ControlEvent e){
        	  resizeTableColumns();
          }
        });

		// Add a spacer label.
		label = new Label(cmp, SWT.NONE);
		gd = new GridData();
		label.setLayoutData(gd);
		
		// Fill the table with the missing authorities.
		populateTable();
		
		cmp.pack();
		// preferredSize stays null until this runs, and getPreferredSize returns it unchanged.
		preferredSize = cmp.getSize();

	}  // end of createContent
	
	/**
	 * <h3>
	 * Populate table values into the table definition widget.
	 * </h3>
	 * <p>
	 * The list only includes missing authorities. 
	 * </p>
	 */
	@SuppressWarnings("boxing")
	private void populateTable() {
		
		// Trace input parameters.
		GssTrace trc = GssTrace.getDefault();
		trc.in(1, "ShowMissingAuthoritiesDialog.populateTable");   //$NON-NLS-1$
		
		int itemNum = 0;
		tableAuths.clearAll();
		tableItems = new TableItem[tableRows];
		
		// A row is added only when the authority is not held. A user holding everything sees an
		// empty table. Rows follow the same order as the full authorities dialog.
		if (!chatUserAuthorities.hasConnectToQueueManager()) {
			tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Connect"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, chatQueueManager);
			// itemNum advances only when a row was added, so rows fill the array without gaps.
			itemNum++;
		}
		
		if (!chatUserAuthorities.hasInquireToQueueManager()) {
			tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Inquire"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, chatQueueManager);
			itemNum++;
		}
		
		if (!chatUserAuthorities.hasBrowseFromGssAdminQueue()) {
			tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Browse"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
			itemNum++;
		}

		if (!chatUserAuthorities.hasBrowseFromChatAdminQueue()) {
			tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Browse"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
			itemNum++;
		}

		if (!chatUserAuthorities.hasPublishToChatTopic()) {
			tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Publish"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.TOPIC");
			itemNum++;
		}

		if (!chatUserAuthorities.hasSubscribeToChatTopic()) {
			tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Subscribe"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.TOPIC");
			itemNum++;
		}

		// Create, get and put checks apply only to chat admins.
		if (isChatAdmin) {

			if (!chatUserAuthorities.hasCrtGssAdminQueue()) {
				tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
				tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Create"));
				tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
				itemNum++;
			}
	
			if (!chatUserAuthorities.hasCrtChatAdminQueue()) {
				tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
				tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Create"));
				tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
				itemNum++;
			}
	
			if (!chatUserAuthorities.hasCrtChatTopic()) {
				tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
				tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Create"));
				tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.TOPIC");
				itemNum++;
			}
	
			if (!chatUserAuthorities.hasGetFromGssAdminQueue()) {
				tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
				tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Get"));
				tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
				itemNum++;
			}
	
			if (!chatUserAuthorities.hasPutToGssAdminQueue()) {
				tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
				tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Put"));
				tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
				itemNum++;
			}
	
			if (!chatUserAuthorities.hasGetFromChatAdminQueue()) {
				tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
				tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Get"));
				tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
				itemNum++;
			}
	
			if (!chatUserAuthorities.hasPutToChatAdminQueue()) {
				tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
				tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Put"));
				tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
				itemNum++;
			}

		}

		// Place focus on the table.
		tableAuths.setFocus();
		
		// Tracing.
		trc.out(1, "ShowMissingAuthoritiesDialog.populateTable");   //$NON-NLS-1$
		
	}   // end of populateTable

	/**
	 * <h3>
	 * Button pressed event to handle OK and CLOSE buttons.
	 * </h3>
	 * 
	 * @param id the identifier of the button.
	 */
	@Override
	public void dlgButtonPressed(final int id) {
		
		switch (id) {
		// OK and Cancel map to okPressed and cancelPressed. Any other id also closes as a cancel.
		case IDialogConstants.OK_ID:
			super.okPressed();
			break;
		case IDialogConstants.CANCEL_ID:
			super.cancelPressed();
			break;
		default:   // CLOSE button if everything else fails.
			super.cancelPressed();
			break;
		}
			
	}   // end of dlgButtonPressed

	/**
	 * <h3>
	 * Identifiers of the dialog buttons.
	 * </h3>
	 * 
	 * @return int[] Buttons to be shown on the status bar.
	 */
	public int[] getButtonIds() {
    	
    	return(BUTTON_IDS);

    }   // end of getButtonIds

	/**
	 * <h3>
	 * Array of button names.
	 * </h3>
	 * 
	 * @return String[] button names on the dialog.
	 */
	public String[] getButtonNames() {
    	
    	return(BUTTON_NAMES);

    }   // end of getButtonNames

	/**
	 * <h3>
	 * Index of the default button.
	 * </h3>
	 * <p>
	 * By overriding this method, the default button is set and focus is
	 * also placed on the button.
	 * </p>
	 * 
	 * @return int index of the default button.
	 */
	public int getDefaultButtonIndex() {
    	
    	// Index into BUTTON_IDS, so OK is the default button.
    	return(0);

    }   // end of getDefaultButtonIndex

	/**
	 * <h3>
	 * Image to be used for the title area.
	 * </h3>
	 * 
	 * @return Image to be displayed in the title icon.
	 */
	public Image getDialogImage() {
    	
    	return(UiChatGroup.getIconImage());

    }   // end of getDialogImage

	/**
	 * Called when the dialog is activated. 
	 */
	public void dlgActivated() {
    	
    	// Nothing to do.

    }   // end of dlgActivated

	/**
	 * <h3>
	 * Obtain the dialog context help ID.
	 * </h3>
	 * 
	 * @return String ID of the dialog.
	 */
	@Override
	public String getDialogHelpId() {

		return ("com.melvomex.chat.ui.Dialog_ShowMissingAuthorities");   //$NON-NLS-1$

	}   // end of getDialogHelpId
	
	/**
	 * <h3>
	 * Obtain the dialog title.
	 * </h3>
	 * 
	 * @return String containing the dialog title.
	 */
	@Override
	public String getDialogTitle() {

		return ChatString.getMessage("Dialog.Grant.User.Auths.Title");   //$NON-NLS-1$
		
	}   // end of getDialogTitle
	
	/**
	 * <h3>
	 * Obtain the preferred size of this dialog.
	 * </h3>
	 * <p>
	 * This method is only overridden if this dialog 
	 * can benefit from a different size.
	 * </p>
	 * 
	 * @return Point containing the preferred size.
	 */
	@Override
	public Point getPreferredSize() {

		// Null until createContent has packed the composite.
		return(preferredSize);

	}   // end of getPreferredSize
	
	/**
	 * <h3>
	 * Resize the table columns proportionally following 
	 * a resize of the table control.
	 * </h3>
	 * <p></p>
	 */
    private void resizeTableColumns() {
    	
		// Resize every time table is resized. This keeps the 
		// text lined up as though it is permanently formatted.
    	Point itemSize = tableAuths.getSize();
    	// The vertical scroll bar width is taken off so the two columns fit the visible area.
    	int itemWidth = tableAuths.getVerticalBar().getSize().x;

    	// Multiply the available width by the column width 
    	// as a percentage.
    	Double width = ((itemSize.x - itemWidth) * 0.70);
    	// intValue truncates. With a table 500 wide and a bar of, say, 17: 483 * 0.70 = 338.1
    	// gives 338, and 483 * 0.30 = 144.9 gives 144. That totals 482 of 483.
    	tableColumns[COLUMN_OBJECT_NAME].setWidth(width.intValue());
    	
    	width = ((itemSize.x - itemWidth) * 0.30);
    	tableColumns[COLUMN_AUTHORITY_DESC].setWidth(width.intValue());
    }

}  // end of ShowMissingAuthoritiesDialog
