// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.proj;

/** Distance units on a spherical Earth of radius 6378.137 km. */
public class Length {

    private static final double EARTH_RADIUS_KM = 6378.137;

    public static final Length KM = new Length(EARTH_RADIUS_KM);
    public static final Length NM = new Length(EARTH_RADIUS_KM / 1.852);
    public static final Length MILE = new Length(EARTH_RADIUS_KM / 1.609344);

    private final double unitsPerRadian;

    private Length(double unitsPerRadian) {
        this.unitsPerRadian = unitsPerRadian;
    }

    /** A distance in this unit as a great-circle arc in radians. */
    public float toRadians(float distance) {
        return (float) (distance / unitsPerRadian);
    }

    public float fromRadians(float radians) {
        return (float) (radians * unitsPerRadian);
    }
}
