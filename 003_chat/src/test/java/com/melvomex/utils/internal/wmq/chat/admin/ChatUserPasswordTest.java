package com.melvomex.utils.internal.wmq.chat.admin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.melvomex.utils.internal.trace.GssTrace;

/**
 * Password validation on login: the stored, encrypted password against the one typed
 */
class ChatUserPasswordTest
{
	private final GssTrace t = GssTrace.getDefault();

	@Test
	void storedPasswordValidatesOnlyTheSamePassword()
	{
		ChatUser created = new ChatUser(t, "Bob", "secret", "desc", "dept", "bob", true, "All");
		assertNotEquals("secret", created.getPassword());
		// As read back from the admin queue: the encrypted password is stored as it is
		ChatUser stored = new ChatUser(t, "Bob", created.getPassword(), "desc", "dept", 1L, "bob", true, "All");

		assertTrue(stored.validatePassword(t, "secret"));
		assertFalse(stored.validatePassword(t, "Secret"));
		assertFalse(stored.validatePassword(t, null));
	}
}
