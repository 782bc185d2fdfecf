package com.talvarex.geo;

/**
 * GeoPosition is a representation of a geographic position expressed in  
 * decimal degrees (lat/lon), millidegrees or any other arbitrary notation. 
 * 
 * Calculations are predicated on the assumption of 60 minutes per degree and 
 * 60 seconds per minute.
 */
public interface GeoPosition
{
    /**
     * Return the latitude of this position
     */
    public float getLatitude();

    /**
     * Return the longitude of this position
     */
    public float getLongitude();
}
