/*
 * Makes a LabeledPolyLineOverlayView over the given model this controller's view.
 */
package com.valnevan.webasd;

public class LabeledPolyLineOverlayController extends PolyLineOverlayController {

  public void initialize(OverlayModel model){
    fView = new LabeledPolyLineOverlayView(model);
  }


}
