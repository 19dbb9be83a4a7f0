package com.melvomex.chat.ui.internal.colour;

/**
 * <p>
 * Interface to notify listeners of changed color preference
 * </p>
 *
 * @see ChatColourChangedEvent
 */
public interface IChatColourChangeListener {
	/**
	 * Implementations get beginColourUpdate once per update sequence, colourChanged for each
	 * changed colour, then endColourUpdate when the sequence timer fires.
	 */
	public static final String COPYRIGHT_NOTICE = "(c) Northwind Labs 2010, 2013";

	/**
	 * Method that will be called on colour property change
	 * @param event the event associated with the change
	 */
	public void colourChanged(ChatColourChangedEvent event);
	
	/**
	 * Method that will be called at the beginning of a colour update sequence 
	 */
	public void beginColourUpdate();
	
	/**
	 * Method that will be called at the end of a colour update sequence 
	 */
	public void endColourUpdate();
}
