/*
 * Keeps the drawn state of one TP message: a view per graphical element, the anchor points where
 * its TPID label is drawn, and an optional data block. Each draw measures the label from the
 * current font and rebuilds the anchors, so selection and getLabelBoundingBox reflect the last
 * draw. A message made only of stations gets one label per station, sorted by height; any other
 * message gets a single label.
 */
package com.valnevan.webasd.tp;

import com.valnevan.webasd.GraphicalElement;
import com.valnevan.webasd.TPDataBlock;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TPMessageView {
	private static final Logger logger = Logger.getLogger(TPMessageView.class);
	public static final int LABEL_DISTANCE = 6;
	public static final int SQUARE_SIZE = 5;
	public static final int ADD_AND_SORT = 1;
	public static final int REPLACE = 2;
	/**
	 * Static, so all views share and overwrite this one rectangle during selection.
	 */
	public static final Rectangle fWindow = new Rectangle(0,0,24,14);

	
	private TPMessage fTPMessage;

	private TPDataBlock fTPDataBlock;
	private boolean fTPDataBlockVisible;
 	private Vector fTPGraphicalElementViews;

	private Vector fLabelPoints;
	private int fPointIndex;

	private Point fSelectedLabelPoint;
	private int fLabelWidth, fLabelHeight;

	/**
	 * Stays true only while every element is a POINT_TYPE station, including when there are no
	 * elements.
	 */
	private boolean fMultipleStationsTP;

	// Constructors
	public TPMessageView() {
		this(null);
	}

    	/**
    	 * A null tpMessage leaves the view without elements, and initializeData reads nothing.
    	 */
    	public TPMessageView(TPMessage tpMessage) {
    		fTPMessage = tpMessage;
		fLabelWidth = 0;
		fLabelHeight = 0;
	    	fTPDataBlock = null;
		fMultipleStationsTP = true;
		
		fLabelPoints = new Vector();
		fPointIndex = 0;
		// Both coordinates start at Integer.MAX_VALUE, far outside any view, until a draw with
		// elements picks a label point.
		fSelectedLabelPoint = new Point(Integer.MAX_VALUE,Integer.MAX_VALUE);
		fTPGraphicalElementViews = new Vector();

		initializeData();
    	}

	private void initializeData() {
		// Build the element views, noting whether every element is a station (POINT_TYPE)
		if (fTPMessage == null) return;
		Enumeration geList = fTPMessage.getElements();
		GraphicalElement ge;
		TPGraphicalElementView viewGE;
		byte type;
		while (geList.hasMoreElements()) {
			ge = (GraphicalElement)geList.nextElement();			
			type = ge.getGraphicalType();
			viewGE = new TPGraphicalElementView(ge);
			fTPGraphicalElementViews.addElement(viewGE);
			if (type != GraphicalElement.POINT_TYPE) fMultipleStationsTP = false;
		}
	}

	public short getReferenceNumber() { return fTPMessage.getReferenceNumber();	}
	public String getTPID() {return fTPMessage.getTPID();}
	
	public Enumeration getLabelPoints() {return fLabelPoints.elements();}
	public Point getSelectedLabelPoint() {return fSelectedLabelPoint;}
	/**
	 * Stores only the index; the next draw reads that position, so it must be below the number of
	 * points that draw builds.
	 */
	public void setSelectedLabelPoint(int index) {fPointIndex = index;}

	public int getX() { return fSelectedLabelPoint.x; } 	
	public int getY() { return fSelectedLabelPoint.y;	}
	
	public String getText() {	return fTPMessage.getText();	}

	public int numberOfElements() {return fTPGraphicalElementViews.size();}
	public Enumeration getElements() {	return fTPGraphicalElementViews.elements();	}

	public boolean getDataBlockVisibility() {       return fTPDataBlockVisible;	}

	public void setDataBlockVisibility(boolean visibility) {
		fTPDataBlockVisible = visibility;
		if(!visibility)fPointIndex = 0; //Go to default 
	}

	// Modification methods
	public void addLabelPoint(Point point, int code) { //code = 1 for add and sort, = 2 for replace 
		// Changes the caller's point: x shifts left by half the label width to centre the text,
		// and y moves up; a 20-pixel label turns (100,50) into (90,44).
		point.x -= fLabelWidth/2;
		point.y -= LABEL_DISTANCE;
		if(code == ADD_AND_SORT) {
			Point aPoint;
			int i;
			if (!fLabelPoints.isEmpty()) {
				// Inserts before the first point with a larger y, keeping the list ordered top to
				// bottom; an equal y goes after its match, so y 44 into 30, 44, 60 lands at index
				// 2.
				for(i=0;i<fLabelPoints.size();i++) {
					aPoint = (Point)fLabelPoints.elementAt(i);
					if (point.y < aPoint.y) break;
				}  
				fLabelPoints.insertElementAt(point,i);  
			} else { fLabelPoints.addElement(point); }
		} else if( code == REPLACE) { 			
			fLabelPoints.removeAllElements();
			fLabelPoints.addElement(point);
		}
	}	

	
	
	
	public Rectangle getLabelBoundingBox(Point point)
 	{
 		return new Rectangle(point.x, point.y-fLabelHeight, fLabelWidth, fLabelHeight);
 	}

	public TPDataBlock getDataBlock() {
		if(fTPDataBlock == null) fTPDataBlock = new TPDataBlock(this);
		return fTPDataBlock;
	}

	public void draw(Graphics2D g, Projection projection) {
	
		fLabelWidth = g.getFontMetrics().stringWidth(getTPID());
		fLabelHeight = g.getFontMetrics().getHeight();
		fLabelPoints.removeAllElements();
        
		
		//Process graphical elements
		TPGraphicalElementView viewGE = null;
		if ( fMultipleStationsTP ) {
			for (int i=0; i<fTPGraphicalElementViews.size();i++) {
				viewGE = (TPGraphicalElementView)fTPGraphicalElementViews.elementAt(i);
				viewGE.draw(g,projection);
				addLabelPoint(viewGE.getLabelPoint(),ADD_AND_SORT);
			}
		} else {
			boolean setType = false;
			for (int i=0; i<fTPGraphicalElementViews.size();i++) {
				viewGE = (TPGraphicalElementView)fTPGraphicalElementViews.elementAt(i);
				viewGE.draw(g,projection);				
				// A non-point element always replaces the label and sets setType, after which
				// stations are skipped, so the single label ends at the last non-point element.
				if(viewGE.getGraphicalType() == GraphicalElement.POINT_TYPE) { 
					if(!setType) addLabelPoint(viewGE.getLabelPoint(),REPLACE);
				} else {
					addLabelPoint(viewGE.getLabelPoint(),REPLACE);
					setType = true;
				}
			}
		}

		if(viewGE != null) {		
			for(int i=0;i<fLabelPoints.size();i++) {
				Point labelPoint = (Point)fLabelPoints.elementAt(i);
				g.drawString(getTPID(),labelPoint.x,labelPoint.y);
			}

		
			fSelectedLabelPoint = (Point )fLabelPoints.elementAt(fPointIndex);
						
			//Draw datablock.
			if(fTPDataBlockVisible) {
				if(fTPDataBlock == null) fTPDataBlock = new TPDataBlock(this);
				fTPDataBlock.draw(g);
			}
		}		
	}

	/**
	 * Determine if this current TP (or one of its data blocks) has been selected.
	 * 
	 * @param location the current mouse location.
	 *
	 * @return 1 if it has been selected, otherwise 0.
	 */
	public int selection(Point location, Projection t, boolean forMoving) {

 		if(!forMoving) {
 		
			

        	// A label anchored at (lx,ly) covers lx..lx+width and ly-height..ly, so the mouse hits
        	// it exactly when the anchor lies in this window; before the first draw the size is 0
        	// and nothing matches.
        	fWindow.x = location.x - fLabelWidth;
        	fWindow.y = location.y;
        	fWindow.width = fLabelWidth;
        	fWindow.height = fLabelHeight;
			
			
        	Point labelPoint;
        	for (int i=0;i<fLabelPoints.size();i++) {
				labelPoint = (Point)fLabelPoints.elementAt(i);
				if(logger.isDebugEnabled()) { logger.debug("  Label: " + labelPoint); }			
				if (fWindow.contains(labelPoint)) {
					if(logger.isDebugEnabled()) { logger.debug("Selected: " + getTPID()); }			
					return 1; 
				}
        	}
 		}
        // Reached when moving or when no label was hit; the data block counts only if it was
        // created and is shown.
        return (fTPDataBlock != null && fTPDataBlockVisible && 
			fTPDataBlock.getBoundingBox().contains(location) ? 1 : 0);
 	}

	public Shape getOutline() {
 		// Needs a data block from getDataBlock or from a draw with the block visible; move has the
 		// same need.
 		return fTPDataBlock.getBoundingBox();
 	}

	public void move(int changeX, int changeY) {
		fTPDataBlock.move(changeX,changeY);
 	}
	
}
