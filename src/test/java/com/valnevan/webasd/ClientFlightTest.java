package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Flights built from their fields, as the provisional flights of the applet parameters are. */
public class ClientFlightTest {

    @Test
    public void aFlightBuiltWithAPositionIsAtThatPosition() {
        ClientFlight flight = new ClientFlight(-1, "UAL233", "B738", 41.98f, -87.9f, 90, "ORD", "SFO", false);
        assertEquals(41.98f, flight.getLatitude(), 0f);
        assertEquals(-87.9f, flight.getLongitude(), 0f);
    }
}
