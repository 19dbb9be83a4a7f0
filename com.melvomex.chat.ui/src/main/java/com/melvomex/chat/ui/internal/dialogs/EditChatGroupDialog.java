package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatGroup;
import com.melvomex.chat.ui.internal.utils.ChatUtils;
import com.melvomex.ui.controls.internal.extensions.GssDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for adding or editing a Chat Group
 *
 *
 */
public class EditChatGroupDialog extends GssDialog {
	 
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
	
	private Text textName = null;
	private Text textDescription = null;
	
    /**
     * Starts as an empty string so setText in createContent gets a non-null value when adding.
     */
    private String name = ""; //$NON-NLS-1$
    private String description = ""; //$NON-NLS-1$
    
    private Point preferredSize = null;
    
    /**
     * Flag to indicate if this is an edit or add dialog
     */
    private boolean isEdit = false;

	public EditChatGroupDialog(Shell shell, UiChatGroup uiChatGrp) {
		super(shell);
		
		// A null group means the dialog adds a new group; otherwise it edits the given group.
		if (uiChatGrp != null) { // Editing Chat Group
			isEdit = true;
		    name = uiChatGrp.getName();
		    description = uiChatGrp.getDescription();
		}
	}
	
    /**
     * Create the contents of the dialog
     */
	public void createContent(Composite comp) {
		GridLayout gridLayout;
		GridData gridData;
		Label label;
		
		// Attach the layout manager
	    gridLayout = new GridLayout();
	    gridLayout.numColumns = 2;
	    comp.setLayout(gridLayout);
	    
	    label = new Label(comp, SWT.NONE);
	    gridData = new GridData();
	    // An empty label spanning both columns leaves a blank row above the fields.
	    gridData.horizontalSpan = 2;
	    label.setLayoutData(gridData);
	    
	    label = new Label(comp, SWT.NONE);
	    label.setText(ChatString.getMessage("Dialog.Edit.User.Name")); //$NON-NLS-1$
	    gridData = new GridData();
	    label.setLayoutData(gridData);
	    
	    // Group name field widget - editable if you're adding a Chat Group, else
	    // you cannot edit the name
	    textName = new Text(comp, SWT.BORDER);
	    // The name cannot be changed when editing an existing group; only the description can.
	    textName.setEditable(!isEdit);
	    textName.setText(name);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    textName.setLayoutData(gridData);
	    
	    // The name is validated on every change, so OK and the error message follow each
	    // keystroke.
	    textName.addModifyListener(new ModifyListener() {
	    	public void modifyText(ModifyEvent e) {
	    		checkIfEnableOK();
	    	}
	    });
	    
	    label = new Label(comp, SWT.NONE);
	    label.setText(ChatString.getMessage("Dialog.Edit.User.Desc")); //$NON-NLS-1$
	    gridData = new GridData();
	    label.setLayoutData(gridData);
	    
	    // Group description field widget
	    textDescription = new Text(comp, SWT.BORDER);
	    textDescription.setText(description);
	    gridData = new GridData(GridData.FILL_HORIZONTAL);	    
	    textDescription.setLayoutData(gridData);
	    
	    comp.pack();
	    preferredSize = comp.getSize();
	    return;
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#dlgActivated()
	 */
	public void dlgActivated() {
		
		// checkIfEnableOK calls getButton(OK_ID), so it runs on activation, when the OK button is
		// expected to exist. In add mode, the empty name disables OK from the start.
		checkIfEnableOK();	
		if (isEdit) {
			textDescription.setFocus();
			textDescription.selectAll();
		}
		else {
			textName.setFocus();
			textName.selectAll();
		}
		
		return;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#dlgButtonPressed(int)
	 */
	public void dlgButtonPressed(int id) {
		if (id == IDialogConstants.OK_ID) {
			// Values are copied into fields before okPressed, so getName and getDescription do not
			// depend on the widgets after the dialog is dismissed.
			name = textName.getText();
			description = textDescription.getText();
			super.okPressed();
		}
		else
			super.cancelPressed();
		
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
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDefaultButtonIndex()
	 */
	public int getDefaultButtonIndex() {
		return 0;
	}

	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogHelpId()
	 */
	public String getDialogHelpId() {
		if (isEdit)
			return "com.melvomex.chat.ui.Dialog_EditChatGroup"; //$NON-NLS-1$
		else
			return "com.melvomex.chat.ui.Dialog_AddChatGroup"; //$NON-NLS-1$
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogImage()
	 */
	public Image getDialogImage() {
		return UiChatGroup.getIconImage();
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.base.GssUiBase#getDialogTitle()
	 */
	public String getDialogTitle() {
		String title;
		
		title = ""; //$NON-NLS-1$
		if (isEdit)
		    title = ChatString.getMessage("Dialog.Edit.Group.Title"); //$NON-NLS-1$
		else
		    title = ChatString.getMessage("Dialog.Create.Group.Title"); //$NON-NLS-1$
		
		return title;
	}
	
	/**
	 * Get the Chat Group name defined in the dialog
	 * @return Chat Group name defined in the dialog
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get the Chat Group description defined in the dialog
	 * @return Chat Group description defined in the dialog
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Check if the OK button shall be enabled or disabled
	 */
	protected void checkIfEnableOK() {
		String nameEntered = null;
		boolean enableOK = true;
		String errorMsg = null;
		
		nameEntered = textName.getText();
		// An empty name is checked first so it gets its own message instead of the invalid-name
		// one. The description is never validated.
		if (nameEntered.length() == 0) {
			errorMsg = ChatString.getMessage("Dialog.Edit.Group.Missing.Name"); //$NON-NLS-1$
			enableOK = false;
		}
		else if (!ChatUtils.isValidName(nameEntered)) {
			errorMsg = ChatString.getMessage("Dialog.Edit.User.Invalid.Name"); //$NON-NLS-1$
			enableOK = false;
		}
		
		if (errorMsg != null) {
		    super.setMessage(IMessageProvider.ERROR, errorMsg);
		}
		else {
			// Passing null with NONE clears a previous error once the name becomes valid.
			super.setMessage(IMessageProvider.NONE, null);
		}
		super.getButton(IDialogConstants.OK_ID).setEnabled(enableOK);
		
		return;
	}
	
	/**
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getPreferredSize()
	 */
	public Point getPreferredSize() {
		return preferredSize;
	}
	
	/**
	 * Set the name for the Chat Group being edited
	 * @param s Chat Group name
	 */
	public void setName(String s) {
		// This only affects what is shown if it is called before createContent, and OK overwrites
		// it with the text field's contents.
		name = s;
	}
	
	/**
	 * Set the description for the Chat Group being edited
	 * @param s Chat Group description
	 */
	public void setDescription(String s) {
		description = s;
	}
}
