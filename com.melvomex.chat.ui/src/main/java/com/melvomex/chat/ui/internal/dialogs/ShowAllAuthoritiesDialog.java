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
* Display all chat authorities of a user.
* 
*********************************************************************/

public class ShowAllAuthoritiesDialog extends GssDialog {
	
	public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013";	//$NON-NLS-1$

	// The following button definition constants and arrays of constants define the 
	// location, order and names of the buttons.
	private static final int[] BUTTON_IDS = new int[]{IDialogConstants.CLOSE_ID};
	private static final String[] BUTTON_NAMES = new String[]{IDialogConstants.CLOSE_LABEL};
	
	/**
	 * Also the grid column count in createContent, whose three cells are spacer, table and spacer
	 * in one row. Changing the table column count changes that layout too.
	 */
	private static final int NUM_COLS = 3;
	/**
	 * Column indexes must stay below NUM_COLS, because they index tableColumns and the setText
	 * column of each TableItem.
	 */
	private static final int COLUMN_OBJECT_NAME = 0;
	private static final int COLUMN_AUTHORITY_DESC = 1;
	private static final int COLUMN_ACCESS_ALLOWED = 2;

	private static final int TABLE_WIDTH_HINT = 500;
	/**
	 * Must equal the rows populateTable adds for an admin: the 6 base rows plus 7 admin rows.
	 */
	private static final int TABLE_ROWS_FOR_ADMIN = 13;
	/**
	 * Must equal the 6 rows populateTable always adds. tableItems is sized from this, so adding a
	 * row without raising it throws ArrayIndexOutOfBoundsException.
	 */
	private static final int TABLE_ROWS_FOR_USER = 6;

	/**
	 * Sizes both the table height hint and the tableItems array, so it must be final before
	 * createContent runs.
	 */
	private int tableRows = TABLE_ROWS_FOR_USER;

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
	public ShowAllAuthoritiesDialog(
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
		
		// Set here rather than in createContent because createContent reads tableRows for the
		// height hint before populateTable sizes the array.
		if (isChatAdmin) {
			tableRows = TABLE_ROWS_FOR_ADMIN;
		}
		
	}  // end of Constructor

	/**
	 * <h3>
	 * Create the widgets showing the user's authorities.
	 * </h3>
	 * 
	 * @param cmp the parent composite where all widgets 
	 * are to be located.
	 */
	@Override
	public void createContent(Composite cmp) {
		
		// Set the message. This created in the shell and displayed on 
		// the dialog.
		setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.User.Auths.Desc", userid));

		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = NUM_COLS;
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
		// One item height per row plus one for the header row. For example, item height 20 with 13
		// admin rows gives 20 * 14 = 280 pixels.
		gd.heightHint = tableAuths.getItemHeight() * (tableRows + 1);
		tableAuths.setLayoutData(gd);
		
		// Add the table columns and set the column headers.
		tableColumns = new TableColumn[NUM_COLS];
		for (int i = 0; i < NUM_COLS; i++) {
			tableColumns[i] = new TableColumn(tableAuths, SWT.NONE);
		}
		tableColumns[COLUMN_OBJECT_NAME].setText(ChatString.getMessage("Dialog.User.Auths.Column.Object"));
		tableColumns[COLUMN_AUTHORITY_DESC].setText(ChatString.getMessage("Dialog.User.Auths.Column.Auth"));
		tableColumns[COLUMN_ACCESS_ALLOWED].setText(ChatString.getMessage("Dialog.User.Auths.Column.Allowed"));
		
		// Resize the table columns when the control is resized.
        tableAuths.addControlListener(new ControlAdapter(){
          // Column widths follow the table size, so they are set here rather than when the columns
          // are created.
          public void controlResized(ControlEvent e){
        	  resizeTableColumns();
          }
        });

		// Add a spacer label.
		label = new Label(cmp, SWT.NONE);
		gd = new GridData();
		label.setLayoutData(gd);
		
		// Fill the table with the authorities.
		populateTable();
		
		// Packing after populateTable gives the size with the rows in place. That size is kept as
		// the preferred size.
		cmp.pack();
		// preferredSize stays null until this runs, and getPreferredSize returns it unchanged.
		preferredSize = cmp.getSize();

	}  // end of createContent
	
	/**
	 * <h3>
	 * Populate table values into the table definition widget.
	 * </h3>
	 * <p></p>
	 */
	@SuppressWarnings("boxing")
	private void populateTable() {
		
		// Trace input parameters.
		GssTrace trc = GssTrace.getDefault();
		trc.in(1, "ShowAllAuthoritiesDialog.populateTable");   //$NON-NLS-1$
		
		int itemNum = 0;
		tableItems = new TableItem[tableRows];
		
		// Rows are added in a fixed order with itemNum pre-incremented. Row 0 is the connect
		// authority. The six base rows use indexes 0 to 5.
		tableItems[itemNum] = new TableItem(tableAuths, SWT.NONE);
		tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Connect"));
		tableItems[itemNum].setText(COLUMN_OBJECT_NAME, chatQueueManager);
		// String.valueOf shows the boolean as "true" or "false". chatUserAuthorities must be
		// non-null or this line throws.
		tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasConnectToQueueManager()));
		
		tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
		tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Inquire"));
		tableItems[itemNum].setText(COLUMN_OBJECT_NAME, chatQueueManager);
		tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasInquireToQueueManager()));

		tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
		tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Browse"));
		tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
		tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasBrowseFromGssAdminQueue()));

		tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
		tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Browse"));
		tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
		tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasBrowseFromChatAdminQueue()));

		tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
		tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Publish"));
		tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.TOPIC");
		tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasPublishToChatTopic()));

		tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
		tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Subscribe"));
		tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.TOPIC");
		tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasSubscribeToChatTopic()));
	
		// Admin rows use indexes 6 to 12, filling the 13 slots sized from TABLE_ROWS_FOR_ADMIN.
		if (isChatAdmin) {

			tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Create"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
			tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasCrtGssAdminQueue()));

			tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Create"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.TOPIC");
			tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasCrtChatTopic()));
	
			tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Create"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
			tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasCrtChatAdminQueue()));

			tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Get"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
			tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasGetFromGssAdminQueue()));

			tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Put"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.ADMIN.QUEUE");
			tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasPutToGssAdminQueue()));
	
			tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Get"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
			tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasGetFromChatAdminQueue()));

			tableItems[++itemNum] = new TableItem(tableAuths, SWT.NONE);
			tableItems[itemNum].setText(COLUMN_AUTHORITY_DESC, ChatString.getMessage("Dialog.User.Auth.Put"));
			tableItems[itemNum].setText(COLUMN_OBJECT_NAME, "GSS.SYSTEM.CHAT.ADMIN.QUEUE");
			tableItems[itemNum].setText(COLUMN_ACCESS_ALLOWED, String.valueOf(chatUserAuthorities.hasPutToChatAdminQueue()));
		}

		// Place focus on the table.
		tableAuths.setFocus();
		
		// Tracing.
		trc.out(1, "ShowAllAuthoritiesDialog.populateTable");   //$NON-NLS-1$
		
	}   // end of populateTable

	/**
	 * <h3>
	 * Button pressed event to handle CLOSE button.
	 * </h3>
	 * 
	 * @param id the identifier of the button.
	 */
	@Override
	public void dlgButtonPressed(final int id) {
		
		// Every button id closes the dialog as a cancel. Close is the only button.
		super.cancelPressed();
			
	}   // end of dlgButtonPressed

	/**
	 * <h3>
	 * Identifiers of the dialog buttons.
	 * </h3>
	 * 
	 * @return int[] Buttons to be shown on the status bar.
	 */
    @Override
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
    @Override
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
    @Override
	public int getDefaultButtonIndex() {
    	
    	// Index into BUTTON_IDS, so the Close button is the default.
    	return(0);

    }   // end of getDefaultButtonIndex

	/**
	 * <h3>
	 * Image to be used for the title area.
	 * </h3>
	 * 
	 * @return Image to be displayed in the title icon.
	 */
    @Override
	public Image getDialogImage() {
    	
    	return(UiChatGroup.getIconImage());

    }   // end of getDialogImage

	/**
	 * Called when the dialog is activated. 
	 */
    @Override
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

		return ("com.melvomex.chat.ui.Dialog_ShowAllAuthorities");   //$NON-NLS-1$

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

		return ChatString.getMessage("Dialog.User.Auths.Title");   //$NON-NLS-1$
		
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
    	// The vertical scroll bar width is taken off so the columns fit inside the visible area.
    	int itemWidth = tableAuths.getVerticalBar().getSize().x;

    	// Multiply the available width by the column width 
    	// as a percentage.
    	Double width = ((itemSize.x - itemWidth) * 0.70);
    	// intValue truncates. With a table 500 wide and a bar of, say, 17: 483 * 0.70 = 338.1
    	// gives 338, and 483 * 0.15 = 72.45 gives 72 for each of the other two. That totals 482 of
    	// 483.
    	tableColumns[COLUMN_OBJECT_NAME].setWidth(width.intValue());
    	
    	width = ((itemSize.x - itemWidth) * 0.15);
    	tableColumns[COLUMN_AUTHORITY_DESC].setWidth(width.intValue());
    	// Both narrow columns share the same 15% width, so the three shares add to 100%.
    	tableColumns[COLUMN_ACCESS_ALLOWED].setWidth(width.intValue());
    }

}  // end of ShowAllAuthoritiesDialog
