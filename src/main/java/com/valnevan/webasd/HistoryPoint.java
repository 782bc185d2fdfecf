/*
 * Pairs a flight with one of its positions and a distance that callers may later replace through
 * setDistance; getPositionUpdate hands back the position's raw update.
 */
package com.valnevan.webasd;

public class HistoryPoint {
    private final ViewFlight flight;
    private ViewPosition position;
    private double distance;

    public ViewFlight getFlight() {
        return flight;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public HistoryPoint(ViewFlight flight, ViewPosition position, double distance) {
        this.flight = flight;
        this.position = position;
        this.distance = distance;
    }

    public PositionUpdate getPositionUpdate() {
        return position.rawPosition;
    }
}
