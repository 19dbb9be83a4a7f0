package com.melvomex.chat.ui.internal.dialogs;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog asks for confirmation to disable chat for a queue manager, and
 * offers the option to delete the chat related objects as well.
 */
public class ChatDisableChatDialog extends GssDialog
{
    public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";
    private UiChatQueueManager uiChatQueueManager = null;
    private Button delete = null;
    private Point preferredSize = null;
    /**
     * This stays false on cancel, and also on OK when the checkbox is clear. It is only ever set
     * to true, never reset.
     */
    private boolean deleteObjects = false;
    /**
     * buttonIds and buttonNames are parallel arrays and must stay the same length and order. Index
     * 0 is OK and index 1 is Cancel.
     */
    private static final int[] buttonIds =
    {
        IDialogConstants.OK_ID,
        IDialogConstants.CANCEL_ID,
    };
    private static final String[] buttonNames =
    {
        IDialogConstants.OK_LABEL,
        IDialogConstants.CANCEL_LABEL,
    };

    /**
     * Constructor requiring the shell where the dialog is to be referenced to and
     * the queue manager that this dialog is to disable chat for.
     *
     * @param shell - the shell parent reference
     * @param uiChatQmgr - the chat queue manager that is being disabled for chat
     */
    public ChatDisableChatDialog(Shell shell, UiChatQueueManager uiChatQmgr)
    {
        super(shell);
        uiChatQueueManager = uiChatQmgr;
    }

    /**
     * Default method for creation of the dialog's content area.
     *
     * @param comp - the top composite container built by the GssDialog.
     */
    public void createContent(Composite comp)
    {
        // The information message is shown as soon as the content is built. This dialog never sets
        // an error, so OK is always enabled.
        super.setMessage(IMessageProvider.INFORMATION, ChatString.getMessage("Dialog.Disable.Chat.Info"));
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        comp.setLayout(gridLayout);
        GssUiUtilities.addBlankLine(comp, 2);
        delete = new Button(comp, SWT.CHECK);
        delete.setText(ChatString.getMessage("Dialog.Disable.Chat.Delete.Objects"));
        // The checkbox spans both grid columns and fills the width. The 10 pixel indent lines it
        // up with the message label below.
        GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        gridData.horizontalSpan = 2;
        gridData.horizontalIndent = 10;
        delete.setLayoutData(gridData);
        GssUiUtilities.addBlankLine(comp, 2);
        Label label = new Label(comp, SWT.NONE);
        // This label occupies only the first of the two columns.
        label.setText(ChatSystemMessage.getMessage("GSS3001"));
        gridData = new GridData();
        gridData.horizontalIndent = 10;
        label.setLayoutData(gridData);
        // Packing here fixes the size that getPreferredSize returns. It stays null until
        // createContent has run.
        comp.pack();
        preferredSize = comp.getSize();
    }

    /**
     * Default method called when a button has been pressed in the dialog.
     *
     * @param id - the id value for the button the user pressed, will be either
     * IDialogConstants.OK_ID or IDialogConstants.CANCEL_ID
     */
    public void dlgButtonPressed(int id)
    {
        if (id == IDialogConstants.OK_ID)
        {
            // The checkbox is read before okPressed, so canDeleteObjects can be read after the
            // dialog returns.
            if (delete.getSelection())
            {
                deleteObjects = true;
            }
            super.okPressed();
        }
        else
        {
            super.cancelPressed();
        }
    }

    /**
     * Returns the ids of the buttons shown in the dialog.
     * <br/>
     * The array of integers must be in the same order as the list returned in the method
     * getButtonNames.
     *
     * @return an array of integers specifying the button id's to use, will be either IDialogConstants.OK_ID
     * or IDialogConstants.CANCEL_ID, in the same order as the list of button names
     * @see #getButtonNames()
     * @see org.eclipse.jface.dialogs.IDialogConstants
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonNames
     */
    public int[] getButtonIds()
    {
        return buttonIds;
    }

    /**
     * Returns a list of button names that are to show up as buttons in the dialog.  The list of
     * strings has the same number of entries as the list of button id's.
     *
     * @return an array of strings specifying the button names to use, will be either
     * IDialogConstants.OK_LABEL or IDialogConstants.CANCEL_LABEL
     * @see #getButtonIds()
     * @see org.eclipse.jface.dialogs.IDialogConstants
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getButtonIds
     */
    public String[] getButtonNames()
    {
        return buttonNames;
    }

    /**
     * Defines which button out of the list provided is to be the default button.
     * This corresponds to an index into the list of buttons provided.
     *
     * @return an integer specifying which of the defined buttons is to be the default
     * button, here the OK button.
     * @see org.eclipse.jface.dialogs.IDialogConstants
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDefaultButtonIndex
     */
    public int getDefaultButtonIndex()
    {
        // Index 0 in buttonIds is IDialogConstants.OK_ID, so Enter confirms the disable.
        return 0;
    }

    /**
     * Defines a help id to use for this dialog.
     *
     * @return a string specifying the id for the help system to use to identify
     * this dialog window.
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogHelpId
     */
    public String getDialogHelpId()
    {
        return "com.melvomex.chat.ui.Dialog_Disable_Chat";
    }

    /**
     * Defines an image resource to use for this dialog.
     *
     * @return an Image object specifying the image to use for this dialog.
     * @see org.eclipse.swt.graphics.Image
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogImage
     */
    public Image getDialogImage()
    {
        return ChatUiIcons.get("com.melvomex.chat.icon.grail.16");
    }

    /**
     * Defines the title for this dialog.
     *
     * @return a string specifying the title to use for this dialog
     * @see com.melvomex.ui.controls.internal.extensions.GssDialog#getDialogTitle
     */
    public String getDialogTitle()
    {
        // The title is formatted with the queue manager's toString, so uiChatQueueManager must not
        // be null.
        return ChatString.getMessage("Grail Software Solutions Chat", uiChatQueueManager.toString());
    }

    /**
     * Returns the size of the content area computed when the content was created.
     *
     * @return a Point object specifying the total size of the dialog
     * window for display
     */
    public Point getPreferredSize()
    {
        return preferredSize;
    }

    /**
     * When the OK button was pressed, this method returns true if the chat
     * related objects are to be deleted.
     *
     * @return true means that the chat related objects are to be deleted.
     */
    public boolean canDeleteObjects()
    {
        return deleteObjects;
    }

    /**
     * Default method called when the dialog has been activated and is ready for user interaction.
     */
    public void dlgActivated()
    {
    }
}
