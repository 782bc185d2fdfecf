package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Wraps the overlay controllers and gathers their views, legends, preferences, toolbar panels and
 * main panel components.
 */
public class OverlayControllable extends BaseControllable implements 
														Preferences,
														LegendSupport {

	protected OverlayViewable fOverlayViewable;
	protected Vector fOverlayViews = new Vector();
	
	public OverlayControllable(Vector overlays) {
        super(overlays);
		// The view list is built once, here, in controller order, and handed to the
		// OverlayViewable.
		for (int i=0; i<fControllers.size(); i++) {
			OverlayController overlayController = (OverlayController)fControllers.get(i);
			fOverlayViews.add(overlayController.getView());
		}
		
		fOverlayViewable = new OverlayViewable(fOverlayViews);
    }
	
	
	/**
     * Collects the legend items of all controllers that support legends.
     *
     * @return the combined legend items, or null if there are none
     */
    public LegendItem[] getLegendItems( )
    {
        LegendItem[] itemsToReturn = null;
        // The controller list is locked for the whole walk, as in getOverlay; the other methods
        // here iterate it without the lock.
        synchronized( fControllers )
        {
            Iterator iterator = fControllers.iterator( );
            while( iterator.hasNext( ) )
            {
                Object object = iterator.next( );
                
                // exclude any items that are not LegendSupport.
                if( object instanceof LegendSupport )
                {  	
                	// Appends each controller's items to the running array in controller order,
                	// e.g. 3 then 2 items give 5. Once itemsToReturn is non-null, later
                	// controllers must return non-null arrays.
                	if( itemsToReturn != null ){
                		LegendItem[] tempItems = null;
                		LegendItem[] tempItems2 = null;
                		
                		tempItems = ((LegendSupport)object).getLegendItems();
                		tempItems2 = new LegendItem[itemsToReturn.length +
                		                            tempItems.length];
                		System.arraycopy(itemsToReturn, 0, tempItems2, 0, itemsToReturn.length);
                		System.arraycopy(tempItems, 0, tempItems2, itemsToReturn.length, tempItems.length);
                		
                		// The merged array is copied once more, so itemsToReturn ends up equal to
                		// tempItems2.
                		itemsToReturn = null;
                		itemsToReturn = new LegendItem[tempItems2.length];
                		System.arraycopy(tempItems2, 0, itemsToReturn, 0, tempItems2.length);
                		
                		tempItems2 = null;
                		tempItems = null;
                		
                	}else{
                		itemsToReturn = ((LegendSupport)object).getLegendItems();
                	}
                	
                }
            }
        }
        // Null when no controller supports legends. When only one does, its own array is returned
        // as it is.
        return itemsToReturn;
    }
	
	
    /* (non-Javadoc)
     * @see com.valnevan.webasd.BaseControllable#getViewable()
     */
    public Viewable getViewable() {
        return fOverlayViewable;
    }
    /**
     * Returns the first controller whose view's name or display name equals name, or null if there
     * is none.
     */
    public OverlayController getOverlay(String name) {
        synchronized (fControllers) {
            for (Iterator iter = fControllers.iterator(); iter.hasNext();) {
                OverlayController controller = (OverlayController) iter.next();
                OverlayView view = (OverlayView)controller.getView();
                // if we get a matching name, or a matching displayName return controller
                if (view.getName().equals(name) || view.getDisplayName().equals(name)) {
                    return controller;
                }
            }
        }
        return null;
    }
    
	/**
	 * Returns the live vector, not a copy.
	 */
	public List getOverlayViewList() {
		return fOverlayViews;
    }

	
	
	public OverlayView[] getOverlayViews() {
		// Returns a snapshot array in controller order.
		return(OverlayView[])fOverlayViews.toArray(new OverlayView[fOverlayViews.size()]);
	}
	/* (non-Javadoc)
     * @see com.valnevan.webasd.BaseControllable#close()
     */
    @Override
    public void close() {
        super.close();
        // The viewable is closed after the parent's close.
        fOverlayViewable.close();
    }
    
    /* (non-Javadoc)
     * @see com.valnevan.webasd.Preferences#loadPreferences(com.valnevan.webasd.DalreTiaProperties)
     */
    public void loadPreferences(DalreTiaProperties properties) {
    	for (int i=0; i<fControllers.size(); i++) {
    		((OverlayController)fControllers.get(i)).loadPreferences(properties);
    	}
    }

    /* (non-Javadoc)
     * @see com.valnevan.webasd.Preferences#storePreferences(com.valnevan.webasd.DalreTiaProperties)
     */
    public void storePreferences(DalreTiaProperties properties) {
    	for (int i=0; i<fControllers.size(); i++) {
    		((OverlayController)fControllers.get(i)).storePreferences(properties);
    	}
    }

    /**
     * Call this to obtain a list of toolbar panels associated with this
     * Controllable.  This list should not change except when
     * the controllable is created or deleted.
     *
     * @return list of toolbar panels
     */
    public Map getToolBarPanels( )
    {
        HashMap panels = new HashMap( );

        for (int i=0; i<fControllers.size(); i++) {
        	Controller controller = (Controller)fControllers.get(i);
        	if (controller.getUI() == null)
        		continue;
        	Component panel = controller.getUI().getToolBarPanel( );
            // Panels are keyed by name, so a later panel with the same name replaces an earlier
            // one.
            if ( panel != null )
                panels.put(panel.getName( ), panel );
        }
   
        return panels;
    }
    
    /**
     * Get the list of components used to control the overlays.
     *
     * @param screenSize the size of the screen on which these components will be displayed
     * @return a List of components
     */
    public List getMainPanelComponents( Dimension screenSize )
    {
        final List components = new ArrayList( );
        for ( int i = 0 ; i < fControllers.size( ) ; i++ )
        {
        	OverlayController controller = (OverlayController)fControllers.get( i );
        	if ( controller.getUI( ) == null )
        		continue;
            final List tempComponents =
                controller.getUI( ).getMainPanelComponents( screenSize );
            // Controllers that return null add nothing. The rest keep controller order.
            if ( tempComponents != null )
                components.addAll( tempComponents );
        }
        return components;
    }
}
