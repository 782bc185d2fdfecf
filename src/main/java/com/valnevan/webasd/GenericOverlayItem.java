/*
 * Holds one overlay feature: its draw type, color name, icon, info text and a sequence of points,
 * each a latitude and longitude with an optional label. addPoint collects values in a growable
 * buffer. getPoints turns that buffer into a flat array on its first call and caches it, so points
 * added afterwards never reach the array. inside() hit-tests a point window and the label bounds,
 * and records the matching point index for getSelectedItemLabel.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.collections.primitives.ArrayFloatList;
import org.apache.commons.collections.primitives.FloatList;

public class GenericOverlayItem extends LabeledItem {
public static final String SPACE = " ";
public transient byte type;
public transient String info;
public transient String colorName;
/**
 * The array alternates latitude and longitude, so point k sits at indices 2k and 2k+1.
 */
private transient float[] points; // latlonpairs
private transient List label;
public transient boolean drawLabels = true;
public transient Icon icon;
public transient int selectedItemIndex;

	private FloatList pointBuffer = new ArrayFloatList();
	public String itemLabel;

	public GenericOverlayItem() {
		label = new ArrayList();
	}

	public boolean inside(Point location, Projection proj, LatLonRect window, Graphics g) {
		// This reads the cached array directly, so getPoints must already have been called, for
		// example by painting, or points is still null.
		for (int i = 0; i < points.length; i += 2) {
			int j = i + 1;
			if (window.contains(points[i], points[j])) {
				// A hit at i = 4 selects point 2, the third point.
				selectedItemIndex = i / 2;
				return true;
			}

			String lbl = getLabel(i / 2);
			if (drawLabels && lbl != null) {
				Point p = new Point();
				// The label bounds are relative to the text baseline, so they are shifted to the
				// projected point. This matches where the view draws the label with drawString.
				proj.forward(points[i], points[j], p, true);

				Rectangle2D rect = g.getFontMetrics().getStringBounds(lbl, g);
				rect.setFrame(p.x + rect.getX(), p.y + rect.getY(), rect.getWidth(), rect.getHeight());
				if (rect.contains(location)) {
					selectedItemIndex = i / 2;
					return true;
				}
			}
		}

		return false;
	}

	public String getSelectedItemLabel() {
		// selectedItemIndex starts at 0, so before any hit this returns the first point's label.
		return (String) label.get(selectedItemIndex);
	}

	// After points are loaded, label contains a sequence of labels,
	// one per point.
	public void addPoint(float lat, float lon, String lbl) {
		pointBuffer.add(lat);
		pointBuffer.add(lon);
		label.add(lbl);
	}

	public float[] getPoints() {
		if (points == null) {
			points = pointBuffer.toArray();
		}
		return points;
	}

	public int getNumPoints() {
		return getPoints().length / 2;
	}

	public String getLabel(int index) {
		return (String) label.get(index);
	}

	public String getItemLabel() {
		return itemLabel;
	}

	public String getLabel() {
		return getItemLabel();
	}
}
