package com.valnevan.webasd.taps;

import com.valnevan.webasd.PositionMessage;

/**
 * Position message carrying TAPS readings. It declares only getters; setters are on the
 * implementing class.
 */
public interface TAPSMessage extends PositionMessage
{ 

    /**
     * The value to use for a lightweight expiration duration 
     */
    public final static long MESSAGE_AGE = 12 * 60 * 60 * 1000; //12 hours.
    /**
     * 
     * @return The message ID
     */
    public long getMessageId();

    /**
     * 
     * @return Aircraft's acceleration.
     */
    public float getAcceleration();
    
    /**
     * 
     * @return Scale Parameter from the TAPS data.
     */
    public float getScalingParameter();

    /**
     * 
     * @return The raw message received.
     */
    public String getRawMessage();
    /**
     * 
     * @return Free text for the Message.
     */
    public String getFreeText();
    /**
     * 
     * @return a formatted string with all the fields.
     */
    public String toString();
    /**
     * 
     * @return The airspeed for the aircraft
     */
    public float getSpeed();
    /**
     * 
     * @return The altitude for the aircraft
     */
    public float getAltitude();
    /**
     * 
     * @return latitude for the aircraft
     */
    public float getLatitude();
    /**
     * 
     * @return longitude for the aircraft
     */
    public float getLongitude();
    /**
     * 
     * @return true if position is authoritative
     */
    public boolean isAuthoritativePosition();
    /**
     * 
     * @return Message type
     */
    public int getMessageType();
    /**
     * 
     * @return The computer ID that sent/received the message
     */
    public String getComputerID();
    /**
     * 
     * @return The center name.
     */
    public String getCenter();
    /**
     * 
     * @return The time of the message
     */
    public long getMessageTime();
    /**
     * 
     * @return The aircraft ID.
     */
    public String getAircraftID();
    /**
     * 
     * @return The flap handle
     */
    public float getFlapHandle();
    /**
     * 
     * @return The aircraft speed.
     */
    public float getIndicatedAirspeed();
    /**
     * 
     * @return The Left Flap Setting.
     */
    public float getLeftFlap();
    /**
     * 
     * @return the Maint Flag
     */
    public int getMaintFlag();
    /**
     * 
     * @return the maximum vertical G achieved.
     */
    public float getMaxVerticalG();
    /**
     * 
     * @return Maximum Lateral G achieved.
     */
    public float getMaxLateralG();
    /**
     * 
     * @return the Minimum Vertical G achieved.
     */
    public float getMinVerticalG();
    /**
     * 
     * @return the Minimum Lateral G achieved.
     */
    public float getMinLateralG();
    /**
     * 
     * @return the Outside Air Temperature.
     */
    public float getOutsideAirTemp();
    /**
     * 
     * @return the Right Flap Setting.
     */
    public float getRightFlap();
    /**
     * 
     * @return The Gross Weight Setting.
     */
    public float getGrossWeight();
    /**
     * 
     * @return The Wind Direction.
     */
    public float getWindDirection();
    /**
     * 
     * @return The Wind Speed 
     */
    public float getWindSpeed();
    
    
    /**
     * 
     * @return The aircraft type
     */
    public String getAircraftType();
    

	/**
	 * 
	 * @return the aircraft tail number
	 */
	public String getAircraftTailNumber();
	
	/**
	 * 
	 * @return the peak sigma normal load
	 */
	public float getPeakSigmaNormalLoad();
	
	/**
	 * 
	 * @return the vertical wind
	 */
	public float getVerticalWind();
	/**
	 * 
	 * @return true if this is a "i'm still alive" message
	 */
	public boolean isHeartbeat();
 
}
