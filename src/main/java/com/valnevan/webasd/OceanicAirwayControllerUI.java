/*
 * Customizes the overlay controller UI for oceanic airways, though both overrides hand their work
 * to ChoosableOverlayControllerAdapterUI unchanged.
 */
package com.valnevan.webasd;

import java.awt.Container;
import java.util.List;

/**
 * User interface for the Oceanic Airway Controller.
 * 
 */
public class OceanicAirwayControllerUI extends ChoosableOverlayControllerAdapterUI {
	
	/**
	 * Same value as the constant of the same name in OceanicAirwayController.
	 */
	public static final String FILL_APPEARANCE_COMPONENT = "FillOverlay";

    /* (non-Javadoc)
     * @see com.valnevan.webasd.ChoosableOverlayControllerAdapterUI#addAppearanceControls(java.util.List, boolean)
     */
    protected void addAppearanceControls(List components, boolean showTop) {
        super.addAppearanceControls(components, showTop);
        // The cast throws ClassCastException if fView holds any other view type.
        OceanicAirwayView view = (OceanicAirwayView) fView;
    }

    /* (non-Javadoc)
     * @see com.valnevan.webasd.OverlayControllerAdapterUI#appearanceAccepted(java.awt.Container)
     */
    protected void appearanceAccepted(Container container) {
        super.appearanceAccepted(container);
        
    }
}
