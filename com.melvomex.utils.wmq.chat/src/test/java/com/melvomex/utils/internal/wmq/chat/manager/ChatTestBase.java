package com.melvomex.utils.internal.wmq.chat.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;

import com.melvomex.stubs.mq.QueueManagerServer;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.listener.ChatUserGroupAdapter;
import com.melvomex.utils.internal.wmq.chat.listener.IChatLoginListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatMessageListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatRefreshUsersListener;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatUserMessage;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

/**
 * Base of the chat core tests: a stand-in queue manager per test class, and clients that join it
 * as the chat UI does (a connected GssQueueManager, a ChatQueueManager, listeners).
 */
public abstract class ChatTestBase
{
	protected static final GssTrace t = GssTrace.getDefault();
	protected static QueueManagerServer server;
	static String qmgrName;
	private static final List<Client> clients = new ArrayList<Client>();
	private static Map<?, ?> managers;

	/**
	 * Start the queue manager of the test class, with chat enabled as the example does
	 */
	protected static void startServer(String qmgrName, boolean enableChat) throws Exception
	{
		ChatTestBase.qmgrName = qmgrName;
		Field f = ChatMessageManager.class.getDeclaredField("allMessageManagers");
		f.setAccessible(true);
		managers = (Map<?, ?>) f.get(null);
		server = QueueManagerServer.start(qmgrName, 0);
		if (enableChat)
		{
			Client c = connect(1)[0];
			c.qm.enableChat(c, true);
			assertEquals(0, c.result());
			disconnect(c);
		}
	}

	@AfterAll
	static void stopServer()
	{
		disconnect(clients.toArray(new Client[0]));
		server.stop();
	}

	/**
	 * Connect clients and wait until each has loaded the chat administration
	 */
	protected static Client[] connect(int n) throws Exception
	{
		GssQueueManager[] qms = new GssQueueManager[n];
		for (int i = 0; i < n; i++)
		{
			qms[i] = new GssQueueManager(t, new GssQueueManagerConnection(qmgrName, InetAddress.getLoopbackAddress().getHostName(),
					server.getPort(), "SYSTEM.DEF.SVRCONN", "user" + i));
			assertEquals(0, qms[i].connect(t));
		}
		Client[] cs = new Client[n];
		for (int i = 0; i < n; i++)
		{
			cs[i] = new Client();
			cs[i].qm = new ChatQueueManager(t, cs[i], qms[i]);
			clients.add(cs[i]);
			// Each client of the program runs in a process of its own, and the chat core keeps one
			// message manager per queue manager in a process: forget this one, so that the next
			// client does not replace it
			managers.remove(qms[i].getUuid());
		}
		for (Client c : cs)
		{
			assertTrue(c.ready.await(30, TimeUnit.SECONDS));
			// drain the topics every second instead of every 5 seconds
			c.qm.getMessageManager().setWaitInterval(1);
		}
		return cs;
	}

	/**
	 * Log the clients out and disconnect them
	 */
	static void disconnect(Client... cs)
	{
		for (Client c : cs)
		{
			if (c.qm.getLoginUser() != null)
				c.qm.logout(t);
			c.qm.getMessageManager().close(t);
			c.qm.close();
			clients.remove(c);
		}
	}

	/**
	 * Wait for a condition that another thread makes true
	 */
	static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean(), what);
	}

	/**
	 * The names of users or groups, as "[a, b]"
	 */
	static String names(List<?> list)
	{
		List<String> names = new ArrayList<String>();
		for (Object o : list)
			names.add(o instanceof ChatUser ? ((ChatUser) o).getName() : ((ChatGroup) o).getName());
		return names.toString();
	}

	/**
	 * A chat client: its chat queue manager and one listener for all its callbacks, which records
	 * events as text lines and return codes in the order they come
	 */
	protected static class Client extends ChatUserGroupAdapter
			implements IChatMessageListener, IChatRefreshUsersListener, IChatNoticeListener, IChatTaskListener, IChatLoginListener
	{
		public ChatQueueManager qm;
		final CountDownLatch ready = new CountDownLatch(1);
		volatile GssException readyException;
		final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
		final LinkedBlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();

		/** Log in as the UI does: message listener, then the admin and notice listeners */
		public int login(String name, String password) throws InterruptedException
		{
			qm.login(t, this, name, password, this);
			int rc = result();
			if (rc == 0)
			{
				qm.addSystemAdminListener(t, this);
				qm.addNoticeListener(t, this);
			}
			return rc;
		}

		/** The next return code of a task, login or status change */
		public int result() throws InterruptedException
		{
			Integer rc = results.poll(30, TimeUnit.SECONDS);
			if (rc == null)
				fail("no result");
			return rc.intValue();
		}

		/** Wait for an event that starts with the text given, skipping the others, and return it */
		String expect(String event) throws InterruptedException
		{
			long end = System.currentTimeMillis() + 30000;
			String e;
			do
			{
				e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				if (e == null)
					fail("no event " + event);
			}
			while (!e.startsWith(event));
			return e;
		}

		@Override
		public void statusChatReady(GssTrace trace, ChatQueueManager cqm, GssException exc)
		{
			readyException = exc;
			ready.countDown();
		}

		@Override
		public void statusChatEnabled(GssTrace trace, ChatQueueManager cqm, ChatAdminMessage msg, int rc)
		{
			results.add(rc);
		}

		@Override
		public void statusChatDisabled(GssTrace trace, ChatQueueManager cqm, ChatAdminMessage msg, int rc)
		{
			results.add(rc);
		}

		@Override
		public void taskComplete(ChatQueueManager cqm, GssException exc, int rc)
		{
			results.add(rc);
		}

		@Override
		public void loginResponse(ChatUser user, int rc)
		{
			results.add(rc);
		}

		@Override
		public void receiveMessage(ChatQueueManager cqm, ChatUserMessage msg)
		{
			events.add("message " + msg.getFromUser() + " " + msg.getMessageText(t));
		}

		@Override
		public void messageSent(ChatQueueManager cqm, ChatUserMessage msg, int rc)
		{
			events.add("sent " + msg.getToUser() + " " + rc);
		}

		@Override
		public void statusUserActive(ChatQueueManager cqm, ChatUser user)
		{
			events.add("active " + user.getName());
		}

		@Override
		public void statusUserInactive(ChatQueueManager cqm, ChatUser user)
		{
			events.add("inactive " + user.getName());
		}

		@Override
		public void userAdded(GssTrace trace, ChatQueueManager cqm, ChatUser user)
		{
			events.add("userAdded " + user.getName());
		}

		@Override
		public void userChanged(GssTrace trace, ChatQueueManager cqm, ChatUser user)
		{
			events.add("userChanged " + user.getName());
		}

		@Override
		public void userDeleted(GssTrace trace, ChatQueueManager cqm, ChatUser user)
		{
			events.add("userDeleted " + user.getName());
		}

		@Override
		public void groupAdded(GssTrace trace, ChatQueueManager cqm, ChatGroup group)
		{
			events.add("groupAdded " + group.getName());
		}

		@Override
		public void groupChanged(GssTrace trace, ChatQueueManager cqm, ChatGroup group)
		{
			events.add("groupChanged " + group.getName());
		}

		@Override
		public void groupDeleted(GssTrace trace, ChatQueueManager cqm, ChatGroup group)
		{
			events.add("groupDeleted " + group.getName());
		}

		@Override
		public void userAddedToGroups(GssTrace trace, ChatQueueManager cqm, ChatUser user, ArrayList<ChatGroup> groups)
		{
			events.add("userAddedToGroups " + user.getName() + " " + names(groups));
		}

		@Override
		public void usersAddedToGroup(GssTrace trace, ChatQueueManager cqm, ArrayList<ChatUser> users, ChatGroup group)
		{
			events.add("usersAddedToGroup " + names(users) + " " + group.getName());
		}

		@Override
		public void userRemovedFromGroups(GssTrace trace, ChatQueueManager cqm, ChatUser user, ArrayList<ChatGroup> groups)
		{
			events.add("userRemovedFromGroups " + user.getName() + " " + names(groups));
		}

		@Override
		public void usersRemovedFromGroup(GssTrace trace, ChatQueueManager cqm, ArrayList<ChatUser> users, ChatGroup group)
		{
			events.add("usersRemovedFromGroup " + names(users) + " " + group.getName());
		}

		@Override
		public void refreshUsersStarted(GssTrace trace, ChatQueueManager cqm, int groups, int users)
		{
		}

		@Override
		public void refreshUsersEnded(GssTrace trace, ChatQueueManager cqm, int rc)
		{
		}

		@Override
		public void addNotice(ChatQueueManager cqm, ChatNoticeInfoMessage msg)
		{
			events.add("noticeAdded " + msg.getNotice().getSubjectLine());
		}

		@Override
		public void changeNotice(ChatQueueManager cqm, ChatNoticeInfoMessage msg)
		{
			events.add("noticeChanged " + msg.getNotice().getNoticeText());
		}

		@Override
		public void deleteNotice(ChatQueueManager cqm, ChatNoticeInfoMessage msg)
		{
			events.add("noticeDeleted " + msg.getNotice().getSubjectLine());
		}
	}
}
