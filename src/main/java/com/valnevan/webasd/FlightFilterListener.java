/*
 * Lets an implementing class register its listening on a given flight filter set controller.
 */
package com.valnevan.webasd;

public interface FlightFilterListener
{
    public void setupFlightFilterListening(FlightFilterSetController flightFilterSet);
}
