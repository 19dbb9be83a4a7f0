/*
 * Hosts a NoticeBoard control inside an Eclipse view and ties it to one chat queue manager.
 * createPartControl builds the board, the Show All action, the part listener and a display-wide
 * key filter. setUiChatQueueManager must then bind the queue manager: it loads the locally hidden
 * notices, adds shell and focus listeners and registers the view for notice callbacks. Those
 * callbacks update the board on the UI thread and, when the view is neither visible nor active,
 * either bring it forward or flash its tab, depending on preferences. When the part closes, the
 * hidden notice list is saved to an XML file named from the queue manager's UUID.
 */
package com.melvomex.chat.ui.internal.views;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatSystemMessage;
import com.melvomex.chat.ui.internal.base.ChatUiActivator;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.noticeboard.HiddenNotice;
import com.melvomex.chat.ui.internal.noticeboard.NoticeBoard;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.preferences.PreferenceInitialiser;
import com.melvomex.chat.ui.internal.utils.ChatUtils;
import com.melvomex.ui.controls.internal.animations.IViewFlasher;
import com.melvomex.ui.controls.internal.animations.ViewFlasher;
import com.melvomex.ui.controls.internal.base.AbstractGssPlugin;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.ui.controls.internal.common.GssUiUtilities;
import com.melvomex.ui.controls.internal.extensions.GssMessageDialog;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.base.Activator;
import com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener;
import com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage;
import com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * This is the Chat noticeboard view
 * 
 *
 */
public class ChatNoticeboardView extends ViewPart
implements IPartListener2, IChatNoticeListener, IViewFlasher {

	/** Noticeboard view ID */
	public static final String ID = "com.melvomex.chat.noticeboard.view";

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets 2010, 2013";

	/**
	 * Both flags are set only by part events whose reference matches this instance. The notice
	 * callbacks read them to decide whether to alert the user, and stopTabFlasher acts only while
	 * viewActive is true.
	 */
	private boolean viewActive = false;
	private boolean viewVisible = false;
	private NoticeBoard noticeBoard = null;
	private ChatQueueManager chatQueueManager = null;
	private UiChatQueueManager uiChatQueueManager = null;
	private ViewFlasher tabFlasher = null;
	private ShellListener shellListener = null;
	/**
	 * Set once by closing() and never reset. After that the notice callbacks and refreshNotices
	 * stop queueing UI work, but Runnables already queued still run.
	 */
	private boolean closing = false;
	/**
	 * Milliseconds from the persisted file; stays 0 until load reads a value.
	 */
	private Long lastCloseTimestamp = 0L;
	/**
	 * Set on the first activation without a queue manager, so the error dialog appears once and
	 * dispose knows to tell the view manager.
	 */
	private boolean orphan = false;
	private Action actionShowAll = null;
	// tags for persisting local hidden notices
	// - hidden notice file root
	private static final String KEY_ROOT = "root";
	// - hidden notice group
	private static final String KEY_NOTICE_GROUP = "hidden_notice_group";
	// - when view closed timestamp
	private static final String KEY_VIEW_CLOSED = "view_closed";
	// - prefix for notice board hidden notice file
	private static final String FILE_NAME_PREFIX = "noticeboard_";
	// - hidden notice file extension
	private static final String FILE_TYPE = "xml";

	/**
	 * Key listener for paging the noticeboard up and down
	 *
	 */
	protected class ChatNoticeBoardViewKeyListener implements Listener {

		/**
		 * Pages the noticeboard when this view is the active part
		 */
		@Override
		public void handleEvent( Event event ) {
			// The filter is installed on the Display, so it sees every KeyUp in the application;
			// comparing with the active part limits paging to this view.
			IWorkbenchPart part = getSite().getPage().getActivePart();
			if ( part == chatNoticeboardView ) {
				if ( event.keyCode == SWT.PAGE_UP ) {
					// The board can be disposed while the display filter is still installed, so
					// each key is checked first.
					if ( ! noticeBoard.isDisposed() )
						noticeBoard.pageUp(GssTrace.getDefault());
				}
				else if ( event.keyCode == SWT.PAGE_DOWN ) {
					if ( ! noticeBoard.isDisposed() )
						noticeBoard.pageDown(GssTrace.getDefault());
				}
			}

		}
	};
	/**
	 * Kept so dispose can remove the same listener instance from the display filter.
	 */
	protected ChatNoticeBoardViewKeyListener nbKeyListener = null;
	/**
	 * Inside the inner listener, this refers to the listener, so this field gives it the view to
	 * compare against the active part.
	 */
	private ChatNoticeboardView chatNoticeboardView = null; 

	public ChatNoticeboardView() {
		super();
		chatNoticeboardView = this;
	}

	@Override
	public void createPartControl( Composite parent ) {
		// FillLayout makes the single NoticeBoard child fill the whole view.
		FillLayout fillLayout = new FillLayout();
		parent.setLayout(fillLayout);

		noticeBoard = new NoticeBoard(parent, SWT.NONE);
		setTitleImage(UiIcons.get( "com.melvomex.pin" ));

		// The part listener hears events for every part on the page, which is why each handler
		// filters by ID and title.
		IWorkbenchPage page = getSite().getPage();
		if ( page != null )
			page.addPartListener(this);

		// add show all action to the menu and tool bars
		actionShowAll = new Action() {
			@Override
			public void run() {
				showAllNotices();
			}
		};
		actionShowAll.setText( ChatString.getMessage("View.Notice.Show.All.Menu") ); //$NON-NLS-1$
		actionShowAll.setImageDescriptor( ChatUiIcons.getImageDescriptor("com.melvomex.chat.show_all_notices") );
		IActionBars actionBars = getViewSite().getActionBars();
		IMenuManager dropDownMenu = actionBars.getMenuManager();
		IToolBarManager toolBar = actionBars.getToolBarManager();
		// The same Action instance goes into both the drop-down menu and the toolbar, so
		// setEnabled in chatEnabled/chatDisabled changes both at once.
		dropDownMenu.add( actionShowAll );
		toolBar.add( actionShowAll );

		// Set up Page Up and Page Down keys
		nbKeyListener = new ChatNoticeBoardViewKeyListener();
		// Uses the board's Display because that is where the filter is added; dispose removes it
		// through Display.getCurrent().
		noticeBoard.getDisplay().addFilter(SWT.KeyUp, nbKeyListener);

		// Establish the help context
		PlatformUI.getWorkbench().getHelpSystem().setHelp( parent, "com.melvomex.chat.ui.View_Noticeboard");
	}
	
	/**
	 * Must run after createPartControl, because it uses noticeBoard. load runs before
	 * addNoticeListener, so the hidden list from the file is on the board before the first
	 * callback can arrive. Each call appends the queue manager name to the part name again.
	 */
	public void setUiChatQueueManager(GssTrace t, UiChatQueueManager uiChatQmgr) {
		t.in(1, "ChatNoticeboardView.setUiChatQueueManager");
		uiChatQueueManager = uiChatQmgr;
		// amend the viewpart label
		setPartName( getPartName() + " - " + uiChatQmgr.getName() );
		chatQueueManager = uiChatQueueManager.getChatQueueManager();
		noticeBoard.setAdministrator(uiChatQueueManager.isLoginAdministrator());

		// register the ui chat queue manager with the noticeboard to
		// allow confirm replies
		noticeBoard.setUiChatQueueManager( uiChatQmgr );
		load( t, chatQueueManager.getUuid() );
		addShellListener();
		// Focus on the board stops the flasher, but only if the view is also active (see
		// stopTabFlasher).
		noticeBoard.addFocusListener( new FocusAdapter() {
			public void focusGained( FocusEvent e ) {
				stopTabFlasher();
			}
		});
		chatQueueManager.addNoticeListener( t, this );
		t.out(1, "ChatNoticeboardView.setUiChatQueueManager");
	}

	@Override
	public void partActivated( IWorkbenchPartReference partRef ) {
		// Both tests must pass: the ID prefix and an exact title match, where the title carries
		// the queue manager name, single out this instance among notice board views.
		if ( partRef.getId().startsWith( ID ) &&
				partRef.getTitle().compareTo( getTitle() ) == 0 ) {
			viewActive = true;
			// No queue manager means the view was opened on its own. The flag is set first, so
			// later activations skip the dialog.
			if ( uiChatQueueManager == null && ! orphan ) {
				orphan = true;
				// view has been opened independently of a chat - inform the view manager
				ChatViewManager.orphanNoticebardViewActive( this );
				GssUiUtilities.runOnUiThread( ChatUiActivator.getShell(), true, new Runnable() {
					@Override
					public void run() {
						GssMessageDialog.openError(
								ChatUiActivator.getShell(), 
								"Acme Widgets Chat", 
								ChatSystemMessage.getMessage( "GSS3034" )); //$NON-NLS-1$
					}
				});
			}
			stopTabFlasher();
		}
	}

	@Override
	public void partBroughtToTop( IWorkbenchPartReference partRef ) {
		// not required
	}

	@Override
	public void partClosed( IWorkbenchPartReference partRef ) {
		// Saving and deregistering happen only when a queue manager was bound, so an orphan view
		// writes no file.
		if ( partRef.getId().startsWith( ID ) &&
				partRef.getTitle().compareTo( getTitle() ) == 0 ) {
			if ( chatQueueManager != null ) {
				chatQueueManager.removeNoticeListener( GssTrace.getDefault(), this );
				save( GssTrace.getDefault(), chatQueueManager.getUuid() );
				removeShellListener();
			}
			IWorkbenchPage page = partRef.getPage();
			if ( page != null )
				page.removePartListener(this);
		}
	}

	@Override
	public void partDeactivated( IWorkbenchPartReference partRef ) {
		if ( partRef.getId().startsWith( ID ) &&
				partRef.getTitle().compareTo( getTitle() ) == 0 )
			viewActive = false;
	}

	@Override
	public void partHidden( IWorkbenchPartReference partRef ) {
		if ( partRef.getId().startsWith( ID ) &&
				partRef.getTitle().compareTo( getTitle() ) == 0 )
			viewVisible = false;
	}

	@Override
	public void partInputChanged( IWorkbenchPartReference partRef ) {
		// not required
	}

	@Override
	public void partOpened( IWorkbenchPartReference partRef ) {
		// not required
	}

	@Override
	public void partVisible( IWorkbenchPartReference partRef ) {
		if ( partRef.getId().startsWith( ID ) &&
				partRef.getTitle().compareTo( getTitle() ) == 0 ) {
			viewVisible = true;
		}
	}

	/**
	 * Closes the flasher without clearing the field. The closing flag stops new notice work from
	 * being queued.
	 */
	public void closing( GssTrace t ) {
		t.in(1, "ChatNoticeboardView.closing");
		if ( GssTrace.isTracing )
			t.info(1, "ChatNoticeboardView.closing", 300, "Closing Noticeboard view: " + getPartName()); //$NON-NLS-1$ //$NON-NLS-2$
		closing = true;
		if ( tabFlasher != null )
			tabFlasher.close();
		t.out(1, "ChatNoticeboardView.closing");
	}

	@Override
	public Shell getShell() {
		return ChatUiActivator.getShell();
	}
	
	/**
	 * Builds the flasher only once. While it exists, later calls do nothing. The four frames are a
	 * blank image and three notice icons, animated on this view through IViewFlasher.
	 */
	private void startTabFlasher() {
		if ( tabFlasher == null ) {
			Image[] images = new Image[4];
			images[0] = UiIcons.get( "com.melvomex.blank" );
			images[1] = ChatUiIcons.get( "com.melvomex.chat.notice1" );
			images[2] = ChatUiIcons.get( "com.melvomex.chat.notice2" );
			images[3] = ChatUiIcons.get( "com.melvomex.chat.notice3" );
			tabFlasher = new ViewFlasher( this, images );
		}
	}
	
	private void stopTabFlasher() {
		// The flasher stops only when the view is active, so shell activation or board focus while
		// the view is inactive leaves it flashing.
		if ( tabFlasher != null &&
			 viewActive ) {
			tabFlasher.close();
			tabFlasher = null;
		}
	}
	
	public String toString() {
		return "Chat noticeboard view"; //$NON-NLS-1$
	}

	@Override	
	public void setFocus() {
		noticeBoard.setFocus();;
	}

	@Override
	public void dispose() {
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ChatNoticeboardView.dispose");
		if ( GssTrace.isTracing )
			t.info(1, "ChatNoticeboardView.dispose", 300, "Disposing Noticeboard view: " + getPartName()); //$NON-NLS-1$ //$NON-NLS-2$
		// Tells the owning view manager, or for an orphan the static manager, that no notice board
		// view is showing.
		if (uiChatQueueManager != null)
			uiChatQueueManager.getViewManager().noticeboardViewInactive();
		if (orphan) {
			ChatViewManager.orphanNoticeboardViewInactive();
		}
		// Removes the part listener from the currently active page, which may differ from the page
		// it was added to in createPartControl.
		IWorkbenchPage page = AbstractGssPlugin.getActivePage();
		if ( page != null ) {
			page.removePartListener( this );
		}
		// nbKeyListener is null if createPartControl never ran. The workbench may dispose the
		// board before the part, so the filter is removed through the current display.
		if ( nbKeyListener != null )
			Display.getCurrent().removeFilter(SWT.KeyUp, nbKeyListener);
		super.dispose();
		t.out(1, "ChatNoticeboardView.dispose");
	}

	@Override
	public void setTitleImage( Image titleImage ) {
		super.setTitleImage( titleImage );
	}

	/* (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener#addNotice(com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager, com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage)
	 */
	@Override
	public void addNotice( final ChatQueueManager qm, final ChatNoticeInfoMessage msg ) {
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ChatNoticeboardView.addNotice");
		// Administrators get every notice. Other users get a notice only if the login user is in
		// its target group. uiChatQueueManager is non-null here, because the listener is
		// registered only in setUiChatQueueManager.
		if ( (uiChatQueueManager.isLoginAdministrator() ) ||
			 ( qm.getLoginUser().isInGroup( msg.getNotice().getTargetGroup() ) ) ) { 
			if ( GssTrace.isTracing ) {
				t.info(1, "ChatNoticeboardView.addNotice", 300, "Notice received: " + qm.getQueueManagerName()); //$NON-NLS-1$ //$NON-NLS-2$
				ChatUtils.traceMessageDetails(t, "ChatNoticeboardView.addNotice", msg); //$NON-NLS-1$
			}
			if ( ! closing ) {
				// Callbacks come from the queue manager side, so board changes are posted to the
				// UI thread. The Runnable takes its own default trace instance.
				GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
					GssTrace t = GssTrace.getDefault();
					@Override
					public void run() {
						noticeBoard.addNotice( t, msg.getNotice() );
						// Alerts only when the view is neither visible nor active. Showing the
						// view takes precedence: if both the show and flash preferences are on,
						// the view is brought up and the tab does not flash.
						if ( ! viewVisible && 
								! viewActive ) {
							if ( PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.noticeboard.new.notice") )
								uiChatQueueManager.getViewManager().showNoticeboardView( t, true, false );
							else if ( PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.noticeboard.tab") )
								startTabFlasher();
							if ( PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.taskbar.new.notice") ) {
							}
								
						}
					}
				});
			}
		}
		t.out(1, "ChatNoticeboardView.addNotice");
	}


	/* (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener#changeNotice(com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager, com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage)
	 */
	@Override
	public void changeNotice( final ChatQueueManager qm, final ChatNoticeInfoMessage msg ) {
		// Unlike addNotice, this applies the change without the administrator or group check, and
		// it uses the same preferences to alert.
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ChatNoticeboardView.changeNotice");
		if ( GssTrace.isTracing ) {
			t.info(1, "ChatNoticeboardView.changeNotice", 300,  "Notice received: " + qm.getQueueManagerName()); //$NON-NLS-1$ //$NON-NLS-2$
			ChatUtils.traceMessageDetails(t, "ChatNoticeboardView.changeNotice", msg); //$NON-NLS-1$
		}
		if ( ! closing ) {
			final ChatNoticeMessage noticeMsg = msg;
			GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
				GssTrace t = GssTrace.getDefault();
				@Override
				public void run() {
					noticeBoard.changeNotice( t, noticeMsg.getNotice() );
					if ( ! viewVisible &&
						 ! viewActive ) {
						if ( PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.noticeboard.new.notice") )
							uiChatQueueManager.getViewManager().showNoticeboardView( t, true, false );
						else if ( PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.noticeboard.tab") )
							startTabFlasher();
						if ( PreferenceInitialiser.getPreferenceStore().getBoolean("com.melvomex.chat.preference.notify.flash.taskbar.new.notice") ) {
							
						}
					}
				}
			});
		}
		t.out(1, "ChatNoticeboardView.changeNotice");
	}


	/* (non-Javadoc)
	 * @see com.melvomex.utils.internal.wmq.chat.listener.IChatNoticeListener#deleteNotice(com.melvomex.utils.internal.wmq.chat.manager.ChatQueueManager, com.melvomex.utils.internal.wmq.chat.msgs.ChatNoticeInfoMessage)
	 */
	@Override
	public void deleteNotice( ChatQueueManager qm, final ChatNoticeInfoMessage msg ) {
		GssTrace t = GssTrace.getDefault();
		t.in(1, "ChatNoticeboardView.deleteNotice");
		if ( GssTrace.isTracing ) {
			t.info(1, "ChatNoticeboardView.deleteNotice", 300,  "Notice received: " + qm.getQueueManagerName()); //$NON-NLS-1$ //$NON-NLS-2$
			ChatUtils.traceMessageDetails(t, "ChatNoticeboardView.deleteNotice", msg); //$NON-NLS-1$
		}
		// A deletion updates the board but never shows the view or flashes the tab.
		if ( ! closing ) {
			final ChatNoticeMessage noticeMsg = msg;
			GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
				@Override
				public void run() {
					noticeBoard.deleteNotice( GssTrace.getDefault(), noticeMsg.getNotice() );
				}
			});
		}
		t.out(1, "ChatNoticeboardView.deleteNotice");
	}


	/**
	 * Persist the list of all notices which are being 'hidden' by this local user
	 * 
	 * @param t Trace instance
	 * @param uuid UUID of the chat queue manager, used to build the name of the file where the hidden notice list is persisted
	 */
	private void save( GssTrace t, String uuid ) {
		// Writes the close time plus one section per hidden notice. The section is named by the
		// notice ID, with the group under hidden_notice_group; for example, notice 42 becomes
		// section "42". An IOException is traced and snapshotted, not rethrown, so closing
		// continues.
		t.in(1, "ChatNoticeboardView.save");
		String fileName = getFileName( uuid );
		DialogSettings root = new DialogSettings( KEY_ROOT );
		root.put( KEY_VIEW_CLOSED, (new Date()).getTime() );
		// The board's hidden list is rebuilt before it is read, so the file reflects the board's
		// current state.
		noticeBoard.rebuildHiddenNoticesList( t );
		ArrayList<HiddenNotice> hiddenNotices = noticeBoard.getHiddenNotices();
		for ( int i=0; i<hiddenNotices.size(); i++ ) {
			// The ID is written as a decimal string because load parses each section name back
			// with Long.valueOf.
			IDialogSettings hidden = root.addNewSection( String.valueOf(hiddenNotices.get(i).getNoticeId()) );
			hidden.put( KEY_NOTICE_GROUP, hiddenNotices.get(i).getChatGroup() );
		}
		try {
			root.save(fileName);
			if ( GssTrace.isTracing ) 
				t.info(1, "ChatNoticeboardView.save", 300, "Saved " + hiddenNotices.size() + " hidden notices"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			if ( GssTrace.isTracing )
				GssTraceException.format( t, "ChatNoticeboardView.save", "Error loading persisted data from " + fileName, e );               //$NON-NLS-1$
			t.snapshot( "Acme Widgets Chat",
					"ChatNoticeboardView.save", //$NON-NLS-1$
					20014,
					"Error loading persisted data from " + fileName, //$NON-NLS-1$
					e.getMessage() );
		}
		t.out(1, "ChatNoticeboardView.save");
	}

	/**
	 * Load the list of all notices which were being 'hidden' by this local user when the
	 * Notice Board was last closed
	 * 
	 * @param t Trace instance
	 * @param uuid UUID of the chat queue manager, used to build the name of the file where the hidden notice list is persisted
	 */
	private void load( GssTrace t, String uuid ) {
		// Adds the notices in the file to the board's own hidden list, skipping any the contains
		// check already finds there. A missing or unreadable file raises IOException: it is
		// traced, and the list and timestamp stay as they were.
		t.in(1, "ChatNoticeboardView.load");
		String fileName = getFileName( uuid );
		DialogSettings root = new DialogSettings( KEY_ROOT );
		ArrayList<HiddenNotice> hiddenNotices = noticeBoard.getHiddenNotices();
		try {
			root.load(fileName);
			// The close time is read and handed to the board before the sections are walked.
			lastCloseTimestamp = root.getLong( KEY_VIEW_CLOSED );
			IDialogSettings[] hidden = root.getSections();
			noticeBoard.setLastCloseTimestamp( lastCloseTimestamp );
			for ( int i=0; i<hidden.length; i++ ) {
				String s = hidden[i].getName();
				// A section name that is not a number throws NumberFormatException, which ends the
				// loop silently; notices added before it stay in the list.
				Long l = Long.valueOf(s);
				String g = hidden[i].get( KEY_NOTICE_GROUP );
				HiddenNotice hn = new HiddenNotice( t, l, g );
				if ( ! hiddenNotices.contains(hn) )
					hiddenNotices.add( hn );
			}
		} catch (IOException e) {
				if ( GssTrace.isTracing )
					GssTraceException.format( t, "ChatNoticeboardView.load", "Error loading persisted data from " + fileName, e );

		} catch (NumberFormatException e) {
			// do nothing
		}
		if ( GssTrace.isTracing ) 
			t.info(1, "ChatNoticeboardView.load", 300, "Loaded " + hiddenNotices.size() + " hidden notices"); //$NON-NLS-1$ //$NON-NLS-2$
		t.out(1, "ChatNoticeboardView.load");
	}

	/**
	 * For uuid "abc" this gives noticeboard_abc.xml under the plugin state location. If the state
	 * location throws IllegalStateException, the bare relative name is used instead and resolves
	 * against the working directory.
	 */
	private String getFileName( String uuid ) {
		String fileName;
		try {
			IPath path = Activator.getDefault().getStateLocation();
			fileName = path.append( FILE_NAME_PREFIX + uuid + "." + FILE_TYPE ).toOSString(); //$NON-NLS-1$
		} catch (IllegalStateException e) {
			fileName = FILE_NAME_PREFIX + uuid + "." + FILE_TYPE; //$NON-NLS-1$
		}
		return fileName;
	}

	/**
	 * Show all action - clears the hidden notices and refreshes the notices
	 */
	public void showAllNotices() {
		// Clears the hidden list, then asks the queue manager to resend notices to this view. An
		// orphan view only clears the list. The cleared list is written to disk only by the next
		// save.
		noticeBoard.getHiddenNotices().clear();
		if ( chatQueueManager != null )
			chatQueueManager.refreshNotices(this);
	}

	public Long getLastCloseTimestamp() {
		return lastCloseTimestamp;
	}

	public ChatQueueManager getChatQueueManager() {
		return chatQueueManager;
	}

	public NoticeBoard getNoticeBoard() {
		return noticeBoard;
	}
	
	
	/**
	 * Add a listener for the shell to the chat noticeboard view
	 */
	private void addShellListener() {
		// Activating the shell stops the tab flasher, subject to the viewActive check in
		// stopTabFlasher.
		Shell shell = ChatUiActivator.getShell();
		if ( shell != null &&
			 ! shell.isDisposed() ) {
			shellListener = new ShellAdapter() {
				public void shellActivated( ShellEvent e ) {
					stopTabFlasher();
				}
			};
			shell.addShellListener( shellListener );
		}
	}


	/**
	 * Remove the listener for the shell from the chat noticeboard view
	 */
	private void removeShellListener() {
		Shell shell = ChatUiActivator.getShell();
		// The listener is removed only if one was added and the shell still exists.
		if ( shell != null &&
			 ! shell.isDisposed() &&
			 shellListener != null )
			shell.removeShellListener( shellListener );		
	}

	/**
	 * Called when the chat is disabled
	 */
	@Override
	public void chatDisabled() {
		// Disables the board and the single Show All action shared by the menu and the toolbar.
		noticeBoard.chatDisabled();
		if ( actionShowAll != null )
			actionShowAll.setEnabled( false );
	}

	/**
	 * Called when the chat is enabled
	 */
	@Override
	public void chatEnabled() {
		noticeBoard.chatEnabled();
		if ( actionShowAll != null )
			actionShowAll.setEnabled( true );
	}

	/**
	 * Deletes all the displayed notices and re-reads any initial notices
	 */
	public void refreshNotices(GssTrace t, final String message ) {
		// The dialog is shown before the board is cleared. The re-read then goes to whichever view
		// the view manager reports as the notice board view.
		t.in(1, "ChatNoticeboardView.refreshNotices");
		if ( ! closing ) {
			GssUiUtilities.runOnUiThread(ChatUiActivator.getShell(), new Runnable() {
				GssTrace t = GssTrace.getDefault();
				@Override
				public void run() {
					GssMessageDialog.openInformation( ChatUiActivator.getShell(), 
							"Acme Widgets Chat", message ); //$NON-NLS-1$
					noticeBoard.removeAllNotices( t );
					chatQueueManager.refreshNotices( uiChatQueueManager.getViewManager().getNoticeboardView() );
				}
			});
		}
		t.out(1, "ChatNoticeboardView.refreshNotices");
	}

}
