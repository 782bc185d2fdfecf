package com.valnevan.webasd.echoTops;

import com.valnevan.webasd.BasicOverlayView;
import com.valnevan.webasd.OverlayModel;
import com.bbn.openmap.omGraphics.OMLine;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class StormTopsOverlayView extends BasicOverlayView implements Observer
{
    private static final Logger logger = Logger.getLogger(StormTopsOverlayView.class);
    private static final long MAX_STORM_TOP_AGE = 600000; // 10 minutes in milliseconds
    private static final int ARROW_LENGTH = 15;
    /**
     * Used to turn a degree offset into radians for Math.cos and Math.sin.
     */
    private static final double DEGREES_PER_RADIAN = 57.29577951;
    private static final int LABEL_OFFSET = 2; // How many pixels to raise and shift the label from the icon position
    
    public StormTopsOverlayView(OverlayModel model)
    {
        super(model);
        ((StormTopsOverlayModel) fModel).getStormTopsDatabase().addObserver(this);
    }

    /** New storm tops arrived: draw them now. */
    public void update(Observable database, Object argument)
    {
        applyChanges();
    }

    public void close()
    {
        super.close();
        ((StormTopsOverlayModel) fModel).getStormTopsDatabase().deleteObserver(this);
    }
    
    /**
     * Under the list lock, this clears a stale batch or sorts it highest first. It then draws up
     * to a scale-based count of tops, skipping any within 25 px of a higher one already drawn.
     */
    public void paint(Graphics graphics)
    {
        graphics.setColor(fColor);

        Rectangle clip = graphics.getClipBounds();
        int maxX = clip.x + clip.width;
        int maxY = clip.y + clip.height;

        Point icon;
        Projection projection = getProjection();
        float scale = projection.getScale();
        
        List items = fModel.getItems();
        
        int skipped = 0;
        long now = new Date().getTime();
        long tooOld = now - MAX_STORM_TOP_AGE;
        
        synchronized(items)
        {
            // Drop stale tops, otherwise sort them highest first
            if(items.size() > 0)
            {
                // Age is judged from the first entry only. When it is 600000 ms or more old, the
                // whole list is dropped.
                long msgTimeStamp = ((EchoTopsMessage)items.get(0)).getMessageTime();
                if (msgTimeStamp <= tooOld) {
                	logger.info("Clearing old stormTops");
                	items.clear();
                } else {
                	// Sorting highest first lets higher tops claim space before lower ones in the
                	// proximity check.
                	Collections.sort(items);
                	
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(((EchoTopsMessage)items.get(0)).getAltitude() + " vs " 
                                + ((EchoTopsMessage)items.get(items.size()-1)).getAltitude());
                        logger.debug("Number of stormTop items to paint: " + items.size());
                    }
                }
            }
            
            // Define the amount we are going to try to draw based on scale
            int topsToTry = topsToTry(scale, items.size());
            
            // This is to hold the number and location of all the points successfully drawn to avoid over drawing
            List drawnTops = new ArrayList();
            
            EchoTopsMessage msg;
            int direction;
            // Loop through all the points and draw ones that aren't too close together
            for(int i=0; i<topsToTry; i++)
            {
                msg = (EchoTopsMessage)items.get(i);
                
                icon = new Point();
                projection.forward(msg.getLatitude(), msg.getLongitude(), icon);

                // Points on the zero edges or outside the clip are neither drawn, recorded nor
                // counted as skipped.
                if( (icon.x > 0) && (icon.getX() < maxX) && (icon.y > 0) && (icon.y < maxY) )
                {
                    // This checks and records in one call, so only drawn points block later ones.
                    if( isTopAwayFromExistingTops(icon, drawnTops))
                    {
                        direction = msg.getHeading(); 
                            
                        // Heading unknown: draw the icon instead of an arrow
                        if (direction == EchoTopsMessage.HEADING_UNKNOWN)
                        {
	                        // TODO get rid of this nested cast
	                        ((StormTopsOverlayModel)fModel).getIcon().paintIcon(null, graphics, icon.x, icon.y);
                            
	                        // Nudge the label up and to the right of actual position
	                        graphics.drawString(Integer.toString(msg.getAltitude()), icon.x + LABEL_OFFSET, icon.y - LABEL_OFFSET);
                        }
                        else 
                        {
                            // Draw an arrow line
                            drawArrow(icon, msg.getDirection(), Integer.toString(msg.getAltitude()), graphics, projection);
                        }
                    }
                    else
                    {
                        // Counts only tops inside the clip that were dropped for being too close.
                        skipped++;
                    }
                }
            }
        }
        if (logger.isDebugEnabled())
            logger.debug("Number of tops skipped due to proximity to higher tops: " + skipped);
        }

    /**
     * Within 5 degrees of north, east, south or west the line is straight. Otherwise it is split
     * by trig. At direction 45 the slope is 0.785 rad, and 15*0.707 rounds to 11, giving deltaX
     * -11 and deltaY 11. The line runs from icon+delta to icon.
     */
    private void drawArrow(Point icon, int direction, String label, Graphics graphics, Projection projection) {
        // Draw line
        boolean flip = false;
        int deltaX = 0;
        int deltaY = 0;
        
        if ( (direction > 355 || direction < 5) ) // straight up
        {
            deltaX = 0;
            deltaY = ARROW_LENGTH;
        } 
        else if (direction <85) { // northeast
            double slope = (double)(90 - direction) / DEGREES_PER_RADIAN;
        
            deltaX = -(int)Math.round(ARROW_LENGTH * Math.cos(slope));
            deltaY = (int)Math.round(ARROW_LENGTH * Math.sin(slope));
        }
        else if (direction <95) { // east
            deltaX = -ARROW_LENGTH;
            deltaY = 0;
        }
        else if (direction <175) { // southeast
            double slope = (double)(-90 + direction) / DEGREES_PER_RADIAN;
        
            deltaX = -(int)Math.round(ARROW_LENGTH * Math.cos(slope));
            deltaY = -(int)Math.round(ARROW_LENGTH * Math.sin(slope));
        }
        else if (direction <185) { // south
            deltaX = 0;
            deltaY = -ARROW_LENGTH;
        }
        else if (direction <265) { // southwest
            double slope = (double)(270 - direction) / DEGREES_PER_RADIAN;
        
            deltaX = (int)Math.round(ARROW_LENGTH * Math.cos(slope));
            deltaY = -(int)Math.round(ARROW_LENGTH * Math.sin(slope));
            // For the southwest sector only, the label goes below the point (6 px down) instead of
            // above.
            flip = true;
        }
        else if (direction <275) { // west
            deltaX = ARROW_LENGTH;
            deltaY = 0;
        }
        else { // northwest
            double slope = (double)(-270 + direction) / DEGREES_PER_RADIAN;
            
            deltaX = (int)Math.round(ARROW_LENGTH * Math.cos(slope));
            deltaY = (int)Math.round(ARROW_LENGTH * Math.sin(slope));
        }
        
        Point arrowTip = new Point(icon.x + deltaX, icon.y + deltaY);
        
        OMLine line = new OMLine(arrowTip.x, arrowTip.y, icon.x, icon.y);
        // Add direction
        line.addArrowHead(0, 100, 3, 5);
        
        // When generate fails, neither the line nor the label is drawn.
        if (line.generate(projection)) {
            line.setLinePaint(getColor());
            line.setVisible(true);
            line.render(graphics);
            
            if (flip) 
                graphics.drawString(label, icon.x + LABEL_OFFSET, icon.y + (3*LABEL_OFFSET));
            else
                graphics.drawString(label, icon.x + LABEL_OFFSET, icon.y - LABEL_OFFSET);
        }
    }

    /**
     * At or below 1000 tops, all are tried. Above that, scale sets a cap that never exceeds the
     * total: 2500 tops at scale 15M gives 1500, and at 5M gives 2500.
     */
    private int topsToTry(float scale, int totalTops) {
        int topsToTry = totalTops;
        
        if(topsToTry > 1000)
        {
            if(scale > 20000000f)
                topsToTry = 1000;
            else if(scale > 10000000f)
                topsToTry = 1500;
            else
                topsToTry = 3000;
            if(topsToTry > totalTops)
                topsToTry = totalTops;
        }
        
        return topsToTry;
    }

    /** 
     * Returns whether the point is far enough from all drawn points, recording it if so.
     */
    private boolean isTopAwayFromExistingTops(Point icon, List drawnIcons)
    {
        boolean iconAway = true; // Default to it being away

        if(drawnIcons.size() > 0)
        {
            // See if any distances to previously drawn new icon are too small
            Point drawn;
            Iterator iter = drawnIcons.iterator();
            while(iter.hasNext())
            {
                drawn = (Point)iter.next();
                // This is a linear scan over every drawn point for each candidate. Less than 25 px
                // counts as too close.
                if(icon.distance(drawn) < 25.0)
                {
                    iconAway = false; // it is too close to one already drawn
                    break;
                }
            }
        }
        
        // If so add its point to the list
        if(iconAway)
        {
            drawnIcons.add(icon);
        }
        
        return iconAway;
    }
}
