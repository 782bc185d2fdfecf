// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap;

import com.bbn.openmap.proj.GreatCircle;

/**
 * A position in decimal degrees. Latitude is clamped to [-90, 90] and longitude wrapped into
 * [-180, 180); radlat_ and radlon_ always hold the same position in radians.
 */
public class LatLonPoint implements Cloneable, java.io.Serializable {

    public float radlat_;
    public float radlon_;
    private float lat;
    private float lon;

    public LatLonPoint() {
        this(0f, 0f);
    }

    public LatLonPoint(float lat, float lon) {
        setLatLon(lat, lon);
    }

    public LatLonPoint(LatLonPoint other) {
        this(other.lat, other.lon);
    }

    public float getLatitude() {
        return lat;
    }

    public float getLongitude() {
        return lon;
    }

    public void setLatitude(float lat) {
        this.lat = Math.max(-90f, Math.min(90f, lat));
        radlat_ = (float) Math.toRadians(this.lat);
    }

    public void setLongitude(float lon) {
        float wrapped = (float) (lon - 360.0 * Math.floor((lon + 180.0) / 360.0));
        this.lon = wrapped >= 180f ? wrapped - 360f : wrapped;
        radlon_ = (float) Math.toRadians(this.lon);
    }

    public void setLatLon(float lat, float lon) {
        setLatitude(lat);
        setLongitude(lon);
    }

    /** Great-circle arc to p in radians (haversine). */
    public float distance(LatLonPoint p) {
        double phi1 = Math.toRadians(lat);
        double phi2 = Math.toRadians(p.lat);
        double sinDPhi = Math.sin((phi2 - phi1) / 2);
        double sinDLambda = Math.sin(Math.toRadians(p.lon - lon) / 2);
        double h = sinDPhi * sinDPhi + Math.cos(phi1) * Math.cos(phi2) * sinDLambda * sinDLambda;
        return (float) (2 * Math.asin(Math.sqrt(Math.min(1.0, h))));
    }

    /** Initial bearing to p in radians, clockwise from north, in (-PI, PI]. */
    public float azimuth(LatLonPoint p) {
        double phi1 = Math.toRadians(lat);
        double phi2 = Math.toRadians(p.lat);
        double dLambda = Math.toRadians(p.lon - lon);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2)
                - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        return (float) Math.atan2(y, x);
    }

    /** The point reached after an arc of dist radians on the initial bearing az (radians). */
    public LatLonPoint getPoint(float dist, float az) {
        return GreatCircle.spherical_between(radlat_, radlon_, dist, az);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof LatLonPoint)) {
            return false;
        }
        LatLonPoint p = (LatLonPoint) o;
        return lat == p.lat && lon == p.lon;
    }

    public int hashCode() {
        return 31 * Float.floatToIntBits(lat) + Float.floatToIntBits(lon);
    }

    public String toString() {
        return "LatLonPoint[lat=" + lat + ",lon=" + lon + "]";
    }
}
