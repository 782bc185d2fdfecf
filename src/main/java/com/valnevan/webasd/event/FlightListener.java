package com.valnevan.webasd.event;

import java.util.EventListener;

/**
 * Receives notifications about changes to a flight.
 */
public interface FlightListener extends EventListener {
    /**
     * Every callback receives a FlightEvent whose getFlight returns the affected flight.
     */
    public void positionChanged(FlightEvent event);
    public void removed(FlightEvent event);
    public void flightChanged(FlightEvent event);
}
