/*
 * Modal dialog that asks for a new password twice. Each masked field reruns checkIfEnableOK on
 * every edit, which shows an error and disables OK until the first password meets the minimum
 * length and both match exactly. On OK, the first field's text is encrypted and stored, and the
 * dialog closes. getPassword then returns that value, or null after cancel. Buttons, title, image
 * and help id come from methods that return fixed values for the base dialog.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.utils.EncryptDecrypt;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;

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
import org.eclipse.ui.PlatformUI;

public class ChangeUserPasswordDialog extends GssDialog {
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	/**
	 * Parallel with buttonNames; index 0 is OK, which matches getDefaultButtonIndex and the
	 * getButton(0) call in checkIfEnableOK.
	 */
	private static final int[] buttonIds = new int[] {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};
	private static final String[] buttonNames = new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};

	// Entry (editable field)
	private Text textPassword1= null;
	private Text textPassword2= null;

	/**
	 * Holds the encrypted password, set only when OK is pressed.
	 */
	private String password = null;

	/**
	 * Captured after comp.pack in createContent, so it is null before the content is built.
	 */
	private Point preferredSize= null;
	/**
	 * Default only; the constructor always replaces it with its argument.
	 */
	private int minimumLength = ChatCommon.MINIMUM_PASSWORD_LENGTH;

	public ChangeUserPasswordDialog(Shell shell, int minimumLength) {
		super(shell);
		
		this.minimumLength = minimumLength;
	}
						
	public void createContent(Composite comp) {
		// Both fields start empty, so the length error is shown before the user types anything.
		setMessage(IMessageProvider.ERROR, ChatString.getMessage("Dialog.Edit.User.Enter.Password.Error", String.valueOf(this.minimumLength)));

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		comp.setLayout(gridLayout);
		
		Label labelPassword1 = new Label(comp, SWT.NONE);
		labelPassword1.setText(ChatString.getMessage("Dialog.Edit.User.Password"));
		GridData gridData = new GridData();
		gridData.horizontalIndent = 5;
		labelPassword1.setLayoutData(gridData);

		textPassword1 = new Text(comp, SWT.BORDER | SWT.PASSWORD);
		textPassword1.setText(""); //$NON-NLS-1$
		// Input is capped at 55 characters; the confirm field uses the same cap.
		textPassword1.setTextLimit(55);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 5;
		gridData.minimumWidth = 200;
		textPassword1.setLayoutData(gridData);
		textPassword1.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkIfEnableOK();
			}
		});

		Label labelPassword2 = new Label(comp, SWT.NONE);
		labelPassword2.setText(ChatString.getMessage("Dialog.Edit.User.Confirm.Password"));
		gridData = new GridData();
		gridData.horizontalIndent = 5;
		labelPassword2.setLayoutData(gridData);

		textPassword2 = new Text(comp, SWT.BORDER | SWT.PASSWORD);
		textPassword2.setText(""); //$NON-NLS-1$
		textPassword2.setTextLimit(55);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 5;
		gridData.minimumWidth = 200;
		textPassword2.setLayoutData(gridData);
		textPassword2.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkIfEnableOK();
			}
		});

		comp.pack();
		this.preferredSize= comp.getSize();

		PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.melvomex.chat.ui.Dialog_Change_Password"); //$NON-NLS-1$
	}

	public void dlgActivated() {
		// Re-validates on activation, so OK starts disabled while the fields are empty.
		checkIfEnableOK();
	}
	
	public void dlgButtonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Only the first field is encrypted; OK can be enabled only when it equals the second
			// field.
			password = EncryptDecrypt.encrypt(GssTrace.getDefault(), textPassword1.getText());
			super.okPressed();
		} else {
			super.cancelPressed();
		}
	}

	public int[] getButtonIds() {
		return buttonIds;
	}
	
	public String[] getButtonNames() {
		return buttonNames;
	}

	public int getDefaultButtonIndex() {
		return 0;
	}

	public String getDialogHelpId() {
		return "com.melvomex.chat.ui.Dialog_Change_Password"; //$NON-NLS-1$
	}

	public Image getDialogImage() {
		return UiChatUser.getIconImage();
	}
	
	public String getDialogTitle() {
		return ChatString.getMessage("Grail Software Solutions Chat"); //$NON-NLS-1$
	}

	protected void checkIfEnableOK() {
		boolean enableOK= true;
		String errorMsg = null;

		String pw1= textPassword1.getText();
		String pw2= textPassword2.getText();
				
		// Only pw1 is checked against the minimum, and pw2 must match it. With a minimum of 8,
		// "abc" gives the length error, while "abcdefgh" against "abcdefgx" passes here but fails
		// the match check. The zero-length checks still block empty input when the minimum is 0.
		if (pw1.length() < this.minimumLength || pw1.length() == 0 || pw2.length() == 0) {
			errorMsg = ChatString.getMessage("Dialog.Edit.User.Enter.Password.Error", String.valueOf(this.minimumLength));
			enableOK= false;
		} else if (pw1.compareTo(pw2) != 0) {
			errorMsg = ChatString.getMessage("Dialog.Edit.User.Password.Error");
			enableOK= false;
		}

		if (errorMsg != null) {
			super.setMessage(IMessageProvider.ERROR, errorMsg);
		} else {
			// Clears any earlier error once both fields are valid.
			super.setMessage(0, null);
		}
		
		// Button index 0 is OK, as ordered in buttonIds.
		super.getButton(0).setEnabled(enableOK);
	}
	
	public Point getPreferredSize() {
		return this.preferredSize;
	}	

	/**
	 * @return Returns the password encrypted.
	 */
	public String getPassword() {
		return this.password;
	}
}
