package com.melvomex.ui.controls.internal.base;

import com.melvomex.utils.internal.trace.GssTrace;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Base class of an application plug-in. It holds the running application plug-in, so that
 * library code can reach it without knowing its class, and gives static access to the
 * workbench shell and page.
 */
public abstract class AbstractGssPlugin extends AbstractUIPlugin
{
    /** Set once the application window is allowed to close */
    protected static boolean isClosing = false;

    /** The running application plug-in */
    private static AbstractGssPlugin plugin = null;

    /** Text of an error met while the plug-in started, null when there was none */
    private static String initError = null;

    /** Directory for the application's own data files */
    private String applicationDataDirectory = null;

    /**
     * Start the plug-in: record it as the running application plug-in and make sure its data
     * directory exists.
     */
    @Override
    public void start(final BundleContext context) throws Exception
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "AbstractGssPlugin.start"); //$NON-NLS-1$
        super.start(context);
        plugin = this;

        final File dir = new File(getStateLocation().toFile(), "data"); //$NON-NLS-1$
        applicationDataDirectory = dir.getAbsolutePath();
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            initError = "The data directory " + applicationDataDirectory + " cannot be created."; //$NON-NLS-1$ //$NON-NLS-2$
            if (GssTrace.isTracing)
                t.info(1, "AbstractGssPlugin.start", 900, initError); //$NON-NLS-1$
        }
        t.out(1, "AbstractGssPlugin.start"); //$NON-NLS-1$
    } // start

    /**
     * Stop the plug-in.
     */
    @Override
    public void stop(final BundleContext context) throws Exception
    {
        plugin = null;
        super.stop(context);
    } // stop

    /**
     * Return the running application plug-in
     *
     * @return the plug-in, null before it starts
     */
    public static AbstractGssPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Return the id of the application plug-in
     *
     * @return the plug-in id
     */
    public abstract String getPluginId();

    /**
     * Return the directory, under the plug-in's state location, for the application's data files
     *
     * @return the directory path
     */
    public String getApplicationDataDirectory()
    {
        return applicationDataDirectory;
    }

    /**
     * Return the shell of the active workbench window, else of the first window
     *
     * @return the shell, null when no window is open
     */
    public static Shell getShell()
    {
        final IWorkbenchWindow window = getWindow();
        return (window == null) ? null : window.getShell();
    }

    /**
     * Return the active page of the active workbench window, else of the first window
     *
     * @return the page, null when there is none
     */
    public static IWorkbenchPage getActivePage()
    {
        final IWorkbenchWindow window = getWindow();
        return (window == null) ? null : window.getActivePage();
    }

    /**
     * Show the error met while the plug-in started, if there was one
     *
     * @param isShow true to show the error in a dialog
     * @return true when there was an error
     */
    public static boolean showInitErrorDialog(final boolean isShow)
    {
        if (initError != null && isShow)
            MessageDialog.openError(getShell(), "Initialisation error", initError); //$NON-NLS-1$

        return initError != null;
    }

    /**
     * Find the active workbench window, else the first one.
     */
    private static IWorkbenchWindow getWindow()
    {
        if (!PlatformUI.isWorkbenchRunning())
            return null;

        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null)
        {
            // there is no active window off the UI thread or while a dialog is active
            final IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
            if (windows.length > 0)
                window = windows[0];
        }
        return window;
    }
} // AbstractGssPlugin
