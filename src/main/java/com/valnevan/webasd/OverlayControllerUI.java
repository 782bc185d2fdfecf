package com.valnevan.webasd;

import javax.swing.JPanel;

/**
 * OverlayControllableUI gives buildControlPanel a BorderLayout panel named with the view's display
 * name. The same panel is passed back to settingsAccepted on OK or Apply.
 */
public interface OverlayControllerUI extends UI {
	/**
	 * Called by the <code>OverlayControllableUI</code> upon dialog construction. It gives the view
	 * a panel, with which it builds its UI.
	 * @param panel the <code>JPanel</code> upon which this UI is painted
	 */
	public void buildControlPanel(JPanel panel);
	/**
	 * Informs the view that the "OK" or "Apply" buttons have been hit.
	 */
	public void settingsAccepted(JPanel panel);
	/**
	 * Returns a <code>Configurable</code> object whose state is controlled by this instance's
	 * UI controls. The returned <code>Configurable</code> object will probably be a
	 * different instance per call, and also will probably be considered immutable (not used
	 * to set any state of the owning controller).
	 * @param accept whether the pending UI values have to be accepted to change the state
	 * of a <code>Configurable</code> stored by the owning controller
	 * @return an object that represents this controller's persistent state as controlled by the
	 *  UI
	 */
	public Configurable getConfigurable(boolean accept);
}
