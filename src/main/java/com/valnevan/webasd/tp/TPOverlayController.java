/*
 * Wires the TP overlay into the shared controller by creating a TPOverlayView over the model in
 * initialize.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.BasicOverlayController;
import com.valnevan.webasd.OverlayModel;

public class TPOverlayController
    extends BasicOverlayController {

    public TPOverlayController() {
        super();
    }

    public void initialize(OverlayModel model) {
        fView = new TPOverlayView(model);
    }
}
