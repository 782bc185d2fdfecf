/*
 * Read-only degree bounds of a box in latitude and longitude.
 */
package com.talvarex.geo;

public interface GeoRectangle 
{
    public float getNorthLatitude();
    public float getSouthLatitude();
    public float getWestLongitude();
    public float getEastLongitude();
}
