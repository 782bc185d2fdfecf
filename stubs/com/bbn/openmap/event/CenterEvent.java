// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

/** A request to centre the map on a position in decimal degrees. */
public class CenterEvent extends java.util.EventObject {

    private final float latitude;
    private final float longitude;

    public CenterEvent(Object source, float latitude, float longitude) {
        super(source);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
