/*
 * Public-field pair linking a flight index to a departure time.
 */
package com.valnevan.webasd;

public class DepartureTime {
	public int flightIndex;
	public long departureTime;
}
