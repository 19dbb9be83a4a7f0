/*
 * Lets the user change the queue manager's minimum password length with a spinner. The constructor
 * reads the current value into both oldMinimumPasswordLength and minimumPasswordLength. The
 * spinner is limited to 1 through PASSWORD_MAX_LENGTH and starts at the current value. Each
 * spinner change copies the selection into minimumPasswordLength and calls checkIfEnableOK, which
 * enables OK only while the value differs from the starting one. The dialog does not store the
 * value itself; the caller reads getMinimumPasswordLength after OK.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.ui.controls.internal.extensions.GssSpinner;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for setting the minimum password length preference.
 */
public class PasswordPreferenceDialog extends GssDialog
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";
	/**
	 * Upper bound of the spinner's range.
	 */
	public static final int PASSWORD_MAX_LENGTH = 55;
	private static final int buttonIds[] = {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};	
	private static final String buttonNames[] = {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};
	
	private UiChatQueueManager uiChatQueueManager = null;
	private GssSpinner minimumPasswordLengthSpinner = null;
	private Label minimumPasswordLengthLabel = null;
	
	private Point preferredSize = null;
	
	/**
	 * The spinner listener also updates this field, so after Cancel it holds the last spinner
	 * value, not necessarily the original one.
	 */
	private int minimumPasswordLength = 0;
	/**
	 * Baseline read once in the constructor; checkIfEnableOK compares against it.
	 */
	private int oldMinimumPasswordLength = 0;

	/**
	 * Constructor
	 * @param shell
	 * @param uiChatQmgr
	 */
	public PasswordPreferenceDialog(Shell shell, UiChatQueueManager uiChatQmgr)
	{
		super(shell);
		uiChatQueueManager = uiChatQmgr;
		// Requires the queue manager to be set up already, since the value is read here and not
		// when the dialog opens.
		oldMinimumPasswordLength = uiChatQueueManager.getChatQueueManager().getMinimumPasswordLength();
		minimumPasswordLength = oldMinimumPasswordLength;
		
	}
	
	public void createContent(Composite comp)
	{		
		Group groupChatView;
		GridData gridData;
		GridLayout gridLayout;
		
		setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Password.Preference.Info")); //$NON-NLS-1$
		
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
	    comp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gridData);

        groupChatView = new Group(comp, SWT.NONE);
        groupChatView.setText(ChatString.getMessage("Dialog.Password.Preference.Title")); //$NON-NLS-1$
	    gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
        groupChatView.setLayout(gridLayout);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        groupChatView.setLayoutData(gridData);
        
        GssUiUtilities.addBlankLine(groupChatView, 2);

        minimumPasswordLengthLabel = new Label(groupChatView, SWT.NONE);
        minimumPasswordLengthLabel.setText(ChatString.getMessage("Dialog.Password.Preference.Min.Length")); //$NON-NLS-1$
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.horizontalIndent = 20;
        minimumPasswordLengthLabel.setLayoutData(gridData);
                
        minimumPasswordLengthSpinner = new GssSpinner(groupChatView, SWT.NONE);
		minimumPasswordLengthSpinner.setMaximum(PASSWORD_MAX_LENGTH);
		minimumPasswordLengthSpinner.setMinimum(1);
		minimumPasswordLengthSpinner.setSelection(oldMinimumPasswordLength);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		minimumPasswordLengthSpinner.setLayoutData(gridData);
		minimumPasswordLengthSpinner.addSelectionListener
		(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
						// Copies the value on each change so that checkIfEnableOK compares the
						// current selection.
						minimumPasswordLength = minimumPasswordLengthSpinner.getSelection();
						checkIfEnableOK();
					}
				}
		);

		comp.pack();
		preferredSize = comp.getSize();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.melvomex.chat.ui.Dialog_Password_Preferences"); //$NON-NLS-1$
	}
	
	public void dlgActivated()
	{
		// Both values start equal, so OK is disabled when the dialog opens.
		checkIfEnableOK();
	}
	
	public void dlgButtonPressed(int id)
	{
		if (id == OK)
		{
			// The value is copied here. The caller reads the result through
			// getMinimumPasswordLength.
			minimumPasswordLength = minimumPasswordLengthSpinner.getSelection();
			super.okPressed();
		}
		else
		{
			super.cancelPressed();
		}
	}

	public int[] getButtonIds()
	{
		return buttonIds;
	}
	public String[] getButtonNames()
	{
		return buttonNames;
	}

	public int getDefaultButtonIndex()
	{
		// OK is the default button, but it stays disabled until the value changes.
		return 0;
	}
	
	public String getDialogHelpId()
	{
		return "com.melvomex.chat.ui.Dialog_Password_Preferences"; //$NON-NLS-1$
	}

	public Image getDialogImage()
	{
		return ChatUiIcons.get("com.melvomex.chat.icon.grail.16"); //$NON-NLS-1$
	}
	
	public String getDialogTitle()
	{
		return ChatString.getMessage("Grail Software Solutions Chat"); //$NON-NLS-1$
	}
	
	public int getMinimumPasswordLength()
	{
		// Reads the field rather than the spinner, so this may be called after the dialog's
		// widgets are disposed.
		return minimumPasswordLength;
	}
	
	protected void checkIfEnableOK()
	{
		boolean enableOK = false;  //Only enable if required
		
		// For example, starting at 8, moving the spinner to 10 enables OK, and moving it back to 8
		// disables it again.
		if (oldMinimumPasswordLength != minimumPasswordLength)
		{
			enableOK = true;
		}
				
		// Requires the OK button to exist, so the check depends on the buttons being created
		// before it runs.
		super.getButton(OK).setEnabled(enableOK);
	}
	
	public Point getPreferredSize()
	{
		return preferredSize;
	}
}
