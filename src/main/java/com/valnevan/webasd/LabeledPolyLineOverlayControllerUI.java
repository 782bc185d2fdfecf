/*
 * Keeps all PolyLineOverlayControllerUI behavior and adds only a no-argument constructor.
 */
package com.valnevan.webasd;

public class LabeledPolyLineOverlayControllerUI extends PolyLineOverlayControllerUI {

  public LabeledPolyLineOverlayControllerUI() {
  }


}
