/*
 * Creates a GenericOverlayView for the model and saves and restores that view's table of named
 * colors through DalreTiaProperties. initialize must run before the preference methods, since both
 * cast fView to GenericOverlayView. Each color is kept under a key built from the view name,
 * "Color" and the color name.
 */
package com.valnevan.webasd;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

public class GenericOverlayController extends BasicOverlayController {
private static final String COLOR_PREFS_PREFIX = "Color", DOT = ".";

	public void initialize(OverlayModel model) {
		this.fView = new GenericOverlayView(model);
	}

	// Color values are set in, and updated from, the View Hashtable of values.
	public void loadPreferences(DalreTiaProperties props) {
		super.loadPreferences(props);
		Hashtable colors = ((GenericOverlayView) fView).getColors();
		if (colors != null && colors.size() > 0) {
			Enumeration keys = colors.keys();
			while (keys.hasMoreElements()) {
				String strColor = (String) keys.nextElement();
				Color color = (Color) colors.get(strColor);
				// For a view named "Roads" and a color "Major" the key is "Roads.Color.Major". The
				// color already in the table is passed as the default, so a missing property keeps
				// it.
				color = props.getColor(fView.getName() + DOT + COLOR_PREFS_PREFIX + DOT + strColor, color);
				// This only replaces the value of a key already present and adds no key, so the
				// enumeration in progress sees the same keys.
				colors.put(strColor, color);
			}
		}
	}

	public void storePreferences(DalreTiaProperties props) {
		super.storePreferences(props);

		Hashtable colors = ((GenericOverlayView) fView).getColors();
		if (colors != null) {
			Enumeration keys = colors.keys();
			while (keys.hasMoreElements()) {
				String strColor = (String) keys.nextElement();
				Color color = (Color) colors.get(strColor);
				props.setColor(fView.getName() + DOT + COLOR_PREFS_PREFIX + DOT + strColor, color);
			}
		}
	}
}
