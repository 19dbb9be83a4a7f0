/*
 * Checks that a system message lookup fills its inserts with the given text as it stands, and that
 * an unknown key comes back unchanged.
 */
package com.melvomex.utils.internal.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.wmq.utils.GssCreateSystemMessage;

/**
 * Message lookups in the GSS system message catalogue
 */
class GssSystemMessageTest
{
	@Test
	void insertsAreFilledAsGivenText()
	{
		// The object name holds an apostrophe and a placeholder, which must come out as written
		// rather than be taken as quoting or filled again.
		String text = GssCreateSystemMessage.fromGssMessage(GssTrace.getDefault(), "GSS2004", 2085, "Q'{1}");
		assertTrue(text.contains("2085"), text);
		assertTrue(text.contains("Q'{1}"), text);
		assertFalse(text.contains("{0}"), text);
	}

	@Test
	void unknownKeyGivesTheKeyItself()
	{
		String key = "Can't open {0}";
		assertEquals(key, GssSystemMessage.getMessage(key, new String[] { "x" }));
	}
}
