package com.melvomex.chat.client.internal.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.connections.ChatQueueManagerConnections;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.utils.internal.wmq.base.GssDataModel;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start job: the client connects with the saved default connection to a queue manager of the
 * stand-in server, and lists it among its connections.
 */
class ChatClientStartTest extends ChatUiTestBase
{
    @Test
    void connectsWithTheSavedDefaultConnection(@TempDir File dir) throws Exception
    {
        startServer("QM1", true);
        // what ChatClientActivator.start sets up; the activator itself needs the OSGi platform
        Field connections = ChatClientActivator.class.getDeclaredField("chatQueueManagerConnections");
        connections.setAccessible(true);
        connections.set(null, ChatQueueManagerConnections.getQueueManagerConnections());
        GssDataModel.setDataDirectory(dir);
        GssDataModel.setDefaultConnectionApp(ChatClientActivator.PLUGIN_ID,
            new GssQueueManagerConnection("QM1", InetAddress.getLoopbackAddress().getHostName(), server.getPort(), "SYSTEM.DEF.SVRCONN", "tester"));

        // what postWindowOpen posts to the UI thread once the window is open; the login dialog follows
        answer("Cancel");
        ChatClientActivator.connectToQueueManagerUsingDefault();

        List<UiChatQueueManager> connected = ChatQueueManagerConnections.getQueueManagerConnections().getConnectedUiChatQmgrs();
        assertEquals(1, connected.size());
        GssQueueManager gssQm = connected.get(0).getChatQueueManager().getGssQueueManager();
        assertTrue(gssQm.isConnected());
        assertEquals("QM1", gssQm.getObjectName());
        gssQm.close(t);
    }
}
