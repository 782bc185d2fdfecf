package com.valnevan.webasd;

import java.math.BigInteger;

/**
 * Header fields common to every flight message. getMessageTime is in UTC milliseconds since the
 * epoch. getTfmsFlightRef is a BigInteger, so callers must not assume it fits in a long.
 * formatForLog can serve in place of toString.
 */
public interface FlightMessage
{
	/**
	 * Returns the message type.
	 * @return The message type
	 */
	public abstract int getMessageType();

	/**
	 * Returns aircraft identification.
	 */
	public abstract String getAircraftID();

	/**
	 * Returns the computer ID. Computer ID identifies
	 * the ground computer that last changed the flight record.
	 */
	public abstract String getComputerID();

	/**
	 * Returns the airway facility name. Airway facility name
	 * is used to specify name of the center which last changed
	 * the flight record.
	 */
	public abstract String getCenter();

	/**
	 * Returns message time. Message time indicates exact time
	 * when message was received.
	 * The time is represented in UTC msec.
	 */
	public abstract long getMessageTime();

	/**
	 * Returns the TFMS Flight Key reference, a numeric id which identifies a flight inside TFMS.
	 */
	public abstract BigInteger getTfmsFlightRef();

	/**
	 * Returns the tail number (AC Number) of the aircraft in the message being processed.
	 */
	public abstract String getTail();

	/**
	 * Returns the source of the message.
	 */
	public abstract String getSource();

	/**
	 * Returns the wrapper environment of the message being processed. Media indicates how
	 * the message was received.
	 */
	public abstract String getMedia();

	/**
	 * Returns the message in a format for the log. This can take the place of toString.
	 */
	public String formatForLog();

}
