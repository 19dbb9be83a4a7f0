package com.melvomex.chat.ui.internal.base;

import java.net.URL;
import java.util.Hashtable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * <p>
 * The ChatUiIcons class manages the icons (images) used by the messaging
 * UI components. It is responsible for finding the file for a given key 
 * and creating an image or image descriptor for it.
 * </p>
 */
public class ChatUiIcons {
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	/**
	 * Enabled queue manager icon, when the messaging has been logged on
	 */
	public static final String ICON_KEY_NAME_QMGR_ENABLED_LOGGED_IN  = "com.melvomex.chat.icon.qmgr.enabled.logged.in";
	/**
	 * Enabled queue manager icon, when the messaging has been logged out
	 */
	public static final String ICON_KEY_NAME_QMGR_ENABLED_LOGGED_OUT = "com.melvomex.chat.icon.qmgr.enabled.logged.out";
	/**
	 * Disabled queue manager icon
	 */
	public static final String ICON_KEY_NAME_QMGR_DISABLED           = "com.melvomex.chat.icon.qmgr.disabled";
	
	/**
	 * Logged in messaging administrator
	 */
	public static final String ICON_KEY_NAME_ADMIN_LOGGED_IN         = "com.melvomex.chat.icon.admin.logged.in";
	/**
	 * Logged in messaging administrator with 'do not disturb' set
	 */
	public static final String ICON_KEY_NAME_ADMIN_LOGGED_IN_DND     = "com.melvomex.chat.icon.admin.logged.in.dnd";
	/**
	 * Logged out messaging administrator
	 */
	public static final String ICON_KEY_NAME_ADMIN_LOGGED_OUT        = "com.melvomex.chat.icon.admin.logged.out";
	/**
	 * Chatting messaging administrator
	 */
	public static final String ICON_KEY_NAME_ADMIN_CHATTING          = "com.melvomex.chat.icon.admin.chatting";
	/**
	 * Chatting messaging administrator with 'do not disturb' set
	 */
	public static final String ICON_KEY_NAME_ADMIN_CHATTING_DND      = "com.melvomex.chat.icon.admin.chatting.dnd";
	
	/**
	 * Logged in registered user
	 */
	public static final String ICON_KEY_NAME_REG_LOGGED_IN           = "com.melvomex.chat.icon.reg.logged.in";
	/**
	 * Logged in registered user with 'do not disturb' set
	 */
	public static final String ICON_KEY_NAME_REG_LOGGED_IN_DND       = "com.melvomex.chat.icon.reg.logged.in.dnd";
	/**
	 * Logged out registered user
	 */
	public static final String ICON_KEY_NAME_REG_LOGGED_OUT          = "com.melvomex.chat.icon.reg.logged.out";
	/**
	 * Chatting registered user 
	 */
	public static final String ICON_KEY_NAME_REG_CHATTING            = "com.melvomex.chat.icon.reg.chatting";
	/**
	 * Chatting registered user with 'do not disturb' set
	 */
	public static final String ICON_KEY_NAME_REG_CHATTING_DND        = "com.melvomex.chat.icon.reg.chatting.dnd";
	
	/**
	 * Logged in unregistered user
	 */
	public static final String ICON_KEY_NAME_UNREG_LOGGED_IN         = "com.melvomex.chat.icon.unreg.logged.in";
	/**
	 * Logged in unregistered user with 'do not disturb' set
	 */
	public static final String ICON_KEY_NAME_UNREG_LOGGED_IN_DND     = "com.melvomex.chat.icon.unreg.logged.in.dnd";
	/**
	 * Logged out unregistered user
	 */
	public static final String ICON_KEY_NAME_UNREG_LOGGED_OUT        = "com.melvomex.chat.icon.unreg.logged.out";
	/**
	 * Chatting unregistered user 
	 */
	public static final String ICON_KEY_NAME_UNREG_CHATTING          = "com.melvomex.chat.icon.unreg.chatting";
	/**
	 * Chatting unregistered user with 'do not disturb' set
	 */
	public static final String ICON_KEY_NAME_UNREG_CHATTING_DND      = "com.melvomex.chat.icon.unreg.chatting.dnd";
	
	/**
	 * Contact group
	 */
	public static final String ICON_KEY_NAME_CONTACTS                = "com.melvomex.chat.icon.contacts";
	
	/**
	 * Product icon 16 x 16
	 */
	public static final String ICON_KEY_NAME_GRAIL_16                = "com.melvomex.chat.icon.grail.16";

	/**
	 * Chat queuemanager icon 50 x 50
	 */
	public static final String ICON_KEY_NAME_CHAT_QMGR_50            = "com.melvomex.chat.icon.chat.qmgr.50";
	/**
	 * Chat user group icon
	 */
	public static final String ICON_KEY_NAME_CHAT_GROUP              = "com.melvomex.chat.chat.group";
	/**
	 * Chat all user group icon
	 */
	public static final String ICON_KEY_NAME_CHAT_ALL_GROUP          = "com.melvomex.chat.chat.all.group";
	
	/**
	 * Corkboard image
	 */
	public static final String ICON_KEY_NAME_CORK                    = "com.melvomex.chat.cork";
	/**
	 * Corkboard image small
	 */
	public static final String ICON_KEY_NAME_CORK_SMALL              = "com.melvomex.chat.cork.small";
	/**
	 * Chat bubble 1
	 */
	public static final String ICON_KEY_NAME_CHAT_BUBBLE1            = "com.melvomex.chat.bubble1";
	/**
	 * Chat bubble 2
	 */
	public static final String ICON_KEY_NAME_CHAT_BUBBLE2            = "com.melvomex.chat.bubble2";
	/**
	 * Chat bubble 3
	 */
	public static final String ICON_KEY_NAME_CHAT_BUBBLE3            = "com.melvomex.chat.bubble3";
	
	/**
	 * Chat pinned notice 1
	 */
	public static final String ICON_KEY_NAME_CHAT_NOTICE1            = "com.melvomex.chat.notice1";
	/**
	 * Chat pinned notice 2
	 */
	public static final String ICON_KEY_NAME_CHAT_NOTICE2            = "com.melvomex.chat.notice2";
	/**
	 * Chat pinned notice 3
	 */
	public static final String ICON_KEY_NAME_CHAT_NOTICE3            = "com.melvomex.chat.notice3";
	
	/**
	 * Show all notices icon (pushpins)
	 */
	public static final String ICON_KEY_NAME_SHOW_ALL_NOTICES        = "com.melvomex.chat.show_all_notices";

	
	/**
	 * Table with 2 element arrays, containing the key-name to icon filename conversions
	 */
	public static final String[][] iconFileTable = {
		{ ICON_KEY_NAME_QMGR_ENABLED_LOGGED_IN, "qmgr_enabled_login.gif" }
		, { ICON_KEY_NAME_QMGR_ENABLED_LOGGED_OUT, "qmgr_enabled_logout.gif" }
		, { ICON_KEY_NAME_QMGR_DISABLED, "qmgr_disabled.gif" }
		
		, { ICON_KEY_NAME_ADMIN_LOGGED_IN, "admin_logged_in.gif" }
		, { ICON_KEY_NAME_ADMIN_LOGGED_IN_DND, "admin_logged_in_dnd.gif" }
		, { ICON_KEY_NAME_ADMIN_LOGGED_OUT, "admin_logged_out.gif" }
		, { ICON_KEY_NAME_ADMIN_CHATTING, "admin_chatting.gif" }
		, { ICON_KEY_NAME_ADMIN_CHATTING_DND, "admin_chatting_dnd.gif" }
		
		, { ICON_KEY_NAME_REG_LOGGED_IN, "reg_logged_in.gif" }
		, { ICON_KEY_NAME_REG_LOGGED_IN_DND, "reg_logged_in_dnd.gif" }
		, { ICON_KEY_NAME_REG_LOGGED_OUT, "reg_logged_out.gif" }
		, { ICON_KEY_NAME_REG_CHATTING, "reg_chatting.gif" }
		, { ICON_KEY_NAME_REG_CHATTING_DND, "reg_chatting_dnd.gif" }
		
		, { ICON_KEY_NAME_UNREG_LOGGED_IN, "unreg_logged_in.gif" }
		, { ICON_KEY_NAME_UNREG_LOGGED_IN_DND, "unreg_logged_in_dnd.gif" }
		, { ICON_KEY_NAME_UNREG_LOGGED_OUT, "unreg_logged_out.gif" }
		, { ICON_KEY_NAME_UNREG_CHATTING, "unreg_chatting.gif" }
		, { ICON_KEY_NAME_UNREG_CHATTING_DND, "unreg_chatting_dnd.gif" }
		
		, { ICON_KEY_NAME_CONTACTS, "contacts.gif" }
		, { ICON_KEY_NAME_GRAIL_16, "grail_16.gif" }
		, { ICON_KEY_NAME_CHAT_QMGR_50, "chat_qmgr.gif" }
		, { ICON_KEY_NAME_CHAT_GROUP, "chat_group.gif" }
		, { ICON_KEY_NAME_CHAT_ALL_GROUP, "chat_all_group.gif" }
		, { ICON_KEY_NAME_CORK, "cork.gif" }
		, { ICON_KEY_NAME_CORK_SMALL, "cork_small.gif" }
		
		, { ICON_KEY_NAME_CHAT_BUBBLE1, "bubble1.gif" }
		, { ICON_KEY_NAME_CHAT_BUBBLE2, "bubble2.gif" }
		, { ICON_KEY_NAME_CHAT_BUBBLE3, "bubble3.gif" }
		, { ICON_KEY_NAME_CHAT_NOTICE1, "notice1.gif" }
		, { ICON_KEY_NAME_CHAT_NOTICE2, "notice2.gif" }
		, { ICON_KEY_NAME_CHAT_NOTICE3, "notice3.gif" }
		
		, { ICON_KEY_NAME_SHOW_ALL_NOTICES, "show_all_notices.gif" }
	};
	
	/**
	 * All state here is static and shared by every instance; the registry is taken from the
	 * activator on first use and kept from then on.
	 */
	private static ImageRegistry imageRegistry = null;
	private static Hashtable<String, String> iconFilenames = null;
	private static ImageDescriptor imageDescMissing = null;
	/**
	 * Registry key under which the missing image is held for keys that have no icon
	 */
	private static final String ICON_KEY_NAME_MISSING = "com.melvomex.chat.icon.missing";
	
	/**
	 * Create an instance of the ChatUiIcons class
	 */
	public ChatUiIcons() {
		// Each construction replaces the static map and missing descriptor, so at least one
		// instance must be created before getImageDescriptor or get is first called.
		iconFilenames = new Hashtable<String, String>();
		for (int i = 0; i < iconFileTable.length; i++) {
			// Hashtable rejects null, so no key or filename in iconFileTable may be null; a key
			// listed twice keeps the last filename.
			iconFilenames.put(iconFileTable[i][0], iconFileTable[i][1]);
		}
		
		imageDescMissing = ImageDescriptor.getMissingImageDescriptor();
	}
	
	/**
	 * Gets the image descriptor held in the image registry of the UI plugin for the given key name or,
	 * if not found, created for the relevant icon file.
	 * The key name is converted to the image filename, this is read in via the bundle and converted
	 * to an image desriptor. This is then added to the image registry.
	 * If the filename has not been set or the file cannot be read in, a missing image descriptor
	 * will be used.
	 * 
	 * @param iconKeyName icon key name
	 * @return ImageDescriptor for the icon
	 */
	public static final ImageDescriptor getImageDescriptor(String iconKeyName)
	{
		// Starts as the shared missing descriptor, which is what comes back when the key has no
		// filename or the file cannot be loaded.
		ImageDescriptor imageDesc = imageDescMissing;
		
		// ChatUiActivator must have a default instance by the time the first icon is requested.
		if (imageRegistry == null)
		{
			imageRegistry = ChatUiActivator.getDefault().getImageRegistry();
		}

		// Checking the registry first means the put below is reached only for keys the registry
		// does not yet hold, so each file is read once per registry.
		ImageDescriptor imgDesc = imageRegistry.getDescriptor(iconKeyName);
		if (imgDesc != null)
		{
			imageDesc = imgDesc;
		}
		else
		{
			String filename = iconFilenames.get(iconKeyName);
			// An empty filename is treated the same as a key missing from the table.
			if ((filename != null) && (filename.length() > 0))
			{
				try
				{
					// Filenames are relative to the bundle's icons folder, e.g. ICON_KEY_NAME_CORK
					// maps to "cork.gif" and is read from "icons/cork.gif".
					String fullFilename = "icons/" + filename; 
					Bundle bund = ChatUiActivator.getDefault().getBundle();
					URL url = bund.getEntry(fullFilename);
					imgDesc = ImageDescriptor.createFromURL(url);
				}
				catch (Exception ex)
				{
					// Any failure while locating or reading the file falls back to the missing
					// descriptor. That fallback is never put in the registry, so the same key is
					// tried again on the next call.
					imgDesc = null;
				}
			}
			if (imgDesc != null)
			{
				// Registering the descriptor under the key lets the registry create and own the
				// image for later calls to get.
				imageRegistry.put(iconKeyName, imgDesc);
				imageDesc = imgDesc;
			}
		}
		
		return imageDesc;
	}
	/**
	 * Gets the image held in the image registry of the UI plugin for the given key name;
	 * if not held there, it is created from the image descriptor for the key name.
	 * If the image cannot be read in, the missing image descriptor is used to create it.
	 * 
	 * @param iconKeyName icon key name
	 * @return Image for the icon
	 */
	public static final Image get(String iconKeyName)
	{
		// Same lazy lookup as in getImageDescriptor, as either method may be called first.
		if (imageRegistry == null)
		{
			imageRegistry = ChatUiActivator.getDefault().getImageRegistry();
		}

		Image image = imageRegistry.get(iconKeyName);
		if (image == null)
		{
			// On a miss the descriptor is registered on the way, so the registry creates and
			// owns the image.
			getImageDescriptor(iconKeyName);
			image = imageRegistry.get(iconKeyName);
		}
		if (image == null)
		{
			// Keys without an icon share one missing image held by the registry.
			if (imageRegistry.getDescriptor(ICON_KEY_NAME_MISSING) == null)
			{
				imageRegistry.put(ICON_KEY_NAME_MISSING, imageDescMissing);
			}
			image = imageRegistry.get(ICON_KEY_NAME_MISSING);
		}
		
		return image;
	}
}
