package com.melvomex.ui.controls.internal.extensions;

import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.utils.internal.trace.GssTrace;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal "working" window shown while a task runs on another thread. openDialog blocks, running
 * the event loop, until closeDialog is called. closeDialog may be called from any thread, also
 * before openDialog: the close is posted to the UI thread, so it takes effect inside the event
 * loop of the next openDialog.
 */
public class GssBusyDialog
{
    private final Shell parent;
    private final Image image;
    private final String title;
    private String text;

    /** Set on the UI thread when the close has arrived */
    private boolean isClosed = false;

    /**
     * Constructor
     *
     * @param parent   parent shell, may be null
     * @param image    window image
     * @param title    window title
     * @param isCancel not used: the window has no cancel button
     */
    public GssBusyDialog(final Shell parent, final Image image, final String title, final boolean isCancel)
    {
        this(parent, image, title, "", isCancel); //$NON-NLS-1$
    }

    /**
     * Constructor
     *
     * @param parent     parent shell, may be null
     * @param image      window image
     * @param title      window title
     * @param actionText text saying what is being done
     * @param isCancel   not used: the window has no cancel button
     */
    public GssBusyDialog(final Shell parent, final Image image, final String title, final String actionText,
                         final boolean isCancel)
    {
        this.parent = parent;
        this.image = image;
        this.title = title;
        this.text = actionText;
    }

    /**
     * Set the text saying what is being done
     *
     * @param text the text
     */
    public void setTextString(final String text)
    {
        this.text = text;
    }

    /**
     * Prepare the dialog for another use. Call it on the UI thread after starting the task.
     */
    public void resetDialog()
    {
        isClosed = false;
    }

    /**
     * Show the window and wait, running the event loop, until closeDialog. Call it on the UI
     * thread.
     */
    public void openDialog()
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "GssBusyDialog.openDialog"); //$NON-NLS-1$

        final Display display = Display.getCurrent();
        final Shell shell = (parent != null && !parent.isDisposed())
                            ? new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL)
                            : new Shell(display, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
        shell.setText(title == null ? "" : title); //$NON-NLS-1$
        shell.setImage(image);
        shell.setLayout(new GridLayout());
        // only the end of the task closes the window, not the Escape key
        shell.addListener(SWT.Close, new Listener()
        {
            @Override
            public void handleEvent(final Event e)
            {
                e.doit = false;
            }
        });
        new Label(shell, SWT.NONE).setText(text == null ? "" : text); //$NON-NLS-1$
        shell.pack();

        // centre on the parent, or on the screen
        final Rectangle area = (parent != null && !parent.isDisposed()) ? parent.getBounds() : display.getPrimaryMonitor().getBounds();
        final Point size = shell.getSize();
        shell.setSize(Math.max(size.x, 300), size.y);
        shell.setLocation(area.x + (area.width - shell.getSize().x) / 2, area.y + (area.height - size.y) / 2);
        shell.open();

        while (!isClosed && !shell.isDisposed())
        {
            if (!display.readAndDispatch())
                display.sleep();
        }
        if (!shell.isDisposed())
            shell.dispose();
        isClosed = false;

        t.out(1, "GssBusyDialog.openDialog"); //$NON-NLS-1$
    }

    /**
     * End openDialog. It may be called from any thread, before or while the window is open.
     */
    public void closeDialog()
    {
        final Display display = GssUiUtilities.getDisplay();
        if (!display.isDisposed())
            display.asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    isClosed = true;
                }
            });
    }
} // GssBusyDialog
