package com.melvomex.ui.controls.internal.wizard.connect;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import org.eclipse.swt.widgets.Shell;

/**
 * Implemented by a plug-in that may refuse a new queue manager connection. The connect wizard
 * asks it once the connection has been made.
 */
public interface IConnectVetoQueueManager
{
    /**
     * Decide whether a newly connected queue manager may be used
     *
     * @param t               trace
     * @param gssQueueManager the connected queue manager
     * @param shell           shell for any message the plug-in shows
     * @return false to refuse it; the wizard then closes the connection
     */
    boolean allowConnection(GssTrace t, GssQueueManager gssQueueManager, Shell shell);
} // IConnectVetoQueueManager
