/*
 * Shows conversation entries as a vertically scrolling stack of item widgets, one per entry, laid
 * out in a grid inside a scrolled composite. Adding an entry builds its item, fits the inner
 * composite to the client width and scrolls to the bottom. The viewer then registers itself on the
 * entry, so messageAdded can either grow the last item in place or rebuild the whole list. The
 * hashtable maps entries to items while the list keeps their order, and both must change together.
 * Page up and page down move the origin by one client-area height.
 */
package com.melvomex.chat.ui.internal.conversation;

import com.melvomex.utils.internal.trace.GssTrace;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;

public class ConversationViewer extends Composite implements IConversationEntryChangeListener {
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	private ScrolledComposite scrolledComp = null;
	private Composite compMain = null;
	
	/**
	 * Lookup from entry to its widget, used by removal, in-place message updates and the
	 * text-control search.
	 */
	private Hashtable<ConversationEntry, ConversationItem> chatEntryTable = null;
	/**
	 * Entries in insertion order; its tail matches lastConversationEntry, and a rebuild replays
	 * entries in this order.
	 */
	private ArrayList<ConversationEntry> chatEntries = null;
	/**
	 * Only this entry's messages are appended in place; a message on any other entry forces a full
	 * rebuild.
	 */
	private ConversationEntry lastConversationEntry = null;
	private ScrollBar vScrollBar = null;

	public ConversationViewer(final Composite comp, int style) {
		super(comp, style);

		FillLayout fillLayout = new FillLayout();
		this.setLayout(fillLayout);

		// tracks entries for management (addition, removal)
		this.chatEntryTable = new Hashtable<ConversationEntry, ConversationItem>(); 
		this.chatEntries = new ArrayList<ConversationEntry>();
		
		// Only a vertical bar is requested; the width is instead fitted to the client area on
		// every resize.
		this.scrolledComp = new ScrolledComposite(this, SWT.V_SCROLL);
		this.vScrollBar = scrolledComp.getVerticalBar();
		
		createMainComposite();
		
		// listens for resizing events in this class
		this.scrolledComp.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle rect = scrolledComp.getClientArea();
				// Re-fit the content to the new client width and let its height grow freely. Set
				// the page increment to one visible page, so a 300-pixel-tall area pages by 300.
				compMain.setSize(compMain.computeSize(rect.width, SWT.DEFAULT));
				// determines how much to scroll when page up / down is pressed
				vScrollBar.setPageIncrement(rect.height);
			}
		});
	}
	
	/**
	 * Items are parented to compMain, so this must run before any entry is added; messageAdded
	 * also calls it to replace a disposed composite.
	 */
	private void createMainComposite() {
		this.compMain = new Composite(this.scrolledComp, SWT.NONE);
		this.scrolledComp.setContent(this.compMain);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 8;
		gridLayout.marginWidth = 2;
		this.compMain.setLayout(gridLayout);
		this.compMain.layout();
		// The content is sized explicitly here and after every change, since the scrolled
		// composite is not set to expand it.
		this.compMain.setSize(this.compMain.computeSize(scrolledComp.getClientArea().width, SWT.DEFAULT));
	}
	
	public void addConversationEntry(ConversationEntry entry, boolean isExpandContract) {
		// isExpandContract is passed through to the item unchanged.
		ConversationItem item = new ConversationItem(compMain, SWT.NONE, this, entry, isExpandContract);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		item.setLayoutData(gridData);

		// recalculate the size of the conversation entries
		compMain.layout();
		compMain.setSize(compMain.computeSize(scrolledComp.getClientArea().width, SWT.DEFAULT));
		
		// scroll to last entry if required
		Point size = compMain.getSize();
		Rectangle rect = scrolledComp.getClientArea();
		// Scroll only when the content overflows: with content 900 tall and a client 400 tall, the
		// origin becomes 500, so the bottom is visible.
		if (size.y > rect.height) {
			scrolledComp.setOrigin(0, size.y- rect.height);
		}

		// capture entry for management
		this.chatEntryTable.put(entry, item);
		this.chatEntries.add(entry);
		this.lastConversationEntry = entry;

		// register as a listener so you can be told when to add new messages
		entry.setListener(this);
	}

	public void removeConversationEntry(ConversationEntry entry) {
		// Both collections are updated and the last entry becomes the new tail, or null when the
		// list is empty. An unknown entry yields a null item, so nothing is disposed.
		ConversationItem item = this.chatEntryTable.remove(entry);
		this.chatEntries.remove(entry);
		this.lastConversationEntry = this.chatEntries.isEmpty() ? null : this.chatEntries.get(this.chatEntries.size() - 1);
	
		if (compMain != null && !compMain.isDisposed() && item != null) {
			item.dispose();
			compMain.update();
		}
	}

	public Control getControl() {
		return this;
	}

	@Override
	public void messageAdded(ConversationEntryModifiedEvent event) {
		boolean isLastEntry = false;
		ConversationEntry entry = (ConversationEntry) event.getSource();
		
		// A message on an earlier entry changes that item's height mid-list, so every item is
		// recreated. Disposing compMain also disposes its child items.
		if (!entry.equals(this.lastConversationEntry)) {
			if (compMain != null && !compMain.isDisposed()) {
				compMain.dispose();
			}
			
			createMainComposite();
	
			ConversationEntry[] entries = chatEntries.toArray(new ConversationEntry[chatEntries.size()]);
			// Cleared because addConversationEntry appends each entry again; the table's keys are
			// simply overwritten with the new items.
			chatEntries.clear();

			for (int i=0; i < entries.length; i++) {				
				// Each replayed entry also resets lastConversationEntry, ending with the final
				// entry.
				addConversationEntry(entries[i], true);
			}
		}else {
			isLastEntry = true;
			ConversationItem item = this.chatEntryTable.get(entry);
			
			if (item != null) {
				item.addNewMessage();
			}
		}
		
		// redraw the conversation entries
		compMain.layout();
		compMain.setSize(compMain.computeSize(scrolledComp.getClientArea().width, SWT.DEFAULT));

		// Only the in-place path scrolls here; on a rebuild, each addConversationEntry call has
		// already scrolled.
		if (isLastEntry) {
			Point size = compMain.getSize();
			Rectangle rect = scrolledComp.getClientArea();

			if (size.y > rect.height) {
				scrolledComp.setOrigin(0, size.y - rect.height);
			}
		}
	}

	public void itemResized(ConversationItem item) {
		// Re-fits the content height after an item changes size, without moving the scroll
		// position.
		compMain.setSize(compMain.computeSize(scrolledComp.getClientArea().width, SWT.DEFAULT));
	}

	public Text getTextControl() {
		Text text = null;
		// Every entry is scanned, so the text of the last enter-message entry wins; the result is
		// null if there is none.
		Iterator<ConversationEntry> iter = this.chatEntries.iterator();
		while (iter.hasNext()) {
			ConversationEntry chEntry = iter.next();
		
			if (chEntry.getEntryType() == ConversationEntry.ENTRY_TYPE_ENTER_MESSAGE) {
				text = this.chatEntryTable.get(chEntry).getTextControl();
			}
		}
		
		if (text != null) {
			text.addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent e) {
					// While the text box resizes, keep the bottom of the conversation in view, but
					// only when at least one entry exists.
					if (lastConversationEntry != null) {
						Rectangle rect = scrolledComp.getClientArea();
						Point size = compMain.getSize();
		
						if (size.y > rect.height) {
							scrolledComp.setOrigin(0, size.y - rect.height);
						}
					}
				}
			});
		}
		
		return text;
	}

	public void pageUp(GssTrace trace) {
		trace.in(1, "ConversationViewer.pageUp"); //$NON-NLS-1$
		if (!vScrollBar.isDisposed()) {
			Point origin = scrolledComp.getOrigin();
			Rectangle rect = scrolledComp.getClientArea();
			// Move up one client height, clamped at 0: with origin 250 and height 400, the origin
			// becomes 0.
			origin.y = Math.max(0, origin.y - rect.height);
			scrolledComp.setOrigin(origin);
		}
		trace.out(1, "ConversationViewer.pageUp"); //$NON-NLS-1$
	}

	public void pageDown(GssTrace trace) {
		trace.in(1, "ConversationViewer.pageDown"); //$NON-NLS-1$
		if (!vScrollBar.isDisposed()) {
			Point origin = scrolledComp.getOrigin();
			Rectangle rect = scrolledComp.getClientArea();
			// Move down one client height, capped at the content height: with origin 100, height
			// 400 and content 1000, the origin becomes 500.
			origin.y = Math.min(compMain.getSize().y, origin.y + rect.height);
			scrolledComp.setOrigin(origin);
		}
		trace.out(1, "ConversationViewer.pageDown"); //$NON-NLS-1$
	}
}
