/*
 * Holds a latitude/longitude box fixed at construction. The constructor rejects inverted bounds
 * and, through GeoUtil checks, rejects latitudes beyond ±90 and longitudes beyond ±180.
 */
package com.talvarex.geo;

public class BasicGeoRectangle implements GeoRectangle
{
    protected float north;
    protected float south;
    protected float west;
    protected float east;

    public BasicGeoRectangle(float north, float south, float west, float east)
    {
        // Equal bounds are allowed, giving a zero-height box, such as calculateRange produces for
        // a single position with no minimum size.
        if (north < south)
        {
            throw new IllegalArgumentException("north must be greater than " +
                "or equal to south");
        }

        if (east < west)
        {
            throw new IllegalArgumentException("east must be greater than " +
               "or equal to west");
        }

        //Check validity
        GeoUtil.checkValidLatitude(north);
        GeoUtil.checkValidLatitude(south);

        GeoUtil.checkValidLongitude(east);
        GeoUtil.checkValidLongitude(west);

        this.north = north;
        this.south = south;
        this.west  = west;
        this.east  = east;

    }

    public float getNorthLatitude()
    {
        return north;
    }

    public float getSouthLatitude()
    {
        return south;
    }

    public float getWestLongitude()
    {
        return west;
    }

    public float getEastLongitude()
    {
        return east;
    }

    public String toString()
    {
        // Prints in the order north, south, east, west, which differs from the constructor's order
        // of north, south, west, east.
        return "GeoRectangle: "+ north + ", " + south + ", " +
                                 east  + ", " + west;
    }
}
