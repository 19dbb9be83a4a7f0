package com.melvomex.chat.ui.internal.menus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.ChatUiTestBase;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.utils.internal.trace.GssTrace;

import java.lang.reflect.Field;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the admin delegate decides about a chat request's result: a request refused at once and a
 * task that ends in error both reach showErrorDialog with their return code and the object named;
 * a task that ends well reports nothing. Chat disabled on a queue manager of the stand-in server
 * is enabled again from the queue manager's menu.
 */
class ChatMenuAdminActionsTest extends ChatUiTestBase
{

	/**
	 * Keeps what reaches showErrorDialog instead of opening it.
	 */
	private static class Actions extends ChatMenuAdminActions
	{
		private int errorRC = -1;
		private String[] errorArgs = null;

		@Override
		protected void showErrorDialog(GssTrace t, String[] args)
		{
			errorRC = chatRC;
			errorArgs = args;
		}
	}

	/**
	 * There is no workbench, so the busy dialog's icon comes from a registry on the display.
	 */
	@BeforeAll
	static void icons() throws Exception
	{
		startServer("QM1", true);
		new ChatUiIcons();
		Field registry = ChatUiIcons.class.getDeclaredField("imageRegistry");
		registry.setAccessible(true);
		registry.set(null, new ImageRegistry(Display.getDefault()));
	}

	/**
	 * Reports a task result from another thread while the busy dialog is open, as a task does.
	 */
	private static void later(Runnable callback)
	{
		new Thread(() ->
		{
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			callback.run();
		}).start();
	}

	@Test
	void userThatExistsIsReportedWithoutWaitingForATask()
	{
		Actions actions = new Actions();

		assertFalse(actions.runTask(t, 20017, "Busy.Dialog.Action.Creating.User", "bob"));

		assertEquals(20017, actions.errorRC);
		assertArrayEquals(new String[] { "bob" }, actions.errorArgs);
	}

	@Test
	void taskResultsReachShowErrorDialogAfterTheBusyDialog()
	{
		Actions actions = new Actions();

		// import file not found, reported by the import task
		later(() -> actions.taskComplete(null, null, 10006));
		assertFalse(actions.runTask(t, 0, "Busy.Dialog.Action.Import", "groups.xml"));
		assertEquals(10006, actions.errorRC);
		assertArrayEquals(new String[] { "groups.xml" }, actions.errorArgs);

		// deleting the chat objects after disabling chat failed
		later(() -> actions.objectsDeleted(null, 2055));
		assertFalse(actions.runTask(t, 0, "Busy.Dialog.Action.Delete.Objects", "QM1"));
		assertEquals(2055, actions.errorRC);

		// a task that ends well reports nothing
		actions.errorRC = -1;
		later(() -> actions.taskComplete(null, null, 0));
		assertTrue(actions.runTask(t, 0, "Busy.Dialog.Action.Creating.Group", "sales"));
		assertEquals(-1, actions.errorRC);
	}

	@Test
	void chatDisabledOnAQueueManagerIsEnabledAgainFromItsMenu() throws Exception
	{
		UiChatQueueManager qm = login("Chat_Admin", "ChatAdmin");
		Actions actions = new Actions();
		// what Disable Chat... does once its dialog is answered
		qm.disableChat(t, actions);
		assertTrue(actions.runTask(t, 0, "Busy.Dialog.Action.Disable.Chat", qm.getName()));
		assertTrue(qm.testAttribute(null, "GrailChatEnabled", "ChatDisabled"));

		Action enable = new Action()
		{
		};
		enable.setId("com.melvomex.chat.admin.chat.enable");
		actions.selectionChanged(enable, new StructuredSelection(qm));
		answer("Yes");
		actions.run(enable);

		assertTrue(qm.testAttribute(null, "GrailChatEnabled", "ChatEnabled"));
		assertTrue(qm.login(t, null, "Chat_Admin", "ChatAdmin"));
	}
}
