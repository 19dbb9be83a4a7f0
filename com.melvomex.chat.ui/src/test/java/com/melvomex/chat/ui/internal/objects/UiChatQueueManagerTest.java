/*
 * Tests how a logged-in user's UiChatQueueManager follows the changes the administrator makes. One
 * server and one admin client are set up once for the whole class. Each test has the admin send
 * requests through admin.qm and checks each request's return for 0. It then logs a user in through
 * the base class and waits with dispatchUntil until that user's UI objects show the change. The
 * wait is needed because the user's side is updated later, not within the admin's call.
 */
package com.melvomex.chat.ui.internal.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What a logged-in user's UI queue manager does with the changes the administrator makes.
 */
class UiChatQueueManagerTest extends ChatUiTestBase
{
	/**
	 * The administrator client is shared by both tests, and what it adds stays on the server, so
	 * each test works with its own user name (alice, carol).
	 */
	private static Client admin;

	@BeforeAll
	static void startChat() throws Exception
	{
		// The server is started once for the class, so every test shares it and whatever earlier
		// tests added to it.
		startServer("QM1", true);
		admin = connect(1)[0];
		assertEquals(0, admin.login("Chat_Admin", "ChatAdmin"));
	}

	@Test
	void aMembershipChangeReachesTheTreeWhileTheNoticeboardIsClosed() throws Exception
	{
		assertEquals(0, admin.qm.addGroup(t, admin, "Team", "The team"));
		// Each admin request is checked twice: first the call's return value, then admin.result()
		// for the outcome of the request.
		assertEquals(0, admin.result());
		assertEquals(0, admin.qm.addUser(t, admin, "alice", "alicepw1", "Alice", "Sales", "", true));
		assertEquals(0, admin.result());
		UiChatQueueManager alice = login("alice", "alicepw1");
		// Waits until Team appears in alice's UI, then checks that her noticeboard view is not
		// open, so the membership change below has to reach the tree without it.
		dispatchUntil(() -> alice.getUiChatGroup("Team") != null);
		assertNull(alice.getViewManager().getNoticeboardView());

		ArrayList<ChatUser> users = new ArrayList<ChatUser>();
		users.add(admin.qm.getUser("alice"));
		assertEquals(0, admin.qm.addUsersToGroup(t, admin, users, admin.qm.getGroup("Team")));
		assertEquals(0, admin.result());
		// alice goes on receiving: a group added afterwards reaches her tree too
		assertEquals(0, admin.qm.addGroup(t, admin, "Later", "Added afterwards"));
		assertEquals(0, admin.result());
		// The test waits for Later and not for the membership itself, relying on Later arriving
		// after the change, so the member check below has no wait of its own.
		dispatchUntil(() -> alice.getUiChatGroup("Later") != null);

		// Team's node should hold exactly one child, and its UI object must be the same UiChatUser
		// that alice's manager returns for her name.
		Object[] members = alice.getUiChatGroup("Team").getChatTreeNode().getChildren(null);
		assertEquals(1, members.length);
		assertEquals(alice.getUiChatUser("alice"), ((ChatTreeNode) members[0]).getUiChatObject());
	}

	@Test
	void theLoggedInUserStaysInMeWhenTheAdministratorChangesHer() throws Exception
	{
		assertEquals(0, admin.qm.addUser(t, admin, "carol", "carolpw1", "Carol", "Sales", "", true));
		assertEquals(0, admin.result());
		UiChatQueueManager carol = login("carol", "carolpw1");
		// Keeps the user object from before the change, because the wait below compares by
		// identity to notice that a new UiChatUser has been built.
		UiChatUser before = carol.getLoggedInUser();

		ChatUser changed = admin.qm.getUser("carol");
		changed.setDescription("Sales lead");
		assertEquals(0, admin.qm.changeUser(t, admin, changed));
		assertEquals(0, admin.result());
		// the change is applied on the message manager's thread: wait until carol is rebuilt and in Me again
		dispatchUntil(() -> carol.getLoggedInUser() != before && carol.getUiChatGroup("Me").getChatTreeNode().getChildren(null).length == 1);

		// The rebuilt user must carry the new description, be the object that getUiChatUser
		// returns, and be the only child of Me.
		assertEquals("Sales lead", carol.getLoggedInUser().getDescription());
		assertEquals(carol.getUiChatUser("carol"), carol.getLoggedInUser());
		Object[] me = carol.getUiChatGroup("Me").getChatTreeNode().getChildren(null);
		assertEquals(1, me.length);
		assertEquals(carol.getLoggedInUser(), ((ChatTreeNode) me[0]).getUiChatObject());
	}
}
