/*
 * Shows a warning icon beside three lines of guidance about creating the first user, with Proceed
 * and Cancel buttons. createContent lays out the icon and text and records the packed size.
 * dlgButtonPressed turns Proceed into an OK result and any other button into a cancel, so the
 * caller learns the choice from the dialog's return code.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.ui.controls.internal.extensions.GssDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog shows information about creating the first user.
 * 
 * 
 */
public class FirstRegisteredChatUserDialog extends GssDialog
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	// The required dialog implementation methods and constants
	// Button ID's
	private static final int[] buttonIds =
	{ IDialogConstants.PROCEED_ID, IDialogConstants.CANCEL_ID };

	// Button names
	private static final String[] buttonNames =
	{ IDialogConstants.PROCEED_LABEL, IDialogConstants.CANCEL_LABEL };

	/**
	 * The packed size recorded by createContent; it is null until that method runs.
	 */
	private Point preferredSize = null;

	// Constructor
	public FirstRegisteredChatUserDialog(final Shell shell)
	{
		super(shell);
	}

	// Override the createContent method to create the dialog fields
	public void createContent(final Composite comp)
	{
		Label label = null;
		GridData data = null;
		GridLayout gridLayout = new GridLayout();

		// Grid trace: row 1 holds the icon in column 1 and a blank spacer in column 2, both
		// spanning four rows, with Info1 in column 3. Because columns 1 and 2 stay filled, the
		// later labels fall into column 3 of rows 2 to 4: an empty line, then Info2, then Info3.
		gridLayout.numColumns = 3;
		comp.setLayout(gridLayout);

		label = new Label(comp, SWT.NONE);
		label.setImage(comp.getDisplay().getSystemImage(SWT.ICON_WARNING));
		// Aligning to the beginning keeps the icon level with the first text line instead of
		// centred across the four rows.
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		data.verticalSpan = 4;
		label.setLayoutData(data);

		// An empty spacer that separates the icon from the text.
		label = new Label(comp, SWT.NONE);
		data = new GridData();
		data.verticalSpan = 4;
		label.setLayoutData(data);

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Create.First.User.Info1"));
		data = new GridData();
		label.setLayoutData(data);

		label = new Label(comp, SWT.NONE);
		data = new GridData();
		label.setLayoutData(data);

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Create.First.User.Info2"));
		data = new GridData();
		label.setLayoutData(data);

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Create.First.User.Info3"));
		data = new GridData();
		label.setLayoutData(data);

		comp.pack();
		this.preferredSize = comp.getSize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#dlgActivated()
	 */
	public void dlgActivated()
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvomex.ui.controls.internal.extensions.GssDialog#dlgButtonPressed(int)
	 */
	public void dlgButtonPressed(int id)
	{
		// Proceed maps to okPressed, so a caller of open() sees the standard OK result; every
		// other id, including Cancel, maps to cancelPressed.
		if (IDialogConstants.PROCEED_ID == id)
			super.okPressed();
		else
			super.cancelPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonIds()
	 */
	public int[] getButtonIds()
	{
		return buttonIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonNames()
	 */
	public String[] getButtonNames()
	{
		return buttonNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvomex.ui.controls.internal.extensions.GssDialog#getDefaultButtonIndex()
	 */
	public int getDefaultButtonIndex()
	{
		// An index into buttonIds, which makes Proceed the default button.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogHelpId()
	 */
	public String getDialogHelpId()
	{
		return "com.melvomex.chat.ui.Dialog_FirstRegisteredUserLogin";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogImage()
	 */
	public Image getDialogImage()
	{
		return UiChatUser.getIconImage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogTitle()
	 */
	public String getDialogTitle()
	{
		// Uses the same message key as EditChatUserDialog in create mode.
		return ChatString.getMessage("Dialog.Create.User.Title");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvomex.ui.controls.internal.extensions.GssDialog#getPreferredSize()
	 */
	public Point getPreferredSize()
	{
		return this.preferredSize;
	}
}
