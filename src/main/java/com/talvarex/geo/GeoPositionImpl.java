/*
 * Stores a latitude/longitude pair and an optional label, with no range checks.
 * GeoUtil.calculateCenter returns this type.
 */
package com.talvarex.geo;

public class GeoPositionImpl implements LabeledGeoPosition
{
    private float fLatitude;
    private float fLongitude;
    private String label;

    public GeoPositionImpl(float latitude, float longitude)
    {
        fLongitude = longitude;
        fLatitude = latitude;
    }

    public GeoPositionImpl(float latitude, float longitude, String label)
    {
        this(latitude,longitude);
        this.label = label;
    }

    public float getLatitude()
    {
        return fLatitude;
    }

    public float getLongitude()
    {
        return fLongitude;
    }

    public String toString()
    {
        // Prints as latitude,longitude, for example 51.5,-0.12, and leaves out the label.
        return new StringBuffer().append(fLatitude).append(",").append(fLongitude).toString();
    }

    public String getLabel()
    {
	// Null when the object is built with the two-argument constructor.
	return label;
    }
}
