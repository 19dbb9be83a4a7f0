package com.melvomex.ui.controls.internal.actions;

import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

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
        gssQueueManager = connect(t, conn, AbstractGssPlugin.getShell(), title);
    }

    /**
     * Connect to the queue manager of a profile under the busy indicator; a failure is reported in
     * an error dialog. Call it on the UI thread.
     *
     * @param t     trace
     * @param conn  the connection profile
     * @param shell parent of the error dialog
     * @param title title of the error dialog
     * @return the connected queue manager, null when the connection failed
     */
    public static GssQueueManager connect(final GssTrace t, final GssQueueManagerConnection conn, final Shell shell,
                                          final String title)
    {
        t.in(1, "ConnectToQueueManagerAction.connect"); //$NON-NLS-1$

        final GssQueueManager qm = new GssQueueManager(t, conn);
        final int[] rc = new int[1];
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable()
        {
            @Override
            public void run()
            {
                rc[0] = qm.connect(t);
            }
        });
        if (rc[0] != 0)
        {
            if (GssTrace.isTracing)
                t.info(1, "ConnectToQueueManagerAction.connect", 900, "Connect failed, reason " + rc[0]); //$NON-NLS-1$ //$NON-NLS-2$
            GssMessageDialog.openError(shell, title,
                                       GssCreateSystemMessage.fromGssMessage(t, "GSS2001", rc[0], conn.getQueueManagerName())); //$NON-NLS-1$
        }

        t.out(1, "ConnectToQueueManagerAction.connect", rc[0]); //$NON-NLS-1$
        return (rc[0] == 0) ? qm : null;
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
