package com.melvomex.ui.controls.internal.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Help menu's "Contact Us": shows how to get in touch about the application.
 */
public class ContactUsAction extends Action implements ActionFactory.IWorkbenchAction
{
    private IWorkbenchWindow window;

    /**
     * Constructor
     *
     * @param window the workbench window
     */
    public ContactUsAction(final IWorkbenchWindow window)
    {
        super("Contact Us"); //$NON-NLS-1$
        this.window = window;
        setId("com.melvomex.ui.controls.action.contactUs"); //$NON-NLS-1$
    }

    /**
     * Show the contact text.
     */
    @Override
    public void run()
    {
        if (window != null)
            MessageDialog.openInformation(window.getShell(), getText(),
                "For questions, problems or suggestions about this application, please contact your help desk " //$NON-NLS-1$
                + "or the administrator of your chat system."); //$NON-NLS-1$
    }

    /**
     * Release the window.
     */
    @Override
    public void dispose()
    {
        window = null;
    }
} // ContactUsAction
