/*
 * Turns a screen box of a given width and height, centred on a point, into a box of latitude and
 * longitude corners, and tests points against it. The corners are stored in degrees, or in radians
 * when the factory is asked for them. Points passed to contains must use the same unit.
 */
package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;

import java.awt.Point;

/**
 * Handles mapping an arbitrary rectangular screen bounding rectangle
 * to a lat/lon bounding rectangle.
 */
public class LatLonRect {
    float upperLeftLat;
    float upperLeftLon;
    float lowerRightLat;
    float lowerRightLon;
    
    public LatLonRect (LatLonPoint upperLeft, LatLonPoint lowerRight) {
        upperLeftLat = upperLeft.getLatitude();
        upperLeftLon = upperLeft.getLongitude();
        lowerRightLat = lowerRight.getLatitude();
        lowerRightLon = lowerRight.getLongitude();
    }
    
    public boolean contains (LatLonPoint point) {
        return contains (point.getLatitude(), point.getLongitude());
    }
    
    /**
     * All four comparisons are strict, so points on an edge are outside. The test needs the
     * upper-left latitude above the lower-right latitude and the left longitude below the right
     * one. A box whose left longitude is greater than its right longitude contains nothing.
     */
    public boolean contains (float latitude, float longitude) {
        if (latitude < upperLeftLat && latitude > lowerRightLat && longitude > upperLeftLon && longitude < lowerRightLon) {
            return true;
        } else {
            return false;
        }
    }
    
    public static LatLonRect createRectangle(Projection projection, Point point, int width, int height) {      
        return createRectangle(projection, point,  width, height, false);
    }
    
    public static LatLonRect createRectangle(Projection projection, Point point, int width, int height, boolean radians) {      
        // Half sizes are rounded to the nearest pixel. For example, a point (100,50) with width 11
        // and height 4 gives upper-left (95,48) and lower-right (106,52).
        Point upperLeft = new Point(Math.round(point.x - (width / 2f)), Math.round(point.y - (height / 2f)));
        Point lowerRight = new Point(Math.round(point.x + (width / 2f)), Math.round(point.y + (height / 2f)));
        LatLonPoint upperLeftLL = projection.inverse(upperLeft);
        LatLonPoint lowerRightLL = projection.inverse(lowerRight);
        LatLonRect rect = new LatLonRect (upperLeftLL, lowerRightLL);
        // The conversion is applied to the fields after the degree-based constructor, so it covers
        // all four corners.
        if (radians) {
            rect.lowerRightLat = ProjMath.degToRad(rect.lowerRightLat);
            rect.lowerRightLon = ProjMath.degToRad(rect.lowerRightLon);
            rect.upperLeftLat = ProjMath.degToRad(rect.upperLeftLat);
            rect.upperLeftLon = ProjMath.degToRad(rect.upperLeftLon);

        }
        return rect;
    }
}
