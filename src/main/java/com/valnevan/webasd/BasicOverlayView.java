package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.layer.OMGraphicHandlerLayer;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * A basic OverlayView implementation.  It provides basic pass through methods to
 * the model and some basic view capabilities such as ensuring that the default
 * color and visibility can be set.
 *
 */
public class BasicOverlayView extends OMGraphicHandlerLayer
        implements OverlayView, ChangeSupport, OverlayConstants
{
    /** The logger for this class */
    private static Logger logger = Logger.getLogger(BasicOverlayView.class);
   
    /** The model associated with this view */
    protected transient OverlayModel fModel;
   
    /** The name associated with this model */
    protected transient String fName;

    /** Notifies ChangeListeners of changes to this view */
    private transient ChangeSupportAdapter fChangeSupport;
   
    /** The name of the tab where this overlay fits */
    protected String fTabName;

    /**
     * Scale and center of the previous projection, used to detect a plain zoom.
     */
    protected transient Float lastScale = null;
     
    /**
     * Holds the center of the previous projection. It is compared with the next center to detect a
     * zoom about the same point.
     */
    protected transient LatLonPoint lastCenter = null;
   
    /**
     * True only when the latest projection kept the previous center and has a smaller scale value
     * than the previous projection.
     */
    protected boolean simpleZoom = false;
   
    /**
     * Create a view for the given model, taking its name, default color,
     * tab name and default visibility.
     */
    public BasicOverlayView(OverlayModel model)
    {
        super();
        // The model must be set first, because the lines that follow read the name, color, tab and
        // visibility from it.
        setModel(model);
        this.fName = fModel.getName();
        // This is null when the model had no DefaultColor property.
        this.fColor = this.fModel.getDefaultColor();
        this.fTabName = fModel.getTabName();
        // This must come before setVisible. When visibility changes, setVisible calls
        // applyChanges, and applyChanges fires through fChangeSupport.
        fChangeSupport = new ChangeSupportAdapter(this);
        setVisible(fModel.getDefaultVisibility());
    }

    /**
     * @return the name of this OverlayView
     */
    public String getName()
    {
        return fName;
    }
    
        public String getDisplayName() {
                return fModel.getDisplayName();
        }
        
        public String getTabName() 
        {
                return fTabName;
        }
        
    /**
     * A color change repaints the layer and notifies ChangeListeners.
     */
    public void setColor(Color color)
    {
        this.fColor = color;
        applyChanges();
        return;
    }
    
    public Color getColor()
    {
        return fColor;
    }
    
    /* (non-Javadoc)
     * @see com.valnevan.webasd.OverlayView#setModel(com.valnevan.webasd.OverlayModel)
     */
    public void setModel(OverlayModel model)
    {
        fModel = model;
    }
    
    public OverlayModel getModel()
    {
        return fModel;
    }

    /* (non-Javadoc)
     * @see com.valnevan.webasd.OverlayView#getSelectionPriority()
     */
    public int getSelectionPriority()
    {
      return fModel.getSelectionPriority();
    }

    /**
     * This base view has no selectable items. Selection calls report nothing chosen, and the
     * outline is null.
     */
    public int selection(Point location, boolean forMoving)
    {
      return 0;
    }
    
    public int boxSelection(Rectangle box, Projection t)
    {
      return 0;
    }

    public int modifySelection(Point location, Projection t)
    {
      return 0;
    }

    public void clearSelection(boolean isPartialOperation)
    {
      return;
    }

    public Shape getSelectedItemOutline()
    {
      return null;
    }

    public void moveSelectedItem(int changeX, int changeY)
    {
      return;
    }

    protected Color fColor;     

    public String toString()
    {
        return fName;
    }

    /* (non-Javadoc)
     * @see com.valnevan.webasd.ChangeSupport#addChangeListener(javax.swing.event.ChangeListener)
     */
    public void addChangeListener(ChangeListener listener)
    {
        fChangeSupport.addChangeListener(listener);
    }
   
    /* (non-Javadoc)
     * @see com.valnevan.webasd.ChangeSupport#removeChangeListener(javax.swing.event.ChangeListener)
     */
    public void removeChangeListener(ChangeListener listener)
    {
        fChangeSupport.removeChangeListener(listener);
    }

    /**
     * Apply changes made to this View.
     * This method will repaint the layer and fire a ChangeEvent.
     */
    public void applyChanges()
    {
        repaint();
        fChangeSupport.fireChangeEvent();
    }

    /**
     * Close the OverlayView.  This method must be called to free up resources.
     */
    public void close()
    {
        // This detaches the view from the model so it no longer receives modelUpdated calls.
        fModel.removeModelEventListener(this);
    }

    /* (non-Javadoc)
     * @see com.bbn.openmap.layer.OpenMapLayer#mouseOver(java.awt.Point)
     */
    public String[] mouseOver(Point location)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.bbn.openmap.layer.OMGraphicsLayer#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
        if (logger.isDebugEnabled()) 
        {
            logger.debug("Painting overlay: " + this.getName());
        } 

        // The cast requires a Graphics2D context. The whole clip area is filled with the view
        // color.
        Graphics2D g2 = (Graphics2D)g;
      Shape clip = g2.getClip();
      g2.setColor(this.getColor());
      g2.fill(clip);
    }

    public Iterator itemsIterator()
    {
        return fModel.itemsIterator();
    }

    /* (non-Javadoc)
     * @see com.valnevan.webasd.ModelEventListener#modelUpdated(com.valnevan.webasd.ModelEvent)
     */
    public void modelUpdated(ModelEvent evt)
    {
    }

   public void setVisible(boolean show)
   {
      // Repaint and change events happen only on a real change of visibility. Setting the same
      // value again does nothing.
      if (show != isVisible())
      {
        super.setVisible(show);
        applyChanges();
      }
   }
   
   public void projectionChanged(ProjectionEvent projectionEvent) {
   	Projection p = projectionEvent.getProjection();
   	float scale = p.getScale();
   	LatLonPoint center = p.getCenter();
   	// The first projection never counts as a simple zoom, because lastScale is still null.
   	// Example: a scale of 500000 after 1000000 with an equal center sets the flag, while a pan or
   	// a larger scale clears it.
   	if (lastScale != null && scale < lastScale && center.equals(lastCenter)) {
   		simpleZoom = true;
   	}
   	else {
   		simpleZoom = false;
   	}
   	// The scale and center are saved after the comparison, so the next event is judged against
   	// this projection.
   	lastScale = new Float(scale);
	// A clone is stored so that the saved center is a separate object from the projection's
	// center.
	lastCenter = (LatLonPoint)center.clone();
   	super.projectionChanged(projectionEvent);
   }

}
