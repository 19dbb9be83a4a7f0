package com.melvomex.chat.ui.internal.menus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.views.ChatStatusView;
import com.melvomex.utils.internal.base.GssCommon;
import com.melvomex.utils.internal.wmq.monitor.GssStatusSnapshot;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The status view's Copy to Clipboard: on a status view that shows a queue manager of the
 * stand-in server, the menu delegate puts the rows the view shows on the clipboard as name=value
 * lines, with the status behind an icon as its text.
 */
class ChatMenuCopyStatusToClipboardTest extends ChatUiTestBase
{
	private static final String[] NAMES = { "Status.View.Queue.Manager", "Status.View.Connection.Status" };

	/** A status view with two of the client's rows; it counts the values it has shown. */
	private static class View extends ChatStatusView
	{
		volatile int values = 0;

		public String getRowValue(GssStatusSnapshot snapshot, int row)
		{
			values++;
			return row == 0 ? snapshot.getQueueManagerName() : snapshot.getConnectionStatus();
		}

		public String getRowName(int row) { return ChatString.getMessage(NAMES[row]); }
		public int getNumberOfRows() { return NAMES.length; }
		public int[] getItemOrder() { return new int[] { 0, 1 }; }
		// the context help needs a workbench
		public String getHelpId() { return null; }
	}

	@BeforeAll
	static void start() throws Exception
	{
		startServer("QM1", true);
	}

	@Test
	void theRowsTheViewShowsAreCopied() throws Exception
	{
		UiChatQueueManager qm = login("Chat_Admin", "ChatAdmin");
		View view = new View();
		view.init(proxy(IViewSite.class));
		Shell shell = new Shell();
		view.createPartControl(shell);
		view.setUiChatQueueManager(qm);
		IWorkbenchPartReference reference = proxy(IWorkbenchPartReference.class, "getId", ChatStatusView.ID, "getTitle", view.getTitle());
		view.partOpened(reference);
		// the first activation starts the status manager, whose first snapshot fills the rows
		view.partActivated(reference);
		dispatchUntil(() -> view.values == NAMES.length);

		ChatMenuCopyStatusToClipboard delegate = new ChatMenuCopyStatusToClipboard();
		delegate.init(view);
		Action copy = new Action()
		{
		};
		copy.setId("com.melvomex.chat.status.view.menu.copy");
		delegate.run(copy);

		String eol = GssCommon.LINE_SEPARATOR;
		assertEquals("Queue manager=QM1" + eol + "Connection=active" + eol,
			new Clipboard(display).getContents(TextTransfer.getInstance()));
		view.partClosed(reference);
		view.dispose();
		shell.dispose();
	}
}
