/*
 * Collects a userid and a chat-admin flag in a two-column form. createContent builds a text field
 * and a check box, and both of their listeners call checkIfEnableOK, which keeps OK enabled only
 * while the userid text is non-empty. dlgActivated runs the same check. On OK, dlgButtonPressed
 * copies the text and check state into fields before closing, so getUserid and isChatAdmin still
 * work after the widgets are gone. After Cancel they return "" and false.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for getting a userid and whether that user is a chat admin.
 */
public class GetUseridForAuthoritiesDialog extends GssDialog
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	private static final int buttonIds[] = {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};	
	private static final String buttonNames[] = {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};

	/**
	 * Null until createContent runs, so checkIfEnableOK must not be called before then.
	 */
	private Text textUserid = null;
	private Button buttonChatAdmin = null;
	
	/**
	 * Written only in dlgButtonPressed on OK, so it keeps "" if the dialog is cancelled.
	 */
	private String userid = "";
	private boolean chatAdmin = false;
	
	/**
	 * Measured in createContent after comp.pack(); it is null before that.
	 */
	private Point preferredSize = null;
	
	/**
	 * Constructor
	 * @param shell
	 */
	public GetUseridForAuthoritiesDialog(Shell shell)
	{
		super(shell);
	}
		
	public void createContent(Composite comp)
	{
		Label label;
		GridData gridData;
		GridLayout gridLayout;
		
		setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Get.User.Auth.Desc")); //$NON-NLS-1$
		
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		comp.setLayout(gridLayout);
		
		GssUiUtilities.addBlankLine(comp, 2);
		
		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Get.User.Auth.Userid")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalIndent = 5;
		label.setLayoutData(gridData);
		 
		textUserid = new Text(comp, SWT.BORDER);
		textUserid.setText (""); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 5;
		textUserid.setLayoutData(gridData);
		
		textUserid.addModifyListener
		(
			new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// Runs on every keystroke, so OK turns on or off as soon as the field becomes
					// non-empty or empty.
					checkIfEnableOK();
				}
			}
		);
		
		GssUiUtilities.addBlankLine(comp, 2);
		
		buttonChatAdmin = new Button(comp, SWT.CHECK);
		buttonChatAdmin.setText(ChatString.getMessage("Dialog.Get.User.Auth.Admin")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		buttonChatAdmin.setLayoutData(gridData);
		
		buttonChatAdmin.addSelectionListener
		(
			new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// Toggling the check box does not change the enable rule; it only repeats the
					// same userid check.
					checkIfEnableOK();
				}
			}
		);
		
		// Packing first makes getSize return the laid-out natural size instead of zero.
		comp.pack();
		preferredSize = comp.getSize();
	}
	
	public void dlgActivated()
	{
		// With the text set to "" in createContent, this leaves OK disabled when the dialog first
		// appears.
		checkIfEnableOK();
	}
	
	public void dlgButtonPressed(int id)
	{
		// Any id other than OK, including Cancel, takes the cancel path and leaves the fields at
		// their defaults.
		if (id == OK)
		{
			userid = textUserid.getText();
			chatAdmin = buttonChatAdmin.getSelection();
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
		// Index into buttonIds, so OK is the default button.
		return 0;
	}
	
	public String getDialogHelpId()
	{
		return "com.melvomex.chat.ui.Dialog_GetUseridForAuthorities"; //$NON-NLS-1$
	}

	public Image getDialogImage()
	{
		return UiChatUser.getIconImage();
	}
	
	public String getDialogTitle()
	{
		return ChatString.getMessage("Grail Software Solutions Chat"); //$NON-NLS-1$
	}
	
	protected void checkIfEnableOK()
	{
		boolean enableOK = true;  //Only disable if required
		
		String id = textUserid.getText();
		// Only an empty string is rejected; a lone space has length 1 and enables OK.
		if (id.length() < 1)
		{
			enableOK = false;
		}

		// Requires the OK button to exist already, so this depends on the buttons being created
		// before the first check.
		super.getButton(OK).setEnabled(enableOK);
	}
	
	public Point getPreferredSize()
	{
		return preferredSize;
	}

	/**
	 * Getter for user name
	 * @return userid
	 */
	public String getUserid()
	{
		return userid;
	}
	/**
	 * Getter for chat admin
	 * @return true if the user is a chat admin
	 */
	public boolean isChatAdmin()
	{
		return chatAdmin;
	}

}
