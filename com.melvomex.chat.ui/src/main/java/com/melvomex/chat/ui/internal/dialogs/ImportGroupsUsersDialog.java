/*
 * Lets the user pick an XML file of groups and users, check it, and preview its contents before
 * confirming an import. The file name field is read-only, so the browse button is the only way to
 * set it. browse opens a file picker, appends ".xml" when the suffix is missing, and calls
 * validateFile, which enables OK only for an existing, readable, non-directory file. A valid file
 * then goes to loadUsersAndGroups, which parses it with ChatImportExportGroupsUsers and reports
 * the user and group counts or a format error. OK starts disabled in createButtonsForButtonBar.
 * After OK, the caller takes the parsed result from getImportAction and the name from getFileName.
 */
package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.chat.utils.ChatImportExportGroupsUsers;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for selecting file to import groups and users from.
 *
 */
public class ImportGroupsUsersDialog extends GssDialog
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	private static final int buttonIds[] = {IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID};	
	private static final String buttonNames[] = {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};
	
	/**
	 * Not editable by the user; only browse writes to it.
	 */
	private Text textFileName = null;
	private String fileName = ""; //$NON-NLS-1$
	private Button buttonBrowseFileName = null;
	
	private Point preferredSize = null;
	/**
	 * Cached in createButtonsForButtonBar; it stays null until then, which is why every use checks
	 * for null.
	 */
	private Button okButton = null;
	
	/**
	 * Fixed once in the constructor; users registered while the dialog is open are not reflected.
	 */
	private boolean usersExist = false;

	private UiChatQueueManager uiChatQueueManager = null;
	/**
	 * Holds the parse of the last file that passed validateFile, whether or not that parse
	 * succeeded; it is null if no such file was chosen.
	 */
	private ChatImportExportGroupsUsers importAction = null;
			
	/**
	 * Constructor
	 * @param t
	 * @param shell
	 * @param qm
	 */
	public ImportGroupsUsersDialog(GssTrace t, Shell shell, UiChatQueueManager qm)
	{
		super(shell);
		t.in(1, "ImportGroupsUsersDialog.ImportGroupsUsersDialog"); //$NON-NLS-1$
		uiChatQueueManager = qm;
		// Decides whether loadUsersAndGroups warns that imported entries replace existing ones or
		// only reports the counts.
		if (uiChatQueueManager.getRegisteredUserCount() > 0)
		{
			usersExist = true;
		}
		t.out(1, "ImportGroupsUsersDialog.ImportGroupsUsersDialog"); //$NON-NLS-1$
	}
	
	public void createContent(Composite comp)
	{
		GridLayout gridLayout;
		Label label;
		GridData gridData;
				
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		comp.setLayout(gridLayout);
		
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 500;
		comp.setLayoutData(gridData);
		
		GssUiUtilities.addBlankLine(comp, 2);
			
		label = new Label(comp, SWT.NONE);
		label.setText(ChatString.getMessage("Dialog.Import.Groups.Users.Filename")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		 
		textFileName = new Text(comp, SWT.BORDER);
		textFileName.setText(fileName);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		textFileName.setLayoutData(gridData);
		// Prevents a typed name from bypassing the validation done in browse.
		textFileName.setEditable(false);  //Make file name non-editable
		
		buttonBrowseFileName = new Button(comp, SWT.PUSH);
		buttonBrowseFileName.setText(ChatString.getMessage("Dialog.Import.Groups.Users.Browse")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment = GridData.END;
		buttonBrowseFileName.setLayoutData(gridData);
		
		buttonBrowseFileName.addSelectionListener
		(
			new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// The listener has no trace object of its own, so it uses the default one.
					GssTrace trace = GssTrace.getDefault();
					browse(trace);
				}
			}
		);
		
		GssUiUtilities.addBlankLine(comp, 2);

		setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Import.Groups.Users.Desc")); //$NON-NLS-1$
		
		comp.pack();
		preferredSize = comp.getSize();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.melvomex.ui.controls.Dialog_Import"); //$NON-NLS-1$
	}
	
	public void dlgActivated()
	{
		//Nothing required here
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// The base call creates the buttons, so getButton(OK) can return the button only after it.
		super.createButtonsForButtonBar(parent);
		
		//By default, disable the OK button until a file name has been selected
		okButton = getButton(OK);
		if (okButton != null)
		{
			okButton.setEnabled(false);
		}
	}
	
	public void dlgButtonPressed(int id)
	{
		if (id == OK)
		{
			// The text always matches the fileName last set by browse, because the field cannot be
			// edited.
			fileName = textFileName.getText();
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
		// Index 1 makes Cancel the default button, so pressing Enter does not start an import.
		return 1;
	}
	
	public String getDialogHelpId()
	{
		return "com.melvomex.ui.controls.Dialog_Import"; //$NON-NLS-1$
	}

	public Image getDialogImage()
	{
		return UiIcons.get("com.melvomex.chat.icon.grail.16"); //$NON-NLS-1$
	}
	
	public String getDialogTitle()
	{
		return ChatString.getMessage("Dialog.Import.Groups.Users.Title"); //$NON-NLS-1$
	}
	
	public Point getPreferredSize()
	{
		return preferredSize;
	}
	
	/**
	 * Browse for a file name
	 * @param t
	 */
	private void browse(GssTrace t)
	{
		t.in(1, "ImportGroupsUsersDialog.browse"); //$NON-NLS-1$
		String name = null;
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.xml" }); //$NON-NLS-1$
		dialog.setFilterNames(new String[] { ChatString.getMessage("Dialog.File.Select.XML.Files") }); //$NON-NLS-1$
		// open returns null when the picker is cancelled; the earlier file name, message and OK
		// state are then kept.
		name = dialog.open();
		if(name != null)
		{
			// Upper-casing makes the suffix test case-insensitive: "data.Xml" is kept unchanged,
			// while "data" becomes "data.xml".
			String s = name.toUpperCase();
			if (s.endsWith(".XML")) //$NON-NLS-1$
			{
				fileName = name;
			}
			else
			{
				//Force the file type to be XML
				fileName = name + ".xml"; //$NON-NLS-1$
				if (GssTrace.isTracing)
				{
					// Logs the name as picked, before the suffix was added.
					t.info(1, "ImportGroupsUsersDialog.browse", 300, "Enforcing XML file type to: " + name); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// The field shows the final name before validation, so any error message refers to the
			// visible name.
			textFileName.setText(fileName);
			// Parsing runs only for a file that exists and can be read; otherwise the error set by
			// validateFile stays shown.
			if (validateFile(t, fileName))
			{
				loadUsersAndGroups(t);
			}
			if (GssTrace.isTracing)
			{
				t.info(1, "ImportGroupsUsersDialog.browse", 300, "Using file name: " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		t.out(1, "ImportGroupsUsersDialog.browse"); //$NON-NLS-1$
	}
	
	/**
	 * Validate the file name
	 * @param t
	 * @param name
	 * @return boolean - true if file is valid
	 */
	private boolean validateFile(GssTrace t, String name)
	{
		boolean valid = false;
		t.in(1, "ImportGroupsUsersDialog.validateFile"); //$NON-NLS-1$
		File f = new File(name);
		
		try
		{
			// The branches run in order, so a directory is reported as an invalid name even though
			// it exists.
			if (f.isDirectory())
			{
				setMessage(IMessageProvider.ERROR, ChatString.getMessage("Dialog.Import.Groups.Users.Error.Invalid.Name")); //$NON-NLS-1$
			}
			else if (!f.exists())
			{
				setMessage(IMessageProvider.ERROR, ChatString.getMessage("Dialog.Import.Groups.Users.Error.FileNotFound")); //$NON-NLS-1$
			}
			else if (f.exists() && f.canRead())
			{
				valid = true;
			}
			else if (f.exists() && !f.canRead())
			{
				setMessage(IMessageProvider.ERROR, ChatString.getMessage("Dialog.Import.Groups.Users.Error.Read")); //$NON-NLS-1$
			}
		}
		catch (Exception e)
		{
			setMessage(IMessageProvider.ERROR, ChatString.getMessage("Dialog.Import.Groups.Users.Error.Read")); //$NON-NLS-1$
			if (GssTrace.isTracing)
			{
				t.info(1, "ImportGroupsUsersDialog.validateFile", 900, "Error with " + name + GssCommon.LINE_SEPARATOR + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		// Sets OK for every outcome, so a bad file disables a button that an earlier good file had
		// enabled.
		if (okButton != null)
		{
			okButton.setEnabled(valid);
		}
		if (GssTrace.isTracing)
		{
			t.info(1, "ImportGroupsUsersDialog.validateFile", 300, "File name " + name + " is valid: " + valid); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		t.out(1, "ImportGroupsUsersDialog.validateFile"); //$NON-NLS-1$		
		return valid;
	}
	
	/**
	 * Getter for file name 
	 * @return fileName
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Load the users and groups from the file
	 * @param t
	 */
	private void loadUsersAndGroups(GssTrace t)
	{
		t.in(1, "ImportGroupsUsersDialog.loadUsersAndGroups"); //$NON-NLS-1$
		int rc = 0;
		
		// The file is parsed at selection time, so errors appear before OK and the same parsed
		// object is handed to the caller.
		importAction = new ChatImportExportGroupsUsers(t, uiChatQueueManager.getChatQueueManager().getAdminManager(), fileName, false, ChatCommon.TYPE_USERS_AND_GROUPS);
		rc = importAction.getRc();
		// A return code of 0 means the parse succeeded; any other value is shown as a format
		// error.
		if (rc == 0)
		{
			int users = importAction.getChatUsers().size();
			int groups = importAction.getChatGroups().size();
			
			// An empty but well-formed file only produces a warning and leaves OK enabled by
			// validateFile.
			if (users < 1 && groups < 1)
			{
				setMessage(IMessageProvider.WARNING, ChatString.getMessage("Dialog.Import.Groups.Users.Error.Empty.File")); //$NON-NLS-1$
			}
			else if (usersExist)
			{
				// The counts are passed to the message as strings, for example 3 users and 2
				// groups give {"3", "2"}.
				setMessage(IMessageProvider.WARNING, ChatString.getMessage("Dialog.Import.Groups.Users.Info.Numbers.Replace", new String [] {String.valueOf(users), String.valueOf(groups)})); //$NON-NLS-1$
			}
			else
			{
				setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Import.Groups.Users.Info.Numbers", new String [] {String.valueOf(users), String.valueOf(groups)})); //$NON-NLS-1$
			}
		}
		else
		{
			setMessage(IMessageProvider.ERROR, ChatString.getMessage("Dialog.Import.Groups.Users.Error.Invalid.Format")); //$NON-NLS-1$
			// This undoes the enable done by validateFile, because a readable file in a bad format
			// must not be imported.
			if (okButton != null)
			{
				okButton.setEnabled(false);
			}
		}
		t.out(1, "ImportGroupsUsersDialog.loadUsersAndGroups"); //$NON-NLS-1$
	}
	/**
	 * Getter for importAction
	 * @return ChatImportExportGroupsUsers
	 */
	public ChatImportExportGroupsUsers getImportAction()
	{
		return importAction;
	}
}
