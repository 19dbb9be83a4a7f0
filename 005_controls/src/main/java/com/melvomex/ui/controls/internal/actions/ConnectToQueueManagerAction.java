package com.melvomex.ui.controls.internal.actions;

import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * Connects to a queue manager from a saved connection profile, without the wizard. The
 * connection is made in the constructor; a failure is reported in an error dialog.
 */
public class ConnectToQueueManagerAction
{
    /** The connected queue manager, null when the connection failed */
    private GssQueueManager gssQueueManager = null;

    /**
     * Connect to the queue manager of a profile. Call it on the UI thread.
     *
     * @param t     trace
     * @param conn  the connection profile
     * @param title title of the error dialog
     */
    public ConnectToQueueManagerAction(final GssTrace t, final GssQueueManagerConnection conn, final String title)
    {
        t.in(1, "ConnectToQueueManagerAction.ConnectToQueueManagerAction"); //$NON-NLS-1$

        final GssQueueManager qm = new GssQueueManager(t, conn);
        final int[] rc = new int[1];
        BusyIndicator.showWhile(Display.getCurrent(), () -> rc[0] = qm.connect(t));
        if (rc[0] == 0)
        {
            gssQueueManager = qm;
        }
        else
        {
            if (GssTrace.isTracing)
                t.info(1, "ConnectToQueueManagerAction.ConnectToQueueManagerAction", 900, "Connect failed, reason " + rc[0]); //$NON-NLS-1$ //$NON-NLS-2$
            GssMessageDialog.openError(AbstractGssPlugin.getShell(), title,
                                       GssCreateSystemMessage.fromGssMessage(t, "GSS2001", rc[0], conn.getQueueManagerName())); //$NON-NLS-1$
        }

        t.out(1, "ConnectToQueueManagerAction.ConnectToQueueManagerAction", rc[0]); //$NON-NLS-1$
    }

    /**
     * Return the connected queue manager
     *
     * @return the queue manager, null when the connection failed
     */
    public GssQueueManager getGssQueueManager()
    {
        return gssQueueManager;
    }
} // ConnectToQueueManagerAction
