/*
 * Builds one notice widget for a noticeboard. It is a bordered panel showing the target group,
 * sender, subject, wrapped body text and posting date, framed on its right and bottom by
 * drop-shadow cells painted with the board's gradient patterns over a cork image. The constructor
 * lays out every control, applies the colour preferences, enables the context menu and finally
 * fixes a cached size, which both computeSize overrides return regardless of hints. A menu tool
 * button and right-click menu offer Hide, plus Edit and Delete when built with admin rights, and
 * the menu is rebuilt from lazily created actions each time it shows. updateNotice swaps in new
 * notice data and recomputes the size, while endColourUpdate re-reads the colours from the colour
 * manager.
 */
package com.melvomex.chat.ui.internal.noticeboard;

import com.melvomex.chat.ui.internal.base.ChatString;
import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.colour.ChatColourChangedEvent;
import com.melvomex.chat.ui.internal.colour.ChatColourManager;
import com.melvomex.chat.ui.internal.colour.IChatColourChangeListener;
import com.melvomex.ui.controls.internal.base.UiIcons;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Instances of this class display the notice data itself.
 * 
 */
public class Notice extends Composite implements
		IChatColourChangeListener {
	public static final String COPYRIGHT_NOTICE = "(c) Acme Widgets 2010, 2013";
	/**
	 * Serves both as the lower bound for the starting width in calculateNoticeSize and as the step
	 * by which that width grows while the notice is too tall.
	 */
	private static final int MIN_NOTICE_WIDTH = 250; // Minimum width of notice

	private ChatNotice chatNotice = null;
	private NoticeBoard noticeBoard = null;
	/**
	 * Reference to this notice for use inside anonymous classes such as the Hide action, where
	 * this would mean the inner object instead.
	 */
	private Notice myself = null;

	private ToolBar toolbar = null;
	private ToolItem toolitemMenu = null;

	private CLabel labelPad1 = null;
	private CLabel labelPad2 = null;
	private CLabel labelPad3 = null;
	private CLabel labelPad4 = null;
	private CLabel labelPad5 = null;
	private CLabel labelPad6 = null;
	private CLabel labelPin = null;
	private CLabel labelSubject = null;
	private Text textMsg = null;
	private CLabel labelDate = null;
	private Composite compLine1 = null;
	private Composite compLine2 = null;
	/**
	 * Shared by every notice, so all posting dates use one medium date and medium time style in
	 * the default locale.
	 */
	private static final DateFormat DATE_FORMAT =
		DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	private Font boldFont = null;

	/**
	 * Each Notice keeps its own colours, so the colour preference page's sample notice does not
	 * change those of the notices on a noticeboard.
	 */
	private Color colorBG = null;
	private Color colorFG = null;
	private Color colorSeparatorLine = null;

	/**
	 * Every CLabel of the notice is added here so that foreground colour and context menu can be
	 * applied to all of them in one pass; the Text body and the toolbar are handled separately.
	 */
	private ArrayList<CLabel> labels = new ArrayList<CLabel>();
	private MenuManager menuManager = null;
	private Menu menuContext = null;
	private Action actionDelete = null;
	private Action actionEdit = null;
	private Action actionHide = null;
	private boolean chatEnabled=true;

	private Composite compMain = null;
	private Composite compShadowTR = null;
	private Composite compShadowCR = null;
	private Composite compShadowBL = null;
	private Composite compShadowBC = null;
	private Composite compShadowBR = null;
	private Pattern patternSide = null;
	private Pattern patternBottom = null;
	/**
	 * Set as the background of all five shadow cells so the cork shows behind the shadows; the
	 * top-right and bottom-left cells have no paint listener and show only this image.
	 */
	private Image imageCork = null;
	
	/**
	 * Cached preferred size of the whole notice, set by calculateNoticeSize and returned unchanged
	 * by both computeSize overrides.
	 */
	private Point sizeNotice = null;

	/**
	 * Create the composite and initialise it.
	 * 
	 * @param parent
	 *            NoticeBoard parent of the chat notice
	 * @param style
	 * @param notice
	 *            Actual ChatNotice data
	 * @param admin
	 *            =true to show additional admin menu commands.
	 */
	public Notice(final NoticeBoard parent, final int style,
			final ChatNotice notice, final boolean admin) {
		// The widget parent is the board's inner composite from getCompBoard, while the
		// NoticeBoard itself is kept for the shadow patterns, the queue manager and hiding.
		super(parent.getCompBoard(), SWT.NONE);
		chatNotice = notice;
		noticeBoard = parent;
		myself = this;

		// Get colour preference values.
		getColorPreferences();
		patternSide = noticeBoard.getShadowRightPattern();
		patternBottom = noticeBoard.getShadowBottomPattern();
		imageCork=ChatUiIcons.get("com.melvomex.chat.cork.small");
		// Create layout of the Notice
		GridLayout gridLayout = new GridLayout();
		// Outer grid of three columns: compMain fills columns one and two across rows one and two,
		// column three holds the corner and right-edge shadows, and row three holds the
		// bottom-left, bottom-edge and bottom-right shadows, each SHADOW_WIDTH thick.
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);

		// Top-left area is the actual notice itself
		compMain = new Composite(this, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 2;
		compMain.setLayoutData(gridData);
		// Create shadow on the right-hand and bottom edges of the notice to
		// simulate a drop shadow.
		compShadowTR = new Composite(this, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = NoticeBoard.SHADOW_WIDTH;
		gridData.heightHint = NoticeBoard.SHADOW_WIDTH;
		compShadowTR.setLayoutData(gridData);
		compShadowTR.setBackgroundImage(imageCork);

		compShadowCR = new Composite(this, SWT.NONE);		
		compMain.setBackgroundMode(SWT.INHERIT_DEFAULT);
		gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = NoticeBoard.SHADOW_WIDTH;
		compShadowCR.setLayoutData(gridData);
		compShadowCR.setBackgroundImage(imageCork);
		
		// Paint shadow with gradient colour
		compShadowCR.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				GC gc = e.gc;
				// Fills only the area being repainted with the board's side gradient.
				gc.setBackgroundPattern(patternSide);
				gc.fillRectangle(e.x, e.y, e.width, e.height);
			}

		});

		compShadowBL = new Composite(this, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = NoticeBoard.SHADOW_WIDTH;
		gridData.heightHint = NoticeBoard.SHADOW_WIDTH;
		compShadowBL.setLayoutData(gridData);
		compShadowBL.setBackgroundImage(imageCork);

		compShadowBC = new Composite(this, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = NoticeBoard.SHADOW_WIDTH;
		compShadowBC.setLayoutData(gridData);
		compShadowBC.setBackgroundImage(imageCork);
		
		// Paint shadow with gradient colour
		compShadowBC.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				GC gc = e.gc;
				gc.setBackgroundPattern(patternBottom);
				gc.fillRectangle(e.x, e.y, e.width, e.height);
			}
		});

		compShadowBR = new Composite(this, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = NoticeBoard.SHADOW_WIDTH;
		gridData.heightHint = NoticeBoard.SHADOW_WIDTH;
		compShadowBR.setLayoutData(gridData);
		compShadowBR.setBackgroundImage(imageCork);

		compShadowBR.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				GC gc = e.gc;
				// Paint shadow using gradients
				gc.setBackgroundPattern(patternSide);
				// Side gradient
				int points[] = new int[8];
				points[0] = e.x;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = e.y;
				points[4] = e.x + e.width;
				points[5] = e.y + e.height;
				points[6] = e.x;
				points[7] = e.y;
				gc.fillPolygon(points);
				// Bottom gradient
				gc.setBackgroundPattern(patternBottom);
				points[0] = e.x;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = e.y + e.height;
				points[4] = e.x;
				points[5] = e.y + e.height;
				points[6] = e.x;
				points[7] = e.y;
				gc.fillPolygon(points);
			}
		});

		// Layout of the main area
		gridLayout = new GridLayout();
		// Inner grid of two columns: prompt labels sit in the first column and their values in the
		// second, while full-width rows span both.
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		compMain.setLayout(gridLayout);
		compMain.setBackground(colorBG);
		compMain.setBackgroundMode(SWT.INHERIT_DEFAULT);
		compMain.setForeground(colorFG);

		// Area at top of notice for 'pin' and context menu
		Composite compPin = new Composite(compMain, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		// Five cells: spacer, stretching pad, pin icon, stretching pad and menu toolbar; the two
		// FILL_HORIZONTAL pads share the spare width, which keeps the pin between the spacer and
		// the toolbar.
		gridLayout.numColumns = 5;
		compPin.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		compPin.setLayoutData(gridData);
		// Spacer label on left before 'pin' icon
		labelPad1 = new CLabel(compPin, SWT.NONE);
		labelPad1.setImage(UiIcons.get("com.melvomex.blank"));
		gridData = new GridData();
		labelPad1.setLayoutData(gridData);
		labels.add(labelPad1);

		labelPad2 = new CLabel(compPin, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelPad2.setLayoutData(gridData);
		labels.add(labelPad2);

		// Decorative 'pin' icon
		labelPin = new CLabel(compPin, SWT.NONE);
		labelPin.setImage(UiIcons.get("com.melvomex.noticeboard.pin"));
		gridData = new GridData();
		labelPin.setLayoutData(gridData);
		labels.add(labelPin);

		// Spacer label between 'pin' icon and context menu icon
		labelPad3 = new CLabel(compPin, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelPad3.setLayoutData(gridData);
		labels.add(labelPad3);

		// Context menu ToolBar
		toolbar = new ToolBar(compPin, SWT.FLAT);
		gridData = new GridData(GridData.END, GridData.FILL, false, false);
		toolbar.setLayoutData(gridData);

		toolitemMenu = new ToolItem(toolbar, SWT.FLAT | SWT.PUSH);
		toolitemMenu.setImage(UiIcons.get("com.melvomex.view.menu"));

		// Set up context menu
		menuManager = new MenuManager();
		// Removing all items before each showing makes menuAboutToShow rebuild the list every time
		// through createMenu, using the admin flag captured from the constructor.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(final IMenuManager manager) {
				createMenu(manager, admin);
			}
		});

		// Created once on the toolbar; enableContextMenu later attaches this same menu to the
		// other controls.
		menuContext = menuManager.createContextMenu(toolbar);

		toolitemMenu.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Opens the menu at the bottom-right corner of the menu tool item. Its bounds are
				// relative to the toolbar, so toDisplay converts that corner to screen
				// coordinates; example: bounds (0,0,24,22) give the toolbar point (24,22).
				Rectangle rect = toolitemMenu.getBounds();
				Point pt = new Point(rect.x + rect.width, rect.y + rect.height);
				pt = toolbar.toDisplay(pt);
				menuContext.setLocation(pt.x, pt.y);
				menuContext.setVisible(true);
			}
		});
		toolbar.pack();

		// Main of the Notice
		// Group to which message is sent
		CLabel labelToPrompt = new CLabel(compMain, SWT.NONE);
		labelToPrompt.setText(ChatString.getMessage("View.Notice.ToGroup.Prompt"));
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelToPrompt.setLayoutData(gridData);
		labels.add(labelToPrompt);

		// The group and sender come from the notice only here; updateNotice does not refresh these
		// two labels.
		CLabel labelTo = new CLabel(compMain, SWT.NONE);
		labelTo.setText(chatNotice.getTargetGroup());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelTo.setLayoutData(gridData);
		labels.add(labelTo);

		// User who sent the notice to the group
		CLabel labelFromPrompt = new CLabel(compMain, SWT.NONE);
		labelFromPrompt.setText(ChatString.getMessage("View.Notice.FromUser.Prompt"));
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		labelFromPrompt.setLayoutData(gridData);
		labels.add(labelFromPrompt);

		CLabel labelFrom = new CLabel(compMain, SWT.NONE);
		labelFrom.setText(chatNotice.getSender());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelFrom.setLayoutData(gridData);
		labels.add(labelFrom);

		compLine1 = new Composite(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		// Five pixels high, so the paint listener draws the separator at y = 5 / 2 = 2 in integer
		// division.
		gridData.heightHint = 5;
		compLine1.setLayoutData(gridData);
		compLine1.addPaintListener(new PaintListener() {

			public void paintControl(final PaintEvent e) {
				GC gc = e.gc;
				Point size = compLine1.getSize();
				// Draws nothing until the control has a height; the line crosses the full width at
				// half height in the current colorSeparatorLine, so setSeparatorColor takes effect
				// on the next paint.
				if (size.y > 0) {
					gc.setForeground(colorSeparatorLine);
					gc.drawLine(0, size.y / 2, size.x, size.y / 2);
				}
			}
		});

		Composite compSubject = new Composite(compMain, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.numColumns = 2;
		compSubject.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		compSubject.setLayoutData(gridData);
		labelPad4 = new CLabel(compSubject, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		labelPad4.setLayoutData(gridData);
		labels.add(labelPad4);

		// **** Notice Subject Line ********
		CLabel labelSubjectPrompt = new CLabel(compSubject, SWT.NONE);
		labelSubjectPrompt.setText(ChatString.getMessage("View.Notice.Subject.Prompt"));
		gridData = new GridData();
		labelSubjectPrompt.setLayoutData(gridData);
		labels.add(labelSubjectPrompt);

		labelSubject = new CLabel(compSubject, SWT.NONE);
		labelSubject.setText(chatNotice.getSubjectLine());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelSubject.setLayoutData(gridData);
		labels.add(labelSubject);

		// **** Notice Text ********
		labelPad5 = new CLabel(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		labelPad5.setLayoutData(gridData);
		labels.add(labelPad5);

		// Block of wrapping, read-only text for the notice body
		textMsg = new Text(compMain, SWT.WRAP);
		textMsg.setEditable(false);
		// Matches the panel background so the read-only body blends into the notice.
		textMsg.setBackground(compMain.getBackground());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		textMsg.setLayoutData(gridData);

		labelPad6 = new CLabel(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		labelPad6.setLayoutData(gridData);
		labels.add(labelPad6);

		compLine2 = new Composite(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 5;
		compLine2.setLayoutData(gridData);
		compLine2.addPaintListener(new PaintListener() {

			public void paintControl(final PaintEvent e) {
				GC gc = e.gc;
				Point size = compLine2.getSize();
				if (size.y > 0) {
					gc.setForeground(colorSeparatorLine);
					gc.drawLine(0, size.y / 2, size.x, size.y / 2);
				}
			}
		});

		Composite compUpdated = new Composite(compMain, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.numColumns = 2;
		compUpdated.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		compUpdated.setLayoutData(gridData);
		CLabel labelDatePrompt = new CLabel(compUpdated, SWT.NONE);
		labelDatePrompt.setText(ChatString.getMessage("View.Notice.DatePosted.Prompt"));
		gridData = new GridData();
		labelDatePrompt.setLayoutData(gridData);
		labels.add(labelDatePrompt);

		// ******* Date of notice post *******
		labelDate = new CLabel(compUpdated, SWT.NONE);
		// DateFormat.format given a Number treats it as milliseconds since the epoch.
		labelDate.setText(DATE_FORMAT.format(Long.valueOf(chatNotice
				.getTimestamp())));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		labelDate.setLayoutData(gridData);
		labels.add(labelDate);
		// Colours are applied only after every label has been created and added to the list, so
		// each one receives the foreground.
		setBackgroundColor(colorBG);
		setForegroundColor(colorFG);
		enableContextMenu(true);
		// Must run last, once all controls exist, because it measures the complete notice.
		calculateNoticeSize(chatNotice.getNoticeText());
	}

	/**
	 * Calculate the optimum size for the notice such that the height is no
	 * more than twice the width.
	 * 
	 * @param noticeText
	 *            text shown in the body of the notice
	 */
	private void calculateNoticeSize(final String noticeText) {
		// Measures first with an empty body, so the starting width comes from the header, subject
		// and date rows, raised to at least MIN_NOTICE_WIDTH.
		textMsg.setText("");
		layout();
		// Calls super because this class's own computeSize only returns the cached sizeNotice.
		Point size=super.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		int width=Math.max(size.x, MIN_NOTICE_WIDTH);
		textMsg.setText(noticeText);
		layout();
		// With the body text in place, the height is measured at that width. While the height
		// exceeds twice the width, the width grows by MIN_NOTICE_WIDTH and is measured again.
		// Example: at width 250 a height of 620 exceeds 500, so the width becomes 500; if the
		// height is then 340, 340 ≤ 1000 ends the loop.
		sizeNotice= super.computeSize(width, SWT.DEFAULT, true);
		while (sizeNotice.y > 2*sizeNotice.x ){
			 width+=MIN_NOTICE_WIDTH;
			 sizeNotice = super.computeSize(width, SWT.DEFAULT, true);
		}
	}

	/**
	 * Setup menu items for notice.
	 * 
	 * @param menuMgr
	 *            notice menu manager
	 * @param admin
	 *            =true if user has administration authority
	 */
	private void createMenu(final IMenuManager menuMgr, final boolean admin) {
		// Edit and Delete are offered only when the notice was built with admin set; Hide is
		// offered to everyone.
		if (admin) {
			// Each action is created the first time the menu shows and is reused afterwards, so
			// the same Action objects are re-added on every rebuild.
			if (actionDelete == null) {
				actionDelete = new Action() {
					@Override
					public void run() {
						// Reads chatNotice when run rather than when built, so it acts on whatever
						// notice updateNotice last stored.
						new DeleteNoticeAction(noticeBoard
								.getUiChatQueueManager().getChatQueueManager(),
								chatNotice);
					}
				};
				actionDelete.setText(ChatString.getMessage("View.Notice.Delete.Menu"));
			}
			menuMgr.add(actionDelete);

			if (actionEdit == null) {
				actionEdit = new Action() {
					@Override
					public void run() {
						new EditNoticeAction(noticeBoard.getUiChatQueueManager()
								.getChatQueueManager(), chatNotice);
					}
				};
				actionEdit.setText(ChatString.getMessage("View.Notice.Edit.Menu"));
			}
			menuMgr.add(actionEdit);
		}
		if (actionHide == null) {
			actionHide = new Action() {
				@Override
				public void run() {
					// Passes myself because this here would be the Action.
					noticeBoard.hideNotice(GssTrace.getDefault(), myself);
				}
			};
			actionHide.setText(ChatString.getMessage("View.Notice.Hide.Menu"));
			// Enabled state is set only on creation; later changes arrive through setChatEnabled.
			actionHide.setEnabled(chatEnabled);
		}
		menuMgr.add(actionHide);
	}

	@Override
	public boolean equals(final Object obj) {
		// Notices are equal when their ChatNotice identifiers compare equal with ==; any object
		// that is not a Notice is unequal.
		if (obj instanceof Notice) {
			Notice notice = (Notice) obj;
			if (this.chatNotice.getIdentifier() == notice.getChatNotice()
					.getIdentifier()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return chatNotice.hashCode();
	}

	public ChatNotice getChatNotice() {
		return chatNotice;
	}

	@Override
	public void dispose() {
		// The bold font is created by this notice in updateNotice, so it is disposed with the
		// widget; the colours and images come from shared managers and are left alone.
		if (boldFont != null) {
			boldFont.dispose();
		}
		super.dispose();
	}

	/**
	 * Replace current values of the Notice with those specified.
	 */
	public void updateNotice(final ChatNotice notice) {
		// The Edit and Delete actions then act on the new notice and its new queue message.
		chatNotice = notice;
		// Built only once, from the subject label's current font with every FontData set to bold,
		// then reused on later updates.
		if (boldFont == null) {
			FontData[] fd = labelSubject.getFont().getFontData();
			for (int i = 0; i < fd.length; i++) {
				FontData data = fd[i];
				data.setStyle(SWT.BOLD);
			}
			boldFont = new Font(getDisplay(), fd);
		}
		// After any update the subject is shown in bold.
		labelSubject.setFont(boldFont);
		labelSubject.setText(notice.getSubjectLine());
		textMsg.setText(notice.getNoticeText());
		labelDate.setText(DATE_FORMAT.format(Long.valueOf(notice.getTimestamp())));
		// Recomputed because new text may wrap to a different height; calculateNoticeSize sets the
		// body text again as part of measuring.
		calculateNoticeSize(notice.getNoticeText());
	}
	/**
	 * Get preference values for Notice colours.
	 */
	private void getColorPreferences() {
		// Reads the three notice colours from ChatColourManager by preference key; called from the
		// constructor and from endColourUpdate.
		colorFG = ChatColourManager
				.getColor("com.melvomex.chat.preference.color.notice.fg");
		colorBG = ChatColourManager
				.getColor("com.melvomex.chat.preference.color.notice.bg");
		colorSeparatorLine = ChatColourManager
				.getColor("com.melvomex.chat.preference.color.notice.line");
	}

	public void setBackgroundColor(final Color color) {
		colorBG = color;
		// Only compMain and textMsg are changed directly; the labels take the background through
		// compMain's INHERIT_DEFAULT background mode.
		compMain.setBackground(colorBG);
		textMsg.setBackground(colorBG);
	}

	public void setForegroundColor(final Color color) {
		colorFG = color;
		compMain.setForeground(colorFG);
		textMsg.setForeground(colorFG);
		// Stores the colour and pushes it to every label in the list.
		setLabelForegroundColors();
	}

	public void setSeparatorColor(final Color color) {
		// Only stored; the separator listeners read it on their next paint.
		colorSeparatorLine = color;
	}

	public void beginColourUpdate() {
		// Not used.
	}

	public void colourChanged(final ChatColourChangedEvent e) {
		// Not used.
	}

	public void endColourUpdate() {
		// Get updated colour values from the appropriate colour manager
		getColorPreferences();
		// Update display of the Notice with the new colours
		compMain.setForeground(colorFG);
		compMain.setBackground(colorBG);
		textMsg.setBackground(colorBG);
		textMsg.setForeground(colorFG);
		setLabelForegroundColors();
		// Repaint so the separators and shadows use the refreshed values, then relayout.
		redraw();
		layout();
	}

	/**
	 * Set the foreground color of the CLabels displaying the notice.
	 */
	private void setLabelForegroundColors() {
		// Applies colorFG to every label collected in the constructor.
		Iterator<CLabel> iter = labels.iterator();
		while (iter.hasNext()) {
			CLabel clabel =  iter.next();
			clabel.setForeground(colorFG);
		}
	}

	/**
	 * Enable or disable the Notice context menu command.
	 * 
	 * @param enable
	 *            Set to <b>true</b> to enable the context menu, <b>false</b> to
	 *            disable it.
	 */
	public void enableContextMenu(final boolean enable) {
		toolitemMenu.setEnabled(enable);
		// The same menu is attached to this notice, both separators, the toolbar and each listed
		// label; passing false removes it from all of them and disables the menu tool item.
		setMenu(enable ? menuContext : null);
		compLine1.setMenu(enable ? menuContext : null);
		compLine2.setMenu(enable ? menuContext : null);
		toolbar.setMenu(enable ? menuContext : null);
		
		Iterator<CLabel> iter = labels.iterator();
		while (iter.hasNext()) {
			CLabel clabel =  iter.next();
			clabel.setMenu(enable ? menuContext: null);
		}
	}
	/**
	 * Enable or disable the chat functions.
	 * @param b
	 */
	public void setChatEnabled(boolean b){
		// The Hide action does not exist until the menu first shows; in that case createMenu
		// applies the stored flag when it builds the action.
		chatEnabled=b;
		if (actionHide != null){
			actionHide.setEnabled(chatEnabled);
		}
	}
	@Override
	public Point computeSize(final int wHint, final int hHint,
			final boolean changed) {
		// Hints are ignored: the notice always reports the size fixed by calculateNoticeSize, so
		// the board lays it out at exactly that size.
		return sizeNotice;
	}

	@Override
	public Point computeSize(final int wHint, final int hHint) {
		return sizeNotice;
	}
}
