package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GenericOverlayView extends BasicOverlayView implements OverlayConstants {
private static final Logger logger = Logger.getLogger(GenericOverlayView.class);
	//////////////////////////////////////////////////
	// State
	//////////////////////////////////////////////////

	// The color references are connected in the View to actual Color objects.
	protected Hashtable fColors = new Hashtable();

	protected GenericOverlayItem fSelection;

	private static final int DEFAULT_MAX_POINTS = 50;

	/**
	 * These buffers are static and shared by every view. They grow on demand and never shrink, so
	 * painting of different views must not overlap.
	 */
	private static int tempXPoints[] = new int[DEFAULT_MAX_POINTS];
	private static int tempYPoints[] = new int[DEFAULT_MAX_POINTS];
	private static boolean tempVisible[] = new boolean[DEFAULT_MAX_POINTS];
	
	private Graphics lastGraphics;

	

	/** Constructor establishes down connections. */
	public GenericOverlayView(OverlayModel model) {
		super(model);

		GenericOverlayModel genericModel = (GenericOverlayModel) model;
		// Connect all the references with their colors.
		Iterator colorRefs = genericModel.getColorReferences();

		// Colors pair by index with the color names in sorted order. There must be at least as
		// many non-null default colors as names, because Hashtable rejects null values.
		Color colors[] = genericModel.getDefaultColors();
		int i = 0;
		// Skip this when the colors to use with this overlay are
		// determined at runtime.
		while (colorRefs != null && colors != null && colorRefs.hasNext()) {
			fColors.put(colorRefs.next(), colors[i++]);
		}
	}

	//////////////////////////////////////////////////
	// View Interface
	//////////////////////////////////////////////////

	/**
	 * This method is called by the application to paint the overlay. This
	 * implementation paints polylines, labels and icons for each model item.
	 */
	public void paint(Graphics graphics) {
		// The first Graphics is kept so that selection can measure label text. Selection before
		// any paint has none.
		if ( lastGraphics == null ) {
			lastGraphics = graphics;
		}
		Graphics2D g = (Graphics2D) graphics;

		GenericOverlayModel model = (GenericOverlayModel) fModel;
		Iterator items = model.itemsIterator();
		Projection proj = getProjection();

		// Each model item has a color drawn from a set of colors known
		// by the view.
		if (logger.isDebugEnabled()) {
			logger.debug("Painting GenericOverlay: " + getName() + ", num items: " + model.getNumItems());
		}

		while (items.hasNext()) {
			GenericOverlayItem item = (GenericOverlayItem) items.next();
			// A single view color overrides the per-item colors.
			if (fColor != null)
				g.setPaint(fColor);
			else
				g.setPaint((Color) fColors.get(item.colorName));
			paintItem(item, proj, g);
		}
	}

	// Each item can contain an icon, which is drawn at every visible
	// point. Each item can contain a label that can be drawn at every
	// point.
	private void paintItem(GenericOverlayItem item, Projection proj, Graphics2D g) {
		// Polylines draw their line, and then both types get labels and icons at each point.
		if (item.type == GenericOverlayModel.POLYLINE_TYPE) {
			GraphicsUtil.paintPolyLine(proj, item.getPoints(), g);
		}
		paintPointItems(item, proj, g);
	}

	private void paintPointItems(GenericOverlayItem item, Projection proj, Graphics2D g) {
		int n = item.getNumPoints();
		// The buffers must hold every point of the item.
		if (tempXPoints.length < n) {
			tempXPoints = new int[n];
			tempYPoints = new int[n];
			tempVisible = new boolean[n];
		}
		// Projects all the points of the item at once.
		proj.forwardRaw(item.getPoints(), 0, tempXPoints, tempYPoints, tempVisible, 0, n);

		for (int i = 0; i < n; i++) {
			if (tempVisible[i]) {
				if (item.drawLabels && item.getLabel(i) != null) {
					g.drawString(item.getLabel(i), tempXPoints[i], tempYPoints[i]);
				}

				if (item.icon != null) {
					item.icon.paintIcon(null, g, tempXPoints[i], tempYPoints[i]);
				}
			}
		}
	}

	public Hashtable getColors() {
		return fColors;
	}

	//////////////////////////////////////////////////
	// Selection and Editing
	//////////////////////////////////////////////////

	/**
	 * Select an area in the overlay.
	 * 
	 * @return 1 if an item has been selected, otherwise 0
	 * @param to
	 *            the point to search at
	 */
	public int selection(java.awt.Point to, boolean chooseMovement) {
		// Selection for movement is not supported.
		if (chooseMovement) {
			return 0;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Selecting GenericOverlay items: " + getName());
		}
		getProjection().inverse(to);

		// A 12 by 12 pixel window around the point.
		LatLonRect window = LatLonRect.createRectangle(getProjection(), to, 12, 12, true);

		Iterator items = ((GenericOverlayModel) fModel).itemsIterator();

		while (items.hasNext()) {
			GenericOverlayItem item = (GenericOverlayItem) items.next();
			boolean inside = item.inside(to, getProjection(), window, lastGraphics);
			if (logger.isDebugEnabled()) {
				// Assumes every item has at least one point.
				logger.debug("Selecting item: " + item.getLabel(0)+", "+inside);
			}
			if (inside) {
				// The first matching item in model order wins.
				fSelection = item;
				return 1;
			}
		}

		return 0;
	}

	public GenericOverlayItem getSelection() {
		return fSelection;
	}

	/**
	 * Clear the selection.
	 * 
	 * @param partial
	 *            if true then only a portion of the selection has been cleared,
	 *            such as the currentEdit portion, while the rest of the list(s)
	 *            it has remain intact
	 */
	public void clearSelection(boolean partial) {
		// partial is ignored, and the whole selection is cleared.
		fSelection = null;
	}

}
