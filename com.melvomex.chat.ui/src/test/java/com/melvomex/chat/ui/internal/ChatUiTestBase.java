package com.melvomex.chat.ui.internal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvomex.chat.ui.internal.base.ChatTreeNode;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatRoot;
import com.melvomex.utils.internal.wmq.chat.manager.ChatTestBase;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.osgi.framework.BundleContext;

/**
 * Base of the chat UI tests: the UI plug-in started without a workbench, and the program's UI
 * queue manager objects on clients of the stand-in queue manager that ChatTestBase starts.
 */
public abstract class ChatUiTestBase extends ChatTestBase
{
	protected static Display display;

	/** The shell of the workbench window that the plug-in answers, as ChatUiActivator.getShell(). */
	private static Shell window;

	/** Ends a test that a dialog would block: closes every window after a minute. */
	private static final Runnable giveUp = () ->
	{
		for (Shell shell : display.getShells())
		{
			shell.dispose();
		}
	};

	/** The UI plug-in without a workbench: a window that is only a shell, an in-memory preference store. */
	static class Activator extends ChatUiActivator
	{
		private final PreferenceStore store = new PreferenceStore();

		@Override
		public IPreferenceStore getPreferenceStore()
		{
			return store;
		}

		@Override
		public IWorkbench getWorkbench()
		{
			return proxy(IWorkbench.class, "getWorkbenchWindows", new IWorkbenchWindow[] { proxy(IWorkbenchWindow.class, "getShell", window) });
		}
	}

	@BeforeAll
	public static void startUi() throws Exception
	{
		display = Display.getDefault();
		display.timerExec(60000, giveUp);
		if (!(ChatUiActivator.getDefault() instanceof Activator))
		{
			window = new Shell(display);
			new Activator().start(proxy(BundleContext.class));
			ChatUiActivator.getDefault().getPreferenceStore().setValue("com.melvomex.chat.preference.notify.noticeboard.on.startup", false);
		}
	}

	@AfterAll
	public static void stopUi()
	{
		display.timerExec(-1, giveUp);
	}

	/**
	 * An object of the type that answers the methods named with the values that follow each name,
	 * is equal only to itself, and whose other methods do nothing.
	 */
	public static <T> T proxy(Class<T> type, Object... answers)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
			(proxy, method, args) ->
			{
				for (int i = 0; i < answers.length; i += 2)
				{
					if (method.getName().equals(answers[i]))
					{
						return answers[i + 1];
					}
				}
				return method.getReturnType() == boolean.class ? Boolean.valueOf(args != null && proxy == args[0]) : null;
			}));
	}

	/** Logs in on a new client through the UI queue manager object, as the login dialog does. */
	protected static UiChatQueueManager login(String user, String password) throws Exception
	{
		UiChatQueueManager uiQm = new UiChatQueueManager(t, connect(1)[0].qm);
		uiQm.setChatTreeNode(new ChatTreeNode(UiChatRoot.getRootChatTreeNode(), uiQm));
		assertTrue(uiQm.login(t, null, user, password));
		return uiQm;
	}

	/** Runs the display's events until the condition holds. */
	protected static void dispatchUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
			{
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Presses the button with the label given in the next dialog that opens. */
	protected static void answer(String label)
	{
		display.timerExec(200, new Runnable()
		{
			@Override
			public void run()
			{
				Button button = null;
				for (Shell shell : display.getShells())
				{
					button = button == null ? find(shell, label) : button;
				}
				if (button == null)
				{
					display.timerExec(200, this);
				}
				else
				{
					button.notifyListeners(SWT.Selection, null);
				}
			}
		});
	}

	private static Button find(Composite parent, String label)
	{
		for (Control child : parent.getChildren())
		{
			if (child instanceof Button && ((Button) child).getText().replace("&", "").equals(label))
			{
				return (Button) child;
			}
			if (child instanceof Composite)
			{
				Button button = find((Composite) child, label);
				if (button != null)
				{
					return button;
				}
			}
		}
		return null;
	}
}
