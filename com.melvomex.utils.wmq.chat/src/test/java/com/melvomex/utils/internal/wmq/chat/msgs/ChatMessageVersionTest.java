/*
 * Builds a heartbeat from a sender with do-not-disturb on, stamps a chosen chat version on the MQ
 * message and parses it back; a "1.0.0" sender reads as having no do-not-disturb, while "1.0.1"
 * keeps it.
 */
package com.melvomex.utils.internal.wmq.chat.msgs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.mq.MQMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;

/**
 * The sender's chat version decides which heartbeat properties a receiver reads
 */
class ChatMessageVersionTest
{
	private final GssTrace t = GssTrace.getDefault();

	private ChatHeartbeatMessage receive(String version) throws Exception
	{
		ChatUser from = new ChatUser(t, "Bob", "secret", "desc", "dept", "bob", true, "All");
		// Setting the flag on both senders leaves the version property as the only difference
		// between the two cases.
		from.setDoNotDisturb(true);
		MQMessage msg = new ChatHeartbeatMessage(t, from, true, true).getMessage();
		// Overwrites the version the message was built with, so parsing sees the version under
		// test.
		msg.setStringProperty(ChatMessage.MSG_PROPERTY_CHAT_VERSION, version);
		return new ChatHeartbeatMessage(t, msg);
	}

	@Test
	void version_1_0_0_senderHasNoDoNotDisturb() throws Exception
	{
		ChatHeartbeatMessage old = receive("1.0.0");
		assertTrue(old.isVersion_1_0_0());
		assertFalse(old.isDoNotDisturb());

		ChatHeartbeatMessage current = receive("1.0.1");
		assertFalse(current.isVersion_1_0_0());
		assertTrue(current.isDoNotDisturb());
	}
}
