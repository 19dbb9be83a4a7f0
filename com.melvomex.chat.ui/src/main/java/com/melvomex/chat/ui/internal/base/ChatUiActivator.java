package com.melvomex.chat.ui.internal.base;

import com.melvomex.chat.ui.internal.colour.ChatColourManager;
import com.melvomex.chat.ui.internal.preferences.PreferenceInitialiser;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class ChatUiActivator extends AbstractUIPlugin
{
	// The plug-in Id
	public static final String PLUGIN_ID = "com.melvomex.chat.ui"; //$NON-NLS-1$
	/**
	 * The shared instance
	 */
	private static ChatUiActivator plugin;
	/**
	 * Chat icons
	 */
	private static ChatUiIcons icons = null;
	/**
	 * Preferences
	 */
	private static PreferenceInitialiser preferenceInitialiser = null;
	/**
	 * Colour manager
	 */
	private static ChatColourManager colourManager = null;

	/**
	 * Start the plug-in
	 */
	public void start(BundleContext context) throws Exception
	{
		/*
		 * Start the superclass method
		 */
		super.start(context);
		/*
		 * Set the plugin instance
		 */
		plugin = this;
		/*
		 * Initialise the preferences
		 */
		preferenceInitialiser = new PreferenceInitialiser(getPreferenceStore());
		/*
		 * Initialise the colour manager
		 */
		colourManager = new ChatColourManager(getPreferenceStore());
		/*
		 * Load the icons
		 */
		icons = new ChatUiIcons();
	}

	/**
	 * Stop the plug-in
	 */
	public void stop(BundleContext context) throws Exception
	{
		/*
		 * Stop / free resources for the colour manager
		 */
		colourManager.close();
		/*
		 * Unload the shared instance
		 */
		plugin = null;
		/*
		 * Complete as normal
		 */
		super.stop(context);
	}

	/**
	 * Return the default instance for the plug-in
	 * 
	 * @return default instance for the plug-in
	 */
	public static ChatUiActivator getDefault()
	{
		// This is null before start and after stop.
		return plugin;
	}

	/**
	 * Return the default Chat Ui shell object
	 * 
	 * @return a shell (which may be null)
	 */
	public static Shell getShell()
	{
		// There is no workbench while the plug-in is not started.
		if (getDefault() != null)
		{

			IWorkbench workbench = getDefault().getWorkbench();

			// There may be no active window, for example when called off the UI thread, so fall
			// back to the first open window.
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

			if (window != null)
			{
				return window.getShell();
			}

			IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();

			if (windows.length > 0)
			{
				return windows[0].getShell();
			}
		}
		// This is null when the plug-in is not active or no workbench window is open.
		return null;
	}
}
