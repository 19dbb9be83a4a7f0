/*
 * Builds a notification preference page with two titled groups of checkboxes, one for chat and one
 * for the noticeboard, and maps each of the seven checkboxes to one boolean key in the preference
 * store. createPageContent must run first, because it creates every Button and sets compMain and
 * preferredSize. The load methods then fill the checkboxes from current or default values, and
 * storeValuesInPreferenceStore writes their selections back. Each key string is repeated in all
 * three of those methods, so a renamed key must change in every place or a control will read one
 * setting and write another.
 */
package com.melvomex.chat.ui.internal.preferences;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;

/**
 * Fills in the content, sizing, load and store hooks that PreferencePageBase declares.
 */
public class PreferencePageMain extends PreferencePageBase {

	public static final String COPYRIGHT_NOTICE	=
        "(c) Acme Corp 2010, 2013";
	
	public final static String ID = "com.melvomex.chat.preferences.PreferencePageMain";
	
	/**
	 * Natural size of the packed content, taken at the end of createPageContent; it stays null
	 * until that method has run, so getPreferredSize returns null before then.
	 */
	private Point preferredSize	= null;
	
	/**
	 * The composite passed to createPageContent, kept so the noticeboard group can be added to it
	 * and so the load methods can call update() on it after changing selections.
	 */
	private Composite compMain	= null;
	
	/**
	 * All seven checkboxes are null until createPageContent runs, and the load and store methods
	 * use them without null checks.
	 */
	private Button flashChatTab						= null;
	private Button flashChatTaskbarNewChat			= null;
	private Button showNoticeboardAtLogin			= null;
	private Button showNoticeboardNewNotice			= null;
	private Button flashNoticeboardTab				= null;
	private Button flashChatTaskbarNewNotice		= null;
	private Button showHiddenChangedNotice			= null;

	@Override
	public void createPageContent(Composite comp) {
		
		// A default GridLayout has one column, so each group, blank line and checkbox stacks
		// vertically in the order it is created.
		GridLayout gridLayout = new GridLayout();
		comp.setLayout(gridLayout);
		
		// FILL_BOTH lets the content grow in both directions when the parent lays it out with a
		// grid layout.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gridData);
		
		// SWT.NULL is the zero style, so this is a plain group with no extra style bits; its title
		// comes from the message bundle.
		Group groupChatView = new Group(comp, SWT.NULL);
		groupChatView.setText(ChatString.getMessage("Preference.Page.Notify.Chat.Group.Title"));
		
		gridLayout = new GridLayout();
		groupChatView.setLayout(gridLayout);
		
		// FILL_HORIZONTAL stretches the group to the page width, while its height stays at what
		// its rows need.
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupChatView.setLayoutData(gridData);
		
		// From here on compMain and comp refer to the same composite.
		compMain = comp;
		
		GssUiUtilities.addBlankLine(groupChatView, 1);

		// Plain GridData keeps each checkbox at its own preferred size instead of stretching it
		// across the group.
		flashChatTab = new Button(groupChatView, SWT.CHECK);
		flashChatTab.setText(ChatString.getMessage("Preference.Page.Notify.Flash.Tab"));
		gridData = new GridData();
		flashChatTab.setLayoutData(gridData);

		GssUiUtilities.addBlankLine(groupChatView, 1);
		
		flashChatTaskbarNewChat = new Button(groupChatView, SWT.CHECK);
		flashChatTaskbarNewChat.setText(ChatString.getMessage("Preference.Page.Notify.Flash.Taskbar"));
		gridData = new GridData();
		flashChatTaskbarNewChat.setLayoutData(gridData);
		// Disabled, so the user sees the value but cannot change it; storeValuesInPreferenceStore
		// writes back whatever the last load put here, for example the default after
		// loadDefaultValuesIntoControls.
		flashChatTaskbarNewChat.setEnabled(false);

		GssUiUtilities.addBlankLine(groupChatView, 1);
		
		// --------------------------------------------------------------------
		// leave a gap
		// --------------------------------------------------------------------
		GssUiUtilities.addBlankLine(compMain, 1);

		// Parented to compMain, so this group sits below the chat group and the gap in the page's
		// single column.
		Group groupNoticeboardView = new Group(compMain, SWT.NULL);
		groupNoticeboardView.setText(ChatString.getMessage("Preference.Page.Notify.Noticeboard.Group.Title"));

		gridLayout = new GridLayout();
		groupNoticeboardView.setLayout(gridLayout);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupNoticeboardView.setLayoutData(gridData);

		GssUiUtilities.addBlankLine(groupNoticeboardView, 1);

		showNoticeboardAtLogin = new Button(groupNoticeboardView, SWT.CHECK);
		showNoticeboardAtLogin.setText(ChatString.getMessage("Preference.Page.Notify.Noticeboard.Show.At.Login"));
		gridData = new GridData();
		showNoticeboardAtLogin.setLayoutData(gridData);

		GssUiUtilities.addBlankLine(groupNoticeboardView, 1);

		showNoticeboardNewNotice = new Button(groupNoticeboardView, SWT.CHECK);
		showNoticeboardNewNotice.setText(ChatString.getMessage("Preference.Page.Notify.Noticeboard.Show.New.Notice"));
		gridData = new GridData();
		showNoticeboardNewNotice.setLayoutData(gridData);

		GssUiUtilities.addBlankLine(groupNoticeboardView, 1);

		showHiddenChangedNotice = new Button(groupNoticeboardView, SWT.CHECK);
		showHiddenChangedNotice.setText(ChatString.getMessage("Preference.Page.Notify.Noticeboard.Show.Hidden.Changed.Notice"));
		gridData = new GridData();
		showHiddenChangedNotice.setLayoutData(gridData);

		GssUiUtilities.addBlankLine(groupNoticeboardView, 1);

		flashNoticeboardTab = new Button(groupNoticeboardView, SWT.CHECK);
		flashNoticeboardTab.setText(ChatString.getMessage("Preference.Page.Notify.Noticeboard.Flash.Tab"));
		gridData = new GridData();
		flashNoticeboardTab.setLayoutData(gridData);

		GssUiUtilities.addBlankLine(groupNoticeboardView, 1);
		
		flashChatTaskbarNewNotice = new Button(groupNoticeboardView, SWT.CHECK);
		flashChatTaskbarNewNotice.setText(ChatString.getMessage("Preference.Page.Notify.Noticeboard.Flash.Taskbar"));
		gridData = new GridData();
		flashChatTaskbarNewNotice.setLayoutData(gridData);
		// Disabled like the chat taskbar checkbox, so its stored value changes only when defaults
		// are loaded and then stored.
		flashChatTaskbarNewNotice.setEnabled(false);

		GssUiUtilities.addBlankLine(groupNoticeboardView, 1);
		
		// pack() resizes comp to its computed preferred size, so the size read next is the natural
		// size of both groups with all their rows; it must come after every control has been
		// added.
		comp.pack();
		this.preferredSize = comp.getSize();
		
		// Links the same help context to both the content composite and the page's own control, so
		// help resolves whichever of the two is asked.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.melvomex.chat.ui.Preference_Page_Notifications");
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.getControl(), "com.melvomex.chat.ui.Preference_Page_Notifications");
	}

	@Override
	public Point getPreferredSize() {
		return this.preferredSize;
	}

	@Override
	public void loadDefaultValuesIntoControls() {
		
		// Reads only the store's defaults, not the current values, and writes nothing; the
		// defaults take effect only if storeValuesInPreferenceStore runs afterwards.
		boolean bValue = PreferenceInitialiser.getPreferenceStore().getDefaultBoolean("com.melvomex.chat.preference.notify.flash.taskbar.new.message");
		this.flashChatTaskbarNewChat.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getDefaultBoolean("com.melvomex.chat.preference.notify.flash.chat.tab");
		this.flashChatTab.setSelection(bValue);
		
		bValue = PreferenceInitialiser.getPreferenceStore().getDefaultBoolean("com.melvomex.chat.preference.notify.noticeboard.on.startup");
		this.showNoticeboardAtLogin.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getDefaultBoolean("com.melvomex.chat.preference.notify.noticeboard.new.notice");
		this.showNoticeboardNewNotice.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getDefaultBoolean("com.melvomex.chat.preference.notify.changed.hidden.notice");
		this.showHiddenChangedNotice.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getDefaultBoolean("com.melvomex.chat.preference.notify.flash.noticeboard.tab");
		this.flashNoticeboardTab.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getDefaultBoolean("com.melvomex.chat.preference.notify.flash.taskbar.new.notice");
		this.flashChatTaskbarNewNotice.setSelection(bValue);

		// update() makes SWT process pending paint requests for the page now, so the new check
		// states show at once.
		this.compMain.update();		

	}

	@Override
	public void loadValuesIntoControls() {
		
		// Uses the same key-to-checkbox mapping as loadDefaultValuesIntoControls but reads the
		// current values.
		boolean bValue = PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.taskbar.new.message");
		this.flashChatTaskbarNewChat.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.chat.tab");
		this.flashChatTab.setSelection(bValue);
		
		bValue = PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.noticeboard.on.startup");
		this.showNoticeboardAtLogin.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.noticeboard.new.notice");
		this.showNoticeboardNewNotice.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.changed.hidden.notice");
		this.showHiddenChangedNotice.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.noticeboard.tab");
		this.flashNoticeboardTab.setSelection(bValue);

		bValue = PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.taskbar.new.notice");
		this.flashChatTaskbarNewNotice.setSelection(bValue);
		
		this.compMain.update();		
		
	}

	@Override
	public void storeValuesInPreferenceStore() {

		// Writes every checkbox's selection, including the two disabled ones, to the same key it
		// was loaded from; for example, flashChatTaskbarNewChat goes to the
		// flash.taskbar.new.message key.
		PreferenceInitialiser.getPreferenceStore().setValue("com.melvomex.chat.preference.notify.flash.taskbar.new.message", this.flashChatTaskbarNewChat.getSelection());
		PreferenceInitialiser.getPreferenceStore().setValue("com.melvomex.chat.preference.notify.flash.chat.tab", this.flashChatTab.getSelection());
		PreferenceInitialiser.getPreferenceStore().setValue("com.melvomex.chat.preference.notify.noticeboard.on.startup", this.showNoticeboardAtLogin.getSelection());
		PreferenceInitialiser.getPreferenceStore().setValue("com.melvomex.chat.preference.notify.noticeboard.new.notice", this.showNoticeboardNewNotice.getSelection());
		PreferenceInitialiser.getPreferenceStore().setValue("com.melvomex.chat.preference.notify.changed.hidden.notice", this.showHiddenChangedNotice.getSelection());
		PreferenceInitialiser.getPreferenceStore().setValue("com.melvomex.chat.preference.notify.flash.noticeboard.tab", this.flashNoticeboardTab.getSelection());
		PreferenceInitialiser.getPreferenceStore().setValue("com.melvomex.chat.preference.notify.flash.taskbar.new.notice", this.flashChatTaskbarNewNotice.getSelection());
		
	}
}
