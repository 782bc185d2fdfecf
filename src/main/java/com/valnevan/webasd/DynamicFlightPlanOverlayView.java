/*
 * Paints each dynamic flight plan held in the model's database onto the OpenMap projection, and
 * stays registered as a database listener only while visible. paint walks each plan's waypoints in
 * order. It projects each one to the screen and keeps the current and previous points in two
 * alternating slots, so each step after the first can draw the leg between them. Start points get
 * a flight number label, and that label's offset stacks when several plans share a start position.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DynamicFlightPlanOverlayView extends BasicOverlayView implements DynamicFlightPlanDatabase.Listener, OverlayConstants {

public static Logger logger = Logger.getLogger(DynamicFlightPlanOverlayView.class);

/**
 * fModel must be a DynamicFlightPlanOverlayModel or the cast throws; a view built while hidden is
 * not subscribed until setVisible(true).
 */
public DynamicFlightPlanOverlayView(OverlayModel model) {
    super(model);
    DynamicFlightPlanOverlayModel dynModel = (DynamicFlightPlanOverlayModel)fModel;
    DynamicFlightPlanDatabase db = dynModel.getDynamicFlightPlanDatabase();
    if (isVisible())
        db.addDFPListener(this);
}

public void paint(Graphics g) {
    Graphics2D graph2d = (Graphics2D) g;
    Projection projection = getProjection();

    DynamicFlightPlanOverlayModel dynModel = (DynamicFlightPlanOverlayModel) fModel;
    DynamicFlightPlanDatabase db = dynModel.getDynamicFlightPlanDatabase();

    FontMetrics metrics = graph2d.getFontMetrics();
    int fpnOffset = metrics.getHeight() / 2;
	
		Vector vec = db.getDFPs();
	
	logger.debug("Drawing Dynamic Flight Plans");
	
	// Counts how many flight plans start at the same point, to stack their labels
	Hashtable firstPoints = new Hashtable(vec.size());
	
	
        Iterator i = vec.iterator();
        while (i.hasNext()) {
                // index picks the slot of screenPts and mapPts this waypoint fills; it restarts at
                // 0 for each plan and flips at the end of each step, so from the second point on
                // slots 0 and 1 hold the two ends of the current leg.
                int index = 0;
                DynamicFlightPlanMessage dynMessage = (DynamicFlightPlanMessage) i.next();
                Point[] screenPts = {new Point(), new Point()};
                Point2D.Float[] mapPts = {new Point2D.Float(), new Point2D.Float()};
				Vector wpVec = dynMessage.getDynWPList();
                Iterator iter = wpVec.iterator();
                DynamicWayPoint dynWP = null;
                DynamicWayPoint prevDynWP = null;
				boolean firstPoint = true;
				boolean drawabove = true;
				int extraOffset = 0;
                while (iter.hasNext()) {
					prevDynWP = dynWP;
                    dynWP = (DynamicWayPoint) iter.next();
					projection.forward( dynWP.getLatitude(), dynWP.getLongitude(), screenPts[index]);
                    mapPts[index].x = dynWP.getLatitude();
					mapPts[index].y = dynWP.getLongitude();
					// A later point with leg info set gets only a small 8x8 marker, drawn in the
					// plan color left by the previous step; the first point and points without leg
					// info get the large black marker instead.
					if (!firstPoint && dynWP.getLegInfo1() != null) {
						graph2d.fillRoundRect(screenPts[index].x - 4, screenPts[index].y - 4, 8, 8, 6, 6);
						}
					else {
						if (firstPoint) {
							// A one-point plan keeps the label above. When the second point has both
							// greater latitude and greater longitude, the flight number goes below
							// the start point.
							if(wpVec.size() > 1 && ((DynamicWayPoint) wpVec.elementAt(0)).getLongitude() < ((DynamicWayPoint) wpVec.elementAt(1)).getLongitude() 
								&& ((DynamicWayPoint) wpVec.elementAt(0)).getLatitude()  < ((DynamicWayPoint) wpVec.elementAt(1)).getLatitude())
							{
								drawabove = false;
							}
							// The flight number is drawn bold and 4 points larger; the matching -4
							// after drawString undoes the size change, so the two must stay
							// paired.
							graph2d.setFont(new Font(graph2d.getFont().getName(),Font.BOLD,graph2d.getFont().getSize() + 4));
							metrics = graph2d.getFontMetrics();
							Point2D.Float testPnt = new Point2D.Float(dynWP.getLatitude(),dynWP.getLongitude()); 
							// Point2D.Float keys compare exact coordinates. The first plan at a
							// start gets half a line of offset and the nth gets n - 0.5 lines,
							// e.g. a third plan (I = 2) gets 2.5 line heights and sits one line
							// above the second.
							if (!firstPoints.isEmpty() && firstPoints.containsKey(testPnt)) {
								Integer I = (Integer) firstPoints.get(testPnt);
								firstPoints.put(testPnt, new Integer(I.intValue()+1));
								fpnOffset = (int)(metrics.getHeight()*(I.intValue()+.5));
							}
							else {
								firstPoints.put(testPnt, new Integer(1));
								fpnOffset = metrics.getHeight() / 2;				
							}
						
						}
						graph2d.setPaint( Color.black );
						graph2d.fillRoundRect(screenPts[index].x - 6, screenPts[index].y - 6, 12, 12, 8, 8);
						graph2d.setPaint( dynMessage.getColor() );
						if (logger.isDebugEnabled())
						logger.debug("The color is " + dynMessage.getColor());
						if (firstPoint) {
							// fpnOffset is recomputed for each plan's first point, so negating it
							// here does not carry over; with the extra 5 pixels the number lands
							// below the marker.
							if (!drawabove) {
								fpnOffset *= -1;
								extraOffset=5;
							}
							else
								extraOffset=0;
							graph2d.drawString(dynMessage.getFPN(), screenPts[index].x + 10, screenPts[index].y - fpnOffset + extraOffset);
							graph2d.setFont(new Font(graph2d.getFont().getName(),Font.PLAIN,graph2d.getFont().getSize() - 4));
							metrics = graph2d.getFontMetrics();
						}

					}
					// The first point has no leg yet, so its labels stay on the left.
					boolean drawonleft = true;
					if (!firstPoint) {
						try	{
							// This is float division of screen deltas. A vertical leg (zero x
							// delta) falls back to the left side. Any negative slope puts labels
							// on the left.
							drawonleft = (float) (screenPts[0].y - screenPts[1].y) / (screenPts[0].x - screenPts[1].x) < 0
								|| screenPts[0].x == screenPts[1].x;
						}
						catch (java.lang.ArithmeticException e)
						{
							drawonleft = true;
						}
					}
					String label1 = dynWP.getWaypointInfo1();
					String label2 = dynWP.getWaypointInfo2();
					// Draw text associated with way point, if it exists
					graph2d.setPaint(Color.black);
					int dx = 0;
					int dy = metrics.getHeight();
					// Two labels sit 1.5 and 0.75 line heights above the point; on the left they
					// shift by the wider label's width plus 5 so they end short of the marker.
					if (label2!= null && label2.length() > 0) {
						dx = drawonleft ? -(Math.max(metrics.stringWidth(label1), metrics.stringWidth(label2)) + 5) : 5;
						graph2d.drawString(label1, screenPts[index].x + dx, screenPts[index].y - (dy * 1.5f));
						graph2d.drawString(label2, screenPts[index].x + dx, screenPts[index].y - (dy * 0.75f));
					} else {
						dx = drawonleft ? -(metrics.stringWidth(label1) + 6) : 5;
						graph2d.drawString(label1, screenPts[index].x + dx, screenPts[index].y - (dy * 0.75f));
					}

					// Leg labels come from the previous waypoint, so a waypoint's leg info labels
					// the leg leaving it; they sit at the segment midpoint in a font 2 points
					// smaller, restored afterwards.
					if (!firstPoint) {
						graph2d.setPaint(dynMessage.getColor() );
						graph2d.drawLine(screenPts[0].x,screenPts[0].y,screenPts[1].x,screenPts[1].y);
						graph2d.setPaint(Color.black);
						label1 = prevDynWP.getLegInfo1();
						// A null first leg label becomes empty so stringWidth and drawString
						// receive a string.
						if (label1 == null)
							label1 = "";
						label2 = prevDynWP.getLegInfo2();
						graph2d.setFont(new Font(graph2d.getFont().getName(),Font.PLAIN,graph2d.getFont().getSize() - 2));
						metrics = graph2d.getFontMetrics();
						dy = metrics.getHeight();
						if (label2 != null && label2.length() > 0) {
							dx = drawonleft ? -(Math.max(metrics.stringWidth(label1), metrics.stringWidth(label2)) + 5) : 4;
							graph2d.drawString(label1, ((screenPts[0].x + screenPts[1].x) / 2) + dx, ((screenPts[0].y + screenPts[1].y) / 2) - (dy * 1.5f));
							graph2d.drawString(label2, ((screenPts[0].x + screenPts[1].x) / 2) + dx, ((screenPts[0].y + screenPts[1].y) / 2) - (dy * 0.75f));	
						} else {
							dx = drawonleft ? -(metrics.stringWidth(label1) + 5) : 4;
							graph2d.drawString(label1, ((screenPts[0].x + screenPts[1].x) / 2) + dx, ((screenPts[0].y + screenPts[1].y) / 2) - (dy * 0.75f));
						}			
						graph2d.setFont(new Font(graph2d.getFont().getName(),Font.PLAIN,graph2d.getFont().getSize() + 2));
						metrics = graph2d.getFontMetrics();
					
					}
					firstPoint = false;
					// Restores the plan color so the next point's small marker is drawn in it.
					graph2d.setPaint( dynMessage.getColor() );
                    index = 1 - index;
                } // while
        } // while
} // paint

public void setVisible(boolean b) {
	// Acting only on a change keeps repeated calls with the same value from touching the
	// subscription.
	if (b != isVisible()) {
        super.setVisible(b);
        updateSubscription();
	}
}
private void updateSubscription() {
    DynamicFlightPlanOverlayModel dynModel = (DynamicFlightPlanOverlayModel) fModel;

    DynamicFlightPlanDatabase db = dynModel.getDynamicFlightPlanDatabase();
    // Removing first and adding back only when visible leaves a hidden view unsubscribed and
    // avoids stacking a second registration for a visible one.
    db.removeDFPListener(this);
    if (isVisible())
    db.addDFPListener(this);
}

public void updateDFP(DynamicFlightPlanDatabase db) {
    // The db argument is not used; any database change just triggers applyChanges.
    applyChanges();
}

public void close() {
    DynamicFlightPlanOverlayModel dynModel = (DynamicFlightPlanOverlayModel) fModel;
    DynamicFlightPlanDatabase db = dynModel.getDynamicFlightPlanDatabase();
    // Unsubscribes whatever the current visibility.
    db.removeDFPListener(this);
}

}
