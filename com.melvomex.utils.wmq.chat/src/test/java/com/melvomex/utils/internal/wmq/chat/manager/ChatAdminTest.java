package com.melvomex.utils.internal.wmq.chat.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.task.ChatChangeNotice;
import com.melvomex.utils.internal.wmq.chat.task.ChatExportGroupsUsers;
import com.melvomex.utils.internal.wmq.chat.task.ChatImportGroupsUsers;
import com.melvomex.utils.internal.wmq.chat.utils.ChatImportExportGroupsUsers;

/**
 * The chat administrator's jobs: users, groups, membership, notices, export and import. Each
 * change is checked on the administrator's own client, which hears it back from the chat topic,
 * and what is stored on the admin queue is checked by a client that connects afterwards.
 */
class ChatAdminTest extends ChatTestBase
{
	private Client admin;

	@BeforeAll
	static void start() throws Exception
	{
		startServer("QMADMIN", true);
	}

	@BeforeEach
	void login() throws Exception
	{
		admin = connect(1)[0];
		assertEquals(0, admin.login("Chat_Admin", "ChatAdmin"));
	}

	@AfterEach
	void logout()
	{
		disconnect(admin);
	}

	// Run an admin task started with the client as listener and wait for its event
	private void task(int rc, String event) throws Exception
	{
		assertEquals(0, rc);
		assertEquals(0, admin.result());
		admin.expect(event);
	}

	// Add a registered user
	private ChatUser addUser(String name) throws Exception
	{
		task(admin.qm.addUser(t, admin, name, "secret12", name + " desc", "dept", name, true), "userAdded " + name);
		return admin.qm.getUser(name);
	}

	// Add a group
	private ChatGroup addGroup(String name) throws Exception
	{
		task(admin.qm.addGroup(t, admin, name, name + " desc"), "groupAdded " + name);
		return admin.qm.getGroup(name);
	}

	// Reconnect: a new client that loads what the admin queue holds
	private Client reconnect() throws Exception
	{
		disconnect(admin);
		admin = connect(1)[0];
		return admin;
	}

	@Test
	void addChangeDeleteUsersAndGroups() throws Exception
	{
		ChatUser alice = addUser("alice");
		ChatUser bob = addUser("bob");
		ChatGroup sales = addGroup("Sales");
		ChatGroup temp = addGroup("Temp");
		// a second user of the same name is refused
		assertEquals(20017, admin.qm.addUser(t, null, "alice", "x", "", "", "", true));

		alice.setDescription("Sales lead");
		task(admin.qm.changeUser(t, admin, alice), "userChanged alice");
		sales.setDescription("Sales team");
		task(admin.qm.changeGroup(t, admin, sales), "groupChanged Sales");
		task(admin.qm.deleteUser(t, admin, bob), "userDeleted bob");
		task(admin.qm.deleteGroup(t, admin, temp), "groupDeleted Temp");

		Client c = reconnect();
		assertEquals("Sales lead", c.qm.getUser("alice").getDescription());
		assertEquals("Sales team", c.qm.getGroup("Sales").getDescription());
		assertNull(c.qm.getUser("bob"));
		assertNull(c.qm.getGroup("Temp"));
	}

	@Test
	void groupMembership() throws Exception
	{
		ChatUser carol = addUser("carol");
		ChatUser dave = addUser("dave");
		ChatGroup dev = addGroup("Dev");
		ChatGroup ops = addGroup("Ops");
		ChatGroup team = addGroup("Team");

		task(admin.qm.addUsersToGroup(t, admin, new ArrayList<ChatUser>(List.of(carol, dave)), team),
				"usersAddedToGroup [carol, dave] Team");
		task(admin.qm.addUserToGroups(t, admin, carol, new ArrayList<ChatGroup>(List.of(dev, ops))),
				"userAddedToGroups carol [Dev, Ops]");
		// carol is in Team already
		assertEquals(20005, admin.qm.addUsersToGroup(t, null, new ArrayList<ChatUser>(List.of(carol)), team));
		task(admin.qm.removeUsersFromGroup(t, admin, new ArrayList<ChatUser>(List.of(dave)), team),
				"usersRemovedFromGroup [dave] Team");
		task(admin.qm.removeUserFromGroups(t, admin, carol, new ArrayList<ChatGroup>(List.of(ops))),
				"userRemovedFromGroups carol [Ops]");

		Client c = reconnect();
		assertEquals("[carol]", names(c.qm.getGroup("Team").getChatUsers()));
		assertEquals("[carol]", names(c.qm.getGroup("Dev").getChatUsers()));
		assertEquals("[]", names(c.qm.getGroup("Ops").getChatUsers()));
		assertTrue(c.qm.getUser("carol").isInGroup("Dev"));
	}

	@Test
	void noticesPerGroup() throws Exception
	{
		ChatGroup news = addGroup("News");
		task(admin.qm.addNotice(t, admin, "Outage", "Down at noon", "Chat_Admin", news, ChatNotice.PRIORITY_HIGH), "noticeAdded Outage");
		assertEquals(1, admin.qm.getNotices(t, "News").size());
		// the welcome notice is the only one for group All
		assertEquals(1, admin.qm.getNotices(t, "All").size());

		ChatNotice notice = admin.qm.getNotices(t, "News").get(0);
		notice.setNoticeText("Down at one");
		task(admin.qm.changeNotice(t, admin, notice), "noticeChanged Down at one");
		// a change asked for without publication is stored but not heard on the topic
		notice.setNoticeText("Down at two");
		new ChatChangeNotice(t, admin, admin.qm.getAdminManager(), notice, false);
		assertEquals(0, admin.result());
		notice.setNoticeText("Down at three");
		assertEquals(0, admin.qm.changeNotice(t, admin, notice));
		assertEquals(0, admin.result());
		assertEquals("noticeChanged Down at three", admin.expect("noticeChanged"));
		Client c = reconnect();
		assertEquals("Down at three", c.qm.getNotices(t, "News").get(0).getNoticeText());

		assertEquals(0, c.login("Chat_Admin", "ChatAdmin"));
		task(c.qm.deleteNotice(t, c, c.qm.getNotices(t, "News").get(0)), "noticeDeleted Outage");
		assertEquals(0, c.qm.getNotices(t, "News").size());
		assertEquals(0, reconnect().qm.getNotices(t, "News").size());
	}

	@Test
	void aNoticeChangedByAnotherClientIsDeletedByTheAdministrator() throws Exception
	{
		ChatGroup desk = addGroup("Desk");
		task(admin.qm.addNotice(t, admin, "Move", "Desks move on Monday", "Chat_Admin", desk, ChatNotice.PRIORITY_LOW), "noticeAdded Move");
		Client other = connect(1)[0];
		ChatNotice notice = other.qm.getNotices(t, "Desk").get(0);
		notice.setNoticeText("Desks move on Tuesday");
		assertEquals(0, other.qm.changeNotice(t, other, notice));
		assertEquals(0, other.result());
		admin.expect("noticeChanged Desks move on Tuesday");
		disconnect(other);

		// the administrator's copy now names the changed notice's new message on the admin queue
		task(admin.qm.deleteNotice(t, admin, admin.qm.getNotices(t, "Desk").get(0)), "noticeDeleted Move");
		assertEquals(0, reconnect().qm.getNotices(t, "Desk").size());
	}

	@Test
	void exportThenImportGroupsAndUsers(@TempDir Path dir) throws Exception
	{
		ChatUser erin = addUser("erin");
		ChatGroup imp = addGroup("Imp");
		task(admin.qm.addUserToGroups(t, admin, erin, new ArrayList<ChatGroup>(List.of(imp))), "userAddedToGroups erin [Imp]");
		String file = new File(dir.toFile(), "export.xml").getPath();
		new ChatExportGroupsUsers(t, admin, admin.qm.getAdminManager(), file, 2);
		assertEquals(0, admin.result());

		// the import replaces the users and groups that exist, and the admin hears the members again
		ChatImportExportGroupsUsers action = new ChatImportExportGroupsUsers(t, admin.qm.getAdminManager(), file, false, 2);
		assertEquals(0, action.getRc());
		new ChatImportGroupsUsers(t, admin, admin.qm.getAdminManager(), action);
		assertEquals(0, admin.result());
		admin.expect("usersAddedToGroup [erin] Imp");

		Client c = reconnect();
		assertEquals("[erin]", names(c.qm.getGroup("Imp").getChatUsers()));
		assertTrue(c.qm.getUser("erin").isRegistered());
	}
}
