package com.valnevan.webasd;

/*
 * Item for polyline overlays.  Has a label and a float array of lat/lon pairs.
 */

public class PolyLineItem extends LabeledItem {
    
    /**
     * Lat/lon pairs: even indices hold latitudes, odd indices longitudes. Transient, so it is not
     * serialized.
     */
    public transient float[] data;

    public void setData(float[] data) {
        this.data = data;
    }
    
    public float[] getData() {
        return data;
    }
}
