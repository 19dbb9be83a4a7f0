package com.melvomex.chat.ui.internal.views;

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

	@Test
	void aHiddenNoticeStaysHiddenInTheNextViewUntilShowAllNotices(@TempDir Path dir) throws Exception
	{
		// the noticeboard files are in the chat core plug-in's state location
		Activator core = new Activator();
		Field location = Plugin.class.getDeclaredField("stateLocation");
		location.setAccessible(true);
		location.set(core, IPath.fromOSString(dir.toString()));
		Field plugin = Activator.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, core);

		UiChatQueueManager qm = login("Chat_Admin", "ChatAdmin");
		ChatNoticeboardView view = open(qm);
		NoticeBoard board = view.getNoticeBoard();
		qm.getChatQueueManager().refreshNotices(view);
		dispatchUntil(() -> !board.getNotices().isEmpty());
		Notice notice = board.getNotices().values().iterator().next();
		ChatNotice welcome = notice.getChatNotice();

		Menu menu = notice.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
		{
			if (item.getText().equals("Hide Notice"))
			{
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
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
}
