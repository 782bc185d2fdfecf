package com.valnevan.webasd.tp;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Holds one TPMessageView for each message of a TPRegion, keyed by the message's reference number
 * as a Short. Views that share a reference number replace one another.
 */
public class TPRegionView {
	private static final Logger logger = Logger.getLogger(TPRegionView.class);
	
	private TPRegion fTPRegion;
	private Hashtable fMessageViews;

	public TPRegionView() {
		this(null);
	}
	
	/**
	 * Views are built at once from a non-null region; a null region builds no views.
	 */
	public TPRegionView(TPRegion region) {
		fTPRegion = region;
		fMessageViews = new Hashtable();
		if (fTPRegion != null) {
			createTPMessageViews();
		}
	}
	
	private void createTPMessageViews() {
		Enumeration messageList = fTPRegion.getElements();
		while (messageList.hasMoreElements()) {
			TPMessage message = (TPMessage) messageList.nextElement();
			TPMessageView viewTPMessage = new TPMessageView(message);
			addTPMessageView(viewTPMessage);
		}
	}

	public String getRegionName() {
		return fTPRegion.getRegionName();
	}
	
	/**
	 * Method getTPMessageView.
	 * @param tpRefNum
	 * @return TPMessageView
	 */
	public TPMessageView getTPMessageView(short tpRefNum) {
		// The key must be a Short, to match the keys put by addTPMessageView.
		return(TPMessageView)fMessageViews.get(new Short(tpRefNum));
	}

	/**
	 * Method addTPMessageView.
	 * @param viewTPMessage
	 */
	public void addTPMessageView(TPMessageView viewTPMessage) {
		fMessageViews.put(new Short(viewTPMessage.getReferenceNumber()), viewTPMessage);
	}

	/**
	 * Method numberOfElements.
	 * @return int
	 */
	public int numberOfElements() {
		return fMessageViews.size();
	}

	/**
	 * Method getElements.
	 * @return Enumeration
	 */
	public Enumeration getElements() {
		return fMessageViews.elements();
	}

	/**
	 * Method setDataBlockVisibility.
	 * @param visibility
	 */
	public void setDataBlockVisibility(boolean visibility) {
		Enumeration tpList = fMessageViews.elements();
		while (tpList.hasMoreElements()) {
			TPMessageView tpMessage = (TPMessageView) tpList.nextElement();
			tpMessage.setDataBlockVisibility(visibility);
		}
	}

	/**
	 * Rebuilds the message views from the region's current messages.  A new view
	 * keeps the data block visibility and offset of the existing view with the same
	 * reference number.  The existing views are replaced at the end of the update.
	 */
	public void update() {
		Hashtable newViews = new Hashtable();
	
		Enumeration messageList = fTPRegion.getElements();
		while (messageList.hasMoreElements()) {
			TPMessage message = (TPMessage) messageList.nextElement();
			TPMessageView newTP = new TPMessageView(message);
			// This looks up the old views, because fMessageViews is swapped only after the loop.
			// Views for messages no longer in the region are dropped.
			TPMessageView currentTP = getTPMessageView(message.getReferenceNumber());
			if(currentTP != null) {
				newTP.setDataBlockVisibility(currentTP.getDataBlockVisibility());
				newTP.getDataBlock().setXYOffset(currentTP.getDataBlock().getXYOffset());
			}
			newViews.put(new Short(newTP.getReferenceNumber()), newTP);				
		}

		fMessageViews.clear();
		fMessageViews = newViews;		
	}


	/**
	 * Method draw.
	 * @param g
	 * @param projection
	 */
	public void draw(Graphics2D g, com.bbn.openmap.proj.Projection projection) {
		Enumeration tpList = fMessageViews.elements();
		while (tpList.hasMoreElements()) {
			TPMessageView tpMessage = (TPMessageView) tpList.nextElement();
			tpMessage.draw(g, projection);
		}
	}

	/**
	 * Method selection.
	 * @param location
	 * @param t
	 * @param forMoving
	 * @return TPMessageView
	 */
	public TPMessageView selection(Point location, com.bbn.openmap.proj.Projection t, boolean forMoving) {
		if(logger.isDebugEnabled()) {
			logger.debug("Selecting regions: " + fMessageViews.size());
		}
		Enumeration messages = fMessageViews.elements();
		while(messages.hasMoreElements()) {
			TPMessageView message = (TPMessageView)messages.nextElement();
			// Returns the first view with a positive score, in Hashtable order.
			if(message.selection(location, t, forMoving) > 0) {
				return message;
			}
		}
		return null;
	}
}
