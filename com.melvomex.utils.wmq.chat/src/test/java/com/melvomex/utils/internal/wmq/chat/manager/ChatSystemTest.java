/*
 * Works through chat administration on one queue manager that starts without chat, in a fixed
 * order where each test finds the state the previous one left. Enabling chat creates the
 * administrator and the welcome notice, and the last test disables chat and deletes its objects,
 * so the queue manager ends as it began. Results come back through each client's result method or
 * a listener, and settings are checked again on a new client to show they were stored.
 */
package com.melvomex.utils.internal.wmq.chat.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.melvomex.utils.internal.wmq.chat.monitor.ChatStatusManager;
import com.melvomex.utils.internal.wmq.chat.monitor.ChatStatusSnapshot;
import com.melvomex.utils.internal.wmq.chat.task.ChatDeleteObjects;
import com.melvomex.utils.internal.wmq.chat.task.ChatUserAuthorities;
import com.melvomex.utils.internal.wmq.monitor.GssStatusSnapshot;
import com.melvomex.utils.internal.wmq.monitor.IGssStatusListener;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

/**
 * Chat administration of a queue manager: enabling chat on a fresh one, the minimum password
 * length, the status monitor, MQ authorities, and disabling chat with its objects
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatSystemTest extends ChatTestBase
{
	@BeforeAll
	static void start() throws Exception
	{
		startServer("QMSYS", false);
	}

	@Test
	@Order(1)
	void enableChatOnFreshQueueManager() throws Exception
	{
		Client c = connect(1)[0];
		// no chat administration queue yet: the client is told 2085 and does not show it
		assertEquals(2085, c.readyException.getReturnCode());
		assertFalse(c.qm.isChatEnabled());

		// true enables chat; the last test calls it with false.
		c.qm.enableChat(c, true);
		assertEquals(0, c.result());
		assertTrue(c.qm.isChatEnabled());
		disconnect(c);

		// the next client finds chat enabled, the chat administrator and the welcome notice
		c = connect(1)[0];
		assertTrue(c.qm.isChatEnabled());
		assertNotNull(c.qm.getUser("Chat_Admin"));
		// The welcome notice, the only notice for group All.
		assertEquals(1, c.qm.getNotices(t, "All").size());
		disconnect(c);
	}

	@Test
	@Order(2)
	void minimumPasswordLength() throws Exception
	{
		Client c = connect(1)[0];
		// 8 before any change; 12 is then stored and seen by the next client.
		assertEquals(8, c.qm.getMinimumPasswordLength());
		c.qm.changePasswordPreferences(c, 12);
		assertEquals(0, c.result());
		assertEquals(12, c.qm.getMinimumPasswordLength());
		disconnect(c);

		c = connect(1)[0];
		assertEquals(12, c.qm.getMinimumPasswordLength());
		// Changing the password preference leaves chat enabled.
		assertTrue(c.qm.isChatEnabled());
		disconnect(c);
	}

	@Test
	@Order(3)
	void statusSnapshot() throws Exception
	{
		Client c = connect(1)[0];
		assertEquals(0, c.login("Chat_Admin", "ChatAdmin"));
		// Blocking queue so the test can wait for the listener's calls with a timeout.
		LinkedBlockingQueue<Object> seen = new LinkedBlockingQueue<Object>();
		IGssStatusListener listener = new IGssStatusListener()
		{
			public void monitorStarted(GssQueueManager qm)
			{
			}

			public void monitorStatus(GssQueueManager qm, GssStatusSnapshot s)
			{
				seen.add(s);
			}

			public void monitorEnded(GssQueueManager qm)
			{
				seen.add("ended");
			}
		};
		ChatStatusManager monitor = new ChatStatusManager(t, c.qm, listener, 1);
		ChatStatusSnapshot s;
		// Skips snapshots until one shows chat active; a 10 second gap gives null and fails the
		// next assertion.
		do
			s = (ChatStatusSnapshot) seen.poll(10, TimeUnit.SECONDS);
		while (s != null && !"active".equals(s.getChatStatus()));
		assertNotNull(s);
		assertEquals("active", s.getConnectionStatus());
		assertEquals("Chat_Admin", s.getUserid());
		assertEquals("exists", s.getChatAdminQueueStatus());
		assertEquals("exists", s.getChatTopicStatus());
		assertEquals("active", s.getAdminManagerStatus());
		// Snapshot values are strings.
		assertEquals("1", s.getChatUserCount());
		assertEquals("active", s.getAnonymousAllowed());
		monitor.close(t);
		Object last;
		// After close, leftover snapshots are skipped until the end notice; a timeout gives null
		// and fails the check.
		do
			last = seen.poll(10, TimeUnit.SECONDS);
		while (last instanceof GssStatusSnapshot);
		assertEquals("ended", last);
		disconnect(c);
	}

	@Test
	@Order(4)
	void authorityQueryAndGrant() throws Exception
	{
		Client c = connect(1)[0];
		// a principal the queue manager does not know
		new ChatUserAuthorities(t, c, c.qm, "nobody", false);
		// nobody is unknown to the queue manager, so the query fails with 2292.
		assertEquals(2292, c.result());

		// the connected user holds no authority until the administrator grants them
		ChatUserAuthorities auth = new ChatUserAuthorities(t, c, c.qm, "user0", false);
		assertEquals(0, c.result());
		// user0 is the connected user and holds neither set yet.
		assertFalse(auth.hasChatAuthorities() || auth.hasGssAuthorities());
		auth.setAuthorities(t, c);
		assertEquals(0, c.result());

		// A new query object shows the granted state.
		auth = new ChatUserAuthorities(t, c, c.qm, "user0", false);
		assertEquals(0, c.result());
		assertTrue(auth.hasChatAuthorities() && auth.hasGssAuthorities());
		assertTrue(auth.hasConnectToQueueManager() && auth.hasBrowseFromChatAdminQueue() && auth.hasSubscribeToChatTopic());

		// the chat administrator's set adds put, get and create
		auth = new ChatUserAuthorities(t, c, c.qm, "user0", true);
		// With the administrator set asked for, the basic grant is not enough.
		assertEquals(0, c.result());
		assertFalse(auth.hasChatAuthorities());
		auth.setAuthorities(t, c);
		assertEquals(0, c.result());
		auth = new ChatUserAuthorities(t, c, c.qm, "user0", true);
		assertEquals(0, c.result());
		assertTrue(auth.hasChatAuthorities());
		disconnect(c);
	}

	@Test
	@Order(5)
	void disableChatAndDeleteItsObjects() throws Exception
	{
		Client[] cs = connect(2);
		Client admin = cs[0], user = cs[1];
		assertEquals(0, admin.login("Chat_Admin", "ChatAdmin"));
		assertEquals(0, user.login("guest", ""));

		// false disables chat.
		admin.qm.enableChat(admin, false);
		assertEquals(0, admin.result());
		assertFalse(admin.qm.isChatEnabled());
		// a logged in client is told through the chat topic
		assertEquals(0, user.result());
		// The other client learns of it through the chat topic, so the test waits rather than
		// checking once.
		waitFor("chat disabled for the other client", () -> !user.qm.isChatEnabled());
		disconnect(user);

		LinkedBlockingQueue<Integer> deleted = new LinkedBlockingQueue<Integer>();
		// The listener gets the return code, gathered in a queue so the test can wait on it.
		new ChatDeleteObjects(t, (e, rc) -> deleted.add(rc), admin.qm);
		// poll gives null after 30 seconds, which fails the check.
		assertEquals(0, deleted.poll(30, TimeUnit.SECONDS));
		disconnect(admin);

		Client c = connect(1)[0];
		// With the chat objects gone, a new client sees 2085 again, as at the start, and the guest
		// login is refused with 20009.
		assertEquals(2085, c.readyException.getReturnCode());
		assertEquals(20009, c.login("guest", ""));
		disconnect(c);
	}
}
