// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Converts between lat/lon and the pixels of a width x height map (origin top left, y down).
 * Angles are decimal degrees, except radians in forwardRaw, forwardPoly and forward(..., true).
 * The forward and inverse methods given a Point or LatLonPoint fill and return it; the others
 * return a new one.
 */
public interface Projection {

    Point forward(float lat, float lon);

    Point forward(float lat, float lon, Point p);

    Point forward(float lat, float lon, Point p, boolean isRadian);

    Point forward(LatLonPoint llp, Point p);

    /** Projects copylen (lat, lon) pairs from rawoff to the arrays at copyoff, all visible. */
    boolean forwardRaw(float[] rawllpts, int rawoff, int[] xcoords, int[] ycoords,
            boolean[] visible, int copyoff, int copylen);

    /** A polyline of (lat, lon) pairs, continuous across 180 degrees: one int[] xs, int[] ys. */
    ArrayList forwardPoly(float[] rawllpts, int ltype, int nsegs, boolean isFilled);

    /** A straight line between two points, in the same form as forwardPoly. */
    ArrayList forwardLine(LatLonPoint ll1, LatLonPoint ll2, int ltype, int nsegs);

    LatLonPoint inverse(Point p);

    LatLonPoint inverse(Point p, LatLonPoint llp);

    float getScale();

    /** A new LatLonPoint. */
    LatLonPoint getCenter();

    int getWidth();

    int getHeight();

    /** Position of pixel (0, 0). */
    LatLonPoint getUpperLeft();

    /** Position of pixel (width, height). */
    LatLonPoint getLowerRight();

    Projection makeClone();
}
