package com.valnevan.webasd.taps;

import com.valnevan.webasd.taps.event.FilterLevelEvent;
import com.valnevan.webasd.taps.event.TAPSFilterLevelListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/**
 * Holds a named altitude filter level with two ovals, one scaled and one not scaled. Clicking an
 * enabled oval makes it the only active one and notifies the listeners.
 */
public class TAPSFilterLevel
{
	public final static String CLEAR_EVENT = "CLEAR_EVENT";
	public final static String ACTIVATE_FILTER_EVENT = "ACTIVATE_FILTER_EVENT";
	public final static String DEACTIVATE_FILTER_EVENT = "DEACTIVATE_FILTER_EVENT";
	
	/**
	 * Added to the altitude difference by both bound getters. It is static, so every level shares
	 * the same value.
	 */
	private static int RESOLUTION = 250;
    protected EventListenerList eventListenerList = new EventListenerList();
    
    
	private String name;
	private int altitudeDifferece;

	private FilterControlOval scaled;
	private FilterControlOval notScaled;
	
	public TAPSFilterLevel(String name, int altitudeDifferece)
	{
		super();
		this.altitudeDifferece = altitudeDifferece;
		this.name = name;
		
		scaled = new FilterControlOval(); 
		scaled.setBackground(Color.gray);
		// A single listener serves both ovals; filterOvalSelected tells them apart by comparing
		// the clicked oval with the scaled field.
		HighlightMouseListener mouseListener = new HighlightMouseListener();
		scaled.addMouseListener(mouseListener);
		
		notScaled = new FilterControlOval();
		notScaled.setBackground(Color.white);
		notScaled.addMouseListener(mouseListener);
		
		//Default to no aircraft selected
		setEnabled(false, false);
	}

	public void addTapsFilterLevelListener(TAPSFilterLevelListener tapsFilterLevelListener)
	{
		eventListenerList.add(TAPSFilterLevelListener.class, tapsFilterLevelListener);
	}

	public void removeTapsFilterLevelListener(TAPSFilterLevelListener tapsFilterLevelListener)
	{
		eventListenerList.remove(TAPSFilterLevelListener.class, tapsFilterLevelListener);
	}

	/**
	 * Lower bound of the band, e.g. a difference of 1000 gives -(1000 + 250) = -1250. A negative
	 * difference yields null.
	 */
	public Integer getNegativeDifference()
	{
		if(altitudeDifferece >= 0)
		{
			return new Integer((altitudeDifferece + RESOLUTION) * -1);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Upper bound of the band, e.g. a difference of 1000 gives 1250. A negative difference yields
	 * null.
	 */
	public Integer getPositiveDifference()
	{
		if(altitudeDifferece >= 0)
		{
			return new Integer(altitudeDifferece + RESOLUTION);
		}
		else
		{
			return null;
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public FilterControlOval getScaledComponent()
	{
		return scaled;
	}
	
	public FilterControlOval getNotScaledComponent()
	{
		return notScaled;
	}

	/**
	 * Resets both ovals without firing any listener event.
	 */
	public void clearActive()
	{
		scaled.setActive(false);
		notScaled.setActive(false);
	}
	
	public boolean isScaledActive()
	{
		return getScaledComponent().isActive();
	}
	
	public void setScaledActive(boolean active)
	{
		getScaledComponent().setActive(active);
	}
	
	public void setNotScaledActive(boolean active)
	{
		getNotScaledComponent().setActive(active);
	}
	
	public boolean isNotScaledActive()
	{
		return getNotScaledComponent().isActive();
	}
	
	/**
	 * Process the actual TapsFilterLevelEvent and raise associated event to all
	 * TAPSFilterLevelListener objects registered with source TAPSFilterLevel
	 */
	private void fireTAPSFilterLevelActivatedEvent()
	{

		// create the new event with the current selected
		// TAPS filter level object as its source
		FilterLevelEvent event = new FilterLevelEvent(this, scaled.isActive());

		// The list holds class and listener pairs, so stepping back by two from the end notifies
		// the most recently added listener first.
		Object listeners[] = eventListenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == TAPSFilterLevelListener.class)
			{
				((TAPSFilterLevelListener) listeners[i + 1]).levelActivated(event);
			}
		}
	}

    
	/**
	 * Process filter oval selections.  If the clicked oval is enabled and not yet active, it becomes
	 * active, the other oval is deactivated and the listeners are notified.
	 *  
	 * @param filterControlOval the oval that was clicked
	 */
	private void filterOvalSelected(FilterControlOval filterControlOval)
	{
		// Disabled ovals ignore clicks, so nothing changes and no event fires while the oval is
		// disabled.
		if(!filterControlOval.isEnabled()){
			return;
		}
		
		// Clicking the already active oval changes nothing and fires no event.
		if(!filterControlOval.isActive())
		{
			FilterControlOval otherOval;
			
			if(filterControlOval == scaled)
			{
				otherOval = notScaled;
			}
			else
			{
				otherOval = scaled;
			}
			
			// The other oval is cleared before firing, so listeners see exactly one active oval.
			// The event carries whether the scaled oval is now active.
			filterControlOval.setActive(true);
			otherOval.setActive(false);
			fireTAPSFilterLevelActivatedEvent();
		}
	}

	/**
	 * Update the enabled state of the two filter components based on the methods parameters 
	 * @param filtered  if true, the filtering (aircraft-relative) control should be enabled
	 * @param scaled if true, the scaling control should be enabled
	 */
	public void setEnabled(boolean filtered, boolean scaled)
	{
		// The parameters shadow the fields, hence the explicit this.
		this.scaled.setEnabled(scaled);
		if(scaled){
			// A null tooltip removes the hint once the control can be used.
			this.scaled.setToolTipText(null);
		}
		else
		{
			this.scaled.setToolTipText("An aircraft with an aircraft type that is TAPS capable must be selected to perform scaling");
		}
		notScaled.setEnabled(filtered);
		if(filtered){
			this.notScaled.setToolTipText(null);
		}
		else
		{
			notScaled.setToolTipText("An aircraft must be selected in order to perform aircraft-relative altitude filtering");
		}
	}
    

	/**
	 * Round control that remembers its first background colour so it can return to it when
	 * deactivated.
	 */
	class FilterControlOval extends JComponent{
		
		private boolean active;
		private Color originalColor;
		
		private FilterControlOval()
		{
		}

		public Dimension getPreferredSize(){
			// Before the component is displayed it has no Graphics and the preferred size is zero.
			// Afterwards it is a square one font line high.
			Graphics graphics = getGraphics();
			if(graphics!=null)
			{
				int size = graphics.getFontMetrics().getHeight();
				graphics.dispose();
				return new Dimension(size, size);
			}
			else
			{
				return new Dimension(0, 0);
			}
		}  

		
		public void paint(Graphics g){
			if(isEnabled()){
				g.setColor(getBackground());
			}
			else{
				// Disabled ovals are drawn light gray whatever their background or active state.
				g.setColor(Color.lightGray);
			}
			g.fillOval(0,0,getWidth(),getHeight());
		}

		public boolean isActive()
		{
			return active;
		}

		public void setActive(boolean active)
		{
			// Setting the same value again leaves the background untouched.
			if(active != this.active){
				this.active = active;
				if(active)
				{
				setBackground(Color.green);
				}
				else
				setBackground(getOriginalColor());			
			}
		}

		public Color getOriginalColor()
		{
			return originalColor;
		}

		public void setBackground(Color bg)
		{
			super.setBackground(bg);
			// Only the first colour is recorded, so the green used while active never replaces the
			// original colour.
			if(originalColor==null){
				originalColor = bg;
			}
		}
	}
	
	// forwards clicks on a filter oval to the selection handling of this level
	private class HighlightMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// The cast holds because this listener is only attached to FilterControlOval
			// instances.
			FilterControlOval filterControlOval = ((FilterControlOval) e.getComponent());
				filterOvalSelected(filterControlOval); 
		}
	}
}
