package com.melvomex.chat.ui.internal.preferences;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.noticeboard.NoticeBoard;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The Colours preference page beside an open noticeboard: the page's sample notice has colours of
 * its own, which go with the page.
 */
class PreferencePageColoursTest
{
	/** Repaints the shell and runs the display's events for a fifth of a second. */
	private static void paint(Shell shell) throws InterruptedException
	{
		shell.redraw(0, 0, 600, 400, true);
		long end = System.currentTimeMillis() + 200;
		while (System.currentTimeMillis() < end)
		{
			if (!Display.getCurrent().readAndDispatch())
			{
				Thread.sleep(10);
			}
		}
	}

	@Test
	void closingThePageLeavesTheNoticeboardPaintable() throws Exception
	{
		ChatUiTestBase.startUi();
		GssTrace t = GssTrace.getDefault();
		Shell board = new Shell();
		board.setLayout(new FillLayout());
		new NoticeBoard(board, SWT.NONE).addNotice(t, new ChatNotice(t, "Welcome", "Welcome to chat", "Chat_Admin", "All", 1));
		board.setSize(600, 400);
		board.open();
		paint(board);

		Shell dialog = new Shell();
		PreferencePageColours page = new PreferencePageColours();
		page.init(null);
		try
		{
			page.createControl(dialog);
		}
		catch (IllegalStateException e)
		{
			// the page's context help needs a workbench: the samples are made before it, and the
			// values are loaded into them after it
			page.loadValuesIntoControls();
		}
		page.performCancel();
		dialog.dispose();

		// a paint listener that met a disposed colour would throw here
		paint(board);

		// a colour applied from the page: the colour manager disposes the old one at once
		PreferenceConverter.setValue(PreferenceInitialiser.getPreferenceStore(), "com.melvomex.chat.preference.color.notice.line", new RGB(255, 0, 0));
		paint(board);
		board.dispose();
	}
}
