package com.valnevan.webasd;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Controller used by BasicOverlay to present and control the
 * DynamicFlightPlanOverlay layer.
 */

public class DynamicFlightPlanOverlayControllerUI extends BasicOverlayControllerUI
{

    /**
     * Returns an empty label; this overlay has no appearance settings.
     */
    protected JComponent buildAppearanceComponent()
    {
        return new JLabel();
    }

    /**
     * Default method invoked when the settings are accepted (inherits from BasicOverlayControllerUI).
     *
     * @param displayPanel
     */
    public void settingsAccepted(JPanel displayPanel)
    {
        super.settingsAccepted(displayPanel);
     }
}
