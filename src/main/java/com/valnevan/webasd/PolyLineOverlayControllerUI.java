/*
 * Adds a "Fill Overlay" checkbox to the appearance controls when the model supports fill, and
 * copies its state to the view on accept. The checkbox is located by component name, so the name
 * set in addAppearanceControls must match the one looked up in appearanceAccepted.
 */
package com.valnevan.webasd;

import java.awt.Container;
import java.util.List;

import javax.swing.JCheckBox;

import dalretia.util.Util;

public class PolyLineOverlayControllerUI extends ChoosableOverlayControllerAdapterUI {

    public static final String FILL_APPEARANCE_COMPONENT = "FillOverlay";

    public PolyLineOverlayControllerUI() {
        super();
    }

    protected void addAppearanceControls(List controls, boolean showHidePrefs) {

        super.addAppearanceControls(controls, showHidePrefs);

        if (((PolyLineOverlayModel) ((PolyLineOverlayView) fView).getModel()).isFill()) {

            JCheckBox fillChoice = new JCheckBox("Fill Overlay", ((PolyLineOverlayView) fView)
                    .getFill());
            fillChoice.setName(FILL_APPEARANCE_COMPONENT);
            controls.add(fillChoice);
        }
    }

    protected void appearanceAccepted(Container container) {

        // We might have fill choices
        JCheckBox fillChoice = (JCheckBox) Util.getNamedComponent(container,
                FILL_APPEARANCE_COMPONENT);
        // A null result, as when no checkbox was added, leaves the view's fill setting unchanged.
        if (fillChoice != null)
            ((PolyLineOverlayView) fView).setFill(fillChoice.isSelected());
        super.appearanceAccepted(container);
    }

}
