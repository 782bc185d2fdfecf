/*
 * Creates a PointOverlayView for a model. Besides the base preferences, it saves and restores
 * which labels have range rings, plus the range ring's own settings, all keyed by the view name.
 * initialize must run before either preference method because both read fView.
 */
package com.valnevan.webasd;

import java.util.Hashtable;

public class PointOverlayController extends ChoosableOverlayControllerAdapter {

    private static final String RANGE_RING_PREFS = ".RangeRingItems";
    
    public PointOverlayController() {
        super();
    }

    public void initialize(OverlayModel model) {
        fView = new PointOverlayView(model);
    }

    public void loadPreferences(DalreTiaProperties props) {
        super.loadPreferences(props);
        
        // The key is the view name plus ".RangeRingItems". When no elements come back, the table
        // is left as it was.
        String[] rangeRingItems = props.getCSVElements(fView.getName()+RANGE_RING_PREFS, null);
        if(rangeRingItems != null) {
            Hashtable rangeRingTable = ((PointOverlayView)fView).getRangeRingItems();
            for(int i=0; i<rangeRingItems.length; i++) {
                // Each label becomes both key and value; painting only tests whether the label key
                // is present.
                rangeRingTable.put(rangeRingItems[i], rangeRingItems[i]);
            }
        }
            ((PointOverlayView)fView).getRangeRing().loadPreferences(props, fView.getName());
    }
    
    public void storePreferences(DalreTiaProperties props) {
        super.storePreferences(props);
        
        props.setCSVElements(fView.getName()+RANGE_RING_PREFS, ((PointOverlayView)fView).getRangeRingItemsIterator());
        ((PointOverlayView)fView).getRangeRing().storePreferences(props, fView.getName());
    }

}
