package com.melvomex.ui.controls.internal.extensions;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialogs. The error, warning and information forms are those of MessageDialog; the
 * question and confirm forms add a title image and the index of the default button.
 */
public class GssMessageDialog extends MessageDialog
{
    private GssMessageDialog(final Shell parent, final String title, final Image image, final String message,
                             final int kind, final int defaultIndex, final String... labels)
    {
        super(parent, title, image, message, kind, defaultIndex, labels);
    }

    /**
     * Ask a question with Yes and No buttons
     *
     * @param parent       parent shell, may be null
     * @param title        dialog title
     * @param image        title bar image
     * @param message      the question
     * @param defaultIndex index of the default button: 0 Yes, 1 No
     * @return true for Yes
     */
    public static boolean openQuestion(final Shell parent, final String title, final Image image, final String message,
                                       final int defaultIndex)
    {
        return new GssMessageDialog(parent, title, image, message, QUESTION, defaultIndex,
                                    IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL).open() == 0;
    }

    /**
     * Ask for confirmation with OK and Cancel buttons
     *
     * @param parent       parent shell, may be null
     * @param title        dialog title
     * @param image        title bar image
     * @param message      the text
     * @param defaultIndex index of the default button: 0 OK, 1 Cancel
     * @return true for OK
     */
    public static boolean openConfirm(final Shell parent, final String title, final Image image, final String message,
                                      final int defaultIndex)
    {
        return new GssMessageDialog(parent, title, image, message, CONFIRM, defaultIndex,
                                    IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL).open() == 0;
    }
} // GssMessageDialog
