package com.valnevan.webasd.taps.event;

import java.util.EventListener;

/**
 * Listener for when airplanes are added or removed from the flight filter
 */
public interface TAPSFlightFilterListener extends EventListener {
	/**
	 * Both callbacks receive the affected flight wrapped in a TAPSFlightFilterEvent.
	 */
	public void flightAdded(TAPSFlightFilterEvent event);
	
	public void flightRemoved(TAPSFlightFilterEvent event);
}
