/*
 * Swing Icon that fills a circle of fixed diameter, six pixels by default, centred on the point
 * passed to paintIcon rather than placed with its corner there.
 */
package com.valnevan.webasd.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

public class CircleIcon implements Icon {

	private static final double DEFAULT_DIAMETER = 6.0;

	private final double diameter;

	private final double radius;

	private final Ellipse2D.Double ellipse;

	public CircleIcon() {
		this(DEFAULT_DIAMETER);
	}
	
	public CircleIcon(final double diameter) {
		this.diameter = diameter;
		this.radius = this.diameter / 2.0;
		this.ellipse = new Ellipse2D.Double(0, 0, diameter, diameter);
	}

	@Override
	public int getIconHeight() {
		// A fractional diameter is truncated, e.g. 6.5 reports a size of 6.
		return (int) diameter;
	}

	@Override
	public int getIconWidth() {
		return (int) diameter;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		// Subtracting the radius centres the circle on (x, y): diameter 6 at (10, 10) fills a
		// frame starting at (7, 7). The single ellipse is reused, so each paint changes it.
		ellipse.setFrame((int) (x - radius), (int) (y - radius), diameter, diameter);
		final Graphics2D g2d = (Graphics2D) g;
		g2d.fill(ellipse);
	}
}
