package com.melvomex.chat.ui.internal.preferences;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * This class generates the Chat UI plug-in's default preference values by
 * initialising the preferences.
 * <p>
 * This is done by setting the relevant default value in the preference store
 * using the preference store setDefault methods. Only the default value is set
 * in the preference store for each required preference.
 */
public class PreferenceInitialiser {

	/** The preference store where the preferences are kept */
	private static IPreferenceStore preferenceStore = null;

	/**
	 * The default constructor, which calls the private static initialiser to
	 * perform the actual initialisation of the default values.
	 * 
	 * @param store
	 *            The Preference Store
	 */
	public PreferenceInitialiser(IPreferenceStore store) {
		// The store is static, so each construction replaces it for every static caller.
		// getPreferenceStore, and therefore PreferencePageBase.init, returns null until an
		// instance has been created.
		preferenceStore = store;
		initialisePreferences();
	}

	/**
	 * Initialises the preference store default values.
	 */
	private static void initialisePreferences() {
		// Only defaults are set, so values the user has already saved are kept. The order of the
		// two calls does not matter.
		initialiseColoursDefaultPreferences();
		initialiseNotificationsDefaultPreferences();
	}

	/**
	 * Initialises the colour preference values with the default values
	 */
	private static void initialiseColoursDefaultPreferences() {
		// Each RGB component is in the range 0 to 255. PreferenceConverter stores the colour as a
		// string under the given key.
		PreferenceConverter.setDefault(
				preferenceStore, PreferenceConstants.PREF_COLOUR_INBOUND_BG1,
				new RGB(255, 255, 255));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_INBOUND_BG2, new RGB(196, 255,
						196));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_INBOUND_FG, new RGB(0, 0, 0));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_OUTBOUND_BG1, new RGB(255, 255,
						255));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_OUTBOUND_BG2, new RGB(196, 196,
						255));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_OUTBOUND_FG, new RGB(0, 0, 0));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_MSG_BUBBLE_BG, new RGB(255,
						255, 255));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_MSG_BUBBLE_FG, new RGB(0, 0, 0));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_INFORMATION_BG1, new RGB(255,
						255, 255));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_INFORMATION_BG2, new RGB(220,
						220, 220));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_INFORMATION_FG, new RGB(0, 0,
						0));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_WARNING_BG1, new RGB(255, 255,
						220));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_WARNING_BG2, new RGB(255, 255,
						128));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_WARNING_FG, new RGB(0, 0, 0));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_ERROR_BG1, new RGB(255, 220,
						220));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_ERROR_BG2, new RGB(255, 128,
						128));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_ERROR_FG, new RGB(0, 0, 0));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_NOTICEBOARD_BG,
				new RGB(147, 96, 68));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_NOTICEBOARD_FG,
				new RGB(189, 139, 94));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_NOTICE_BG,
				new RGB(235, 235, 235));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_NOTICE_FG, new RGB(0, 0, 0));
		PreferenceConverter.setDefault(preferenceStore,
				PreferenceConstants.PREF_COLOUR_NOTICE_LINE, new RGB(0, 128,
						255));
	}

	/**
	 * Initialises the notification preference values with the default values
	 */
	private static void initialiseNotificationsDefaultPreferences() {
		// getBoolean returns these defaults for any key the user has not changed.
		preferenceStore.setDefault(
				PreferenceConstants.PREF_NOTIFY_FLASH_TASKBAR_NEW_MESSAGE,
				false);
		preferenceStore.setDefault(
				PreferenceConstants.PREF_NOTIFY_FLASH_CHAT_TAB, true);
		preferenceStore
				.setDefault(
						PreferenceConstants.PREF_NOTIFY_SHOW_NOTICEBOARD_ON_STARTUP,
						true);
		preferenceStore
				.setDefault(
						PreferenceConstants.PREF_NOTIFY_SHOW_NOTICEBOARD_NEW_NOTICE,
						false);
		preferenceStore.setDefault(
				PreferenceConstants.PREF_NOTIFY_FLASH_NOTICEBOARD_TAB, true);
		preferenceStore.setDefault(
				PreferenceConstants.PREF_NOTIFY_SHOW_HIDDEN_CHANGED_NOTICE,
				true);
		preferenceStore
				.setDefault(
						PreferenceConstants.PREF_NOTIFY_FLASH_TASKBAR_NEW_NOTICE,
						false);
	}

	/**
	 * The preference store holding the Chat UI preferences
	 * 
	 * @return The Chat UI preference store
	 */
	public static IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	/**
	 * Shows the main Chat UI preferences dialog
	 * 
	 * @param parent
	 *            The parent shell
	 */
	public static void showPreferenceDialog(Shell parent) {
		// This first dialog is opened with no page filter. It is used to find the tree node
		// selected for the main page.
		PreferenceDialog prefDialog = PreferencesUtil
				.createPreferenceDialogOn(
						parent,
						"com.melvomex.chat.preferences.PreferencePageMain", null, "");//$NON-NLS-1$ //$NON-NLS-2$
		ArrayList<String> subPageIds = new ArrayList<String>();
		ISelection selection = prefDialog.getTreeViewer().getSelection();
		if (selection instanceof ITreeSelection) {
			Object object = ((ITreeSelection) selection).getFirstElement();
			if (object instanceof PreferenceNode) {
				addSubNodeIdsToArray((PreferenceNode) object, subPageIds);
			}
			// If the main page has no descendant pages, or the selection is not a tree selection,
			// the unfiltered first dialog is the one opened.
			if (subPageIds.size() > 0) {
				// The first dialog is discarded and rebuilt with the collected descendant ids as
				// the displayed-page filter.
				prefDialog.close();
				prefDialog = PreferencesUtil
						.createPreferenceDialogOn(
								parent,
								"com.melvomex.chat.preferences.PreferencePageMain", subPageIds.toArray(new String[subPageIds.size()]), ""); //$NON-NLS-1$ //$NON-NLS-2$
				// The tree is expanded so every collected sub-page is visible when the dialog
				// opens.
				prefDialog.getTreeViewer().expandAll();
			}
		}
		prefDialog.open();
	}

	/**
	 * Adds the ids of all the sub nodes in a preference page tree
	 * 
	 * @param node
	 *            The PreferenceNode at the root of the tree whose child node
	 *            ids should be added to the array
	 * @param ids
	 *            The array of ids to add the node's child ids to
	 */
	private static void addSubNodeIdsToArray(PreferenceNode node,
			ArrayList<String> ids) {
		// This walks depth-first, adding each child's id before its own children. A child that is
		// not a PreferenceNode is skipped together with its whole subtree. A null child array
		// counts as no children.
		IPreferenceNode[] subNodes = node.getSubNodes();
		if (subNodes != null) {
			for (int i = 0; i < subNodes.length; i++) {
				if (subNodes[i] instanceof PreferenceNode) {
					ids.add(subNodes[i].getId());
					addSubNodeIdsToArray((PreferenceNode) subNodes[i], ids);
				}
			}
		}
	}
}
