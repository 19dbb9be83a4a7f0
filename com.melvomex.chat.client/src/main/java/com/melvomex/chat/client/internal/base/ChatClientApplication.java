package com.melvomex.chat.client.internal.base;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Starts the chat client: creates the display and runs the workbench with the chat client
 * advisor. The program argument {@link #SERVER_ARG} starts the administrator variant.
 */
public class ChatClientApplication implements IApplication
{

    // ==========================================================================
    //                       < < < C L A S S > > >
    // ==========================================================================
    /** Program argument that selects the administrator (server) variant */
    public static final String SERVER_ARG = "-server";                                      //$NON-NLS-1$

    /** System property set to "true" in the administrator variant, for the menu entries of the chat UI's plugin.xml */
    public static final String SERVER_PROPERTY = "com.melvomex.chat.server";                //$NON-NLS-1$

    // ==========================================================================
    //                      < < < M E T H O D S > > >
    // ==========================================================================
    /**
     * Runs the workbench until it closes.
     *
     * @param context the application context, whose arguments may hold {@link #SERVER_ARG}
     * @return {@link IApplication#EXIT_RESTART} when the workbench asks for a restart, else {@link IApplication#EXIT_OK}
     */
    @Override
    public Object start(final IApplicationContext context)
    {
        final GssTrace t = GssTrace.getDefault();
        t.in(1, "ChatClientApplication.start"); //$NON-NLS-1$

        final Object args = context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        if (args instanceof String[])
            for (final String arg : (String[]) args)
                if (SERVER_ARG.equals(arg))
                {
                    ChatQueueManager.isServerVersion = true;
                    System.setProperty(SERVER_PROPERTY, "true"); //$NON-NLS-1$
                }
        if (GssTrace.isTracing)
            t.info(1, "ChatClientApplication.start", 300, "server version : " + ChatQueueManager.isServerVersion); //$NON-NLS-1$ //$NON-NLS-2$

        final Display display = PlatformUI.createDisplay();
        try
        {
            final int rc = PlatformUI.createAndRunWorkbench(display, new ChatClientWorkbenchAdvisor());
            t.out(1, "ChatClientApplication.start", rc); //$NON-NLS-1$
            return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        }
        finally
        {
            display.dispose();
        }

    } // start

    /**
     * Closes the workbench when the platform stops the application.
     */
    @Override
    public void stop()
    {
        if (!PlatformUI.isWorkbenchRunning())
            return;
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        display.syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                if (!display.isDisposed())
                    workbench.close();
            }
        });

    } // stop

} // ChatClientApplication
