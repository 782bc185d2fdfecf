package com.valnevan.webasd;

/**
 * Flight message carrying a position fix plus the airports used for arrival/departure processing.
 */
public interface PositionMessage extends FlightMessage {
	public float getSpeed();
	
	public float getAltitude();

	public float getLatitude();

	public float getLongitude();

	// Engine should trust the position info.
	public boolean isAuthoritativePosition();

	// This relates to the idea that a track must have a POSTED dep or arr airport (arr can be blank)
	// in order to engage arrival departure processing.
	public boolean isArrivalDepartureAware();
	
	public String getArrivalAirport();
	
	public String getDepartureAirport();

}
