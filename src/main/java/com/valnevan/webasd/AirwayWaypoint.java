/*
 * Carries one parsed route row as a plain bean filled through setters; Airway.addWayPoint takes
 * its identification, latitude and longitude to add a labelled point to the airway.
 */
package com.valnevan.webasd;

import java.awt.geom.Point2D;

/**
 * One row of an oceanic route, as read by OceanicAirwayParser. Latitude and longitude are in
 * radians.
 */
public class AirwayWaypoint {
    private String updateStatus;
    private String identification;
    private String intersection;
    private float latitude;
    private float longitude;
    private String centerId;
    private int magneticVariation;
    private String fixType;

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setIntersection(String intersection) {
        this.intersection = intersection;
    }

    public float getLatitude() {
        return latitude;
    }

    /**
     * Stored as given, with no conversion or range check, so the caller supplies the value in
     * radians.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    /**
     * Also kept exactly as passed, so the caller passes radians here too.
     */
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setMagneticVariation(int magneticVariation) {
        this.magneticVariation = magneticVariation;
    }

    public void setFixType(String fixType) {
        this.fixType = fixType;
    }

    /** The position with the latitude in x and the longitude in y. */
    public Point2D.Float getPoint() {
        // A new object each call, so changing the returned point does not move the waypoint.
        return new Point2D.Float(latitude, longitude);
    }
}
