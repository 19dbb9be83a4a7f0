package com.melvomex.ui.controls.internal.extensions;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog with a title area, built from hooks its subclass implements. The content is created
 * first, then one button for each entry of getButtonIds and getButtonNames. Every button press
 * goes to dlgButtonPressed, which decides whether the dialog closes (through okPressed or
 * cancelPressed).
 */
public abstract class GssDialog extends TitleAreaDialog
{
    /**
     * Constructor
     *
     * @param parent parent shell
     */
    public GssDialog(final Shell parent)
    {
        super(parent);
    }

    /**
     * Called once the dialog is open, with its buttons, and ready for user interaction
     */
    public abstract void dlgActivated();

    /**
     * Create the content of the dialog
     *
     * @param comp the composite built by the GssDialog for the content
     */
    public abstract void createContent(Composite comp);

    /**
     * Handle a button press; the dialog stays open unless this closes it
     *
     * @param id the id of the button
     */
    public abstract void dlgButtonPressed(int id);

    /**
     * @return the ids of the buttons, in order
     */
    public abstract int[] getButtonIds();

    /**
     * @return the labels of the buttons, in the order of getButtonIds
     */
    public abstract String[] getButtonNames();

    /**
     * @return index into getButtonIds of the default button
     */
    public abstract int getDefaultButtonIndex();

    /**
     * @return the help context id of the dialog
     */
    public abstract String getDialogHelpId();

    /**
     * @return the image of the title area
     */
    public abstract Image getDialogImage();

    /**
     * @return the title of the dialog
     */
    public abstract String getDialogTitle();

    /**
     * @return the size of the content, null for the computed size
     */
    public abstract Point getPreferredSize();

    /**
     * Set the message of the title area
     *
     * @param type    an IMessageProvider type (NONE, INFORMATION, WARNING, ERROR)
     * @param message the message, null or empty to clear it
     */
    public void setMessage(final int type, final String message)
    {
        super.setMessage(message, type);
    }

    /**
     * Set the shell title.
     */
    @Override
    protected void configureShell(final Shell shell)
    {
        super.configureShell(shell);
        shell.setText(getDialogTitle());
    }

    /**
     * Build the title area and let the subclass create its content.
     */
    @Override
    protected Control createDialogArea(final Composite parent)
    {
        final Composite area = (Composite) super.createDialogArea(parent);
        setTitle(getDialogTitle());
        setTitleImage(getDialogImage());

        final Composite comp = new Composite(area, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        createContent(comp);

        final String helpId = getDialogHelpId();
        if (helpId != null && PlatformUI.isWorkbenchRunning())
            PlatformUI.getWorkbench().getHelpSystem().setHelp(area, helpId);

        return area;
    }

    /**
     * Create the buttons from getButtonIds and getButtonNames, read after the content exists.
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        final int[] ids = getButtonIds();
        final String[] names = getButtonNames();
        final int defaultIndex = getDefaultButtonIndex();

        for (int i = 0; i < ids.length; i++)
            createButton(parent, ids[i], names[i], i == defaultIndex);
    }

    /**
     * Pass every button press to dlgButtonPressed.
     */
    @Override
    protected void buttonPressed(final int buttonId)
    {
        dlgButtonPressed(buttonId);
    }

    /**
     * Once the dialog is open, focus the default button and tell the subclass. The shell then grows
     * to its computed size if that is taller: with a title image smaller than the banner, GTK
     * computes the title area too short before the shell is shown, which cut off the content.
     */
    @Override
    public void create()
    {
        super.create();
        final Shell shell = getShell();
        shell.getDisplay().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                if (shell.isDisposed())
                    return;
                final Button button = shell.getDefaultButton();
                if (button != null)
                    button.setFocus();
                dlgActivated();
                final Point size = shell.getSize();
                final int height = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
                if (height > size.y)
                    shell.setSize(size.x, height);
            }
        });
    }

    /**
     * Size the dialog to hold at least the preferred size of the content.
     */
    @Override
    protected Point getInitialSize()
    {
        final Point size = super.getInitialSize();
        final Point preferred = getPreferredSize();
        if (preferred != null)
        {
            size.x = Math.max(size.x, preferred.x);
            size.y = Math.max(size.y, preferred.y);
        }
        return size;
    }
} // GssDialog
