package com.valnevan.webasd;

/**
 * Plain holder with public fields. Nothing is checked on assignment.
 */
public final class ETAUpdate {

/**
 * New ETA (Estimated Time of Arrival) for the flight.
 */
public short ETA;

/**
 * Index of the flight.
 */
public int flightIndex;

/**
 * New arrival airport to set for the flight.
 */
public String arrivalAirport;

}
