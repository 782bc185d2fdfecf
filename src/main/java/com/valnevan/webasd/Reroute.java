package com.valnevan.webasd;

/**
 * Used to pass information about a re-route.
 */
public final class Reroute {
  /** The index of the flight that will be rerouted. */
  public int flightIndex;
  /** The destination airport of the flight. */
  public String arrival;
  /** If true then the destination airport is not within the jurisdiction of the current center and a new center must handle the flight.  */
  public boolean diverted;
}
