package com.melvomex.utils.internal.base;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.melvomex.utils.internal.trace.GssTrace;

/**
 * External (translatable) messages.<br>
 * <br>
 * Loads the catalogue &lt;baseName&gt;.properties (and its locale variants) through the class
 * loader it is given. Texts are java.text.MessageFormat patterns filled with the inserts {0},
 * {1}, ...; the inserts themselves are never parsed. An unknown key is returned as it is.
 */
public class GssExternalMessage
{
	private final GssTrace trace;
	private final ResourceBundle bundle;

	/**
	 * Load a message catalogue
	 * 
	 * @param t - the trace, may be null
	 * @param baseName - the catalogue base name, package qualified
	 * @param loader - the class loader to load it with
	 * @throws MissingResourceException if there is no catalogue
	 */
	public GssExternalMessage(GssTrace t, String baseName, ClassLoader loader)
	{
		trace = (t == null) ? GssTrace.getDefault() : t;
		bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
	}

	/**
	 * Return a message
	 * 
	 * @param key - the message key
	 * @return the message text, or the key if it is unknown
	 */
	public String getMessage(String key)
	{
		return getMessage(key, (String[]) null);
	}

	/**
	 * Return a message with one insert
	 * 
	 * @param key - the message key
	 * @param insert - the insert {0}
	 * @return the message text, or the key if it is unknown
	 */
	public String getMessage(String key, String insert)
	{
		return getMessage(key, new String[] { insert });
	}

	/**
	 * Return a message with inserts
	 * 
	 * @param key - the message key
	 * @param inserts - the inserts {0}, {1}, ..., may be null
	 * @return the message text, or the key if it is unknown
	 */
	public String getMessage(String key, String[] inserts)
	{
		String text;
		try
		{
			text = bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			if (GssTrace.isTracing)
				trace.info(1, "GssExternalMessage.getMessage", 300, "No message for key " + key); //$NON-NLS-1$ //$NON-NLS-2$
			return key;
		}
		try
		{
			return new MessageFormat(text, bundle.getLocale()).format(inserts);
		}
		catch (IllegalArgumentException e)
		{
			if (GssTrace.isTracing)
				trace.info(1, "GssExternalMessage.getMessage", 900, "Bad message pattern for key " + key); //$NON-NLS-1$ //$NON-NLS-2$
			return text;
		}
	}
}
