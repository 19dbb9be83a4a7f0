package com.melvomex.chat.client.internal.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.connections.ChatQueueManagerConnections;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.stubs.mq.QueueManagerServer;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssDataModel;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.chat.listener.ChatSystemStatusAdapter;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;

/**
 * The start job: once the window is open, the client connects with the saved default connection
 * to a queue manager of the stand-in server, and lists it among its connections.
 */
class ChatClientStartTest
{
    private static final GssTrace t = GssTrace.getDefault();

    /** The UI plug-in without a workbench: an in-memory preference store. */
    static class UiActivator extends ChatUiActivator
    {
        private final PreferenceStore store = new PreferenceStore();

        @Override
        public IPreferenceStore getPreferenceStore()
        {
            return store;
        }
    }

    /** Sets a field, also a private one; a null object sets a static field. */
    private static void set(Class<?> c, Object o, String name, Object value) throws Exception
    {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Enables chat on the queue manager, as ChatEnableExample does. */
    private static void enableChat(QueueManagerServer server) throws Exception
    {
        GssQueueManager gssQm = new GssQueueManager(t,
            new GssQueueManagerConnection("QM1", InetAddress.getLoopbackAddress().getHostName(), server.getPort(), "SYSTEM.DEF.SVRCONN", null));
        assertEquals(0, gssQm.connect(t));
        CountDownLatch ready = new CountDownLatch(1);
        CountDownLatch enabled = new CountDownLatch(1);
        ChatSystemStatusAdapter listener = new ChatSystemStatusAdapter()
        {
            @Override
            public void statusChatReady(GssTrace trace, ChatQueueManager qm, GssException e)
            {
                ready.countDown();
            }

            @Override
            public void statusChatEnabled(GssTrace trace, ChatQueueManager qm, ChatAdminMessage msg, int rc)
            {
                if (rc == 0)
                    enabled.countDown();
            }
        };
        ChatQueueManager chatQm = new ChatQueueManager(t, listener, gssQm);
        assertTrue(ready.await(30, TimeUnit.SECONDS));
        chatQm.enableChat(listener, true);
        assertTrue(enabled.await(30, TimeUnit.SECONDS));
        chatQm.close();
    }

    @Test
    void connectsWithTheSavedDefaultConnectionOnceTheWindowIsOpen(@TempDir File dir) throws Exception
    {
        Display display = Display.getDefault();
        Shell window = new Shell(display);
        new UiActivator().start((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { BundleContext.class }, (proxy, method, args) -> null));
        // what ChatClientActivator.start sets up; the activator itself needs the OSGi platform
        set(ChatClientActivator.class, null, "chatQueueManagerConnections", ChatQueueManagerConnections.getQueueManagerConnections());
        // a running workbench whose window is the shell above, as the program has when postWindowOpen runs
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Workbench workbench = (Workbench) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), Workbench.class);
        set(Workbench.class, null, "instance", workbench);
        set(Workbench.class, workbench, "runEventLoop", true);
        set(Workbench.class, workbench, "initializationDone", true);
        set(Workbench.class, workbench, "e4Context", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { IEclipseContext.class }, (proxy, method, args) -> method.getName().equals("get") ? proxy : null));
        set(Workbench.class, workbench, "windowWhileInit", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { IWorkbenchWindow.class }, (proxy, method, args) -> method.getName().equals("getShell") ? window : null));

        QueueManagerServer server = QueueManagerServer.start("QM1", 0);
        try
        {
            enableChat(server);
            GssDataModel.setDataDirectory(dir);
            GssDataModel.setDefaultConnectionApp(ChatClientActivator.PLUGIN_ID,
                new GssQueueManagerConnection("QM1", InetAddress.getLoopbackAddress().getHostName(), server.getPort(), "SYSTEM.DEF.SVRCONN", "tester"));

            // the login dialog that follows the connection is cancelled, as are any other dialogs
            Runnable cancelDialogs = new Runnable()
            {
                @Override
                public void run()
                {
                    for (Shell shell : display.getShells())
                        if (shell.getData() instanceof Window)
                            shell.close();
                    display.timerExec(500, this);
                }
            };
            display.timerExec(500, cancelDialogs);

            ChatClientActivator.postWindowOpen();
            List<UiChatQueueManager> connected = ChatQueueManagerConnections.getQueueManagerConnections().getConnectedUiChatQmgrs();
            long end = System.currentTimeMillis() + 30000;
            while (connected.isEmpty() && System.currentTimeMillis() < end)
                if (!display.readAndDispatch())
                    display.sleep();
            display.timerExec(-1, cancelDialogs);

            assertEquals(1, connected.size());
            GssQueueManager gssQm = connected.get(0).getChatQueueManager().getGssQueueManager();
            assertTrue(gssQm.isConnected());
            assertEquals("QM1", gssQm.getConnectionDetails().getQueueManagerName());
            gssQm.close(t);
        }
        finally
        {
            set(Workbench.class, null, "instance", null);
            window.dispose();
            server.stop();
        }
    }
}
