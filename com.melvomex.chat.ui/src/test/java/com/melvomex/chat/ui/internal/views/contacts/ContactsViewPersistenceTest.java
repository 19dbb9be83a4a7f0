/*
 * Tests ContactsViewPersistence, which records the expanded state of tree nodes in a directory and
 * reads it back in a new instance. Nodes are built afresh for every call, so the checks show that
 * state is matched by a node's label and its parents' labels, not by object identity. saveState
 * writes the state, and a new instance on the same directory reads it back.
 */
package com.melvomex.chat.ui.internal.views.contacts;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.objects.UiChatLoading;
import com.melvomex.chat.ui.internal.objects.UiChatRoot;
import com.melvomex.utils.internal.trace.GssTrace;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The expanded or collapsed state of the contacts tree, kept from one session to the next although
 * the tree nodes are rebuilt each session.
 */
class ContactsViewPersistenceTest
{
	private final GssTrace t = GssTrace.getDefault();

	/** A labelled node under a parent, built afresh as each session builds its tree. */
	private static ChatTreeNode node(ChatTreeNode parent, String label)
	{
		UiChatLoading object = new UiChatLoading();
		object.setLabel(label);
		// Unlike the view test's helper, this one never calls addChild; each node carries only its
		// parent link and its label.
		return new ChatTreeNode(parent, object);
	}

	@Test
	void stateIsSavedAndReadBackForTheRebuiltTree(@TempDir Path dir)
	{
		ChatTreeNode root = UiChatRoot.getRootChatTreeNode();
		ContactsViewPersistence session1 = new ContactsViewPersistence(t, dir.toString());
		session1.setTreeNodeExpanded(root, true);
		session1.setTreeNodeExpanded(node(node(root, "QM1"), "Team"), true);
		session1.setTreeNodeExpanded(node(node(root, "QM2"), "Team"), true);
		// QM2/Team is set twice, and the later false must win.
		session1.setTreeNodeExpanded(node(node(root, "QM2"), "Team"), false);
		// Only state written by saveState can reach session2.
		session1.saveState(t);

		ContactsViewPersistence session2 = new ContactsViewPersistence(t, dir.toString());
		assertTrue(session2.isTreeNodeExpanded(root));
		assertTrue(session2.isTreeNodeExpanded(node(node(root, "QM1"), "Team")));
		// the same label under another parent is another node
		assertFalse(session2.isTreeNodeExpanded(node(node(root, "QM2"), "Team")));
		// QM1 itself was never set, and with no expand-all recorded it reads back collapsed.
		assertFalse(session2.isTreeNodeExpanded(node(root, "QM1")));
	}

	@Test
	void expandAllAndCollapseAllCoverNodesNotYetSeen(@TempDir Path dir)
	{
		ChatTreeNode root = UiChatRoot.getRootChatTreeNode();
		ContactsViewPersistence persistence = new ContactsViewPersistence(t, dir.toString());
		persistence.setTreeNodeExpanded(node(root, "QM1"), false);

		// Expand-all overrides QM1's earlier false and also covers nodes that did not exist
		// before, such as New group.
		persistence.setAllTreeNodesExpanded(true);
		assertTrue(persistence.isTreeNodeExpanded(node(root, "QM1")));
		assertTrue(persistence.isTreeNodeExpanded(node(node(root, "QM1"), "New group")));

		// A node set after expand-all keeps its own state, and both survive the save: QM1 reads
		// collapsed, while QM2, never set, reads expanded.
		persistence.setTreeNodeExpanded(node(root, "QM1"), false);
		persistence.saveState(t);
		ContactsViewPersistence next = new ContactsViewPersistence(t, dir.toString());
		assertFalse(next.isTreeNodeExpanded(node(root, "QM1")));
		assertTrue(next.isTreeNodeExpanded(node(root, "QM2")));
	}
}
