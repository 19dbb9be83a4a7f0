package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.objects.UiChatGroup;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Class to display a dialog to determine what Chat Groups that a
 * Chat User is a member of, and to provide support to change
 * Chat Group membership. This is done by displaying the Chat User's
 * current membership and all the other Chat Groups and allows the
 * calling application to change the membership, which results
 * in Chat commands to add the Chat User to Chat Groups that they
 * do not currently belong to, and to remove the Chat User from
 * Chat Groups that they are currently in.
 *
 * (User is a member of list - current membership)
 *
 *
 * This enables the set of new Chat Groups to be determined, once the set 
 * that the Chat User is a current member of and the list of all Chat
 * Groups have been determined, enabling the necessary actions to join
 * and leave Chat Groups to be performed.
 *
 *
 */
public class ChatUserMembershipDialog extends GssDialog implements IChatTaskListener  {

	/**
	 * Copyright string
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Acme Labs 2010, 2013"; //$NON-NLS-1$
	
	/**
	 * Button ids
	 */
	private static final int[] buttonIds = {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};
	
	/**
	 * Button names
	 */
	private static final String[] buttonNames = {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};
	
	/**
	 * User handled by the Dialog
	 */
	private UiChatUser uiChatUser = null;
	
	/**
	 * Queue Manager that the Chat User being handled by the dialog
	 * is associated with
	 */
	private UiChatQueueManager uiChatQueueManager = null;
	
	/**
	 * Chat Groups that the Chat User specified shall be a member of
	 * upon completion of the dialog
	 */
	private ArrayList<ChatGroup> newChatGroupMembership = null;
	
	/**
	 * Table to display the Chat Groups and allow Chat Groups to be selected
	 */
	private Table tableGroups = null;
	
	/**
	 * Columns displayed in the Chat Groups table
	 */
	private TableColumn[] tableColumns = null;
	
	/**
	 * One item for each listed group, with the default and me groups excluded. Each item's data
	 * holds its ChatGroup, which the OK handler reads back.
	 */
	private TableItem[] tableItems = null;
	
	/**
	 * Viewer for the Chat Groups table
	 */
	private CheckboxTableViewer viewer = null;
	
	/**
	 * Buttons to allow groups to be selected/unselected
	 */
	private Button buttonSelectAll = null;
	private Button buttonSelectNone = null;
	
	/**
	 * Number of columns in the Chat Groups table to add a user to
	 */
	private static final int NUM_COLS = 2;
	
	/**
	 * Columns for the table
	 */
	private static final int COLUMN_NAME = 0;
	/**
	 * Both column indexes must stay below NUM_COLS, because tableColumns has NUM_COLS entries.
	 */
	private static final int COLUMN_DESC = 1;
	
	/**
	 * Size hints for tables - used to define how many rows to display
	 */
	private static final int TABLE_WIDTH_HINT = 400;
	private static final int TABLE_ROWS_HINT = 8;
	
	/**
	 * Preferred size for the shell
	 */
	private Point preferredSize = null;
	
	/**
	 * One busy dialog serves both the remove and the add request. It is opened only after a
	 * request is accepted and is closed from taskComplete.
	 */
	private GssBusyDialog busyDlg = new GssBusyDialog(ChatUiActivator.getShell(), UiChatQueueManager.getIconImage(), "Acme Labs Chat", false); //$NON-NLS-1$
	
	/**
	 * Return code from processing the dialog
	 */
	private int chatRC = 0;
	
	/**
	 * Creates a new Chat User Membership dialog
	 * @param shell
	 */
	public ChatUserMembershipDialog(Shell shell, UiChatUser uiChatUsr) {
		super(shell);
		
		uiChatUser = uiChatUsr;
		// uiChatUsr must not be null; its owner queue manager is read here and used for all later
		// Chat requests.
		uiChatQueueManager = uiChatUser.getOwner();
		newChatGroupMembership = new ArrayList<ChatGroup>();
	}
	
    /**
     * Create the contents of the dialog
     */
	public void createContent(Composite comp) {
		GridLayout gridLayout;
		GridData gridData;
		Label label;
		Composite compSelect = null;
		
		setMessage(IMessageProvider.INFORMATION, 
				   ChatString.getMessage("Dialog.User.Membership.Desc", uiChatUser.getChatUser().getName())); //$NON-NLS-1$
		
		// Attach the layout manager
	    gridLayout = new GridLayout();
	    // Row one holds the padding label, the table and a second label. The select panel spans
	    // all three columns on row two.
	    gridLayout.numColumns = 3;
	    comp.setLayout(gridLayout);
	    
	    // Padding before column headings
	    label = new Label(comp, SWT.NONE);
	    gridData = new GridData();
	    label.setLayoutData(gridData);
	    
	    // SWT.CHECK gives each row a checkbox. The OK handler reads that checkbox through
	    // TableItem.getChecked.
	    tableGroups = new Table(comp, SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	    tableGroups.setLinesVisible(true);
	    tableGroups.setHeaderVisible(true);
	    gridData = new GridData(GridData.FILL_BOTH);
	    gridData.widthHint = TABLE_WIDTH_HINT;
	    // The height is set as a number of rows, so it scales with the font. For example, an item
	    // height of 20 px gives 8 × 20 = 160 px.
	    gridData.heightHint = tableGroups.getItemHeight() * TABLE_ROWS_HINT;
	    tableGroups.setLayoutData(gridData);
	    
	    // The viewer wraps the same table and is used only for select all/none. Items are created
	    // directly, not through a content provider.
	    viewer = new CheckboxTableViewer(tableGroups);
	    
	    // Define the columns
	    tableColumns = new TableColumn[NUM_COLS];
	    for (int i = 0; i < NUM_COLS; i++)
	    	tableColumns[i] = new TableColumn(tableGroups, SWT.NONE);
	    
	    // Set the column heads
	    tableColumns[COLUMN_NAME].setText(ChatString.getMessage("Dialog.Membership.Name")); //$NON-NLS-1$
	    tableColumns[COLUMN_DESC].setText(ChatString.getMessage("Dialog.Membership.Desc")); //$NON-NLS-1$
	    
	    // Add then listener to resize the selected column automatically
	    tableGroups.addControlListener(new ControlAdapter() {
	    	public void controlResized(ControlEvent e) {
	    		resizeTableColumns();
	    	}
	    });
	    
	    // Padding before column headings
	    label = new Label(comp, SWT.NONE);
	    gridData = new GridData();
	    label.setLayoutData(gridData);
	    
	    // Panel for buttons to select all/none
	    compSelect = new Composite(comp, SWT.NONE);
	    gridLayout = new GridLayout();
	    gridLayout.numColumns = 3;
	    compSelect.setLayout(gridLayout);
	    gridData = new GridData();
	    gridData.horizontalSpan = 3;
	    compSelect.setLayoutData(gridData);
	    
	    buttonSelectAll = new Button(compSelect, SWT.PUSH);
	    buttonSelectAll.setText(ChatString.getMessage("Dialog.Membership.Select.All")); //$NON-NLS-1$
	    gridData = new GridData();
	    buttonSelectAll.setLayoutData(gridData);
	    buttonSelectAll.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent event) {
	    		selectAll();
	    	}
	    });
	    
	    buttonSelectNone = new Button(compSelect, SWT.PUSH);
	    buttonSelectNone.setText(ChatString.getMessage("Dialog.Membership.Select.None")); //$NON-NLS-1$
	    gridData = new GridData();
	    buttonSelectNone.setLayoutData(gridData);
	    buttonSelectNone.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent event) {
	    		selectNone();
	    	}
	    });
	    
	    // Padding for layout on RHS
	    label = new Label(compSelect, SWT.NONE);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    label.setLayoutData(gridData);
	    
	    // Columns must exist before rows are added, because each item sets text for columns 0 and
	    // 1.
	    populateTable();
	    
	    comp.pack();
	    preferredSize = comp.getSize();
	    return;
	}
	
	/**
	 * Populate the table with the Chat Groups to which the relevant
	 * Chat User may be assigned
	 */
	private void populateTable() {
		
		ArrayList<ChatGroup> chatGroups = null; // All Chat Groups
		ChatUser chatUser = null;
		ArrayList<ChatGroup> chatGroupMembership = null; // Chat Group that user is a member of
		ChatGroup chatGroup = null;
		Iterator<ChatGroup> iterGroup = null;
		int count = 0;
		// itemsIndex advances only for rows that are added, because skipped groups would otherwise
		// leave gaps in tableItems.
		int itemsIndex = 0; // need to cater for the me Group, so don't index in step
		
		chatGroups = uiChatQueueManager.getChatQueueManager().getGroups();
		chatUser = uiChatUser.getChatUser();
		
		// Get a list of the current Chat Groups that the user is assigned to
		chatGroupMembership = new ArrayList<ChatGroup>();
		iterGroup = chatGroups.iterator();
		while (iterGroup.hasNext()) {
			chatGroup = iterGroup.next();
			// Membership is found by scanning every group's users, so it relies on ChatUser
			// equality.
			if (chatGroup.getChatUsers().contains(chatUser) == true) {
				chatGroupMembership.add(chatGroup);
			}
		}
		
		// Create the table list
		count = chatGroups.size() - 2;
		tableItems = new TableItem[count];
		iterGroup = chatGroups.iterator();		
		while (iterGroup.hasNext()) {
			chatGroup = iterGroup.next();
			if (chatGroup.isDefaultGroup() == false &&
				chatGroup.isMeGroup() == false) {
				tableItems[itemsIndex] = new TableItem(tableGroups, SWT.NONE);
				tableItems[itemsIndex].setData(chatGroup);
				tableItems[itemsIndex].setText(COLUMN_NAME, chatGroup.getName());
				tableItems[itemsIndex].setText(COLUMN_DESC, chatGroup.getDescription());
				// Rows start checked for the groups the user already belongs to, so leaving a row
				// unchanged causes no command.
				tableItems[itemsIndex].setChecked(chatGroupMembership.contains(chatGroup));
				itemsIndex++;
			}
		}
		tableGroups.setFocus();
		
		return;
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#dlgButtonPressed(int)
	 */
	public void dlgButtonPressed(int id) {
		
    	switch(id) {
    		case IDialogConstants.OK_ID:
    			
    			// Generate the list of assignments
    			newChatGroupMembership.clear();
    			for (int i = 0; i < tableItems.length; i++) {
    				if (tableItems[i].getChecked() == true)
    					newChatGroupMembership.add((ChatGroup)(tableItems[i].getData()));
    			}
    			// performChange reads only newChatGroupMembership, not the table, so it can run
    			// after okPressed.
    			super.okPressed();
    			
    			performChange(GssTrace.getDefault());
    			break;
    			
    		default:
    			super.cancelPressed();
    			break;
    	}
    	
    	return;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonIds()
	 */
	public int[] getButtonIds() {
		return buttonIds;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonNames()
	 */
	public String[] getButtonNames() {
		return buttonNames;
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
		return 0;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogHelpId()
	 */
	public String getDialogHelpId() {
		return "com.melvomex.chat.ui.Dialog_UserMembership"; //$NON-NLS-1$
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
		
		title = ChatString.getMessage("Dialog.Group.Membership.Title"); //$NON-NLS-1$

		return title;
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getPreferredSize()
	 */
	public Point getPreferredSize() {
		return preferredSize;
	}
	
	/**
	 * Called when the table size changes, so that the table
	 * columns are resized appropriately
	 */
	protected void resizeTableColumns() {
		
		Point size = null;
		int barWidth = 0;
		int width = 0;
		
		size = tableGroups.getSize();
		// Get the vertical scrollbar's width.
		barWidth = tableGroups.getVerticalBar().getSize().x;
		// Splits the width left of the scrollbar evenly between both columns. For example, (420 -
		// 17) / 2 = 201 px each; integer division drops an odd pixel.
		width = (size.x - barWidth) / NUM_COLS;
		
		for (int i = 0; i < NUM_COLS; i++)
			tableColumns[i].setWidth(width);
		
		return;
	}
	
	/**
	 * Flag all Chat Groups as assigned to the Chat User
	 */
	protected void selectAll() {
		
		// Only changes the checkboxes; membership changes only when OK is pressed.
		viewer.setAllChecked(true);
		return;
	}
	
	/**
	 * Flag all Chat Groups as not being assigned to the Chat User
	 */
	protected void selectNone() {

		viewer.setAllChecked(false);
		return;
	}
	
	/**
	 * Get the list of Groups that the Chat User shall be a member of
	 * @return List of Chat Groups that the Chat User shall be a member of
	 */
	public ArrayList<ChatGroup> getNewChatGroupMembership() {
		// Returns the live list. It is empty until OK is pressed and is refilled on each OK.
		return newChatGroupMembership;
	}
	
	/**
	 * Determine the differences in Group membership and perform any
	 * necessary Chat commands - the Chat User is removed from the Groups
	 * no longer selected and then added to the selected Groups that
	 * they are not yet a member of
	 * @param t Trace object
	 */
	private void performChange(GssTrace t){
		
		ArrayList<ChatGroup> remove = null;
		ArrayList<ChatGroup> add = null;
		ArrayList<ChatGroup> currentGroups = null;
		ChatGroup cg = null;
		Iterator<ChatGroup> iterCurrent = null;
		Iterator<ChatGroup> iterFuture = null;
		ChatUser cu = null;
		
		t.in(1, "ChatUserMembershipDialog.performChange"); //$NON-NLS-1$
		
		// Removal of user from Groups required?
		currentGroups = uiChatUser.getOwner().getGroupMembership(uiChatUser);
		remove = new ArrayList<ChatGroup>();
		iterCurrent = currentGroups.iterator();
		while (iterCurrent.hasNext()) {
			cg = iterCurrent.next();
			// The default and me groups are not shown in the table, so they are never in
			// newChatGroupMembership and must not be treated as deselected.
			if (cg.isDefaultGroup() == false && 
				cg.isMeGroup() == false) {      // you can't remove user from a special group such as default or 'me'
				if (newChatGroupMembership.contains(cg) == false) {
					remove.add(cg);
				}
			}
		}
		
		cu = uiChatUser.getChatUser();
		if (remove.size() > 0) {
			// This dialog is passed as the listener, so a return of 0 means the request was
			// accepted and taskComplete later sets the final code and closes the busy dialog.
			chatRC = uiChatQueueManager.getChatQueueManager().removeUserFromGroups(t, this, cu, remove);
			if (chatRC == 0) {
				busyDlg.resetDialog();
				// The singular or plural message is chosen by the number of groups, so one group
				// uses the single-group key.
				busyDlg.setTextString(ChatString.getMessage((remove.size() > 1) ? "Busy.Dialog.Action.Removing.UserFromGroups" : "Busy.Dialog.Action.Removing.UserFromGroup")); //$NON-NLS-1$ //$NON-NLS-2$
				busyDlg.openDialog();
			}
			
			// Checked again rather than in an else, so a code set by taskComplete while the busy
			// dialog was open is also reported.
			if (chatRC != 0) {
				GssMessageDialog.openError(ChatUiActivator.getShell(), 
						"Acme Labs Chat", //$NON-NLS-1$
						ChatSystemMessage.getMessage("GSS3013", new String[] {String.valueOf(chatRC), cu.getName()})); //$NON-NLS-1$
			}
		}
		
		// Addition of user from Groups required?
		// Get a new copy of the Groups, it may have just changed
		add = new ArrayList<ChatGroup>();
		// Fetched again because the removals above may have changed membership.
		currentGroups = uiChatUser.getOwner().getGroupMembership(uiChatUser); /* this does not do a default group check of values
		                                                                         returned from currentGroups since user maybe in
		                                                                         process of being added to some groups.. we'll
		                                                                         need to provide it with the current group membership
		                                                                         before we call. In other methods, we use a Iterator
		                                                                         to remove default/Me groups*/
		iterFuture = newChatGroupMembership.iterator();
		while (iterFuture.hasNext()) {
			cg = iterFuture.next();
			if (currentGroups.contains(cg) == false)
				add.add(cg);
		}
		
		// Additions are skipped if the removal failed, so at most one error dialog is shown.
		if (chatRC == 0 && add.size() > 0) {
			chatRC = uiChatQueueManager.getChatQueueManager().addUserToGroups(t, this, cu, add);
			if (chatRC == 0) {
				busyDlg.resetDialog();
				busyDlg.setTextString(ChatString.getMessage((add.size() > 1) ? "Busy.Dialog.Action.Adding.UserToGroups" : "Busy.Dialog.Action.Adding.UserToGroup")); //$NON-NLS-1$ //$NON-NLS-2$
				busyDlg.openDialog();
			}
			
			if (chatRC != 0) {
				GssMessageDialog.openError(ChatUiActivator.getShell(), 
						"Acme Labs Chat", //$NON-NLS-1$
						ChatSystemMessage.getMessage("GSS3013", new String[] {String.valueOf(chatRC), cu.getName()})); //$NON-NLS-1$
			} 
		}
		
		t.out(1, "ChatUserMembershipDialog.performChange"); //$NON-NLS-1$
		return;
	}

	/**
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener#taskComplete(ChatQueueManager, GssException, int)
	 */
	public void taskComplete(ChatQueueManager qm, GssException ex, int rc) {
		
		// The exception and the queue manager are ignored; only the return code is kept for the
		// checks in performChange.
		chatRC = rc;
		busyDlg.closeDialog();
		
		return;
	}
}
