package com.melvomex.chat.ui.internal.noticeboard;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.dialogs.ChatNoticeDialog;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

import java.util.Date;

/**
 * Runs the whole edit from the constructor: open the editor, send only real changes, then wait on
 * a busy dialog that taskComplete closes.
 */
public class EditNoticeAction implements IChatTaskListener
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	private ChatNotice chatNotice = null;
	private int chatRC = 0;
	private ChatQueueManager chatQueueManager = null;
	private GssBusyDialog busyDlg = null;

	public EditNoticeAction(ChatQueueManager qm, ChatNotice n)
	{
		GssTrace t = GssTrace.getDefault();

		t.in(1, "EditNoticeAction.ChangeNoticeAction");

		chatNotice = n;

		chatQueueManager = qm;

		changeNotice(t);

		t.out(1, "EditNoticeAction.ChangeNoticeAction");
	}

	/**
	 * busyDlg is built before changeNotice is called, so taskComplete finds it set. A nonzero
	 * return code is shown in GSS3029.
	 */
	private void changeNotice(GssTrace t)
	{
		boolean change = false;

		t.in(1, "EditNoticeAction.changeNotice");

		// Keep a note of what the subject and message were before
		// calling the dialog in case they set then change them back
		String oldSubject = chatNotice.getSubjectLine();
		// Both values must be non-null, because the checks below call equals on them.
		String oldMessage = chatNotice.getNoticeText();

		// Open the editing dialog
		ChatNoticeDialog dlg = new ChatNoticeDialog(ChatUiActivator.getShell(), chatNotice);

		// Only a result of 0 goes on; any other result sends nothing.
		if (dlg.open() == GssDialog.OK)
		{
			// Has the subject line been altered?
			if (!oldSubject.equals(dlg.getSubject()))
			{
				chatNotice.setSubjectLine(dlg.getSubject());
				change = true;
			}

			// Has the notice text been altered?
			if (!oldMessage.equals(dlg.getNoticeText()))
			{
				chatNotice.setNoticeText(dlg.getNoticeText());
				change = true;
			}

			// If changes need to be saved then make a note of the modified time
			if (change)
			{
				// Epoch milliseconds, set only when the subject or text differs, so pressing OK
				// without edits sends nothing and keeps the old timestamp.
				chatNotice.setTimestamp(new Date().getTime());

				// Create a dialog for user feedback of the change
				busyDlg = new GssBusyDialog(ChatUiActivator.getShell(), UiChatQueueManager.getIconImage(), "Northwind Labs Messenger", ChatString.getMessage("Busy.Dialog.Action.Changing.Notice"), false);

				// Use the normal chat queue manager to process the change
				chatRC = chatQueueManager.changeNotice(t, this, chatNotice);

				// If no error occurred then display a 'busy' dialog until the task completes
				if (chatRC == 0)
					busyDlg.openDialog();

				// If an error occurred
				if (chatRC != 0)
					GssMessageDialog.openError(ChatUiActivator.getShell(), "Northwind Labs Messenger", ChatSystemMessage.getMessage("GSS3029", new String[] { String.valueOf(chatRC) }));
			}
		}

		t.out(1, "EditNoticeAction.changeNotice");
	}

	// Used by IChatTaskListener
	public void taskComplete(ChatQueueManager qm, GssException e, int rc)
	{
		chatQueueManager = qm;
		chatRC = rc;
		busyDlg.closeDialog();
	}
}
