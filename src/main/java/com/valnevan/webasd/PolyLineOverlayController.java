/*
 * Creates a PolyLineOverlayView. When the model was loaded with fill enabled, it also restores and
 * saves the view's fill flag under the view name plus ".Fill", defaulting to the view's current
 * value. Models without fill never read or write that property.
 */
package com.valnevan.webasd;

public class PolyLineOverlayController extends ChoosableOverlayControllerAdapter implements
        OverlayConstants {

    public static final String FILL_APPEARANCE_COMPONENT = "FillOverlay";

    public PolyLineOverlayController() {
        super();
    }

    public void initialize(OverlayModel model) {
        fView = new PolyLineOverlayView(model);
    }

    public void loadPreferences(DalreTiaProperties props) {
        super.loadPreferences(props);
        if (((PolyLineOverlayModel) fView.getModel()).isFill())
            ((PolyLineOverlayView) fView).setFill(props.getBoolean(fView.getName() + ".Fill",
                    ((PolyLineOverlayView) fView).getFill()));
    }

    public void storePreferences(DalreTiaProperties props) {
        super.storePreferences(props);
        if (((PolyLineOverlayModel) fView.getModel()).isFill())
        	props.setBoolean(fView.getName() + ".Fill", ((PolyLineOverlayView)fView).getFill());
    }
    
}
