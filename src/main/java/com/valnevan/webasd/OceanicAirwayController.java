package com.valnevan.webasd;

/**
 * Controller for the Oceanic Airway overlay.
 * 
 */
public class OceanicAirwayController extends ChoosableOverlayControllerAdapter
    implements OverlayConstants {
	
	public static final String FILL_APPEARANCE_COMPONENT = "FillOverlay";

	/**
     * Creates the view for this controller.
     * @param model the model associated with this controller
     */
    public void initialize(OverlayModel model) {
        // The view adds itself as a listener on the model in its constructor.
        fView = new OceanicAirwayView(model);

    }    
    
    
    /* (non-Javadoc)
     * @see com.valnevan.webasd.OverlayController#loadPreferences(com.valnevan.webasd.DalreTiaProperties)
     */
    public void loadPreferences(DalreTiaProperties properties) {
        // No preferences of its own; only the inherited ones are loaded and stored.
        super.loadPreferences(properties);
    }

    /* (non-Javadoc)
     * @see com.valnevan.webasd.OverlayController#storePreferences(com.valnevan.webasd.DalreTiaProperties)
     */
    public void storePreferences(DalreTiaProperties properties) {
        super.storePreferences(properties);
    }
}
