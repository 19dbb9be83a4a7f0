package com.melvomex.utils.internal.wmq.chat.utils;

import com.melvomex.utils.internal.base.GssException;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.base.GssQueueManagerConnection;
import com.melvomex.utils.internal.wmq.chat.listener.ChatSystemStatusAdapter;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatAdminMessage;
import com.melvomex.utils.internal.wmq.object.GssQueueManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example: enables chat on a queue manager, so that the chat client can be used on it.<br>
 * Arguments: qmgrName host port. Exits with 0 when chat is enabled.
 */
public class ChatEnableExample
{
	/**
	 * Connect, enable chat and report the result
	 * 
	 * @param args - qmgrName host port
	 * @throws InterruptedException when interrupted while waiting
	 */
	public static void main(String[] args) throws InterruptedException
	{
		if (args.length < 3)
		{
			System.err.println("Usage: ChatEnableExample qmgrName host port"); //$NON-NLS-1$
			System.exit(2);
		}
		GssTrace t = GssTrace.getDefault();
		GssQueueManager qm = new GssQueueManager(t, new GssQueueManagerConnection(args[0], args[1], Integer.parseInt(args[2]),
				"SYSTEM.DEF.SVRCONN", null)); //$NON-NLS-1$
		int rc = qm.connect(t);
		if (rc != 0)
		{
			System.err.println("Cannot connect to " + qm.getDisplayName() + ", reason code " + rc); //$NON-NLS-1$ //$NON-NLS-2$
			System.exit(1);
		}
		final CountDownLatch ready = new CountDownLatch(1);
		final CountDownLatch enabled = new CountDownLatch(1);
		final int[] result = { -1 };
		ChatSystemStatusAdapter listener = new ChatSystemStatusAdapter()
		{
			@Override
			public void statusChatReady(GssTrace trace, ChatQueueManager cqm, GssException exc)
			{
				ready.countDown();
			}

			@Override
			public void statusChatEnabled(GssTrace trace, ChatQueueManager cqm, ChatAdminMessage msg, int code)
			{
				result[0] = code;
				enabled.countDown();
			}
		};
		ChatQueueManager chatQm = new ChatQueueManager(t, listener, qm);
		ready.await(30, TimeUnit.SECONDS);
		if (chatQm.isChatEnabled())
		{
			result[0] = 0;
			System.out.println("Chat is already enabled on " + qm.getDisplayName()); //$NON-NLS-1$
		}
		else
		{
			chatQm.enableChat(listener, true);
			enabled.await(60, TimeUnit.SECONDS);
			System.out.println(result[0] == 0 ? "Chat enabled on " + qm.getDisplayName() //$NON-NLS-1$
					: "Enabling chat on " + qm.getDisplayName() + " failed, reason code " + result[0]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		chatQm.close();
		System.exit(result[0] == 0 ? 0 : 1);
	}
}
