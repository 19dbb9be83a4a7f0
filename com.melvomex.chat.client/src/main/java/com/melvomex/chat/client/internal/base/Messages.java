/*
 * Looks up localized client strings in the messages resource bundle, which is loaded once when the
 * class initializes, and marks a missing key by wrapping it in exclamation marks.
 */
package com.melvomex.chat.client.internal.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";
	
	private static final String BUNDLE_NAME = "com.melvomex.chat.client.internal.base.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields a visible marker instead of an exception; for example, key
			// "Foo" becomes "!Foo!".
			return '!' + key + '!';
		}
	}

}
