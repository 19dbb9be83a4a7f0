package com.melvomex.chat.ui.internal.colour;

import java.util.EventObject;

/**
 * <p>
 * Used to notify listeners of a changed color
 * </p>
 *
 * @see IChatColourChangeListener
 */
public class ChatColourChangedEvent extends EventObject {
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	/** The preference id of changed color */
	private String preferenceId = null;
	
	/**
	 * Create a ChatColourChangedEvent for the given change
	 * 
	 * @param source source object
	 * @param prefId preference id of changed color
	 */
	public ChatColourChangedEvent(Object source, String prefId) {
		// EventObject throws IllegalArgumentException for a null source; prefId is kept as given,
		// null included.
		super(source);
		
		preferenceId = prefId;
	}
	
	/**
	 * Get the preference id of the changed color
	 * 
	 * @return preference id
	 */
	public String getPreferenceId() {
		return preferenceId;
	}
}
