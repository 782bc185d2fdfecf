/*
 * Draws all TP regions on the map and keeps them current by observing the TP database. Region
 * views are held in a Hashtable keyed by region name; the database pushes changed regions to
 * update, which creates or refreshes the matching view and repaints when needed. selection records
 * the first message hit, and the move and outline methods then act on that stored message until
 * clearSelection drops it.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.BasicOverlayView;
import com.valnevan.webasd.OverlayModel;
import com.valnevan.webasd.TPDatabase;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class TPOverlayView
    extends BasicOverlayView implements Observer
{   
    
    private static final Logger logger = Logger.getLogger(TPOverlayView.class);

    
    protected transient Hashtable fRegions;
	protected transient TPMessageView fSelectedMessage;
	
    public TPOverlayView(OverlayModel model) {

        super(model);
        // Only a view visible at construction subscribes and builds its regions; otherwise it does
        // neither.
        if (isVisible()) {
			((TPOverlayModel)fModel).getTPDatabase().addObserver(this);
			fRegions = new Hashtable();
			buildRegionViews();
        }
    }

	public TPMessageView getSelectedMessage() { return fSelectedMessage; }
	public Hashtable getRegions() { return fRegions; }
	
    protected void buildRegionViews() {

		fRegions = new Hashtable();
		TPDatabase database = ((TPOverlayModel)fModel).getTPDatabase();
		Enumeration regions = database.getTPRegions();
		TPRegionView view;
    	while (regions.hasMoreElements()) {
			view = new TPRegionView((TPRegion)regions.nextElement());
			// A repeated region name replaces the earlier view under that key.
			fRegions.put(view.getRegionName(),view);
    	}
	}

    public void paint(Graphics graphics)
    {
        // Fill the canvas with the overlay.
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(fColor);

        TPRegionView view;
        // Hashtable order is unspecified, so regions may draw in any order.
        Enumeration regions = fRegions.elements();
        while (regions.hasMoreElements()) {
            view = (TPRegionView)regions.nextElement();
            view.draw(g, getProjection());
        }
    }
//====================================================

    public void update(Observable observable, Object region) {
       boolean changed = false;

       // The update argument must be a TPRegion; the observable itself is not used.
       TPRegion tpRegion = (TPRegion)region;
       TPRegionView view = (TPRegionView)fRegions.get(tpRegion.getRegionName());
       if (view == null) {
          view =  new TPRegionView(tpRegion);
          fRegions.put(view.getRegionName(), view);
          changed = true;
       } else {
       	int count = view.numberOfElements();
          view.update();
       	// Repaints unless the region had no elements before and has none after; a region going
       	// from 3 elements to 0 gives 3 and still repaints.
       	if ((count + view.numberOfElements()) > 0) changed = true;
       }
	   if (changed) applyChanges();
    }
//===========================================================
    /**
     * Called when the overlay is being deleted.
     * 
     */
     
    public void close() {
        TPDatabase db = ( (TPOverlayModel) fModel).getTPDatabase();
        db.deleteObserver(this);
    }
//===========================================================
    /**+*******************************************************************
	 * Many methods below are for UI work.
	 *****************************************  Labels *********************/
	public int selection(Point location, boolean forMoving) {
		
		if(logger.isDebugEnabled()) { logger.debug("Selecting TPs: " + fRegions.size() + "\nLocation: " + location ); }
		TPRegionView region;
		TPMessageView message;
		Enumeration regions = fRegions.elements();
		// Stops at the first region whose selection returns a message; with overlapping labels the
		// winner follows the Hashtable's unspecified order.
		while (regions.hasMoreElements()) {
			region = (TPRegionView)regions.nextElement();
        	message = region.selection(location, getProjection(), forMoving);
			if(message != null)  {
				fSelectedMessage = message;
				return 1;
			}
		}
        return 0;
	}
//===========================================================
	public int modifySelection(Point location, Projection t) { 
		// Ignores location and projection, and only reports whether a message is still selected.
		return (fSelectedMessage == null ? 0 : 1);
	}
//===========================================================
	public void clearSelection(boolean isPartialOperation) { 
	    fSelectedMessage = null;
	}

	public Shape getSelectedItemOutline() { return fSelectedMessage.getOutline(); }
	public void moveSelectedItem(int changeX, int changeY) { 
		fSelectedMessage.move(changeX,changeY);
		applyChanges();
 	}



}
