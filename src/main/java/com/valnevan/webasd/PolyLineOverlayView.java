/*
 * Paints a PolyLineOverlayModel's items as polylines or filled polygons and caches the items that
 * touched the clip. projectionChanged is set by projection changes, applyChanges and stateChanged.
 * The next paint then runs hit tests, records the items that hit, and swaps that list in as
 * currentItems. Later paints redraw only currentItems without testing. paint always clears the
 * flag when it finishes. fill starts from the model and can be changed through setFill.
 */
package com.valnevan.webasd;

import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

public class PolyLineOverlayView extends ChoosableOverlayViewAdapter {

    private static final Logger logger = Logger.getLogger(PolyLineOverlayView.class);

    /**
     * currentItems holds the items that hit at the last rebuild, and hitItems is a scratch list
     * filled during a rebuild. The two lists are swapped rather than copied.
     */
    private List currentItems = new ArrayList();
    private List hitItems = new ArrayList();
    private boolean fill;
    private boolean projectionChanged;

    public PolyLineOverlayView(OverlayModel model) {
        super(model);

        if (logger.isDebugEnabled())
            logger.debug("PolyLineOverlayView created: " + getName());
        fill = ((PolyLineOverlayModel) fModel).isFill();
    }

    public void setFill(boolean fillValue) {
        fill = fillValue;
    }

    public boolean getFill() {
        return fill;
    }

    public void projectionChanged(ProjectionEvent projectionEvent) {
        super.projectionChanged(projectionEvent);
        projectionChanged = true;
    }

    /**
     * Items chosen since the last paint are not in the cached list, so it is rebuilt on the next
     * paint.
     */
    public void applyChanges() {
        projectionChanged = true;
        super.applyChanges();
    }

    public void paint(Graphics g) {
        if (logger.isDebugEnabled())
            logger.debug("Painting PolyLineOverlay: " + getName() + ", clip: "
                    + g.getClipBounds());

        // Drawing on a copy keeps color changes from leaking to the caller; the copy is disposed
        // in finally.
        Graphics2D g2 = (Graphics2D) g.create();

        try {
            g2.setColor(getColor());

            Iterator polys = null;

            // After a projection change all items are painted and the ones
            // that hit the clip are remembered; otherwise only the remembered
            // items are painted again.
            if (projectionChanged && !simpleZoom) {
                polys = itemsIterator();
                currentItems.clear();
            } else {
                // When simpleZoom is set and the projection changed, only the cached items are
                // tested again, so the cache can shrink but never gains an item.
                polys = currentItems.iterator();
            }

            int count = 0;
            while (polys.hasNext()) {
                count++;
                PolyLineItem polyItem = (PolyLineItem) polys.next();
                boolean hit = paintPoly(g2, polyItem);

                // Hits are recorded only during a rebuild.
                if (hit && projectionChanged) {
                    if (fill && logger.isDebugEnabled())
                        logger.debug("Adding item: "
                                + polyItem.getData().length / 2);
                    hitItems.add(polyItem);
                }
            }

            if (logger.isDebugEnabled())
                logger.debug("Hit results for paint of " + count
                        + " polygons: " + hitItems.size()
                        + ", projection changed: " + projectionChanged);

            if (projectionChanged) {
                // After the swap, the old currentItems list becomes the scratch list and is
                // cleared, so a rebuild allocates nothing new.
                List swap = currentItems;
                currentItems = hitItems;
                hitItems = swap;
                hitItems.clear();
            }
        } finally {
            // This runs in finally, so even a failed paint leaves later paints using the cache.
            projectionChanged = false;
            g2.dispose();
        }
    }

    private boolean paintPoly(Graphics2D g2, PolyLineItem drawable) {

        Projection proj = getProjection();

        // The returned list alternates x and y coordinate arrays.
        List list = proj.forwardPoly(drawable.getData(), 1, 0, getFill());

        int numPolys = list.size();
        int[] xpoints = null;
        int[] ypoints = null;

        Rectangle viewClip = g2.getClipBounds();
        // With no projection change, hit starts true, so every piece is drawn untested and the
        // method returns true. During a rebuild it starts false. In fill mode, once one piece
        // hits, later pieces skip the test: with two pieces where the first misses and the second
        // hits, only the second is filled.
        boolean hit = !projectionChanged;
        for (int index = 0; index < numPolys;) {
            xpoints = (int[])list.get(index++);
            ypoints = (int[])list.get(index++);

            int len = xpoints.length;
            Polygon p = new Polygon(xpoints, ypoints, len);

            if (fill) {
                if (projectionChanged && !hit)
                    hit = g2.hit(viewClip, p, false);

                if (hit) {
                    if (logger.isDebugEnabled())
                        logger.debug("Filling: " + xpoints.length + ", " + projectionChanged);
                    g2.fillPolygon(xpoints, ypoints, len);
                    // Close the outline when the end points differ
                    if (xpoints[0] != xpoints[len - 1] || ypoints[0] != ypoints[len - 1]) {
                        g2.drawLine(xpoints[0], ypoints[0], xpoints[len - 1], ypoints[len - 1]);
                    }
                }
            } else {
                // Polylines are tested against their stroked outline (true); filled shapes are
                // tested against their interior (false).
                if (!projectionChanged || g2.hit(viewClip, p, true)) {
                    hit = true;
                    g2.drawPolyline(xpoints, ypoints, len);
                }
            }

            // The label is drawn for every piece at its middle vertex, even when the piece itself
            // was not drawn. A piece with 7 vertices uses index 3.
            if (fShowLabels && drawable.label != null) {
                g2.drawString(drawable.label, xpoints[len / 2], ypoints[len / 2]);
            }
        }

        return hit;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        // Any model state change forces the next paint to rebuild the cached hit list.
        projectionChanged = true;
        super.stateChanged(changeEvent);
    }

}
