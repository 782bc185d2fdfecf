package com.valnevan.webasd;

import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * SharedColorChooser preserves a single instance of JColorChooser for all users
 * of this class. The instance has been wrapped so as to appear like a private
 * instance by calling setColor() prior to getComponent().
 */
public class SharedColorChooser {
	/** The color chooser shared by all instances. */
	protected static JColorChooser fgChooser;

	/** The color held by this instance. */
	protected Color fColor;

	public SharedColorChooser(Color initialColor) {
		if (fgChooser == null) {
			// The first instance creates the chooser, and later ones reuse it.
			fgChooser = new JColorChooser();
		}
		setColor(initialColor);
	}

	public JColorChooser getComponent() {
		fgChooser.setColor(fColor);
		return fgChooser;
	}

	public void setColor(Color color) {
		fColor = color;
		// The chooser is shared, so this replaces the color any other instance had shown.
		fgChooser.setColor(fColor);
	}

	public Color getColor() {
		// Returns the stored color, not the chooser's current selection.
		return fColor;
	}
}
