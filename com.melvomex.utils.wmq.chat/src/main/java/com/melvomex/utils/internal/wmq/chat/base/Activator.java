package com.melvomex.utils.internal.wmq.chat.base;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the chat core plug-in. The noticeboard keeps its files in this plug-in's state
 * location.
 */
public class Activator extends Plugin
{
	private static Activator plugin = null;

	/**
	 * Start the plug-in
	 */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	/**
	 * Stop the plug-in
	 */
	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	/**
	 * Return the running plug-in
	 * 
	 * @return the plug-in, null when it is not active
	 */
	public static Activator getDefault()
	{
		return plugin;
	}
}
