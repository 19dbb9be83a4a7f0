package com.melvomex.chat.ui.internal.noticeboard;

import com.melvomex.chat.ui.internal.base.ChatUiIcons;
import com.melvomex.chat.ui.internal.colour.ChatColourChangedEvent;
import com.melvomex.chat.ui.internal.colour.ChatColourManager;
import com.melvomex.chat.ui.internal.colour.IChatColourChangeListener;
import com.melvomex.chat.ui.internal.objects.UiChatQueueManager;
import com.melvomex.chat.ui.internal.objects.UiChatUser;
import com.melvomex.chat.ui.internal.preferences.PreferenceInitialiser;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.wmq.chat.admin.ChatNotice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * NoticeBoard provides the user with a convenient UI component to display all
 * the notices in a notices group, allowing the user to read them and pin them to
 * the cork board. Alternatively notices may be hidden, and re-displayed 
 * if needed.
 * 
 */
@SuppressWarnings("restriction")
public class NoticeBoard extends Composite
implements IChatColourChangeListener
{	
	public static final String COPYRIGHT_NOTICE = 
		"(c) Example Vendor 2010, 2013";	
	
	/** Size of the border surrounding the notice board */
	private static final int BORDER_SIZE = 18;
	/** Width of the shadow we draw to right and bottom of Notice */
	public static final int SHADOW_WIDTH = 6;
	
	/** The scrolled composite holding the main composite */
	private ScrolledComposite scrolledComp = null;
	// Everything needs a nice border.
	private Composite compMain = null;
	/** And the cork */
	private Composite compBoard = null;
	/** We can change the border colours */
	private Color colorFrameFG = null;
	private Color colorFrameBG = null;
	/** The notices as a hash */
	private Hashtable<ChatNotice, Notice> notices = null;
	/** Capture a reference to our parent */
	private Composite compParent = null;
	/** Is the current user a chat administrator? (false for normal user) */
	private boolean administrator = false;
	/** Where we get our queue manager from */
	private UiChatQueueManager uiChatQueueManager = null;
	/** The hidden notices */
	private ArrayList<HiddenNotice> hiddenNotices = new ArrayList<HiddenNotice>();
	/** The last time the user clicked on close */
	private Long lastCloseTimestamp = 0L;
	/** Pattern to use with right shadow */
	private Pattern patternShadowR = null;
	/** Pattern to use with bottom shadow */
	private Pattern patternShadowB = null;
	/** Pattern to use on the top and bottom sides of the frame */
	private Pattern patternFrameTB = null;
	/** Pattern to use on the left and right sides of the frame */
	private Pattern patternFrameLR = null;

	/** 
	 * References to the scroll bars of the scrolled composite
	 */
	private ScrollBar hScrollBar = null;
	private ScrollBar vScrollBar = null;

	
	/**
	 * Constructor
	 * 
	 * @param parent Composite parent
	 */
	public NoticeBoard(Composite parent, int style)
	{
		super(parent, style);
	
		compParent = parent;
		
		notices = new Hashtable<ChatNotice, Notice>();
		
		FillLayout fillLayout = new FillLayout();
		this.setLayout(fillLayout);
		
		// Let's get our colours preferences
		getColorPreferences();
		
		// Create our patterns
		createFramePatterns();
		// Both shadows fade from black at alpha 159 to dark grey at alpha 63 over SHADOW_WIDTH
		// pixels, across for the right shadow and down for the bottom one. They are handed out
		// through the getters and disposed only with the board.
		Display display = getDisplay();
		// Right shadow
		patternShadowR = new Pattern(
				display, 0, 0, SHADOW_WIDTH, 0, display.getSystemColor(SWT.COLOR_BLACK), 159,
				display.getSystemColor(SWT.COLOR_DARK_GRAY), 63);
		// Bottom shadow
		patternShadowB = new Pattern(
				display, 0, 0, 0, SHADOW_WIDTH, display.getSystemColor(SWT.COLOR_BLACK), 159,
				display.getSystemColor(SWT.COLOR_DARK_GRAY), 63);
		
		// Dispose of the patterns when this control is disposed
		this.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e)
			{
				// The frame patterns stay null when the colour preferences were missing or
				// disposed, hence the checks.
				if (patternShadowR != null) patternShadowR.dispose();
				if (patternShadowB != null) patternShadowB.dispose();
				if (patternFrameTB != null) patternFrameTB.dispose();
				if (patternFrameLR != null) patternFrameLR.dispose();
			}
		});			
		
		// Create the ScrolledComposite place to put the main composite in
		scrolledComp = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
		hScrollBar = scrolledComp.getHorizontalBar();
		vScrollBar = scrolledComp.getVerticalBar();
		
		// Let's begin with a nice frame...
		compMain = new Composite(scrolledComp, SWT.NONE);
		// Set the main composite
		scrolledComp.setContent(compMain);
		// Nine areas, arranged as a grid
		GridLayout gridLayout = new GridLayout();
		// Three columns with no margins or spacing. The nine children below fill the cells in
		// creation order: top-left, top, top-right, left, board, right, bottom-left, bottom,
		// bottom-right. Creating them in another order scrambles the frame.
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0; 
		gridLayout.horizontalSpacing = 0;
		compMain.setLayout(gridLayout);
		
		// Top left corner
		Composite compCornerTopLeft = new Composite(compMain, SWT.NONE);
		GridData gridData = new GridData();
		// The size we specify!
		gridData.heightHint = BORDER_SIZE;
		gridData.widthHint = BORDER_SIZE;
		compCornerTopLeft.setLayoutData(gridData);
		// Each corner cell is cut on a diagonal. The triangle along the horizontal edge takes
		// patternFrameTB and the one along the vertical edge takes patternFrameLR, so the two
		// border gradients meet in a mitre. Here the cut runs from top-left to bottom-right.
		compCornerTopLeft.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameTB);
				// Four x,y pairs with the last repeating the first, which gives a closed triangle.
				int[] points = new int[8];
				points[0] = points[6] = e.x;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = points[7] = e.y;
				points[4] = e.x + e.width;
				points[5] = e.y + e.height;
				gc.fillPolygon(points);
				gc.setBackgroundPattern(patternFrameLR);
				points[0] = points[6] = e.x;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = e.y + e.height;
				points[4] = e.x;
				points[5] = e.y + e.height;
				gc.fillPolygon(points);				
			}
		});
		
		// Top border
		Composite compBorderTop = new Composite(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = BORDER_SIZE;
		compBorderTop.setLayoutData(gridData);
		compBorderTop.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameTB);
				gc.fillRectangle(e.x, e.y, e.width, e.height);
			}
		});		
		
		// Top right corner
		Composite compCornerTopRight = new Composite(compMain, SWT.NONE);
		gridData = new GridData();
		// The size we specify!
		gridData.heightHint = BORDER_SIZE;
		gridData.widthHint = BORDER_SIZE;
		compCornerTopRight.setLayoutData(gridData);
		// The cut runs from top-right to bottom-left; the upper triangle takes the top gradient.
		compCornerTopRight.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameTB);
				int[] points = new int[8];
				points[0] = points[6] = e.x;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = points[7] = e.y;
				points[4] = e.x;
				points[5] = e.y + e.height;
				gc.fillPolygon(points);
				gc.setBackgroundPattern(patternFrameLR);
				points[0] = e.x + e.width;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = e.y + e.height;
				points[4] = e.x;
				points[5] = e.y + e.height;
				points[6] = e.x + e.width;
				points[7] = e.y;				
				gc.fillPolygon(points);				
			}
		});
		
		// The left border
		Composite compBorderLeft = new Composite(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = BORDER_SIZE;
		compBorderLeft.setLayoutData(gridData);
		compBorderLeft.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameLR);
				gc.fillRectangle(e.x, e.y, e.width, e.height);
			}
		});
				
		// Now our composite belonging to the board
		compBoard = new Composite(compMain, SWT.NONE);
		// Get our image
		Image imageCork = ChatUiIcons.get("com.melvomex.chat.cork");
		compBoard.setBackgroundImage(imageCork);
		
		// Some simple rules
		RowLayout rowLayout = new RowLayout();
		rowLayout.justify = true;
		rowLayout.marginTop = 20;
		// The gap between notices equals the 20-pixel top margin.
		rowLayout.spacing = rowLayout.marginTop;
		compBoard.setLayout(rowLayout);
		// Add layout data
		gridData = new GridData(GridData.FILL_BOTH);
		compBoard.setLayoutData(gridData);
		
		// The right side border
		Composite compBorderRight = new Composite(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = BORDER_SIZE;
		compBorderRight.setLayoutData(gridData);
		compBorderRight.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameLR);
				gc.fillRectangle(e.x, e.y, e.width, e.height);
			}
		});		
		
		// Bottom left corner
		Composite compCornerBottomLeft = new Composite(compMain, SWT.NONE);
		gridData = new GridData();
		// The size we specify!
		gridData.heightHint = BORDER_SIZE;
		gridData.widthHint = BORDER_SIZE;
		compCornerBottomLeft.setLayoutData(gridData);	
		// The cut runs from top-right to bottom-left; the lower triangle takes the bottom
		// gradient.
		compCornerBottomLeft.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameLR);
				int[] points = new int[8];
				points[0] = points[6] = e.x;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = points[7] = e.y;
				points[4] = e.x;
				points[5] = e.y + e.height;
				gc.fillPolygon(points);
				gc.setBackgroundPattern(patternFrameTB);
				points[0] = e.x + e.width;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = e.y + e.height;
				points[4] = e.x;
				points[5] = e.y + e.height;
				points[6] = e.x + e.width;
				points[7] = e.y;				
				gc.fillPolygon(points);							
			}
		});		

		// The bottom border
		Composite compBorderBottom = new Composite(compMain, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = BORDER_SIZE;
		compBorderBottom.setLayoutData(gridData);
		compBorderBottom.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameTB);
				gc.fillRectangle(e.x, e.y, e.width, e.height);
			}
		});				

		// Bottom right corner
		Composite compCornerBottomRight = new Composite(compMain, SWT.NONE);
		gridData = new GridData();
		// The size we specify!
		gridData.heightHint = BORDER_SIZE;
		gridData.widthHint = BORDER_SIZE;
		compCornerBottomRight.setLayoutData(gridData);
		// The cut runs from top-left to bottom-right; the lower triangle takes the bottom
		// gradient.
		compCornerBottomRight.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				gc.setBackgroundPattern(patternFrameLR);
				int[] points = new int[8];
				points[0] = points[6] = e.x;
				points[1] = e.y;
				points[2] = e.x + e.width;
				points[3] = points[7] = e.y;
				points[4] = e.x + e.width;
				points[5] = e.y + e.height;
				gc.fillPolygon(points);
				gc.setBackgroundPattern(patternFrameTB);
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
		
		// Add a resize listener
		scrolledComp.addControlListener(new ControlAdapter()
		{
			GssTrace t = GssTrace.getDefault();
			@Override
			public void controlResized(ControlEvent e)
			{
				// Resize and update the scroll bar page increments
				// so the scroll bars are always sized correctly.
				resizeMainComposite(t);
				Rectangle rect = scrolledComp.getClientArea();
				// The page increment equals the visible size, so a click in the scroll track moves
				// by one screen.
				hScrollBar.setPageIncrement(rect.width);
				vScrollBar.setPageIncrement(rect.height);
			}
		});
		
		// Listen for colour changes
		ChatColourManager.addColourChangeListener(this);		
		
		// On disposing of this instance of the noticeboard, remove it as
		// a colour change listener
		this.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e)
			{
				// Without this, the colour manager would keep calling a disposed board.
				ChatColourManager.removeColourChangeListener(NoticeBoard.this);
			}
		});
	}
	
	/**
	 * Get color preferences for the border
	 */
	private void getColorPreferences()
	{
		// Get the current preference for the noticeboard
		colorFrameFG = ChatColourManager.getColor("com.melvomex.chat.preference.color.noticeboard.fg");		
		colorFrameBG = ChatColourManager.getColor("com.melvomex.chat.preference.color.noticeboard.bg");
	}
	
	/**
	 * Add a notice onto the board
	 * @param t
	 * @param chatNotice
	 */
	public void addNotice(GssTrace t, ChatNotice chatNotice)
	{
		t.in(1, "NoticeBoard.addNotice");
		
		// Check the notice is not already pinned
		if (notices.containsKey(chatNotice) == false)
		{
			// Is it a hidden notice? (matched by identifier)
			if (isHiddenNotice(t, chatNotice) == false)
			{
				// Construct the notice
				Notice notice = new Notice(this, SWT.BORDER
						, chatNotice
						, administrator);
				// Register the notice
				notices.put(chatNotice, notice);
				// Update the notice if it is newer than the last close
				if (lastCloseTimestamp != 0 
						&& chatNotice.getTimestamp() > lastCloseTimestamp)
				{
					// This only runs once a close time has been recorded (0 means none) and the
					// notice is newer than it. lastCloseTimestamp is unboxed for this comparison,
					// so it must never be set to null.
					notice.updateNotice(chatNotice);
				}
				// The notice is already in the table at this point, so the width calculation
				// includes it.
				resizeMainComposite(t);
				if (GssTrace.isTracing) t.info(1, "NoticeBoard.addNotice", 300, 
						"Notice "+chatNotice.getIdentifier()+" pinned on notice board");
			}
			else
			{
				if (GssTrace.isTracing) t.info(1, "NoticeBoard.addNotice", 300, 
						"Notice "+chatNotice.getIdentifier()+" not shown as hidden");				
			}
		}
		else
		{
			if (GssTrace.isTracing) t.info(1, "NoticeBoard.addNotice", 300, 
					"Notice "+chatNotice.getIdentifier()+" already pinned on notice board");
		}
				
		t.out(1, "NoticeBoard.addNotice");
	}
	
	/**
	 * Public delete notice
	 */
	public void deleteNotice(GssTrace t, ChatNotice chatNotice)
	{
		t.in(1, "NoticeBoard.deleteNotice");
		
		// Find the notice
		Notice notice = notices.get(chatNotice);
		if (notice != null)
		{
			// The widget is disposed before its table entry goes. Removing any hidden entry as
			// well lets a later notice with the same identifier be shown again.
			notice.dispose();
			
			// Delete it
			notices.remove(notice.getChatNotice());
			// Also we must delete from the hidden list if it is in there
			if (isHiddenNotice(t, chatNotice)) removeHiddenNotice(t, chatNotice);
			
			resizeMainComposite(t);
			if (GssTrace.isTracing) t.info(1, "NoticeBoard.deleteNotice", 300, 
					"Notice "+chatNotice.getIdentifier() +" deleted");			
		}
		else
		{
			if (GssTrace.isTracing) t.info(1, "NoticeBoard.deleteNotice", 300, 
					"Notice "+chatNotice.getIdentifier()+" not deleted, not listed");
		}
		
		t.out(1, "NoticeBoard.deleteNotice");
	}
	
	/**
	 * Hide a notice. When pressed, the notice is disposed.
	 * @param notice
	 */
	public void hideNotice(GssTrace t, Notice notice)		
	{
		t.in(1, "NoticeBoard.hideNotice");
		
		// The chat notice is still read after the widget is disposed. The hidden entry keeps its
		// identifier and target group so rebuildHiddenNoticesList can later drop it by group. An
		// identifier already in the hidden list is not added twice.
		if (notice != null)
		{
			// Done with it
			notice.dispose();
			
			// Remove it from the notices
			notices.remove(notice.getChatNotice());
			
			// Are we being told to hide a hidden notice? Probably not
			if (isHiddenNotice(t, notice.getChatNotice()) == false)
			{
				// Add to our list of hidden notices
				hiddenNotices.add(new HiddenNotice(t, notice.getChatNotice().getIdentifier()
						, notice.getChatNotice().getTargetGroup()));
			}
			
			if (GssTrace.isTracing) t.info(1, "NoticeBoard.hideNotice", 300, 
				"Notice "+notice.getChatNotice().getIdentifier() 
				+" hidden");
		}		
		
		// This runs even when notice is null.
		resizeMainComposite(t);
		
		t.out(1, "NoticeBoard.hideNotice");
	}
	
	/**
	 * A notice has been changed/altered/amended
	 * @param chatNotice
	 */
	public void changeNotice(GssTrace t, ChatNotice chatNotice)
	{
		t.in(1, "NoticeBoard.changeNotice");
		
		// Find the notice
		Notice notice = notices.get(chatNotice);
		if (notice != null)
		{
			notice.updateNotice(chatNotice);
			resizeMainComposite(t);
			if (GssTrace.isTracing) t.info(1, "NoticeBoard.changeNotice", 300, 
					"Notice "+chatNotice.getIdentifier()+" changed"
					);
		}
		else
		{
			// Not on the board, add it if the preference is set
			if (PreferenceInitialiser.getPreferenceStore().
					getBoolean("com.melvomex.chat.preference.notify.changed.hidden.notice"))
			{
				// Check to see if it is in the hidden notices list
				if (isHiddenNotice(t, chatNotice))
				{
					// Remove from the hidden notice list so it is displayed
					removeHiddenNotice(t, chatNotice);
				}
				// Any hidden entry was removed just above, because addNotice refuses a notice
				// whose identifier is still in the hidden list.
				addNotice(t, chatNotice);
			}
			else
			{
				if (GssTrace.isTracing) t.info(1, "NoticeBoard.changeNotice", 300, 
						"Notice "+chatNotice.getIdentifier()+" not added, preference not set");
			}
		}
		
		t.out(1, "NoticeBoard.changeNotice");		
	}
	
	/**
	 * Resize the main composite so the scrolledComp is happy
	 */
	private void resizeMainComposite(GssTrace t)
	{
		// Relayout the board first so the notice sizes are current
		compBoard.layout(true);
		
		// The frame width is the widest visible notice plus fixed padding and one BORDER_SIZE, but
		// never less than the visible area. A widest notice of 300 gives 28 + 300 + 10 + 18 = 356;
		// with a 500-pixel client area, 500 is used instead.
		int widestNotice = getWidestNotice(t);
		
		// The current client area in the scrolled composite (the visible area)
		Rectangle rectScrolledComp = scrolledComp.getClientArea();
		
		// Start with the largest, either the widest notice or the current
		// visible area
		int width = Math.max(
				(28
						+ widestNotice + 10 + BORDER_SIZE) 
				, rectScrolledComp.width);
		
		// Passing -1 (SWT.DEFAULT) as the height makes the grid report the height the wrapped rows
		// of notices need at that width.
		Point sizeMain = compMain.computeSize(width, SWT.DEFAULT);
		
		Point sizeParent = compParent.getSize();		
		// Largest again, either the board or parent
		int widthMain = Math.max(sizeMain.x, sizeParent.x);
		
		// Is the height of compMain also greater than the visible area?
		// If so, this means there is a vertical scroll bar, so we subtract
		// its width from the width of compMain
		if (sizeMain.y > rectScrolledComp.height)
		{
			// A board taller than the visible area means the vertical bar is showing, so its width
			// is taken off compMain to keep it inside the view.
			int scrollBarWidth = scrolledComp.getVerticalBar().getSize().x;
			widthMain -= scrollBarWidth;
		}
		
		// The height is never less than the parent's, so the cork and frame fill the view even
		// with few or no notices.
		compMain.setSize(
				// Width
				widthMain
				// Height
				, Math.max(sizeMain.y, sizeParent.y));
	}
	
	/**
	 * @return the widest notice on the board
	 */
	private int getWidestNotice(GssTrace t)
	{
		int widest = 0;
		
		Enumeration<Notice> enumNotices = notices.elements();
		while (enumNotices.hasMoreElements())
		{
			// Get the notice
			Notice notice = enumNotices.nextElement();
			
			if (isHiddenNotice(t, notice.getChatNotice()) == false)
			{
				// -1, -1 asks for the notice's preferred size.
				Point size = notice.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				
				// Hidden notices are left out, and an empty board yields 0.
				widest = Math.max(size.x, widest);		
			}
		}	
		
		return widest;
	}
	
	/**
	 * 
	 * @return the cork board
	 */
	public Composite getCompBoard()
	{
		return compBoard;
	}
	
	/**
	 * Set the administrator for this set of notices
	 * 
	 * @param b true user is administrator
	 */
	public void setAdministrator(boolean b)
	{
		administrator = b;
	}
	
	/**
	 * @return the queue manager
	 */
	public UiChatQueueManager getUiChatQueueManager()
	{
		return this.uiChatQueueManager;
	}
	
	/**
	 * @param qm
	 */
	public void setUiChatQueueManager(UiChatQueueManager qm)
	{
		this.uiChatQueueManager = qm;
	}	
	
	/**
	 * 
	 * @return the notice hashtable
	 */
	public Hashtable<ChatNotice, Notice> getNotices()
	{
		// This is the live table, not a copy. Changes made by callers alter what the board tracks
		// and disposes.
		return this.notices;
	}
	
	/**
	 * @return the hiddenNotices dynamic array
	 */
	public ArrayList<HiddenNotice> getHiddenNotices()
	{
		// This is the live list, until rebuildHiddenNoticesList replaces it with a new one.
		return hiddenNotices;
	}
	
	/**
	 * Rebuild the hidden notices list, keeping only the notices of groups
	 * the logged in user belongs to
	 * 
	 * @param t
	 */
	public void rebuildHiddenNoticesList(GssTrace t)
	{
		t.in(1, "NoticeBoard.rebuildHiddenNoticesList");
		
		ArrayList<HiddenNotice> list = new ArrayList<HiddenNotice>();
		
		// Get the group we are a member of
		if (uiChatQueueManager != null)
		{
			UiChatUser uiChatUser = uiChatQueueManager.getLoggedInUser();
			
			if (uiChatUser != null)
			{
				// Get our pass groups
				ArrayList<String> groups = uiChatUser.getChatUser().getGroups();
				
				// For each of the notice in the hidden list, check if the current
				// groups we pass are going to show it
				for (int i = 0; i < hiddenNotices.size(); i++)
				{
					String group = hiddenNotices.get(i).getChatGroup();
					
					if (GssTrace.isTracing) t.info(1, "NoticeBoard.rebuildHiddenNoticesList", 300, 
							"Looking for notice "+group);
					
					if (groups.contains(group))
					{
						list.add(hiddenNotices.get(i));
						
						if (GssTrace.isTracing) t.info(1, "NoticeBoard.rebuildHiddenNoticesList", 300, 
								"Notice "+hiddenNotices.get(i).getNoticeId()+" kept in hidden list");							
					}
				}
			}
		}
		
		// Entries whose group the logged-in user no longer holds are dropped. With no queue
		// manager or no logged-in user, the list ends up empty. The field is given a new list, so
		// a list obtained earlier from getHiddenNotices no longer reflects it.
		hiddenNotices = list;
		
		t.out(1, "NoticeBoard.rebuildHiddenNoticesList");
	}
	
	/**
	 * Set the last time the user clicked on close
	 * @param l
	 */
	public void setLastCloseTimestamp(Long l)
	{
		lastCloseTimestamp = l;
	}
	
	/**
	 * Implement the interface
	 */
	public void beginColourUpdate() {}
	public void colourChanged(ChatColourChangedEvent event)
	{
		// The colour manager has disposed the colour that changed, so the board and its notices
		// take the new ones now rather than paint with it until endColourUpdate.
		endColourUpdate();
	}
	
	/**
	 * Apply the new colours to the border and the notices
	 */
	public void endColourUpdate()
	{
		// Get latest prefs
		getColorPreferences();
		
		// Get all notices
		Enumeration<Notice> enumNotice = notices.elements();
		
		// Update them
		Notice notice = null;
		while (enumNotice.hasMoreElements())
		{
			// Get the notice
			notice = enumNotice.nextElement();
			// The notices take their new colours before the frame patterns are rebuilt and the
			// board is redrawn.
			notice.endColourUpdate();
		}
		// Update border
		createFramePatterns();
		// Redraw
		redraw();
		// Reflect the changes to the border
		compParent.layout();
	}
	
	/**
	 * Change the border background colour
	 * @param color
	 */
	public void setBorderBackground(Color color)
	{
		colorFrameBG = color;
		// There is no redraw here, so the new patterns appear on the next paint.
		createFramePatterns();
	}

	/**
	 * Change the border text colour
	 * @param color
	 */
	public void setBorderForeground(Color color)
	{
		colorFrameFG = color;
		createFramePatterns();
	}
	
	/**
	 * Chat has been disabled, disable all notices
	 */
	public void chatDisabled()
	{
		Enumeration<Notice> e = notices.elements();
		Notice n = null;
        while(e.hasMoreElements()) 
        {
        	n = e.nextElement();
        	n.setChatEnabled(false);
        }
	}
	
	/**
	 * Chat has been enabled, enable all notices
	 */	
	public void chatEnabled()
	{
		Enumeration<Notice> e = notices.elements();
		Notice n = null;
		while(e.hasMoreElements())
		{
			n = e.nextElement();
			n.setChatEnabled(true);
		}
	}
	
	/**
	 * @return the patternShadowR
	 */
	public Pattern getShadowRightPattern()
	{
		return patternShadowR;
	}

	/**
	 * @return the patternShadowB
	 */
	public Pattern getShadowBottomPattern()
	{
		return patternShadowB;
	}

	/**
	 * Create the patterns for use on the frame borders
	 */
	private void createFramePatterns()
	{
		// Check we have colours
		if (colorFrameBG != null
				&& colorFrameBG.isDisposed() == false
				&& colorFrameFG != null
				&& colorFrameFG.isDisposed() == false)
		{
			// Dispose of any current patterns
			if (patternFrameTB != null) patternFrameTB.dispose();
			if (patternFrameLR != null) patternFrameLR.dispose();
			
			// Each gradient runs from colorFrameFG at offset 0 to colorFrameBG at BORDER_SIZE,
			// downward for the top and bottom strips and across for the sides. If either colour is
			// missing or disposed, the old patterns are kept unchanged.
			Display display = getDisplay();
			// Create top and bottom frame patterns
			patternFrameTB = new Pattern(
					display, 0, 0, 0, BORDER_SIZE, colorFrameFG, colorFrameBG);	
			// Create left and right frame patterns
			patternFrameLR = new Pattern(
					display, 0, 0, BORDER_SIZE, 0, colorFrameFG, colorFrameBG);			
		}
	}
	
	/**
     * Clears the displayed notices
	 * @param t
     */
    public void removeAllNotices(GssTrace t)
    {
		t.in(1, "NoticeBoard.removeAllNotices");

		Enumeration<ChatNotice> enumNotices = notices.keys();
		while (enumNotices.hasMoreElements())
		{
			// Get the key
			ChatNotice chatNotice = enumNotices.nextElement();
			
			// The table is cleared below whatever this check gives. The hidden list itself is left
			// untouched.
			if (isHiddenNotice(t, chatNotice) == false)
			{
				Notice notice = notices.get(chatNotice);
				if (notice != null)
				{
					notice.dispose();
				}
			}
		}
		
		notices.clear();
		
		// Ensure the composite is correctly redisplayed and resized
		resizeMainComposite(t);	
		
		t.out(1, "NoticeBoard.removeAllNotices");		
    }
	
	/**
	 * Scroll the viewport up
	 * @param t
	 */
	public void pageUp(GssTrace t)
	{
		t.in(1, "NoticeBoard.pageUp");
		
		// This does nothing once the scroll bar is disposed. The origin is clamped at 0, so the
		// view never moves above the top.
		if (!vScrollBar.isDisposed())
		{
			// Get the point where the scroll bars are
			Point origin = scrolledComp.getOrigin();
			// Get the current size of the scrolled composite
			Rectangle rect = scrolledComp.getClientArea();
			// Move up one page
			origin.y = Math.max(0, origin.y - rect.height);
			// Reset the origin
			scrolledComp.setOrigin(origin);
		}
		t.out(1, "NoticeBoard.pageUp");
	}
	
	/**
	 * Scroll the viewport down
	 * @param t
	 */
	public void pageDown(GssTrace t)
	{
		t.in(1, "NoticeBoard.pageDown");
		
		// This does nothing once the scroll bar is disposed. The new origin is capped at the
		// board's height.
		if (!vScrollBar.isDisposed())
		{
			// Get the point where the scroll bars are
			Point origin = scrolledComp.getOrigin();
			// Get the current size of the scrolled composite
			Rectangle rect = scrolledComp.getClientArea();
			// Move down one page
			origin.y = Math.min(
					compBoard.getSize().y
					, origin.y + rect.height);
			// Reset the origin
			scrolledComp.setOrigin(origin);
		}		
		
		t.out(1, "NoticeBoard.pageDown");
	}
	
	/**
	 * @return true when the notice is in our list of hidden Notices
	 */
	private boolean isHiddenNotice(GssTrace t, ChatNotice n)
	{
		boolean b = false;
		t.in(1, "NoticeBoard.isHiddenNotice");
		
		for (int i = 0; i < hiddenNotices.size(); i++)
		{
			// Only the identifier is checked; the target group stored with each entry plays no
			// part here. The scan is linear in the number of hidden entries.
			if (hiddenNotices.get(i).getNoticeId() == n.getIdentifier())
			{
				b = true;
				break;
			}
		}
		
		t.out(1, "NoticeBoard.isHiddenNotice");
		
		return b;
	}
	
	/**
	 * Remove a notice from the hidden list
	 * @param chatNotice
	 */
	private boolean removeHiddenNotice(GssTrace t, ChatNotice chatNotice)
	{
		t.in(1, "NoticeBoard.removeHiddenNotice");
		
		// Convert ChatNotice to HiddenNotice for the remove from list method
		HiddenNotice hn = new HiddenNotice(t, chatNotice.getIdentifier(), 
				chatNotice.getTargetGroup());
		// ArrayList.remove(Object) matches through HiddenNotice.equals, so the fresh entry built
		// above removes a stored one only when equals says they match. False means nothing was
		// removed.
		boolean b = hiddenNotices.remove(hn);
		
		t.out(1, "NoticeBoard.removeHiddenNotice");
		
		return b;
	}	
}
