package com.valnevan.webasd;

/**
 * Controller used by BasicOverlay to present and control the
 * DynamicFlightPlanOverlay layer.
 */

public class DynamicFlightPlanOverlayController extends BasicOverlayController implements OverlayConstants
{
    /**
     * Method initialize binds the DynamicFlightPlanOverlayModel and
     * DynamicFlightPlanOverlayView together by obtaining a new view
     * with the specified
     * DynamicFlightPlanOverlayModel and assigning it to the assigned fView.
     *
     * @param model
     */
    public void initialize(OverlayModel model)
    {
        // bind the DynamicFlightPlanOverlayModel and the DynamicFlightPlanOverlayView together
        fView = new DynamicFlightPlanOverlayView(model);
    }

    /**
     * Default method to load preferences (inherits from BasicOverlayController)
     *
     * @param props
     */
    public void loadPreferences(DalreTiaProperties props)
    {
        super.loadPreferences(props);
    }

    /**
     * Default method to store preferences (inherits from BasicOverlayController)
     *
     * @param props
     */
    public void storePreferences(DalreTiaProperties props)
    {
        super.storePreferences(props);
    }

}
