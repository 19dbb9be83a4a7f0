package com.melvomex.ui.controls.internal.common;

import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.base.UiActivator;
import com.melvomex.utils.internal.trace.GssTrace;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Static helpers for the user interface: layout, the UI thread and the trace menu.
 */
public final class GssUiUtilities
{
    private GssUiUtilities()
    {
        // static methods only
    }

    /**
     * Add an empty row to a composite with a grid layout
     *
     * @param parent the composite
     * @param span   number of columns the row spans
     */
    public static void addBlankLine(final Composite parent, final int span)
    {
        final GridData gridData = new GridData();
        gridData.horizontalSpan = span;
        new Label(parent, SWT.NONE).setLayoutData(gridData);
    }

    /**
     * Return the display of the user interface
     *
     * @return the display
     */
    public static Display getDisplay()
    {
        return Display.getDefault();
    }

    /**
     * Run a runnable on the UI thread: at once when called there, else posted to it
     *
     * @param shell    a shell of the display, may be null
     * @param runnable the work
     */
    public static void runOnUiThread(final Shell shell, final Runnable runnable)
    {
        runOnUiThread(shell, false, runnable);
    }

    /**
     * Run a runnable on the UI thread
     *
     * @param shell    a shell of the display, may be null
     * @param isAsync  true to post it even when called on the UI thread
     * @param runnable the work
     */
    public static void runOnUiThread(final Shell shell, final boolean isAsync, final Runnable runnable)
    {
        final Display display = (shell != null && !shell.isDisposed()) ? shell.getDisplay() : getDisplay();
        if (display.isDisposed())
            return;

        if (!isAsync && display.getThread() == Thread.currentThread())
            runnable.run();
        else
            display.asyncExec(runnable);
    }

    /**
     * Add the trace entries to a menu: start and stop tracing, and choose the trace directory,
     * which is kept in the preferences of the UI controls plug-in.
     *
     * @param menu the menu, normally File
     */
    public static void addGssTraceMenu(final IMenuManager menu)
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "GssUiUtilities.addGssTraceMenu"); //$NON-NLS-1$
        final Action start = new Action("Start trace") //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                String dir = getPreferences().getString(UiActivator.PREF_TRACE_DIRECTORY);
                if (dir.isEmpty())
                    dir = chooseTraceDirectory();
                if (dir != null && !GssTrace.getDefault().start(dir))
                    MessageDialog.openError(AbstractGssPlugin.getShell(), getText(),
                                            "Tracing cannot start in the directory " + dir); //$NON-NLS-1$
            }
        };
        final Action stop = new Action("Stop trace") //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                GssTrace.getDefault().stop();
            }
        };
        final Action directory = new Action("Trace directory...") //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                chooseTraceDirectory();
            }
        };

        menu.add(new Separator());
        menu.add(start);
        menu.add(stop);
        menu.add(directory);

        // only the entry that applies is enabled
        menu.addMenuListener(new IMenuListener()
        {
            @Override
            public void menuAboutToShow(final IMenuManager m)
            {
                start.setEnabled(!GssTrace.isTracing);
                stop.setEnabled(GssTrace.isTracing);
            }
        });
        t.out(1, "GssUiUtilities.addGssTraceMenu"); //$NON-NLS-1$
    }

    /**
     * Ask for the trace directory and keep it in the preferences.
     *
     * @return the directory, null when cancelled
     */
    private static String chooseTraceDirectory()
    {
        final DirectoryDialog dlg = new DirectoryDialog(AbstractGssPlugin.getShell());
        dlg.setText("Trace directory"); //$NON-NLS-1$
        dlg.setFilterPath(getPreferences().getString(UiActivator.PREF_TRACE_DIRECTORY));
        final String dir = dlg.open();
        if (dir != null)
            getPreferences().setValue(UiActivator.PREF_TRACE_DIRECTORY, dir);
        return dir;
    }

    private static IPreferenceStore getPreferences()
    {
        return UiActivator.getDefault().getPreferenceStore();
    }
} // GssUiUtilities
