/*
 * Starts a stub queue manager, stores it as the default connection of one application id, and lets
 * the connect wizard finish for a plug-in that refuses every connection. The plug-in records what
 * it was given, so the test can see that the veto was asked only after connecting, and that the
 * refused queue manager was then disconnected and not returned by the wizard.
 */
package com.melvomex.ui.controls.internal.wizard.connect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.stubs.mq.QueueManagerServer;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.extensions.GssWizardDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssDataModel;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.net.InetAddress;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connect wizard connects, asks the plug-in's veto and gives no queue manager when it refuses.
 */
class ConnectToQmgrWizardTest
{
    /** An application plug-in that refuses every connection */
    private static class VetoPlugin extends AbstractGssPlugin implements IConnectVetoQueueManager
    {
        private boolean wasConnectedWhenAsked = false;
        private GssQueueManager asked = null;

        public String getPluginId()
        {
            return "test.app";
        }

        public boolean allowConnection(final GssTrace t, final GssQueueManager qm, final Shell shell)
        {
            asked = qm;
            // Read when the veto is asked; true shows the wizard asks only once connected.
            wasConnectedWhenAsked = qm.isConnected();
            return false;
        }
    }

    @Test
    void vetoedConnectionGivesNoQueueManager(@TempDir final Path dir) throws Exception
    {
        // Port 0 lets the stub take a free port, which is read back through getPort.
        final QueueManagerServer server = QueueManagerServer.start("QM1", 0);
        try
        {
            GssDataModel.setDataDirectory(dir.toFile());
            // Stored for "test.app", the same id the wizard is given, so the wizard starts with a
            // complete connection and can finish.
            GssDataModel.setDefaultConnectionApp("test.app", new GssQueueManagerConnection("QM1",
                InetAddress.getLoopbackAddress().getHostName(), server.getPort(), "SYSTEM.DEF.SVRCONN", "user"));

            final VetoPlugin plugin = new VetoPlugin();
            final ConnectToQmgrWizard wizard = new ConnectToQmgrWizard(plugin, "Connect", "Intro", "Info 1", "Info 2",
                                                                       null, "test.app");
            final GssWizardDialog dlg = new GssWizardDialog(null, wizard);
            // create builds the pages without opening or blocking.
            dlg.create();

            assertTrue(wizard.canFinish());
            assertFalse(wizard.performFinish());
            assertTrue(plugin.wasConnectedWhenAsked);
            // The same object the plug-in saw, now disconnected after the refusal.
            assertFalse(plugin.asked.isConnected());
            assertNull(wizard.getConnectedGssQueueManager());
            dlg.close();
        }
        finally
        {
            // Stopped in finally so a failed assertion does not leave the stub running.
            server.stop();
        }
    }
}
