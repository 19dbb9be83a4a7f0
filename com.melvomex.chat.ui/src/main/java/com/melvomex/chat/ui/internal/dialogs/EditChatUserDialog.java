/*
 * Collects a chat user's name, password, description and department, either for a new user or for
 * an existing one passed to the constructor; for an existing user the name is read-only and the
 * password is masked and disabled. The constructor sets the starting string fields, createContent
 * builds the widgets from them, and each change to the name or password fields reruns
 * checkIfEnableOK, which shows an error message and turns the OK button on or off. The widget
 * texts are copied back into the fields read by the getters only when OK is pressed. In edit mode
 * a new password comes from a separate change-password dialog, which rewrites the disabled field.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.utils.ChatUtils;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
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
 * This dialog is used to create or edit users.
 * 
 */
public class EditChatUserDialog extends GssDialog
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	/**
	 * These widgets exist only after createContent runs; textPassword2 stays null in edit mode
	 * because the confirm field is built only for a new user.
	 */
	private Text textName = null;
	private Text textPassword1 = null;
	private Text textPassword2 = null;
	private Text textDescription = null;
	private Text textDepartment = null;

	/**
	 * These are starting values shown by createContent. Name, password, description and department
	 * are overwritten from the widgets on OK, so getPassword returns an empty string until then.
	 */
	private String name = "";
	private String password = "";
	private String password1 = "";
	private String password2 = "";
	private String description = "";
	private String department = "";

	private Point preferredSize = null;

	/**
	 * Set when the constructor receives a user; it selects the layout, the validation, the help id
	 * and the title.
	 */
	private boolean editUser = false;

	private Button buttonChangePassword = null;

	/**
	 * The constructor's min argument replaces this value; it bounds the password check and is
	 * passed on to the change-password dialog.
	 */
	private int minimumLength = ChatCommon.MINIMUM_PASSWORD_LENGTH;

	/**
	 * Button ids and labels are parallel arrays, with index 0 for OK and index 1 for Cancel;
	 * getDefaultButtonIndex relies on this order.
	 */
	private static final int[] buttonIds = { IDialogConstants.OK_ID,
			IDialogConstants.CANCEL_ID };

	private static final String[] buttonNames =
	{ 
		IDialogConstants.OK_LABEL,
		IDialogConstants.CANCEL_LABEL 
	};

	public EditChatUserDialog(final GssTrace t, final Shell shell,
			final UiChatUser uiChatUsr, final int min)
	{
		super(shell);

		// A null user means create mode and leaves every field empty. In edit mode the stored
		// password fills both password copies, so the form starts out consistent.
		if (uiChatUsr != null)
		{
			this.editUser = true;
			this.name = uiChatUsr.getName();
			this.description = uiChatUsr.getDescription();
			this.department = uiChatUsr.getDepartment();
			this.password1 = uiChatUsr.getPassword();
			this.password2 = this.password1;
		}

		this.minimumLength = min;

		if (GssTrace.isTracing)
		{
			if (this.editUser)
				t.info(1,
						"EditChatUserDialog.EditChatUserDialog",
						300, "Edit chat user "
								+ uiChatUsr.getName());
			t.info(1,
					"EditChatUserDialog.EditChatUserDialog",
					300, "Minimum password length is "
							+ this.minimumLength);
		}
	}

	public void createContent(final Composite comp)
	{
		Label label = null;
		GridData gridData = null;
		GridLayout gridLayout = new GridLayout();

		// The three columns are label, field, and a third cell that holds the change-password
		// button in edit mode; in create mode the fields span the last two columns instead.
		gridLayout.numColumns = 3;
		comp.setLayout(gridLayout);

		// An empty label spanning the whole row gives a blank line above the fields.
		label = new Label(comp, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Edit.User.Name"));
		gridData = new GridData();
		label.setLayoutData(gridData);

		this.textName = new Text(comp, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		this.textName.setLayoutData(gridData);
		// The text is set before the listener is added, so filling the field does not call
		// checkIfEnableOK while the password widgets do not yet exist yet.
		this.textName.setText(this.name);
		this.textName.setEditable(!this.editUser);

		this.textName.addModifyListener(new ModifyListener()
		{
			public void modifyText(final ModifyEvent e)
			{
				checkIfEnableOK();
			}
		});

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Edit.User.Password"));
		gridData = new GridData();
		label.setLayoutData(gridData);

		this.textPassword1 = new Text(comp, SWT.BORDER);
		this.textPassword1.setEchoChar('*');

		if (this.editUser)
		{
			this.textPassword1.setText(this.password1);

			// Show the password but disable it for editing; a separate
			// button is used to change it
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			// A span of 1 keeps the third column free for the change-password button.
			gridData.horizontalSpan = 1;
			gridData.minimumWidth = 200;
			this.textPassword1.setLayoutData(gridData);

			this.textPassword1.setEnabled(false);

			this.buttonChangePassword = new Button(comp, SWT.PUSH);
			this.buttonChangePassword.setText(ChatString
					.getMessage("Dialog.Edit.User.Change.Password"));

			gridData = new GridData();
			this.buttonChangePassword.setLayoutData(gridData);

			this.buttonChangePassword.addSelectionListener(new SelectionAdapter()
			{

				public void widgetSelected(SelectionEvent event)
				{
					// The change-password dialog writes its result into the disabled password
					// field, which dlgButtonPressed reads on OK.
					showChangePasswordDialog();
				}
			});
		} else
		{
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			gridData.minimumWidth = 200;
			// In create mode the starting value comes from setPassword if it was called before
			// this method. As with the name, the text is set before the listeners are attached.
			this.textPassword1.setText(this.password1);
			this.textPassword1.setLayoutData(gridData);

			this.textPassword1.addModifyListener(new ModifyListener()
			{
				public void modifyText(final ModifyEvent e)
				{
					checkIfEnableOK();
				}
			});

			// Selecting all the text on focus lets a retyped password replace the old one.
			this.textPassword1.addFocusListener(new FocusListener()
			{
				public void focusGained(final FocusEvent e)
				{
					textPassword1.selectAll();
				}

				public void focusLost(final FocusEvent e)
				{
				}
			});

			label = new Label(comp, SWT.NONE);
			label.setText(ChatString
					.getMessage("Dialog.Edit.User.Confirm.Password"));

			gridData = new GridData();
			label.setLayoutData(gridData);

			this.textPassword2 = new Text(comp, SWT.BORDER);
			this.textPassword2.setEchoChar('*');
			this.textPassword2.setText(this.password2);

			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			gridData.minimumWidth = 200;
			this.textPassword2.setLayoutData(gridData);

			this.textPassword2.addModifyListener(new ModifyListener()
			{
				public void modifyText(final ModifyEvent e)
				{
					checkIfEnableOK();
				}
			});

			this.textPassword2.addFocusListener(new FocusListener()
			{
				public void focusGained(final FocusEvent e)
				{
					textPassword2.selectAll();
				}

				public void focusLost(final FocusEvent e)
				{
				}
			});
		}

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Edit.User.Desc"));
		gridData = new GridData();
		label.setLayoutData(gridData);

		this.textDescription = new Text(comp, SWT.BORDER);
		this.textDescription.setText(this.description);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		this.textDescription.setLayoutData(gridData);

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Edit.User.Dept"));
		gridData = new GridData();
		label.setLayoutData(gridData);

		this.textDepartment = new Text(comp, SWT.BORDER);
		this.textDepartment.setText(this.department);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		this.textDepartment.setLayoutData(gridData);

		// Packing computes the natural size, which is kept for getPreferredSize; the size stays
		// null until this method runs.
		comp.pack();
		this.preferredSize = comp.getSize();
	}

	public void dlgActivated()
	{
		// Validating at once makes the OK button and the message match the starting values, for
		// example disabling OK while a new user's name is empty.
		checkIfEnableOK();

		// In edit mode the name cannot be changed, so focus goes to the description. In create
		// mode the name is selected so that typing replaces it.
		if (this.editUser)
			this.textDescription.setFocus();
		else
		{
			this.textName.setFocus();
			this.textName.selectAll();
		}
	}

	public void dlgButtonPressed(int id)
	{
		// The widget texts are copied only here; Cancel leaves the fields at their starting
		// values. In edit mode the password is the stored one unless the change-password dialog
		// replaced it.
		if (IDialogConstants.OK_ID == id)
		{
			this.name = this.textName.getText();
			this.password = this.textPassword1.getText();
			this.department = this.textDepartment.getText();
			this.description = this.textDescription.getText();
			super.okPressed();
		} else
			super.cancelPressed();
	}

	public int[] getButtonIds()
	{
		return buttonIds;
	}

	public String[] getButtonNames()
	{
		return buttonNames;
	}

	/**
	 * This is an index into buttonIds, so 0 makes OK the default button.
	 */
	public int getDefaultButtonIndex()
	{
		return 0;
	}

	public String getDialogHelpId()
	{
		if (this.editUser)
			return "com.melvomex.chat.ui.Dialog_EditChatUser";

		return "com.melvomex.chat.ui.Dialog_AddChatUser";
	}

	public Image getDialogImage()
	{
		return UiChatUser.getIconImage();
	}

	public String getDialogTitle()
	{
		String title = "";

		if (this.editUser)
			title = ChatString.getMessage("Dialog.Edit.User.Title");
		else
			title = ChatString.getMessage("Dialog.Create.User.Title");

		return title;
	}

	public String getName()
	{
		return this.name;
	}

	public String getPassword()
	{
		return this.password;
	}

	public String getDepartment()
	{
		return this.department;
	}

	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Recomputes validity from the widgets. The name must be non-empty and pass
	 * ChatUtils.isValidName; then, for a new user only, the password must meet the minimum length
	 * and match the confirmation. A failed name check skips the password checks, so at most one
	 * error is shown.
	 */
	protected void checkIfEnableOK()
	{
		boolean enableOK = true;
		String errorMsg = null;
		String infoMsg = null;

		// First check the user name
		String nameEntered = this.textName.getText();
		if (nameEntered.length() == 0)
		{
			errorMsg = ChatString.getMessage("Dialog.Login.Missing.User");
			enableOK = false;
		} else if (!ChatUtils.isValidName(nameEntered))
		{
			errorMsg = ChatString.getMessage("Dialog.Edit.User.Invalid.Name");
			enableOK = false;
		}

		// Next check the password length and that the passwords are equal
		if (enableOK && !this.editUser)
		{
			String pw1 = this.textPassword1.getText();
			String pw2 = this.textPassword2.getText();

			// Example: with a minimum of 8, "secret" (6 characters) fails here even when both
			// fields match. The explicit empty checks still reject blank fields when the minimum
			// is 0.
			if ((pw1.length() < this.minimumLength) || (pw1.length() == 0)
					|| (pw2.length() == 0))
			{
				errorMsg = ChatString.getMessage(
						"Dialog.Edit.User.Enter.Password.Error",
						String.valueOf(this.minimumLength));
				enableOK = false;
			} else if (!this.editUser && pw1.compareTo(pw2) != 0)
			{
				errorMsg = ChatString
						.getMessage("Dialog.Edit.User.Password.Error");
				enableOK = false;
			}
		}

		// Now enable or disable the ok button and display any message
		if (errorMsg != null)
			super.setMessage(IMessageProvider.ERROR, errorMsg);
		else
			super.setMessage(IMessageProvider.NONE, null);

		// getButton must return the OK button here, so this method may run only once the button
		// bar exists.
		super.getButton(IDialogConstants.OK_ID).setEnabled(enableOK);
	}

	public Point getPreferredSize()
	{
		return this.preferredSize;
	}

	/**
	 * Opens the change-password dialog with the same minimum length. On OK its password replaces
	 * the masked text; on cancel nothing changes. This is reached only from the edit-mode button.
	 */
	private void showChangePasswordDialog()
	{
		// Trace entry
		final GssTrace t = GssTrace.getDefault();
		t.in(1,
				"EditChatUserDialog.showChangePasswordDialog");

		// Display a dialog so the password can be changed
		ChangeUserPasswordDialog dlg = new ChangeUserPasswordDialog(
				super.getShell(), this.minimumLength);

		if (dlg.open() == GssDialog.OK)
		{
			this.textPassword1.setText(dlg.getPassword());

			// Log the password change request
			if (GssTrace.isTracing)
				t.info(1,
						"EditChatUserDialog.showChangePasswordDialog",
						300,
						"Password change requested for " + this.name);
		}
		
		// Trace exit
		t.out(1,
				"EditChatUserDialog.showChangePasswordDialog");
	}
	
	public void setName(final String s)
	{
		this.name = s;
	}

	public void setDescription(final String s)
	{
		this.description = s;
	}
	
	/**
	 * Fills both password copies, so a create form starts with matching fields. Like the other
	 * setters, it affects the widgets only if called before createContent, because only
	 * createContent reads these values.
	 */
	public void setPassword(final String s)
	{
		this.password1 = s;
		this.password2 = s;
	}
	
	public void setDepartment(final String s)
	{
		this.department = s;
	}

}
