package com.valnevan.webasd.taps.event;

import com.valnevan.webasd.ClientFlight;

/**
 * This event is passed when an airplane is added or removed to the filter list
 */
public class TAPSFlightFilterEvent 
{
	private ClientFlight flight;
	
	/**
	 * One event type serves both adding and removing a flight from the filter.
	 */
	public TAPSFlightFilterEvent(ClientFlight flight) 
	{
		this.flight = flight;	
	}
	
	public ClientFlight getFlight() 
	{
		return flight;
	}
}
