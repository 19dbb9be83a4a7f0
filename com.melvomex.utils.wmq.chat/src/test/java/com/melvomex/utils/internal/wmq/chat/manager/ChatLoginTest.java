/*
 * Runs two ordered logins against one queue manager, with clients made by ChatTestBase and events
 * read from each client's recorded list. The order matters: the first test needs the chat
 * administrator to be the only registered user, and the second registers alice, after which
 * anonymous login is no longer allowed.
 */
package com.melvomex.utils.internal.wmq.chat.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Logging in: anonymously while only the chat administrator is registered, then as a registered
 * user
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatLoginTest extends ChatTestBase
{
	@BeforeAll
	static void start() throws Exception
	{
		startServer("QMLOGIN", true);
	}

	@Test
	@Order(1)
	void anonymousLogin() throws Exception
	{
		Client[] cs = connect(2);
		Client c = cs[0], admin = cs[1];
		assertEquals(0, admin.login("Chat_Admin", "ChatAdmin"));
		assertTrue(c.qm.getAdminManager().isAnonymousAllowed());
		assertEquals(0, c.login("guest", ""));
		// The guest is added as an unregistered user and joins group Me.
		assertFalse(c.qm.getLoginUser().isRegistered());
		assertTrue(c.qm.getGroup("Me").getChatUsers().contains(c.qm.getLoginUser()));
		admin.expect("userAdded guest");
		// an anonymous user is removed at logout
		c.qm.logout(t);
		admin.expect("userDeleted guest");
		disconnect(cs);
	}

	@Test
	@Order(2)
	void registeredLogin() throws Exception
	{
		Client admin = connect(1)[0];
		assertEquals(0, admin.login("Chat_Admin", "ChatAdmin"));
		admin.qm.addUser(t, admin, "alice", "secret12", "Tester", "QA", "Al", true);
		assertEquals(0, admin.result());
		disconnect(admin);

		Client[] cs = connect(2);
		assertFalse(cs[0].qm.getAdminManager().isAnonymousAllowed());
		// bob was never added and is refused with 20002; alice with a wrong password gets 20015.
		assertEquals(20002, cs[0].login("bob", "secret12"));
		assertEquals(20015, cs[0].login("alice", "wrong"));
		assertEquals(0, cs[0].login("alice", "secret12"));
		assertTrue(cs[0].qm.getLoginUser().isRegistered());
		// the other client learns from alice's heartbeat that she is active
		waitFor("alice active", () -> cs[1].qm.getUser("alice").isActive());
		// A second login as alice is refused with 20011 once she is seen active.
		assertEquals(20011, cs[1].login("alice", "secret12"));
		disconnect(cs);
	}
}
