package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class implements a view for the Oceanic Airways overlay.
 * The view draws the lines and the points on the screen. 
 * 
 */
public class OceanicAirwayView extends ChoosableOverlayViewAdapter {
    public static Logger logger = Logger.getLogger(OceanicAirwayView.class);
               
    public static final Point DEFAULT_OFFSET = new Point(5,5);

    public OceanicAirwayView(OverlayModel model) {
        super(model);
        // Registers for model events so that modelUpdated refreshes the choices after a reload.
        model.addModelEventListener(this);
    }
           
    /**
     * Renders data to the screen.
     */
    public void paint(Graphics g) {
    	Graphics2D g2 = (Graphics2D)g;
    	Projection p = this.getProjection();
        g2.setPaint(fColor);
       
        
        // Each item is projected whole: its float coordinates go through forwardRaw into screen x,
        // y and a visibility flag per point. The flags are not checked, so every point is drawn.
        Enumeration i = getDrawableItems();
    	while (i.hasMoreElements()) {
            GenericOverlayItem item = (GenericOverlayItem)i.nextElement();
            float[] newpoints = item.getPoints();
            int numPoints = item.getNumPoints();
            int[] xPoints = new int[numPoints];
            int[] yPoints = new int[numPoints];
            boolean[] visible = new boolean[numPoints];
            p.forwardRaw(newpoints, 0, xPoints, yPoints, visible, 0, numPoints);
            float magnification = p.getScale();

    	    // The first point gets a 6-pixel dot centered on it, and the item's own label 10
    	    // pixels up and to the left.
    	    if (numPoints >= 1) {
    	        g2.fillOval(xPoints[0] - 3, yPoints[0] - 3, 6, 6);
    	    }
    	    
    	    // The font is picked again for each item from the current projection scale.
    	    Font newFont = createNewFontSize(magnification);
            g2.setFont(newFont);
    	    if (numPoints >= 1) {
    	        g2.drawString(item.getItemLabel().trim(), xPoints[0] - 10, yPoints[0] - 10);
    	    }
            
    	    int prevWaypoint = 0;
  	        // Every later point gets a dot, its own label at DEFAULT_OFFSET and a line back to the
  	        // previous point, so n points draw n-1 segments.
  	        for (int j = 1; j < numPoints ; j++) {
    	        String wayPointLabel = item.getLabel(j);
  		        g2.fillOval(xPoints[j] - 3, yPoints[j] - 3, 6, 6);

                Point offset = DEFAULT_OFFSET;
                g2.drawString(wayPointLabel, xPoints[j] + offset.x, yPoints[j] + offset.y);
                
  		        g2.drawLine(xPoints[j], yPoints[j], xPoints[prevWaypoint], yPoints[prevWaypoint]);
  		        prevWaypoint = j;
    	    }
        }
    }
    
    protected Point getLabelOffset(AirwayWaypoint point, AirwayWaypoint currWaypoint, int labelLength) {
        return getLabelOffset(point.getPoint(), currWaypoint.getPoint(), labelLength);
    }
    
    /**
     * Returns the label offset for a particular airway point. The offset is
     * currently a fixed 5 pixels in x and y.
     * 
     * @param point the point in question
     * @param prevPoint the point before it
     * @param labelLength the length of the label associated with the point
     * 
     * @return a Point with the x and y offset for the label
     */
    protected Point getLabelOffset(Point2D.Float point, Point2D.Float prevPoint, int labelLength){
        // Always 5 by 5 whatever the arguments, the same as DEFAULT_OFFSET.
        Point returnVal = new Point();
        returnVal.x = 5;
        returnVal.y = 5;
        return returnVal;
    }
    private Font createNewFontSize(float mag)   {
    	// Font.decode reads name-style-size, e.g. "Arial-BOLD-12".
    	String fontName ="Arial-BOLD-";
        String newFontName;
        Font anotherFont = null;
        // Larger scale values get smaller text: above 4228211 gives 8 points, between 1540893 and
        // 4228211 gives 12, anything else gives 14. A scale of exactly 4228211 or 1540893 also
        // gets 14.
        if (mag > 4228211)   {
       		newFontName = fontName  + "8";
    		    anotherFont = Font.decode(newFontName);
        }    
        else if (mag < 4228211 && mag > 1540893)   {
        	newFontName = fontName + "12";    
        	anotherFont = Font.decode(newFontName);
        }
        else  {
        	newFontName = fontName + "14";
        	anotherFont = Font.decode(newFontName);
        }       			           
        return anotherFont;
    }
    
    /**
     * This method is used to set the choices for view for the Airways View.
     * If items are not choosable, every airway is displayed. Otherwise the
     * value "all" displays every airway and null displays none.
     * 
     * @param choices comma separated list of the airways you want to display
     */
    
    public void setChoices(String choices) {
    	
    	// If items are choosable, display what is requested;
        // otherwise, display everything.
        
        String s;
    	// When items are not choosable, the argument is ignored and every item is chosen.
    	if (this.getItemsChoosable()) {
            	s = choices;
        }
        else {
        	s = "all";
        }

        // hashtable used for fast lookup of the selections
        Hashtable selections = new Hashtable();
        boolean all = false;
        // "all" must match exactly. A null string chooses no item.
        if (s!= null && s.equals("all") ) {
			all = true;
    	}
        if (!all && (s !=null)) {
            // Tokens are not trimmed, so "A, B" selects "A" and " B"; labels must match exactly.
            StringTokenizer st = new StringTokenizer(s, ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                selections.put(token,token);
            }
        }
        // Both lists are rebuilt from the model on each call, so each model item lands in exactly
        // one of them.
        getChosenItemsList().clear();
        getNonChosenItemsList().clear();

        Iterator iterator = fModel.itemsIterator();
        while (iterator.hasNext()) {
            LabeledItem item = ((LabeledItem)iterator.next());
            if (all || (selections.get(item.getLabel()) != null)) {
                getChosenItemsList().add(item);
            }
            else {
                getNonChosenItemsList().add(item);
            }
        }
    }

     /**
      * Runs after the model reloads its data, so the selectable items follow the new file.
      */
     public void modelUpdated(ModelEvent e) {
         logger.info("Model updated: " + getName());
         //we want to update our list of selectable items.
         updateChoices();
     }
    
}
