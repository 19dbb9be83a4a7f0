package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.trace.GssTrace;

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
 * Dialog to export users and groups.
 * 
 */
public class ExportGroupsUsersDialog extends GssDialog
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	// The dialog button id's
	private static final int[] buttonIds =
	{ 
		IDialogConstants.OK_ID,
		IDialogConstants.CANCEL_ID 
	};

	// The dialog button names
	private static final String[] buttonNames =
	{ 
		IDialogConstants.OK_LABEL,
		IDialogConstants.CANCEL_LABEL 
	};

	// Dialog labels and fields
	private Text textFileName = null;

	// Field values
	private String fileName = "";

	// The buttons
	private Button buttonBrowseFileName = null;

	// The preferred size for the plugin dialog
	private Point preferredSize = null;

	/**
	 * Kept so validateFile can enable OK once a usable file has been chosen.
	 */
	private Button okButton = null;

	/**
	 * Constructor for this dialog.
	 * 
	 * @param t
	 *            The GssTrace object for this session.
	 * @param shell
	 *            The Shell object to associate this dialog with.
	 */
	public ExportGroupsUsersDialog(final GssTrace t, final Shell shell)
	{
		super(shell);

		// Trace entry
		t.in(1,
				"ExportGroupsUsersDialog.ExportGroupsUsersDialog");
		
		t.out(1,
				"ExportGroupsUsersDialog.ExportGroupsUsersDialog");
	}

	/**
	 * Override the createContent method to create the dialog fields and pack
	 * them in.
	 * 
	 * @param comp
	 *            The Composite object that the dialog must use to populate the
	 *            fields or any other content.
	 */
	public void createContent(final Composite comp)
	{
		Label label = null;
		GridData gridData = null;
		GridLayout gridLayout = new GridLayout();
		
		gridLayout.numColumns = 2;
		comp.setLayout(gridLayout);

		gridData = new GridData(GridData.FILL_BOTH);
		// Width hint gives the read-only file name field room for long paths.
		gridData.widthHint = 500;
		comp.setLayoutData(gridData);

		GssUiUtilities.addBlankLine(comp, 2);

		label = new Label(comp, SWT.NONE);
		label.setText(ChatString
				.getMessage("Dialog.Export.Groups.Users.Filename"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);

		this.textFileName = new Text(comp, SWT.BORDER);
		this.textFileName.setText(this.fileName);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		this.textFileName.setLayoutData(gridData);
		// The name can only be set through Browse, so every name shown has been through
		// validateFile.
		this.textFileName.setEditable(false);

		this.buttonBrowseFileName = new Button(comp, SWT.PUSH);
		this.buttonBrowseFileName.setText(ChatString
				.getMessage("Dialog.Export.Groups.Users.Browse"));

		gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment = GridData.END;
		this.buttonBrowseFileName.setLayoutData(gridData);

		this.buttonBrowseFileName.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				GssTrace trace = GssTrace.getDefault();
				browse(trace);
			}
		});

		GssUiUtilities.addBlankLine(comp, 2);
		super.setMessage(IMessageProvider.INFORMATION, ChatString
				.getMessage("Dialog.Export.Groups.Users.Desc"));

		// Compute the preferred size
		comp.pack();
		this.preferredSize = comp.getSize();

		// Same help id as getDialogHelpId.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(comp, "com.melvomex.ui.controls.Dialog_Export");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#dlgActivated()
	 */
	public void dlgActivated()
	{
		// Do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvomex.ui.controls.internal.extensions.GssDialog#createButtonsForButtonBar
	 * (org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		this.okButton = super.getButton(IDialogConstants.OK_ID);

		// OK stays disabled until a file has been chosen and validated.
		if (this.okButton != null)
			this.okButton.setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvomex.ui.controls.internal.extensions.GssDialog#dlgButtonPressed(int)
	 */
	public void dlgButtonPressed(int id)
	{
		if (IDialogConstants.OK_ID == id)
		{
			this.fileName = this.textFileName.getText();
			super.okPressed();
		} else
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
		// Index 1 is Cancel, so pressing Enter does not start an export.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogHelpId()
	 */
	public String getDialogHelpId()
	{
		return "com.melvomex.ui.controls.Dialog_Export";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogImage()
	 */
	public Image getDialogImage()
	{
		return UiIcons.get("com.melvomex.chat.icon.grail.16");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogTitle()
	 */
	public String getDialogTitle()
	{
		return ChatString.getMessage("Dialog.Export.Groups.Users.Title");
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

	/**
	 * This method is called when the Browse button is pushed.
	 * 
	 * @param t
	 *            The GssTrace object for this session.
	 */
	private void browse(final GssTrace t)
	{
		String name = null;

		// Trace entry
		t.in(1, "ExportGroupsUsersDialog.browse");

		// Save style so that a file that does not exist yet can be named.
		FileDialog dialog = new FileDialog(super.getShell(), SWT.SAVE);

		dialog.setFilterExtensions(new String[]
		{ "*.xml" });

		dialog.setFilterNames(new String[]
		{ ChatString.getMessage("Dialog.File.Select.XML.Files") });

		// Null when the user cancels; the previous name and OK state are then kept.
		name = dialog.open();

		if (name != null)
		{
			// Case-insensitive check: report.XML is kept, report becomes report.xml, and
			// report.txt becomes report.txt.xml.
			String s = name.toUpperCase();

			// Force the file to have an XML extension
			if (s.endsWith(".XML"))
				this.fileName = name;
			else
			{
				this.fileName = name + ".xml";

				// The trace shows the name as chosen, before the extension was added.
				if (GssTrace.isTracing)
					t.info(1,
							"ExportGroupsUsersDialog.browse",
							300,
							"Enforcing XML file type to: " + name);
			}

			this.textFileName.setText(this.fileName);

			// Validate the file at this point
			validateFile(t, this.fileName);

			if (GssTrace.isTracing)
				t.info(1,
						"ExportGroupsUsersDialog.browse",
						300, "Using file name: "
								+ this.fileName);
		}

		// Trace exit
		t.out(1, "ExportGroupsUsersDialog.browse");
	}

	/**
	 * Validate the file.
	 * 
	 * @param t
	 *            The GssTrace object for this session.
	 * @param name
	 *            The name of the file to check.
	 * @return true if the file name is valid, false if not.
	 */
	private boolean validateFile(final GssTrace t, final String name)
	{
		boolean canWrite = false;

		// Trace entry
		t.in(1, "ExportGroupsUsersDialog.validateFile");

		final File f = new File(name);

		try
		{
			// Each branch either sets an error message or sets canWrite. The OK button follows
			// canWrite below.
			if (f.isDirectory())
				super.setMessage(IMessageProvider.ERROR, ChatString
						.getMessage("Dialog.Export.Groups.Users.Error.Invalid.Name"));
			else if (f.exists() && f.canWrite())
			{
				// An existing writable file is accepted only if the user confirms.
				if (GssMessageDialog.openConfirm(ChatUiActivator.getShell(),
						"Northwind Labs Chat", UiIcons
								.get("com.melvomex.chat.icon.grail.16"), ChatSystemMessage
								.getMessage("GSS3054"),
						1))
					canWrite = true;
			} else if (f.exists() && !f.canWrite())
				super.setMessage(IMessageProvider.ERROR, ChatString
						.getMessage("Dialog.Export.Groups.Users.Error.Write"));
			else if (!f.exists() && f.createNewFile())
			{
				// createNewFile proves the file can be created. It is deleted right away so
				// validation leaves no empty file behind. If createNewFile returns false, canWrite
				// stays false.
				canWrite = true;
				f.delete();
			}
		} catch (Exception e)
		{
			// Also reached by an IOException from createNewFile, for example when the parent
			// directory does not exist.
			super.setMessage(IMessageProvider.ERROR, ChatString
					.getMessage("Dialog.Export.Groups.Users.Error.Write"));

			if (GssTrace.isTracing)
				t.info(
						1,
						"ExportGroupsUsersDialog.validateFile",
						900,
						"Error with " + name + GssCommon.LINE_SEPARATOR
								+ e.getMessage());
		}

		// Display an info message to help the user
		if (canWrite)
			super.setMessage(IMessageProvider.INFORMATION, ChatString
					.getMessage("Dialog.Export.Groups.Users.Desc"));

		// OK is enabled only for a file accepted above. A later failed choice disables it again
		// after an earlier success.
		if (this.okButton != null)
			this.okButton.setEnabled(canWrite);

		if (GssTrace.isTracing)
			t.info(1,
					"ExportGroupsUsersDialog.validateFile",
					300, "File name " + name
							+ " is valid: " + canWrite);

		// Trace exit
		t.out(1, "ExportGroupsUsersDialog.validateFile");
		return canWrite;
	}

	/**
	 * Returns the name of the file to export users and groups to.
	 * 
	 * @return The name of the file to export users and groups to.
	 */
	public String getFileName()
	{
		return this.fileName;
	}
}
