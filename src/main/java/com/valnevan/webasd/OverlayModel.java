package com.valnevan.webasd;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The methods needed to implement OverlayModel.
 */
public interface OverlayModel {
	/**
	 * Initializes this Overlay.
	 * @param p is the Properties
	 * @param as the application services
	 */
	public void initializeOverlay(Properties p, ApplicationServices as);

	/**
	 * @param p draw priority
	 */
	public void setDrawPriority(int p);
	/**
	 * @return draw priority
	 */
	public int getDrawPriority();

	/**
	 * @param p selection priority
	 */
	public void setSelectionPriority(int p);
	/**
	 * @return selection priority
	 */
	public int getSelectionPriority();

	/**
	 * @param n is the name
	 */
	public void setName(String n);

	/**
	 * Get the name of type String of this Overlay.
	 * @return String
	 */
	public String getName();

	// no need for a set, this is used for the overlay dialog
	public String getTabName();

	/**
	 * Is this Overlay's visibility toggle visible on the Overlays dialog?
	 * @return boolean
	 */
	public boolean isHideable();
	/**
	 * The default visibility of this Overlay.
	 * @return boolean
	 */
	public boolean getDefaultVisibility();

	/**
	 * The color of this Overlay.
	 */
	public Color getDefaultColor();

	/**
	 * Returns a List of all Items contained in this Overlay.
	 */
	public List getItems();


	/**
	 * An iterator of Items contained in this Overlay.
	 */
	public Iterator itemsIterator();

	/**
	 * OverlayView extends ModelEventListener, so a view can register itself here.
	 */
	public void addModelEventListener(ModelEventListener l);
	public void removeModelEventListener(ModelEventListener l);

	/**
	 * @param n display name
	 */
	public void setDisplayName(String n);

	/**
	 * OverlayDatabase sets this from the DisplayName property and falls back to the name after
	 * Overlay.Create.
	 */
	public String getDisplayName();

}
