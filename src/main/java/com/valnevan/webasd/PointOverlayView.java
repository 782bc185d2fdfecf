/*
 * Paints the chosen point items of a PointOverlayModel using the model's icon, optional labels and
 * range rings, and keeps a selection of points picked on screen. selection and modifySelection
 * call selectItem to find the first drawable item whose projected position falls inside a 12-pixel
 * square around the mouse, then add that item or toggle it in fSelectedItems. toggleRangeRings
 * flips ring membership for every selected item in fRangeRingItems, a table keyed by label that
 * paint checks for each item. The ring color follows the view color.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Outline view of a Point overlay
 */
public class PointOverlayView extends ChoosableOverlayViewAdapter {

    public static Logger logger = Logger.getLogger(PointOverlayView.class);
    
    protected static final int LABEL_OFFSET = 5;

    /**
     * Being static, this Rectangle is shared by every PointOverlayView; paint only sets its
     * height.
     */
    protected static Rectangle fgRect = new Rectangle();

    private transient Vector fSelectedItems;
    
    /**
     * Keyed by item label, so items that share a label share one ring entry. Values are labels
     * when loaded from preferences and PointItems when set by toggling.
     */
    private Hashtable fRangeRingItems;
    
    private RangeRing fRangeRing;
    
    /**
     * selectItem sets this to 6 on every call, which gives a 12 by 12 hit square.
     */
    private int HALF_SELECTION_SIZE;

    public PointOverlayView(OverlayModel model) {
        super(model);
        fSelectedItems = new Vector();
        fRangeRing = new RangeRing();
        fRangeRing.setColor(getColor());
        fRangeRingItems = new Hashtable();
    }

    public Hashtable getRangeRingItems() {
        return fRangeRingItems;
    }
    
    public Iterator getRangeRingItemsIterator() {
        return fRangeRingItems.values().iterator();
    }
    
    public RangeRing getRangeRing() {
        return fRangeRing;
    }
    
    public void setColor(Color color) {
        super.setColor(color);
        // Keeps the ring color in step with the overlay color.
        fRangeRing.setColor(color);
    }
    
    public void paint(Graphics g) {
        
        if(logger.isDebugEnabled())
            logger.debug("Point Overlay Painting: " + getName());

        Graphics2D g2d = (Graphics2D) g;
        Color origColor = g2d.getColor();
        
        // ChoosableOverlayViews have a selected color
        g2d.setColor(getColor());

        PointOverlayModel model = (PointOverlayModel) fModel;
        Iterator items = getChosenItemsIterator();
        Rectangle viewClip = g2d.getClipBounds();
        Projection proj = getProjection();
        Icon pointIcon = model.getIcon();
        FontMetrics fm = null;
        int fontHeight = 0;

        // Font metrics are fetched only when labels will be drawn.
        if (fShowLabels) {
            fm = g2d.getFontMetrics();
            fontHeight = fm.getHeight();
            fgRect.height = fontHeight;
        }

        Point xyPoint = new Point();

        // Draw each enabled point on screen
        while (items.hasNext()) {
            PointItem pi = (PointItem) items.next();
            // forward writes the screen position into xyPoint, so one Point is reused for every
            // item.
            proj.forward(pi.getLatLonPoint(), xyPoint);
            // Only the icon and label depend on the clip, so a ring whose center lies outside the
            // clip is still drawn.
            if (viewClip.contains(xyPoint)) {
                // The icon's top-left corner sits on the projected point. A label is drawn 5
                // pixels right and 5 down, so a point at (100,200) puts its label at
                // (105,200+5=205).
                pointIcon.paintIcon(null, g2d, xyPoint.x, xyPoint.y);
                if (fShowLabels)
                    g2d.drawString(pi.label, xyPoint.x + LABEL_OFFSET, xyPoint.y + LABEL_OFFSET);
            }
            if(fRangeRingItems.get(pi.label) != null) {
                fRangeRing.drawRangeRings(g2d, proj, pi.getLatLonPoint());
            }
        }
        // Restores the caller's color so later painting on the same Graphics is unaffected.
        g2d.setColor(origColor);
    }

    public int selection(Point p, boolean checkingMovement) {
        // Movement checks never select anything and always report 0.
        if (checkingMovement)
            return 0;

        if(logger.isDebugEnabled())
            logger.debug("Selecting PointOverlayView: " + getName());

        PointItem pi = selectItem(p, getProjection());
        if (pi != null) {

            // The selection accumulates across clicks until clearSelection runs. The duplicate
            // check keeps the returned size a count of distinct items.
            if (!fSelectedItems.contains(pi))
                fSelectedItems.add(pi);

            if(logger.isDebugEnabled())
                logger.debug("Selected: " + pi.label);
        }
        return fSelectedItems.size();
    }

    protected PointItem selectItem(Point p, Projection proj) {
        HALF_SELECTION_SIZE = 6;
        // A click at (50,80) gives a square from x 44 to 56 and y 74 to 86. Rectangle.contains
        // includes the left and top edges but excludes the right and bottom edges.
        Rectangle temp = new Rectangle(p.x - HALF_SELECTION_SIZE, p.y
                - HALF_SELECTION_SIZE, 2 * HALF_SELECTION_SIZE,
                2 * HALF_SELECTION_SIZE);
        Enumeration thisiter = getDrawableItems();
        Point point = new Point();
        // The first match in drawable order wins, so among overlapping points the earliest one is
        // selected.
        while (thisiter.hasMoreElements()) {
            PointItem pi = (PointItem) thisiter.nextElement();
            proj.forward(pi.getLatLonPoint(), point);
            boolean result = temp.contains(point);
            
            if(logger.isDebugEnabled())
                logger.debug("Selecting item: " + pi.getLabel() + ", " + result);
            
            if (temp.contains(point)) {
                return pi;
            }
        }
        return null;
    }

    public int modifySelection(Point p, Projection proj) {
        PointItem pi = selectItem(p, proj);
        if (pi != null) {
            // A click on an item that is already selected deselects it.
            if (fSelectedItems.contains(pi))
                fSelectedItems.remove(pi);
            else
                fSelectedItems.add(pi);
        }
        return fSelectedItems.size();
    }

    public void clearSelection(boolean mouseUp) {
        fSelectedItems.clear();
    }

    public List getSelectedItems() {
        return fSelectedItems;
    }
    
    public void toggleRangeRings() {
        if(logger.isDebugEnabled())
            logger.debug("Toggling range rings: " + fSelectedItems.size());
        for(int i=0; i<fSelectedItems.size(); i++) {
            PointItem pi = (PointItem)fSelectedItems.get(i);
            // remove returns null only when the label had no ring, in which case the item is put
            // in. Selected items that share a label cancel out: two selected "A" items with no
            // ring end with none.
            if(fRangeRingItems.remove(pi.label)==null)
                fRangeRingItems.put(pi.label, pi);
            if(logger.isDebugEnabled())
                logger.debug("  " + pi.label);
        }
    }

}
