package com.melvomex.chat.ui.internal.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.dragdrop.ChatTreeNodeTransfer;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewDropTargetListener;
import com.melvomex.stubs.mq.QueueManagerServer;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.chat.listener.ChatSystemStatusAdapter;
import com.melvomex.utils.internal.wmq.chat.listener.ChatUserGroupAdapter;
import com.melvomex.utils.internal.wmq.chat.listener.IChatRefreshUsersListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * The rules for dropping contacts-tree nodes on a group, as the contacts view's drop listener asks
 * them: a group on a queue manager of the stand-in server, seen by a logged-in administrator and
 * by a logged-in user who is not one.
 */
class UiChatGroupDropTest
{
	private static final GssTrace t = GssTrace.getDefault();
	private static Display display;
	private static QueueManagerServer server;
	private static UiChatQueueManager admin;
	private static ChatQueueManager alice;

	/** Ends a test that a dialog would block: closes every window after a minute. */
	private static final Runnable giveUp = () ->
	{
		for (Shell shell : display.getShells())
		{
			shell.dispose();
		}
	};

	/** The UI plug-in without a workbench: no window, an in-memory preference store. */
	static class Activator extends ChatUiActivator
	{
		private final PreferenceStore store = new PreferenceStore();

		@Override
		public IPreferenceStore getPreferenceStore()
		{
			return store;
		}

		@Override
		public IWorkbench getWorkbench()
		{
			return (IWorkbench) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWorkbench.class },
				(proxy, method, args) -> method.getName().equals("getWorkbenchWindows") ? new IWorkbenchWindow[0] : null);
		}
	}

	/** Counts the reports that chat is enabled. */
	static class StatusListener extends ChatUserGroupAdapter implements IChatRefreshUsersListener
	{
		private final AtomicInteger enabled;

		StatusListener(AtomicInteger enabled)
		{
			this.enabled = enabled;
		}

		@Override
		public void statusChatEnabled(GssTrace t, ChatQueueManager qm, ChatAdminMessage msg, int rc)
		{
			assertEquals(0, rc);
			enabled.incrementAndGet();
		}

		@Override
		public void refreshUsersStarted(GssTrace t, ChatQueueManager qm, int groups, int users)
		{
		}

		@Override
		public void refreshUsersEnded(GssTrace t, ChatQueueManager qm, int rc)
		{
		}
	}

	@BeforeAll
	static void startChat() throws Exception
	{
		display = Display.getDefault();
		display.timerExec(60000, giveUp);
		new Activator().start((BundleContext) Proxy.newProxyInstance(UiChatGroupDropTest.class.getClassLoader(),
			new Class<?>[] { BundleContext.class }, (proxy, method, args) -> null));
		ChatUiActivator.getDefault().getPreferenceStore().setValue("com.melvomex.chat.preference.notify.noticeboard.on.startup", false);
		server = QueueManagerServer.start("QM1", 0);

		// chat is enabled on one connection, which also hears the status published to every
		// connection (each then reloads its admin data); the program's users connect afterwards
		ChatQueueManager enabler = connect();
		AtomicInteger enabled = new AtomicInteger();
		enabler.addSystemAdminListener(t, new StatusListener(enabled));
		enabler.enableChat(new StatusListener(enabled), true);
		waitFor(() -> enabled.get() == 2);
		enabler.close();

		// the administrator adds group Team and registered user alice
		ChatQueueManager chatQm = connect();
		admin = login(chatQm, "Chat_Admin", "ChatAdmin");
		AtomicInteger tasks = new AtomicInteger();
		IChatTaskListener done = new IChatTaskListener()
		{
			@Override
			public void taskComplete(ChatQueueManager qm, GssException e, int rc)
			{
				tasks.incrementAndGet();
			}
		};
		assertEquals(0, chatQm.addGroup(t, done, "Team", "The team"));
		assertEquals(0, chatQm.addUser(t, done, "alice", "alicepw1", "Alice", "Sales", "", true));
		waitFor(() -> tasks.get() == 2 && admin.getUiChatGroup("Team") != null && admin.getUiChatUser("alice") != null);
	}

	@AfterAll
	static void stopServer()
	{
		display.timerExec(-1, giveUp);
		admin.getChatQueueManager().close();
		if (alice != null)
		{
			alice.close();
		}
		server.stop();
	}

	/** Connects as the program does, and waits until the chat data on the queue manager is read. */
	private static ChatQueueManager connect()
	{
		GssQueueManager gssQm = new GssQueueManager(t,
			new GssQueueManagerConnection("QM1", InetAddress.getLoopbackAddress().getHostName(), server.getPort(), "SYSTEM.DEF.SVRCONN", "tester"));
		assertEquals(0, gssQm.connect(t));
		AtomicInteger ready = new AtomicInteger();
		ChatQueueManager chatQm = new ChatQueueManager(t, new ChatSystemStatusAdapter()
		{
			@Override
			public void statusChatReady(GssTrace t, ChatQueueManager qm, GssException e)
			{
				ready.incrementAndGet();
			}
		}, gssQm);
		waitFor(() -> ready.get() > 0);
		return chatQm;
	}

	/** Logs in through the UI queue manager object, as the login dialog does. */
	private static UiChatQueueManager login(ChatQueueManager chatQm, String user, String password)
	{
		UiChatQueueManager uiQm = new UiChatQueueManager(t, chatQm);
		uiQm.setChatTreeNode(new ChatTreeNode(UiChatRoot.getRootChatTreeNode(), uiQm));
		assertTrue(uiQm.login(t, null, user, password));
		return uiQm;
	}

	private static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
			{
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** The tree node of a user under a group. */
	private static ChatTreeNode node(UiChatQueueManager uiQm, String group, String user)
	{
		for (Object child : uiQm.getUiChatGroup(group).getChatTreeNode().getChildren(null))
		{
			if (((ChatTreeNode) child).getUiChatObject() == uiQm.getUiChatUser(user))
			{
				return (ChatTreeNode) child;
			}
		}
		throw new AssertionError(user + " not in " + group);
	}

	/** The contacts view's drop listener, over the given node at the given operation. */
	private static ContactsViewDropTargetListener dropOn(ChatTreeNode target, int operation)
	{
		return new ContactsViewDropTargetListener(new TreeViewer(new Shell(display)))
		{
			@Override
			protected Object getCurrentTarget()
			{
				return target;
			}

			@Override
			protected int getCurrentOperation()
			{
				return operation;
			}
		};
	}

	private static boolean valid(UiChatQueueManager uiQm, String group, int operation)
	{
		ChatTreeNode target = uiQm.getUiChatGroup(group).getChatTreeNode();
		return dropOn(target, operation).validateDrop(target, operation, null);
	}

	@Test
	void administratorAddsAUserToAGroupByDroppingButNotToMe()
	{
		ChatTreeNodeTransfer.getInstance().setDraggedObjects(List.of(node(admin, "All", "alice")));
		assertFalse(valid(admin, "Me", DND.DROP_COPY));
		// a user from group All may only be copied; a move is turned into a copy
		assertTrue(valid(admin, "Team", DND.DROP_MOVE));

		dropOn(admin.getUiChatGroup("Team").getChatTreeNode(), DND.DROP_COPY).performDrop(null);
		assertTrue(admin.getChatQueueManager().getGroup("Team").getChatUsers().contains(admin.getUiChatUser("alice").getChatUser()));
	}

	@Test
	void aUserWhoIsNotAnAdministratorCannotDrop()
	{
		alice = connect();
		UiChatQueueManager user = login(alice, "alice", "alicepw1");
		waitFor(() -> user.getUiChatGroup("Team") != null && user.getUiChatUser("Chat_Admin") != null);
		ChatTreeNodeTransfer.getInstance().setDraggedObjects(List.of(node(user, "All", "Chat_Admin")));
		assertFalse(valid(user, "Team", DND.DROP_COPY));
	}
}
