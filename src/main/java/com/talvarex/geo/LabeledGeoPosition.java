/*
 * Adds a text label to a position; GeoPositionImpl may return null.
 */
package com.talvarex.geo;

public interface LabeledGeoPosition extends GeoPosition
{
    public String getLabel();
}
