package com.melvomex.ui.controls.internal.base;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssDataModel;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the UI controls plug-in. Its preference store holds the trace directory.
 */
public class UiActivator extends AbstractUIPlugin
{
    /** Preference holding the directory trace files are written to */
    public static final String PREF_TRACE_DIRECTORY = "com.melvomex.trace.preference.directory"; //$NON-NLS-1$

    /** The shared instance */
    private static UiActivator plugin = null;

    /**
     * Start the plug-in. Connection profiles are kept in its state location.
     */
    @Override
    public void start(final BundleContext context) throws Exception
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "UiActivator.start"); //$NON-NLS-1$
        super.start(context);
        plugin = this;
        GssDataModel.setDataDirectory(getStateLocation().toFile());
        t.out(1, "UiActivator.start"); //$NON-NLS-1$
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
     * Return the shared instance
     *
     * @return the plug-in, null while it is not started
     */
    public static UiActivator getDefault()
    {
        return plugin;
    }
} // UiActivator
