package com.melvomex.chat.ui.internal.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.menus.ChatMenuShowNotices;
import com.melvomex.chat.ui.internal.noticeboard.HiddenNotice;
import com.melvomex.chat.ui.internal.noticeboard.Notice;
import com.melvomex.chat.ui.internal.noticeboard.NoticeBoard;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.base.Activator;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The noticeboard's Hide Notice and Show All Notices: a notice hidden on the board of a logged-in
 * user is kept in the noticeboard file that the view saves when it closes, so the board of the
 * next view leaves it hidden, and Show All Notices brings it back on that board.
 */
class ChatNoticeboardViewTest extends ChatUiTestBase
{
	@BeforeAll
	static void start() throws Exception
	{
		startServer("QM1", true);
	}

	/** A noticeboard view of the queue manager, opened as the view manager opens it. */
	private static ChatNoticeboardView open(UiChatQueueManager qm) throws Exception
	{
		ChatNoticeboardView view = new ChatNoticeboardView();
		view.init(proxy(IViewSite.class));
		try
		{
			view.createPartControl(new Shell());
		}
		catch (RuntimeException e)
		{
			// the view's action bars need a workbench; the board is made before them
		}
		view.setUiChatQueueManager(t, qm);
		// visible, so that a notice neither opens the view nor flashes its tab
		view.partVisible(reference(view));
		return view;
	}

	private static IWorkbenchPartReference reference(ChatNoticeboardView view)
	{
		return proxy(IWorkbenchPartReference.class, "getId", ChatNoticeboardView.ID, "getTitle", view.getTitle());
	}

	/** Puts the noticeboard files in the chat core plug-in's state location, a folder of the test. */
	private static Field useStateLocation(Path dir) throws Exception
	{
		Activator core = new Activator();
		Field location = Plugin.class.getDeclaredField("stateLocation");
		location.setAccessible(true);
		location.set(core, IPath.fromOSString(dir.toString()));
		Field plugin = Activator.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, core);
		return plugin;
	}

	/** Chooses the command of the notice's context menu with the text given. */
	private static void choose(Notice notice, String command)
	{
		Menu menu = notice.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
		{
			if (item.getText().equals(command))
			{
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	@Test
	void aHiddenNoticeStaysHiddenInTheNextViewUntilShowAllNotices(@TempDir Path dir) throws Exception
	{
		Field plugin = useStateLocation(dir);
		UiChatQueueManager qm = login("Chat_Admin", "ChatAdmin");
		ChatNoticeboardView view = open(qm);
		NoticeBoard board = view.getNoticeBoard();
		qm.getChatQueueManager().refreshNotices(view);
		dispatchUntil(() -> !board.getNotices().isEmpty());
		Notice notice = board.getNotices().values().iterator().next();
		ChatNotice welcome = notice.getChatNotice();

		choose(notice, "Hide Notice");
		assertTrue(board.getNotices().isEmpty());

		view.partClosed(reference(view));
		ChatNoticeboardView next = open(qm);
		assertTrue(next.getNoticeBoard().getHiddenNotices().contains(new HiddenNotice(t, welcome.getIdentifier(), welcome.getTargetGroup())));

		ChatMenuShowNotices delegate = new ChatMenuShowNotices();
		delegate.init(next);
		Action showAll = new Action()
		{
		};
		showAll.setId("com.melvomex.chat.ui.view.menu.show.notices");
		delegate.run(showAll);
		dispatchUntil(() -> next.getNoticeBoard().getNotices().containsKey(welcome));
		next.partClosed(reference(next));
		board.getShell().dispose();
		next.getNoticeBoard().getShell().dispose();
		plugin.set(null, null);
	}

	@Test
	void aHiddenNoticeChangedElsewhereComesBackAndIsDeletedAfterItsLatestChange(@TempDir Path dir) throws Exception
	{
		Field plugin = useStateLocation(dir);
		UiChatQueueManager qm = login("Chat_Admin", "ChatAdmin");
		ChatNoticeboardView view = open(qm);
		NoticeBoard board = view.getNoticeBoard();
		Client poster = connect(1)[0];
		assertEquals(0, poster.qm.addNotice(t, poster, "Move", "Desks move on Monday", "Chat_Admin", poster.qm.getGroup("All"), ChatNotice.PRIORITY_LOW));
		assertEquals(0, poster.result());
		dispatchUntil(() -> board.getNotices().size() == 1);
		choose(board.getNotices().values().iterator().next(), "Hide Notice");
		assertTrue(board.getNotices().isEmpty());

		// another client changes the hidden notice twice: the first change brings it back
		Client other = connect(1)[0];
		ChatNotice move = other.qm.getNotices(t, "All").stream().filter(n -> n.getSubjectLine().equals("Move")).findFirst().get();
		for (String text : new String[] { "Desks move on Tuesday", "Desks move on Friday" })
		{
			move.setNoticeText(text);
			assertEquals(0, other.qm.changeNotice(t, other, move));
			assertEquals(0, other.result());
			dispatchUntil(() -> board.getNotices().size() == 1 && board.getNotices().values().iterator().next().getChatNotice().getNoticeText().equals(text));
		}

		answer("Yes");
		choose(board.getNotices().values().iterator().next(), "Delete Notice");
		dispatchUntil(() -> board.getNotices().isEmpty());
		board.getShell().dispose();
		plugin.set(null, null);
	}
}
