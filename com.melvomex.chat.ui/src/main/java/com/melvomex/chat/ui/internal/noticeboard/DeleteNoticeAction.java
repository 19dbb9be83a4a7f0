package com.melvomex.chat.ui.internal.noticeboard;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.ui.controls.internal.extensions.GssBusyDialog;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;
import com.melvomex.utils.internal.wmq.chat.listener.IChatTaskListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;

/**
 * Runs the whole delete from the constructor: ask for confirmation, queue the request, then wait
 * on a busy dialog that taskComplete closes.
 */
public class DeleteNoticeAction implements IChatTaskListener
{
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	private ChatNotice chatNotice = null;
	private int chatRC = 0;
	private ChatQueueManager chatQueueManager = null;
	private GssBusyDialog busyDlg = null;

	public DeleteNoticeAction(ChatQueueManager qm, ChatNotice n)
	{
		GssTrace t = GssTrace.getDefault();

		t.in(1, "DeleteNoticeAction.DeleteNoticeAction");

		chatNotice = n;

		chatQueueManager = qm;

		deleteNotice(t);

		t.out(1, "DeleteNoticeAction.DeleteNoticeAction");
	}

	/**
	 * The busy dialog is built before the request is queued, so busyDlg is already set when
	 * taskComplete closes it. A return code of 0 means the request was queued; any other code is
	 * shown in GSS3028.
	 */
	private void deleteNotice(GssTrace t)
	{
		t.in(1, "DeleteNoticeAction.deleteNotice");

		// Warn the user and give them a chance to withdraw
		if (!GssMessageDialog.openQuestion(ChatUiActivator.getShell(), "Northwind Labs Messenger", ChatUiIcons.get("com.melvomex.chat.icon.grail.16"), ChatSystemMessage.getMessage("GSS3026"), 1))
		{
			// Declining leaves without building a dialog or sending a request.
			t.out(1, "DeleteNoticeAction.deleteNotice");
			return;
		}

		// Create a dialog for user feedback of the action
		busyDlg = new GssBusyDialog(ChatUiActivator.getShell(), UiChatQueueManager.getIconImage(), "Northwind Labs Messenger", ChatString.getMessage("Busy.Dialog.Action.Delete.Notice"), false);

		// Use the normal chat queue manager to process the deletion
		chatRC = chatQueueManager.deleteNotice(t, this, chatNotice);

		// If no error occurred then display a 'busy' dialog until the task completes
		if (chatRC == 0)
			busyDlg.openDialog();

		// If an error occurred
		if (chatRC != 0)
			GssMessageDialog.openError(ChatUiActivator.getShell(), "Northwind Labs Messenger", ChatSystemMessage.getMessage("GSS3028", new String[] { String.valueOf(chatRC) }));

		t.out(1, "DeleteNoticeAction.deleteNotice");
	}

	// Used by IChatTaskListener
	public void taskComplete(ChatQueueManager qm, GssException e, int rc)
	{
		chatQueueManager = qm;
		chatRC = rc;
		// busyDlg exists only after the user confirms, so this relies on being called only for a
		// queued request.
		busyDlg.closeDialog();
	}
}
