/*
 * Creates a StormTopsOverlayView for the model and stores it as the controller's view.
 */
package com.valnevan.webasd.echoTops;

import com.valnevan.webasd.BasicOverlayController;
import com.valnevan.webasd.OverlayModel;

public class StormTopsOverlayController extends BasicOverlayController
{
    public void initialize(OverlayModel model)
    {
        fView = new StormTopsOverlayView(model);
    }
}
