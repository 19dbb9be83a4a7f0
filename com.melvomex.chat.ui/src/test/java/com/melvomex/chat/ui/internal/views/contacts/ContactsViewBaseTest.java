/*
 * Tests the contacts view's tree on a minimal ContactsViewBase subclass whose single root is a
 * queue manager node with one group child, both built from labelled UiChatLoading objects.
 * openView installs a stub application plug-in so the view has a data directory. It then
 * initialises the view with a proxy site, creates its controls and reports the part as opened. The
 * test collapses the tree, double-clicks the root and refreshes, checking the root's expanded
 * state after each step.
 */
package com.melvomex.chat.ui.internal.views.contacts;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.dragdrop.ChatDragDropManager;
import com.melvomex.chat.ui.internal.objects.UiChatLoading;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.utils.internal.trace.GssTrace;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The contacts view's tree: what a double-click on a node that is not a user does, and what a
 * refresh keeps of it.
 */
class ContactsViewBaseTest
{
	/** A view with a queue manager node holding one group. */
	private static class View extends ContactsViewBase
	{
		/**
		 * The root node has no parent, and it is the only object getRootObjects returns.
		 */
		final ChatTreeNode qmgr = node(null, "QM1");

		View()
		{
			// Gives the root a child, so the node has something to expand.
			node(qmgr, "Team");
		}

		private static ChatTreeNode node(ChatTreeNode parent, String label)
		{
			UiChatLoading object = new UiChatLoading();
			object.setLabel(label);
			ChatTreeNode node = new ChatTreeNode(parent, object);
			// Only a node made with a parent is added to that parent's children; the root is made
			// without one.
			if (parent != null)
			{
				parent.addChild(node);
			}
			return node;
		}

		public Object[] getRootObjects() { return new Object[] { qmgr }; }
		/**
		 * These callbacks do nothing and the two getters return null, so only the base class's own
		 * tree handling is exercised.
		 */
		public void treeSelectionChanged(ISelection selection) { }
		public void contactsViewCreated() { }
		public void contactsViewDisposed() { }
		public void showChatView(GssTrace t, UiChatUser uiChatUser) { }
		public void closing() { }
		public String getViewId() { return "contacts"; }
		public ChatDragDropManager getChatDragDropManager() { return null; }
		public IPath getStateLocation() { return null; }
	}

	/** The application plug-in, for its data directory, and a view site without a workbench. */
	private static View openView(Path dir) throws Exception
	{
		ChatUiTestBase.startUi();
		// Sets the static plugin field by reflection, so AbstractGssPlugin.getDefault() returns
		// this stub, whose data directory is the test's temporary folder.
		Field plugin = AbstractGssPlugin.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, new AbstractGssPlugin()
		{
			public String getPluginId() { return "test"; }
			public String getApplicationDataDirectory() { return dir.toString(); }
		});
		View view = new View();
		view.init(ChatUiTestBase.proxy(IViewSite.class));
		try
		{
			view.createPartControl(new Shell());
		}
		catch (RuntimeException e)
		{
			// the view's action bars need a workbench; the tree and its double-click are made before them
		}
		// The view's id and the id the part reference reports are both contacts, the same value
		// getViewId returns.
		view.setId("contacts");
		view.partOpened(ChatUiTestBase.proxy(IWorkbenchPartReference.class, "getId", "contacts"));
		return view;
	}

	@Test
	void aNodeExpandedByDoubleClickStaysExpandedThroughARefresh(@TempDir Path dir) throws Exception
	{
		View view = openView(dir);
		TreeViewer viewer = view.getTreeViewer();
		// Starts from a known collapsed state and confirms it survives a refresh.
		view.collapseAll();
		view.refresh();
		assertFalse(viewer.getExpandedState(view.qmgr));

		viewer.setSelection(new StructuredSelection(view.qmgr));
		// SWT.DefaultSelection is the tree's double-click event; with qmgr selected, it should
		// expand that node.
		viewer.getTree().notifyListeners(SWT.DefaultSelection, new Event());
		assertTrue(viewer.getExpandedState(view.qmgr));

		// The refresh must keep the expansion that the double-click made.
		view.refresh();
		assertTrue(viewer.getExpandedState(view.qmgr));
		viewer.getTree().getShell().dispose();
	}
}
