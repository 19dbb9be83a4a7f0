/*
 * Customizes the chat client's main workbench window. Before the window opens it sets the size,
 * bars and title, and it supplies the client's own action bar advisor. After the window opens it
 * hands control to ChatClientActivator and then prunes platform contributions from the menu bar.
 * Closing the shell is checked first by ChatClientActivator and only then by the workbench
 * default, so either one can veto it.
 */
package com.melvomex.chat.client.internal.base;

import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This class is the basis for creating a window advisor that has a customized
 * command bar and status line manager.
 * 
 */
public class ChatClientWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = Messages.COPYRIGHT_NOTICE;
	
	/**
	 * Initial window size in pixels, passed as a Point in preWindowOpen.
	 */
	private static final int WINDOW_INITIAL_WIDTH = 800;  //800
	private static final int WINDOW_INITIAL_HEIGHT = 600; //600
	
	/**
	 * Ids of submenu items that cleanMenuBar removes, in addition to every submenu item whose id
	 * starts with "org.eclipse".
	 */
	private static final String[] menuIdsToRemove = new String[] { "converstLineDelimitersTo",
																   "org.eclipse.ui.openLocalFile",
																   "selectWorkingSets"
																 };
	
	/**
	 * WorkbenchWindowAdvisor constructor.
	 */
	public ChatClientWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Creates the action bar advisor that can be used to help configure this workbench window at the 
	 * application level.
	 */
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		// The workbench calls this to build the window's action bars, so the menu items that
		// cleanMenuBar later prunes come from this advisor and from platform contributions.
		return new ChatClientActionBarAdvisor(configurer);
	}	
	
	/**
	 * This allows for initialisation just before the window opens.
	 */
	public void preWindowOpen() {
		super.preWindowOpen();
		
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(WINDOW_INITIAL_WIDTH, WINDOW_INITIAL_HEIGHT));
		
		// Hides the cool bar but keeps the status line, which ChatClientContactsView writes
		// selection details into.
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(true);
		
		configurer.setTitle(Messages.getString("ApplicationWorkbenchWindowAdvisor.0")); //$NON-NLS-1$
		
	}

	public void postWindowOpen() {
		super.postWindowOpen();
		
		// Activator start-up and menu cleanup run only when showInitErrorDialog returns false; a
		// true result skips both.
		if (!AbstractGssPlugin.showInitErrorDialog(true)) {
			ChatClientActivator.postWindowOpen();
			cleanMenuBar();
		}
	}

	public boolean preWindowShellClose() {
		boolean isAllowClose = true;
		
		// The activator is asked first, and super.preWindowShellClose is consulted only when the
		// activator allows the close, so a refusal short-circuits it.
		isAllowClose = ChatClientActivator.preWindowShellClose(); 
		if (isAllowClose) {
			isAllowClose = super.preWindowShellClose();
		}
			
		return isAllowClose;
	}			
	

	/**
	 * Walks the top-level menu bar once. Each top-level item with an "org.eclipse" id is removed,
	 * and inside each top-level menu manager, sub-items whose id starts with "org.eclipse" or
	 * appears in menuIdsToRemove are removed. Items without an id are left alone. For example, a
	 * sub-item "selectWorkingSets" is removed while one whose id starts with "com.melvomex" stays.
	 */
	private void cleanMenuBar() {
		// Clean up exiting menu bar
		
		List<String> removeMenuIds = Arrays.asList(menuIdsToRemove);
		
		IMenuManager menuBar = getWindowConfigurer().getActionBarConfigurer().getMenuManager();
		
		IContributionItem[] items = menuBar.getItems();
		for (int i=0; i<items.length; i++) {
			String id = items[i].getId();
			if (id != null) {
				boolean isRemoved = false;
				if (id.startsWith("org.eclipse")) {
					menuBar.remove(id);
				}
				
				if (!isRemoved) {
					if (items[i] instanceof IMenuManager) {
						IMenuManager mm = (IMenuManager) items[i];
						IContributionItem[] subItems = mm.getItems();
						for (int j=0; j<subItems.length; j++) {
							IContributionItem item = subItems[j];
							// Group markers are never removed, even when their id matches.
							if (!item.isGroupMarker()) {
								String itemId = item.getId();
								if (itemId != null) {
									if (  itemId.startsWith("org.eclipse")
										|| removeMenuIds.contains(itemId.intern())) {
										mm.remove(item);
									}
								}
							}
						} 
					}
				}
			}
		}
		
		// Rebuilds the menu bar widgets so the removals show; true forces the update even if the
		// manager does not consider itself dirty.
		menuBar.update(true);
		
	}

}
