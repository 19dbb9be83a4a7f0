/*
 * Sets up four registered users once, then logs ann and ben in on two of three shared clients; the
 * third client is used in turn by dora and carl. The tests run in no fixed order, so each test
 * that logs in on the third client logs out again, and each test waits for events by their text on
 * the recorded lists.
 */
package com.melvomex.utils.internal.wmq.chat.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.melvomex.utils.internal.wmq.chat.task.ChatSetAvailability;

/**
 * Chatting between clients of one queue manager: messages to a user, to a group and retained for
 * a user who is not logged in, presence through heartbeats, and do not disturb
 */
class ChatMessagingTest extends ChatTestBase
{
	/**
	 * Shared by every test; other is logged out between uses but keeps its connection.
	 */
	private static Client ann, ben, other;

	@BeforeAll
	static void start() throws Exception
	{
		startServer("QMMSG", true);
		Client admin = connect(1)[0];
		assertEquals(0, admin.login("Chat_Admin", "ChatAdmin"));
		admin.qm.addGroup(t, admin, "Team", "ann and ben");
		assertEquals(0, admin.result());
		admin.expect("groupAdded Team");
		for (String name : new String[] { "ann", "ben", "carl", "dora" })
		{
			// Three-letter names go to Team, so ann and ben join Team while carl and dora join
			// All.
			admin.qm.addUser(t, admin, name, "secret12", "", "", name, true, name.length() == 3 ? "Team" : "All");
			assertEquals(0, admin.result());
		}
		disconnect(admin);

		Client[] cs = connect(3);
		ann = cs[0];
		ben = cs[1];
		other = cs[2];
		assertEquals(0, ann.login("ann", "secret12"));
		assertEquals(0, ben.login("ben", "secret12"));
	}

	@Test
	void messageToUser() throws Exception
	{
		ann.qm.sendMessage(t, "hello", "ann", "ben", false);
		ann.expect("sent ben 0");
		ben.expect("message ann hello");
	}

	@Test
	void messageToGroup() throws Exception
	{
		assertEquals("[ann, ben]", names(ann.qm.getGroup("Team").getChatUsers()));
		ann.qm.sendMessage(t, "hi team", "ann", ann.qm.getGroup("Team"), false);
		ben.expect("message ann hi team");
		// the sender is a member and gets a copy
		ann.expect("message ann hi team");
	}

	@Test
	void retainedMessageForUserNotLoggedIn() throws Exception
	{
		// The last argument is true only here, where dora is not logged in, and the message waits
		// until she logs in.
		ann.qm.sendMessage(t, "for later", "ann", "dora", true);
		ann.expect("sent dora 0");
		assertEquals(0, other.login("dora", "secret12"));
		other.expect("message ann for later");
		disconnectUser(other);
	}

	@Test
	void presenceThroughHeartbeats() throws Exception
	{
		assertEquals(0, other.login("carl", "secret12"));
		ann.expect("active carl");
		disconnectUser(other);
		ann.expect("inactive carl");
	}

	@Test
	void doNotDisturbAndItsAutoReply() throws Exception
	{
		// Turns on ben's do not disturb; the second call turns it off, so later tests find ben
		// available again.
		new ChatSetAvailability(t, ben, ben.qm.getAdminManager(), ben.qm.getLoginUser(), true, true);
		assertEquals(0, ben.result());
		waitFor("ann sees ben's do not disturb", () -> ann.qm.getUser("ben").isDoNotDisturb());

		ann.qm.sendMessage(t, "are you there", "ann", "ben", false);
		// ann gets a reply from ben that contains her text, while ben's client records no message.
		assertTrue(ann.expect("message ben ").contains("are you there"));
		assertFalse(ben.events.contains("message ann are you there"));

		new ChatSetAvailability(t, ben, ben.qm.getAdminManager(), ben.qm.getLoginUser(), false, true);
		assertEquals(0, ben.result());
		waitFor("ann sees ben available", () -> !ann.qm.getUser("ben").isDoNotDisturb());
	}

	// Log out, keeping the connection for the next user
	private static void disconnectUser(Client c)
	{
		c.qm.logout(t);
	}
}
