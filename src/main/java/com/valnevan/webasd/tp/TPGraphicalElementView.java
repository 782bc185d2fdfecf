/*
 * Draws one GraphicalElement onto a Graphics2D through an OpenMap Projection. It branches on the
 * element's graphical type to an area, line, circle or point routine. Each routine also records a
 * screen anchor in fLabelPoint, which callers read through getLabelPoint after draw. fGraphics
 * holds the context only for the duration of one draw call, because the helpers read it instead of
 * taking a parameter. fFirstPoint is a scratch point reused on every draw. getBoundingBox is a
 * separate helper that works on screen coordinate arrays.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.GraphicalElement;
import com.valnevan.webasd.GraphicsUtil;
import com.valnevan.webasd.PointItem;
import com.bbn.openmap.omGraphics.OMCircle;
import com.bbn.openmap.proj.Length;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import org.apache.log4j.Logger;

public class TPGraphicalElementView 
{
    private static final Logger logger = Logger.getLogger(TPGraphicalElementView.class);
    
    private Point fLabelPoint;
    private GraphicalElement fGraphicalElement;
    private Graphics2D fGraphics;
    private Point fFirstPoint;
    
    public TPGraphicalElementView()
    {
        this(null);
    }
    
    public TPGraphicalElementView(GraphicalElement ge)
    {
        fGraphicalElement = ge;
        fGraphics = null;
        // (-500,-500) lies off-screen and marks "no anchor". drawPoint resets to it when its point
        // falls outside the clip.
        fLabelPoint = new Point(-500,-500);
        fFirstPoint = new Point(0,0);
    }

    public Point getLabelPoint()
    {
        return fLabelPoint;
    }

    public byte getGraphicalType()
    {
        return fGraphicalElement.getGraphicalType();
    }
    /**
     * Graphics must use a Graphics2D object in order for this
     * to work properly.
     */
    public void draw(Graphics2D g, Projection projection)
    {
        // Set before the helpers run and cleared on every exit from draw, so the context is never
        // kept between calls.
        fGraphics = g;
        
        // Every helper reads point 0, so an element without points is skipped before dispatch.
        if (fGraphicalElement.getNumPoints() == 0)
        {
            logger.warn("No points for TP Element, skipping");
            fGraphics = null;
            return;
        }
        
        if (logger.isDebugEnabled())
            logger.debug("Drawing TP element: " + fGraphicalElement + ", color: " + fGraphics.getColor());
        
        byte type = getGraphicalType();
        
        if (type == GraphicalElement.AREA_TYPE)
        {
            drawArea(projection);
        }
        else if (type == GraphicalElement.LINE_TYPE)
        {
            drawLine(projection);
        }
        else if (type == GraphicalElement.CIRCLE_TYPE)
        {
            drawCircle(projection);            
        }
        else if (type == GraphicalElement.POINT_TYPE)
        {
            drawPoint(projection); 
        }
        else
        {
            logger.error("Unknown Graphical Type: " + type);
        }
        
        fGraphics = null;
    }

    private void drawCircle(Projection projection)
    {
        PointItem fpl = fGraphicalElement.getPoint(0);
        // The first point's label holds the radius as an integer number of miles, so a label of
        // "25" gives a 25-mile circle. A null or non-numeric label throws NumberFormatException.
        int radius = Integer.parseInt(fpl.label);
        OMCircle circle = new OMCircle(fpl.getLatLonPoint(), radius, Length.MILE, 0);
        
        circle.generate(projection);
        // Copies the current paint from the graphics so the circle outline matches the colour the
        // caller set.
        circle.setLinePaint(fGraphics.getPaint());
        circle.render(fGraphics);
        
        // The circle's anchor is its centre point.
        projection.forward(fpl.getLatLonPoint(), fLabelPoint);

    }
    
    private void drawLine(Projection projection)
    {      
        int numPoints = fGraphicalElement.getNumPoints();
        PointItem fpl1 = fGraphicalElement.getPoint(0);
        
        // fFirstPoint is projected on every draw; its text is drawn only when the first point has
        // a label.
        projection.forward(fpl1.getLatLonPoint(), fFirstPoint);
        if (fpl1.label != null)
        {    
            // Centres the text horizontally by moving left half its pixel width, and draws the
            // baseline 12 pixels below the point.
            int x = fFirstPoint.x - fGraphics.getFontMetrics().stringWidth(fpl1.label)/2;            
            fGraphics.drawString(fpl1.label, x, fFirstPoint.y + 12);
        }
        
        fLabelPoint.x = fFirstPoint.x;
        fLabelPoint.y = fFirstPoint.y;
        
        float[] points = fGraphicalElement.getPoints();        
        List pointLists = GraphicsUtil.paintPolyLine(projection, points, fGraphics);
        
        int[] xCoords, yCoords;
        // When paintPolyLine returns exactly two entries, they are used as the x and y screen
        // arrays. Otherwise the raw points are projected again here so that labels can be placed.
        if (pointLists.size() == 2)
        {
            xCoords = (int[])pointLists.get(0);
            yCoords = (int[])pointLists.get(1);
        }
        else
        {
            xCoords = new int[numPoints];
            yCoords = new int[numPoints];
            
            boolean[] visible = new boolean[numPoints];
            projection.forwardRaw(points, 0, xCoords, yCoords, visible, 0, numPoints);
        }                    
        
        
        // Starts at 1 because point 0's label was already drawn. Screen y grows downward, so a
        // point at or above the previous one gets its label 6 pixels above it, otherwise 12 pixels
        // below. For example, with the previous y at 100, a y of 80 puts the label at 74 and a y
        // of 120 puts it at 132.
        for (int i = 1; i < numPoints; i++)
        {
            String label = fGraphicalElement.getPoint(i).label;
            int x, y;
            
            if (label != null)
            {
                x = xCoords[i] - fGraphics.getFontMetrics().stringWidth(label)/2;              

                if (yCoords[i] <= yCoords[i-1])
                    y = yCoords[i] - 6;
                else
                    y = yCoords[i] + 12;  
                
                fGraphics.drawString(label, x, y);
            }
        }
    }
    
    private void drawArea(Projection projection)
    {           
        float[] points = fGraphicalElement.getPoints();
        List polys = GraphicsUtil.paintPolyLine(projection, points, fGraphics);
        
        // The anchor is the first projected vertex: the first entry of the x and y arrays when
        // paintPolyLine returned them, as in drawLine, else the first point projected here.
        if (polys.size() == 2)
        {
            int[] x = (int[]) polys.get(0);
            int[] y = (int[]) polys.get(1);
            
            fLabelPoint.x = x[0];
            fLabelPoint.y = y[0];
        }
        else
        {
            projection.forward(fGraphicalElement.getPoint(0).getLatLonPoint(), fLabelPoint);
        }
    }
    
    private void drawPoint(Projection projection)
    {    
        PointItem fpl = fGraphicalElement.getPoint(0);
        
        // A point without a label draws nothing and leaves fLabelPoint at its previous value.
        if (fpl.label != null)
        {
            projection.forward(fpl.getLatLonPoint(), fFirstPoint);
            
            Shape clip = fGraphics.getClip();
            
            // A point outside the clip is not drawn, and the anchor is reset to the off-screen
            // marker.
            if (!clip.contains(fFirstPoint))
            {              
                fLabelPoint.x = -500;
                fLabelPoint.y = -500;
                return;
            }            
            
            // Draws a 5x5 marker centred on the point, spanning x-2 through x+2.
            fGraphics.fillRect(fFirstPoint.x - 2, fFirstPoint.y - 2, 5, 5);
                      
            // An empty label still draws the marker, but no text.
            if (!"".equals(fpl.label))
            {
                int x = fFirstPoint.x - fGraphics.getFontMetrics().stringWidth(fpl.label)/2;
                int y = fFirstPoint.y + 12;              
                fGraphics.drawString(fpl.label, x, y);
            }
            fLabelPoint.x = fFirstPoint.x;
            fLabelPoint.y = fFirstPoint.y;
        }

    }
 
    /**
     * Takes the minimum and maximum over paired arrays; Y is indexed by X.length. For X {10,40}
     * and Y {5,25} the result is Rectangle(10,5,30,20). With empty arrays, MIN_VALUE minus
     * MAX_VALUE wraps to 1, which gives a 1x1 box at MAX_VALUE.
     */
    public Rectangle getBoundingBox(int[] X, int[] Y)
    {
        int smallestX = Integer.MAX_VALUE;
        int smallestY = Integer.MAX_VALUE;
        int largestX = Integer.MIN_VALUE;
        int largestY = Integer.MIN_VALUE;
        
        for (int index = 0; index < X.length; index++)
        {
            if (X[index] < smallestX) smallestX = X[index];
            if (X[index] > largestX) largestX = X[index];
            if (Y[index] < smallestY) smallestY = Y[index];
            if (Y[index] > largestY) largestY = Y[index];            
        }
        
        int bbWidth = largestX - smallestX;
        int bbHeight = largestY - smallestY;
        
        // A width or height above Short.MAX_VALUE (32767) gives null instead of a rectangle.
        if (bbWidth <= Short.MAX_VALUE && bbHeight <= Short.MAX_VALUE)
        {
            return new Rectangle(smallestX, smallestY, bbWidth, bbHeight);
        }
        else
        {
            return null;
        }
    }
      
}
