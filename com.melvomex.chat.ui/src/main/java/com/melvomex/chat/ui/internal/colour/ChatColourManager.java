package com.melvomex.chat.ui.internal.colour;

import com.melvomex.ui.controls.internal.common.GssUiUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * The ChatColourManager manages the colours used by the Chat UI components. The colour may be returned be 
 * given a preference id for the colour preference. Any colour used will be in the the color table, once 
 * created the same instance will be returned for the same colour.
 * 
 * The ChatColourManager is notified of preference changes on creation and on finding a color change for 
 * one of the color preferences (those starting "com.melvomex.chat.preference.color."), it is the updated in 
 * the table.
 * </p>
 * <p>
 * If a property change event for a colour preference is found, the change is noted (if not already) and 
 * a timer started to finish the update. Using the <code>IChatColourChangeListener</code> interface
 * objects can be notified of this change, on the first update the begin colour update method of the
 * <code>IChatColourChangeListener</code> is called, after <code>COLOUR_TIMER_DELAY</code> 
 * miliseconds the end colour update method is called. This time is constant and providing the first update 
 * took less than <code>COLOUR_TIMER_DELAY</code> miliseconds to be found the update should have been 
 * processed before the end is called. 
 * Also, if an update event occurs within <code>COLOUR_TIMER_DELAY</code> miliseconds of the previous 
 * one, no new begin colour update method calls are made.
 * </p>
 *
 * @see Color
 * @see PreferenceConverter
 * @see IChatColourChangeListener
 */
public class ChatColourManager implements IPropertyChangeListener {
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	private static final int COLOUR_TIMER_DELAY = 500;		// ms delay before ending a colour update sequence

	/** The table of colours in use with preference id index */
	private static Hashtable<String, Color> colorTable = new Hashtable<String, Color>();
	/**
	 * The static store is the one from the last constructed manager, so a manager must exist
	 * before colours are requested. Entries are only added while display is live, so display is
	 * set whenever colorTable holds any entry.
	 */
	private static Display display = null;
	private static IPreferenceStore preferenceStore = null;
	private static ArrayList<IChatColourChangeListener> changeListeners = new ArrayList<IChatColourChangeListener>();
	private static boolean isUpdateSequence = false;
	/** The preference store this manager is registered with */
	private IPreferenceStore registeredStore = null;

	/**
	 * Create the ChatColourManager with the given preference store
	 * @param prefStore preference store holding the colour preferences
	 */
	public ChatColourManager(IPreferenceStore prefStore) {
		preferenceStore = prefStore;
		preferenceStore.addPropertyChangeListener(this);
		registeredStore = prefStore;
	}
	
	
	/**
	 * Get the colour for the given preference id
	 * 
	 * @param preferenceId preference id for colour preference
	 * @return Color - the colour instance for the preference, if not defined null is returned
	 */
	public static Color getColor(String preferenceId) {
		Color color = null;
		if (display == null )
		{
			display = GssUiUtilities.getDisplay();
		}

		// Without a live display null is returned and nothing is cached, so a later call tries
		// again.
		if (display != null && !display.isDisposed())
		{
			if (colorTable.containsKey(preferenceId))
			{
				color = colorTable.get(preferenceId);
			}
			else
			{
				RGB rgb = PreferenceConverter.getColor(preferenceStore, preferenceId);
				if (rgb != null)
				{
					// One Color per preference id is shared by all callers; they must not dispose
					// it, since close disposes every entry.
					color = new Color(display, rgb);
					colorTable.put(preferenceId,color);
				}
			}
		}
		return color;
	}
	
	/**
	 * Destroys the color resources
	 */
	public void close() {
		Enumeration<Color> enumCols = colorTable.elements();
		while (enumCols.hasMoreElements()) {
			Color color = enumCols.nextElement();
			color.dispose();
		}
		colorTable.clear();
		registeredStore.removePropertyChangeListener(this);
	}

	/**
	 * Default implementation of the IPropertyChangeListener's on propertyChange method
	 * See the class header comment.
	 * 
	 * @param event the property change event
	 * 
	 * @see IPropertyChangeListener
	 * @see PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String preferenceId = event.getProperty();
		if (preferenceId.startsWith("com.melvomex.chat.preference.color."))
		{
			// Only colours already cached are rebuilt here; an uncached id is read fresh by its
			// first getColor.
			if (colorTable.containsKey(preferenceId))
			{
				Color color = colorTable.get(preferenceId);
				// The old instance is disposed before listeners are told, so they must fetch the
				// colour again in colourChanged rather than keep the old one.
				color.dispose();
				colorTable.remove(preferenceId);
				if (!display.isDisposed()) {
					color = new Color(display, PreferenceConverter.getColor(preferenceStore, preferenceId));
					colorTable.put(preferenceId, color);
				}
			}

			boolean isSendBeginColourUpdate = false;
			if (!isUpdateSequence && display != null && !display.isDisposed()) {
				isUpdateSequence = true;
				isSendBeginColourUpdate = true;

				// Set timer for sending end colour update events to listeners
				if (display != null && !display.isDisposed()) {
					// The end is timed from the first change, not the last: changes at 0, 300 and
					// 600 ms give begin at 0, end at 500, and a new begin at 600.
					display.timerExec(COLOUR_TIMER_DELAY, new Runnable() 
					{
						public void run()
						{
							endUpdate();
						}
					});
				}
			}

			// Listeners must not add or remove listeners from these callbacks, here or in
			// endUpdate; the ArrayList iterator would throw ConcurrentModificationException.
			Iterator<IChatColourChangeListener> iterListener = changeListeners.iterator();
			ChatColourChangedEvent colourEvent = new ChatColourChangedEvent(this, preferenceId);
			while (iterListener.hasNext())
			{
				IChatColourChangeListener listener = iterListener.next();
				// Each listener gets its begin just before its own colourChanged, not all begins
				// first.
				if (isSendBeginColourUpdate) {
					listener.beginColourUpdate();
				}
				listener.colourChanged(colourEvent);
			}
		}
	}

	/**
	 * method used to notify listeners end update has been reached
	 */
	private void endUpdate() {
		Iterator<IChatColourChangeListener> iterListener = changeListeners.iterator();
		while (iterListener.hasNext()) {
			IChatColourChangeListener listener = iterListener.next();
			listener.endColourUpdate();
		}
		isUpdateSequence = false;
	}

	/**
	 * Adds a change listener
	 * 
	 * @param listener listener to add
	 */
	public static void addColourChangeListener(IChatColourChangeListener listener) {
		// A listener already present, by equals, is not added again and gets no second begin.
		if (!changeListeners.contains(listener)) {
			changeListeners.add(listener);
			
			// If within time after notification of an update, should notify new
			// listener that the update has started.
			if (isUpdateSequence)
			{
				// This gives the new listener a begin to match the endColourUpdate the pending
				// timer will send.
				listener.beginColourUpdate();
			}
		}
	}

	/**
	 * Removes a change listener
	 * 
	 * @param listener listener to remove
	 */
	public static void removeColourChangeListener(IChatColourChangeListener listener) {
		changeListeners.remove(listener);
	}
}
