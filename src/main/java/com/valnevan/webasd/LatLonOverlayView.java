/*
 * Draws a latitude/longitude grid over the map, with optional degree labels. The constructor takes
 * the line spacing and the label flag from the model. The setters can change both, and each paint
 * call reads them again. Each paint draws the parallels first, as projected arcs, and then the
 * meridians, as straight lines between their two projected end points. When labels are enabled it
 * then writes longitude values along the top edge and latitude values along the left edge,
 * restoring the previous font afterwards.
 */
package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class LatLonOverlayView extends BasicOverlayView implements OverlayConstants {
    
    /**
     * Whether paint goes on to draw the degree labels after drawing the lines.
     */
    protected boolean fShowLabels;
    /**
     * Grid step in whole degrees; shared by the meridian, parallel and label loops, so it must be
     * positive for those loops to advance.
     */
    protected int fSpacing;

    
    public LatLonOverlayView(OverlayModel model) {
        super(model);
        // Casts the model, so the model passed in must be a LatLonOverlayModel.
        fShowLabels = ((LatLonOverlayModel) fModel).isLabel();
        fSpacing = ((LatLonOverlayModel) fModel).getDefaultSpacing();
    }
    
    public void setShowLabels(boolean value) {
        fShowLabels = value;
    }
    
    public boolean getShowLabels() {
        return fShowLabels;
    }
    
    public void setSpacing(int value) {
        fSpacing = value;
    }
    
    public int getSpacing() {
        return fSpacing;
    }
    

    public void paint(Graphics g) {
        // The clip width and height serve as the canvas size, so the corners inverse-projected
        // below are (0,0) and (width,height) of the clip, not the clip's own origin.
        Rectangle canvasSize = g.getClipBounds();
        g.setColor(fColor);
        
        Projection projection = getProjection();
        
        Point startScreenXY = new Point();
        Point endScreenXY = new Point();        
        LatLonPoint topLeftFloatPoint = new LatLonPoint();
        LatLonPoint bottomRightFloatPoint = new LatLonPoint();

        Point topLeftPoint = new Point(0, 0);
        Point bottomRightPoint = new Point(canvasSize.width, canvasSize.height);

        // Only the top-left longitude and the bottom-right latitude are used later, to place the
        // labels.
        projection.inverse(topLeftPoint, topLeftFloatPoint);
        projection.inverse(bottomRightPoint, bottomRightFloatPoint);

        // Meridians cover -180 to 180 inclusive, and the latitude range stops one step short of
        // each pole. With spacing 30 there are 13 meridians (-180, -150, ..., 180), each drawn
        // from latitude -60 to 60.
        int startX = -180;
        int endX = 180;
        int startY = fSpacing - 90;
        int endY = 90 - fSpacing;

        drawLatitudeLines(g);
           for ( int lon = startX; lon<=endX ; lon +=fSpacing) {
             // Only the two end points are projected, so each meridian is a single straight
             // segment on screen.
             projection.forward (startY, lon, startScreenXY);
             projection.forward (endY, lon, endScreenXY);
             g.drawLine (startScreenXY.x, startScreenXY.y, endScreenXY.x, endScreenXY.y); 
           }

        
        if (!fShowLabels) {
            // If we don't want to paint labels return here, no sense
            // paying overhead of the rest of the code
            return;
        }
        
        Font oldFont = g.getFont();
        Font newFont = new Font("Helvetica", Font.PLAIN, 10);
        g.setFont(newFont);

        // Each longitude label is placed at the x of that meridian, projected at the bottom-right
        // latitude, and at a fixed y of 10 pixels from the top.
        for (int x = startX; x <= endX; x += fSpacing) {
            projection.forward(bottomRightFloatPoint.getLatitude(), x, startScreenXY);
            String bottomLabel = Integer.toString(x); 
            g.drawString(bottomLabel, startScreenXY.x + 2, 10);
        }

        // Latitude labels use the same range as the parallels. The projection runs at the left
        // edge's longitude, and the text sits 1 pixel above the line, 2 pixels from the left.
        for (int y = startY; y <= endY; y += fSpacing) {
            projection.forward(y, topLeftFloatPoint.getLongitude(), startScreenXY);
            String sideLabel = Integer.toString(y); 
            g.drawString(sideLabel, 2, startScreenXY.y - 1);
        }
        g.setFont (oldFont);

    }
    
    /**
     * Draws each parallel as three 120-degree pieces (-180 to -60, -60 to 60, 60 to 180), letting
     * the projection curve each piece. With spacing 30, the parallels are at -60, -30, 0, 30 and
     * 60.
     */
    private void drawLatitudeLines(Graphics g) {
        Projection projection = getProjection();
        LatLonPoint start = new LatLonPoint();
        LatLonPoint end = new LatLonPoint();
        int arcLength = 120;
        for (int lon = -180; lon < 180; lon+=arcLength) {
            for (int lat = -90 + fSpacing; lat < 90; lat+=fSpacing) {
                start.setLatLon(lat, lon);
                end.setLatLon(lat, lon + arcLength);
                List lines = projection.forwardLine(start, end, 1, 1);  
                drawLineList(g, lines);
            }
        }    
    }
    
    /**
     * The projection's list alternates an x array and then a y array. Each pair gives one segment,
     * drawn from index 0 to index 1, so the list is expected to have an even size.
     */
    private void drawLineList(Graphics g, List lines) {
        for (int i = 0; i < lines.size();) {
            int[] x = (int[]) lines.get(i++);
            int[] y = (int[]) lines.get(i++);
            g.drawLine(x[0], y[0], x[1], y[1]);
        }
    }
}
