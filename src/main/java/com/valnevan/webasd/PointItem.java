/*
 * Holds a labelled point whose position lives in a LatLonPoint. The coordinate setters change that
 * object in place, while setLatLonPoint replaces it. Two items are equal when both are PointItems,
 * their LatLonPoints are equal and LabeledItem.equals also agrees.
 */
package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;

/*
 * Item for point overlays.  Has a label and a latitude/longitude point.
 */
public class PointItem extends LabeledItem {
    
    private LatLonPoint latLonPoint;

    public PointItem() {
        this(null);
    }
    
    public PointItem(String label) {
        // Both shorter constructors end here, so an item made with no arguments has a null label
        // at 0,0.
        this(0.0f, 0.0f, label);
    }
    
    public PointItem(float lat, float lon, String label) {
        super(label);
        latLonPoint = new LatLonPoint(lat, lon);         
    }
    
    public void setLatLon(float lat, float lon) {
        latLonPoint.setLatLon(lat, lon);
    }

    public float getLatitude() {
        return latLonPoint.getLatitude();
    }
    
    public void setLatitude(float lat) {
        latLonPoint.setLatitude(lat);
    }
    
    public float getLongitude() {
        return latLonPoint.getLongitude();
    }
    
    public void setLongitude(float lon) {
        latLonPoint.setLongitude(lon);
    }
    
    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /**
     * A null point would make equals and the coordinate getters throw NullPointerException.
     */
    public void setLatLonPoint(LatLonPoint llp) {
        latLonPoint = llp;
    }
    
    
    public boolean equals(Object obj) {
        if(!(obj instanceof PointItem)) {
            return false;
        }
        
        // A differing position returns false before the label comparison in the superclass runs.
        if(!latLonPoint.equals(((PointItem)obj).getLatLonPoint())) {
            return false;
        }
        
        return super.equals(obj);
    }
}
