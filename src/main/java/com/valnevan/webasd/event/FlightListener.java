package com.valnevan.webasd.event;

import java.util.EventListener;

/**
 * Receives notifications about changes to a flight.
 */
public interface FlightListener extends EventListener {
    /**
     * Every callback receives a FlightEvent whose getFlight returns the affected flight.
     */
    public void positionChanged(FlightEvent fpd);
    public void removed(FlightEvent fcpu );
    public void flightChanged(FlightEvent fcpu);
}
