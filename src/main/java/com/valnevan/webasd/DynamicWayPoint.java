/*
 * Holds one waypoint of a dynamic flight plan: a float latitude and longitude exposed through
 * GeoPosition, two waypoint label strings and two leg label strings. The overlay view draws the
 * waypoint strings beside the point and reads a waypoint's leg strings to label the leg that
 * starts there; all fields are plain mutable values with no checks.
 */
package com.valnevan.webasd;

import com.talvarex.geo.GeoPosition;

class DynamicWayPoint implements GeoPosition {

private String fWaypointInfo1;
private String fWaypointInfo2;
private float fLatitude;
private float fLongitude;
private String fLegInfo1;
private String fLegInfo2;

/**
 * Every field is set through its setter with no validation, so null strings are stored as given.
 */
public DynamicWayPoint(String WaypointInfo1, String WaypointInfo2, float Latitude, float Longitude, String LegInfo1, String LegInfo2) {
        setWaypointInfo1(WaypointInfo1);
        setWaypointInfo2(WaypointInfo2);
        setLatitude(Latitude);
        setLongitude(Longitude);
        setLegInfo1(LegInfo1);
        setLegInfo2(LegInfo2);
}

public String toString() {
        // Null fields appear as the text null through string concatenation.
        return "WP1: " + getWaypointInfo1() + ", " +
               "WP2: " + getWaypointInfo2() + ", " +
               "Lat: " + getLatitude() + ", " +
               "Lon: " + getLongitude() + ", " +
               "Leg1: " + getLegInfo1() + ", " +
               "Leg2: " + getLegInfo2();
}
public String getWaypointInfo1() {
        return fWaypointInfo1;
}
public void setWaypointInfo1(String WaypointInfo1) {
        fWaypointInfo1 = WaypointInfo1;
}
public String getWaypointInfo2() {
        return fWaypointInfo2;
}
public void setWaypointInfo2(String WaypointInfo2) {
        fWaypointInfo2 = WaypointInfo2;
}
public float getLatitude() {
        return fLatitude;
}
public void setLatitude(float Latitude) {
        fLatitude = Latitude;
}
public float getLongitude() {
        return fLongitude;
}
public void setLongitude(float Longitude) {
        fLongitude = Longitude;
}
public String getLegInfo1() {
        return fLegInfo1;
}
public void setLegInfo1(String LegInfo1) {
        fLegInfo1 = LegInfo1;
}
public String getLegInfo2() {
        return fLegInfo2;
}
public void setLegInfo2(String LegInfo2) {
        fLegInfo2 = LegInfo2;
}

}
