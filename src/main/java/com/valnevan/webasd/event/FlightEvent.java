/*
 * Carries the ClientFlight whose state changed to FlightListener callbacks; the flight is held as
 * given and returned unchanged.
 */
package com.valnevan.webasd.event;

import com.valnevan.webasd.ClientFlight;

/**
 * FlightEvent encapsulates a ClientFlight state change
 */
public class FlightEvent {

    private ClientFlight flight;

    public FlightEvent(ClientFlight flight)
    {
      this.flight = flight;
    }

    public ClientFlight getFlight()
    {
      return flight;
    }
}
