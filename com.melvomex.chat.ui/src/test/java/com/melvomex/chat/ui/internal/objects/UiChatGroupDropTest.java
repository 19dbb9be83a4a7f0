package com.melvomex.chat.ui.internal.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.dragdrop.ChatTreeNodeTransfer;
import com.melvomex.chat.ui.internal.views.contacts.ContactsViewDropTargetListener;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules for dropping contacts-tree nodes on a group, as the contacts view's drop listener asks
 * them: a group on a queue manager of the stand-in server, seen by a logged-in administrator and
 * by a logged-in user who is not one.
 */
class UiChatGroupDropTest extends ChatUiTestBase
{
	private static UiChatQueueManager admin;

	@BeforeAll
	static void startChat() throws Exception
	{
		startServer("QM1", true);

		// the administrator adds group Team and registered user alice
		admin = login("Chat_Admin", "ChatAdmin");
		ChatQueueManager chatQm = admin.getChatQueueManager();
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
		dispatchUntil(() -> tasks.get() == 2 && admin.getUiChatGroup("Team") != null && admin.getUiChatUser("alice") != null);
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
	void theGroupOfAllUsersCannotBeDroppedOnAGroup()
	{
		ChatTreeNodeTransfer.getInstance().setDraggedObjects(List.of(admin.getUiChatGroup("All").getChatTreeNode()));
		assertFalse(valid(admin, "Team", DND.DROP_COPY));
	}

	@Test
	void aUserWhoIsNotAnAdministratorCannotDrop() throws Exception
	{
		UiChatQueueManager user = login("alice", "alicepw1");
		dispatchUntil(() -> user.getUiChatGroup("Team") != null && user.getUiChatUser("Chat_Admin") != null);
		ChatTreeNodeTransfer.getInstance().setDraggedObjects(List.of(node(user, "All", "Chat_Admin")));
		assertFalse(valid(user, "Team", DND.DROP_COPY));
	}
}
