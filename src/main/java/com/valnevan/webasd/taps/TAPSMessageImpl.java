/*
 * Holds one TAPS report as a mutable value object behind the TAPSMessage interface. Constructors
 * of different widths fill the core position fields and, in the widest ones, the wind, load, flap
 * and weight readings, and setters can change any of them later. Shorter constructors delegate to
 * one of two base constructors, passing 0 for the message ID and an empty free text where none is
 * given. Several PositionMessage methods return fixed values or throw instead of reading fields,
 * and setHeartbeat only accepts a message that carries no aircraft identity.
 */
package com.valnevan.webasd.taps;

import java.math.BigInteger;
import java.util.Date;

public class TAPSMessageImpl implements TAPSMessage
{

    /**
     * Returned by getSource for every instance, whatever the message holds.
     */
    private static final String TAPS_SOURCE_STRING = "TAPS";
	/**
	 * Static and shared by all instances; getMessageType and getMESSAGE_TYPE both return it, and
	 * setMessageType leaves it unchanged.
	 */
	static int MESSAGE_TYPE = 33;
    long fMessageId;
    String fAircraftID;
    String fAircraftTailNumber;
    long fMessageTime;
    float acceleration;
    float fScalingParameter;
    float fAltitude;
    float fLatitude;
    float fLongitude;
    float fSpeed;
    String fRawMessage;
    /**
     * Placeholder origin values kept unless setCenter, setComputerID or the copy constructor
     * replaces them; toString prints them in the Ctr and CID slots.
     */
    String fCenter = "X";
    String fComputerID = "X";
    /**
     * Every constructor except the no-argument one assigns this; the chaining ones pass an empty
     * string when no text is given.
     */
    String fFreeText;

    
    boolean fAuthoritativePosition;

    
    /******* TAPS Specific *********/
    private float fWindSpeed;
    private float fWindDirection;
    private float maxVerticalG;
    private float minVerticalG;
    private int fMaintFlag;
    private float grossWeight;
    private float minLateralG;
    private float maxLateralG;
    private float fLeftFlap;
    private float fRightFlap;
    private float fFlapHandle;
    private float fIndicatedAirspeed;
    private float fOutsideAirTemp;
    /**
     * Starts empty rather than null, so the short constructors leave it as an empty string; the
     * full constructors overwrite it with whatever they are given, null included.
     */
    private String fAircraftType = "";
    private float peakSigmaNormalLoad;

	private float verticalWind;

	/**
	 * False unless setHeartbeat(true) succeeds.
	 */
	private boolean heartbeat;

    /**
     * Constructor for specifying the data fields.
     * 
     */
    public TAPSMessageImpl(int messageId, String aircraftId, String aircraftTailNumber, String aircraftType, long messageTime, float acceleration, float scaleParam,
            float altitude, float lat, float lon, float speed, float windSpeed,
            float windDirection, float maxVerticalG, float minVerticalG, int maintFlag,
            float grossWeight, float minLateralG, float maxLatG,
            float outsideAirTemp, float leftFlap, float rightFlap,
            float flapHandle, float indicatedAirspeed, 
    		float peakSigmaLoad, float verticalWind)
    {
        // The int ID is widened to long; the raw message, center, computer ID and heartbeat keep
        // their field defaults.
        this.fMessageId = messageId;
        this.fAircraftID = aircraftId;
        this.fAircraftType = aircraftType;
        this.fMessageTime = messageTime;
        this.acceleration = acceleration;
        this.fScalingParameter = scaleParam;
        this.fAltitude = altitude;
        this.fLatitude = lat;
        this.fLongitude = lon;
        this.fSpeed = speed;

        this.fWindSpeed = windSpeed;
        this.fWindDirection = windDirection;
        this.maxVerticalG = maxVerticalG;
        this.minVerticalG = minVerticalG;
        this.fMaintFlag = maintFlag;
        this.grossWeight = grossWeight;
        this.minLateralG = minLateralG;
        this.maxLateralG = maxLatG;
        this.fOutsideAirTemp = outsideAirTemp;
        this.fLeftFlap = leftFlap;
        this.fRightFlap = rightFlap;
        this.fFlapHandle = flapHandle;
        this.fIndicatedAirspeed = indicatedAirspeed;
        // default free text to empty string
        this.fFreeText = new String();
        
        this.fAircraftTailNumber=aircraftTailNumber;
        
        this.peakSigmaNormalLoad=peakSigmaLoad;
        this.verticalWind=verticalWind;
    }
    
    public TAPSMessageImpl(String aircraftId, String aircraftTailNumber, String aircraftType, long messageTime, float acceleration, float scaleParam,
            float altitude, float lat, float lon, float speed, float windSpeed,
            float windDirection, float maxVerticalG, float minVerticalG, int maintFlag,
            float grossWeight, float minLateralG, float maxLatG,
            float outsideAirTemp, float leftFlap, float rightFlap,
            float flapHandle, float indicatedAirspeed, float peakSigmaLoad, float verticalWind)
    {
    	
    	// Same as the full constructor with message ID 0.
    	this(0, aircraftId, aircraftTailNumber, aircraftType, messageTime, acceleration, scaleParam, altitude, lat, lon, speed, windSpeed, windDirection, maxVerticalG,
    			minVerticalG, maintFlag, grossWeight, minLateralG, maxLatG, outsideAirTemp,
                leftFlap, rightFlap, flapHandle, indicatedAirspeed, peakSigmaLoad, verticalWind);
    }
    
    

   
    /**
     * Constructor for specifying the data fields.
     * 
     */
    public TAPSMessageImpl(int messageId, String aircraftId, long messageTime, float acceleration, float scaleParam,
            float altitude, float lat, float lon, String freeText)
    {
        // Base for the short constructors: only identity, time, acceleration, scaling and position
        // are set, so speed and every TAPS-specific reading stay 0, the tail number stays null and
        // the type stays empty.
        this.fMessageId = messageId;
        this.fAircraftID = aircraftId;
        this.fMessageTime = messageTime;
        this.acceleration = acceleration;
        this.fScalingParameter = scaleParam;
        this.fAltitude = altitude;
        this.fLatitude = lat;
        this.fLongitude = lon;
        this.fFreeText = freeText;
    }

    public TAPSMessageImpl(int messageId, String aircraftId, long messageTime, float acceleration, float scaleParam,
            float altitude, float lat, float lon)
    {
    	// Delegates with an empty free text.
    	this(messageId, aircraftId, messageTime, acceleration, scaleParam, altitude, lat, lon, "");
    }
    
    public TAPSMessageImpl(String aircraftId, long messageTime, float acceleration, float scaleParam,
            float altitude, float lat, float lon, String freeText)
    {
    	// Delegates with message ID 0 and the given free text.
    	this(0, aircraftId, messageTime,acceleration, scaleParam, altitude, lat, lon, freeText);
    }

    public TAPSMessageImpl(String aircraftId, long messageTime, float acceleration, float scaleParam,
            float altitude, float lat, float lon)
    {
    	// Delegates with message ID 0 and an empty free text.
    	this(0, aircraftId, messageTime, acceleration, scaleParam, altitude, lat, lon, "");
    }

    public TAPSMessageImpl(String aircraftId, long messageTime, float acceleration, float scaleParam,
            float altitude, float lat, float lon, float speed, String freeText)
    {
    	this(0,  aircraftId,  messageTime,  acceleration,  scaleParam,  altitude,  lat,  lon, freeText);
    	// Set after delegating because the base constructor takes no speed, and a call to this
    	// must come first in a Java constructor.
    	this.fSpeed = speed;
    }
    
    /**
     * Fills placeholder values: aircraft ID X, zero time, position and speed, empty free text.
     * Because the aircraft ID is non-null, a later setHeartbeat(true) throws unless
     * setAircraftID(null) comes first.
     */
    public TAPSMessageImpl(long messageId)
    {
        this.fMessageId = messageId;
        this.fAircraftID = "X";
        this.fMessageTime = 0;
        this.acceleration = 0;
        this.fScalingParameter = 0;
        this.fAltitude = 0;
        this.fLatitude = 0;
        this.fLongitude = 0;
        this.fSpeed = 0;
        this.fFreeText = "";
    }
    
    /**
     * Copies ID, aircraft ID, time, acceleration, scaling, position, computer ID, center, speed
     * and free text from the given message; tail number, type, raw message and the TAPS-specific
     * readings are not copied, so the type stays empty and the rest stay null or 0. A null message
     * throws NullPointerException on the first getter.
     */
    public TAPSMessageImpl(TAPSMessage message){
    	this.fMessageId = message.getMessageId();
        this.fAircraftID = message.getAircraftID();
        this.fMessageTime = message.getMessageTime();
        this.acceleration = message.getAcceleration();
        this.fScalingParameter = message.getScalingParameter();
        this.fAltitude = message.getAltitude();
        this.fLatitude = message.getLatitude();
        this.fLongitude = message.getLongitude();
        this.fComputerID = message.getComputerID();
        this.fCenter = message.getCenter();
        this.fSpeed = message.getSpeed();
        this.fFreeText = message.getFreeText();
    }

    /**
     * Leaves every field at its default: both aircraft identifiers are null, so setHeartbeat(true)
     * succeeds right away, while center and computer ID stay X.
     */
    public TAPSMessageImpl()
    {
    }

    /**
	 * @return Returns the acceleration.
	 */
    public float getAcceleration()
    {
        return acceleration;
    }
    
    /**
     * @return Returns the scaling parameter.
     */
    public float getScalingParameter(){
    	return fScalingParameter;
    }
    
    /**
     * @return Returns the speed of the aircraft.
     */
    public float getSpeed()
    {
        return this.fSpeed;
    }
    
    /**
     * 
     * @param airspeed The aircraft's speed.
     */
    public void setSpeed(float airspeed)
    {
        this.fSpeed = airspeed;
    }

    /**
	 * @return Returns the altitude.
	 */
    public float getAltitude()
    {
        return fAltitude;
    }
    
    /**
     * 
     * @param raw The raw message
     */
    public void setRawMessage(String raw)
    {
        // The only way to fill the raw message, since no constructor sets it; toString prints it
        // last.
        this.fRawMessage = raw;
    }

    /**
	 * @return Returns the latitude.
	 */
    public float getLatitude()
    {
        return fLatitude;
    }

    /**
	 * @return Returns the longitude.
	 */
    public float getLongitude()
    {
        return fLongitude;
    }

    /**
     * @return always false
     */
    public boolean isAuthoritativePosition()
    {
        return false;
    }
    
    /**
     * @param authoritative true for authoritative position
     */
    public void setAuthoritativePosition(boolean authoritative)
    {
        this.fAuthoritativePosition = authoritative;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.valnevan.webasd.taps.TAPSMessage#getMessageType()
     */
    public int getMessageType()
    {
        return MESSAGE_TYPE;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.valnevan.webasd.taps.TAPSMessage#getComputerID()
     */
    public String getComputerID()
    {
        return fComputerID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valnevan.webasd.taps.TAPSMessage#getCenter()
     */
    public String getCenter()
    {
        return fCenter;
    }

    /**
	 * @return Returns the messageTime.
	 */
    public long getMessageTime()
    {
        return fMessageTime;
    }

    /**
	 * @return Returns the mESSAGE_TYPE.
	 */
    public static int getMESSAGE_TYPE()
    {
        // Static access to the same shared type, for callers without an instance.
        return MESSAGE_TYPE;
    }

    /**
	 * @return Returns the aircraftID.
	 */
    public String getAircraftID()
    {
        return fAircraftID;
    }

    /**
	 * Ignored; the message type is fixed.
	 */
    public void setMessageType(int value)
    {
    }

    /**
	 * @param f The acceleration to set.
	 */
    public void setAcceleration(float f)
    {
        this.acceleration = f;
    }

    /**
	 * @param string The aircraftID to set.
	 */
    public void setAircraftID(String string)
    {
        this.fAircraftID = string;
    }

    /**
	 * @param f The altitude to set.
	 */
    public void setAltitude(float f)
    {
        this.fAltitude = f;
    }

    /**
	 * @param f The latitude to set.
	 */
    public void setLatitude(float f)
    {
        this.fLatitude = f;
    }

    /**
	 * @param f The longitude to set.
	 */
    public void setLongitude(float f)
    {
        this.fLongitude = f;
    }

    /**
	 * @param time The messageTime to set.
	 */
    public void setMessageTime(long time)
    {
        this.fMessageTime = time;
    }

    /**
	 * @param f The Scaling Parameter to set.
	 */
    public void setScalingParameter(float f){
    	fScalingParameter = f;
    }

    /**
     * @return Returns the messageId.
     */
    public long getMessageId()
    {
        return fMessageId;
    }
    
    /**
     * @param messageId the messageId to set
     */
    public void setMessageId(long messageId)
    {
        // Accepts the full long range, while the constructors that take an ID accept only an int.
        this.fMessageId = messageId;
    }

    /**
     * setComputerID
     * 
     * @param computerID
     */
    public void setComputerID(String computerID)
    {
        this.fComputerID = computerID;
    }

    /**
     * setCenter
     * 
     * @param center
     */
    public void setCenter(String center)
    {
        this.fCenter = center;
    }

    public String toString()
    {
        // Builds one line of bracketed fields, then a newline and the raw message. The time is
        // formatted by Date.toString in the JVM default time zone, so a time of 0 prints the epoch
        // as local time; an unset tail number or raw message prints as null.
        String result = "TAPSMessage :[ ID : " + this.getMessageId() + " ] "  +
                        "[ACID: " + this.getAircraftID() + " ] " + "[Tail: " +  this.getAircraftTailNumber() + " ] "  +
                        "[Type: " + this.getAircraftType() + " ] " +
                        "[Alt: " + this.getAltitude() + " ] " + 
                        "[Lat: " + this.getLatitude() + " ] " +
                        "[Lon: " + this.getLongitude() + " ] " +
                        "[Date: " + new Date(this.getMessageTime()).toString() + " ] " + 
                        "[Acc: " + this.getAcceleration() + " ] " +
                        "[Ctr: " + this.getCenter() + " ] " + 
                        "[CID: " + this.getComputerID() + " ] " +
                        "[MTYPE: " + this.getMessageType() + " ] " + 
                        "[FREETEXT: " + this.getFreeText() + " ] " + 
                        "[SP: " + this.getScalingParameter() + "] Raw: \n" + this.getRawMessage();
        return result;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valnevan.webasd.taps.TAPSMessage#getRawMessage()
     */
    public String getRawMessage()
    {
        return fRawMessage;
    }

    public String getFreeText()
    {
        return fFreeText;
    }

    public void setFreeText(String value)
    {
        fFreeText = value;
    }

    public float getFlapHandle()
    {
        return fFlapHandle;
    }

    public void setFlapHandle(float flapHandle)
    {
        fFlapHandle = flapHandle;
    }

    public float getIndicatedAirspeed()
    {
        return fIndicatedAirspeed;
    }

    public void setIndicatedAirspeed(float indicatedAirspeed)
    {
        fIndicatedAirspeed = indicatedAirspeed;
    }

    public float getLeftFlap()
    {
        return fLeftFlap;
    }

    public void setLeftFlap(float leftFlap)
    {
        fLeftFlap = leftFlap;
    }

    public int getMaintFlag()
    {
        return fMaintFlag;
    }

    public void setMaintFlag(int maintFlag)
    {
        fMaintFlag = maintFlag;
    }

    public float getMaxVerticalG()
    {
        return maxVerticalG;
    }

    public void setMaxVerticalG(float maxVerticalG)
    {
        this.maxVerticalG = maxVerticalG;
    }

    public float getMaxLateralG()
    {
        return maxLateralG;
    }

    public void setMaxLateralG(float maxLateralG)
    {
        this.maxLateralG = maxLateralG;
    }

    public float getMinVerticalG()
    {
        return minVerticalG;
    }

    public void setMinVerticalG(float minVerticalG)
    {
        this.minVerticalG = minVerticalG;
    }

    public float getMinLateralG()
    {
        return minLateralG;
    }

    public void setMinLateralG(float minLateralG)
    {
        this.minLateralG = minLateralG;
    }

    public float getRightFlap()
    {
        return fRightFlap;
    }

    public void setRightFlap(float rightFlap)
    {
        fRightFlap = rightFlap;
    }

    public float getGrossWeight()
    {
        return grossWeight;
    }

    public void setGrossWeight(float grossWeight)
    {
        this.grossWeight = grossWeight;
    }

    public float getWindDirection()
    {
        return fWindDirection;
    }

    public void setWindDirection(float windDirection)
    {
        fWindDirection = windDirection;
    }

    public float getWindSpeed()
    {
        return fWindSpeed;
    }

    public void setWindSpeed(float windSpeed)
    {
        fWindSpeed = windSpeed;
    }

    public float getOutsideAirTemp()
    {
        return fOutsideAirTemp;
    }

    public void setOutsideAirTemp(float outsideAirTemp)
    {
        fOutsideAirTemp = outsideAirTemp;
    }

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.taps.TAPSMessage#getAircraftType()
	 */
	public String getAircraftType() {
		return fAircraftType;
	}

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.taps.TAPSMessage#getAircraftTailNumber()
	 */
	public String getAircraftTailNumber() {
		return fAircraftTailNumber;
	}

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.taps.TAPSMessage#getPeakSigmaNormalLoad()
	 */
	public float getPeakSigmaNormalLoad() {
		return peakSigmaNormalLoad;
	}

	public float getVerticalWind() {
		return verticalWind;
	}

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.taps.TAPSMessage#isHeartbeat()
	 */
	public boolean isHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(boolean heartbeat)
	{
		// A heartbeat must carry no aircraft identity: setting true throws IllegalStateException
		// if either the aircraft ID or the tail number is non-null, while setting false is always
		// accepted. For example, after setAircraftID(null) on a message whose tail number is still
		// null, setHeartbeat(true) succeeds.
		if(heartbeat && (fAircraftID!=null || fAircraftTailNumber != null))
		{
			throw new IllegalStateException("Heartbeat messages must be empty");
		}
		this.heartbeat = heartbeat;
	}

	public void setAircraftTailNumber(String fAircraftTailNumber) {
		this.fAircraftTailNumber = fAircraftTailNumber;
	}

	public void setAircraftType(String aircraftType) {
		this.fAircraftType = aircraftType;
	}

	public void setVerticalWind(float verticalWind)
	{
		this.verticalWind = verticalWind;
	}

	public void setPeakSigmaNormalLoad(float peakSigmaNormalLoad) {
		this.peakSigmaNormalLoad = peakSigmaNormalLoad;
	}

	/**
	 * Throws UnsupportedOperationException on every call, since no airport fields exist here.
	 */
	public String getArrivalAirport() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws UnsupportedOperationException on every call, like getArrivalAirport.
	 */
	public String getDepartureAirport() {
		throw new UnsupportedOperationException();
	}

	public String getSource() {
		return TAPS_SOURCE_STRING;
	}

	/**
	 * Always false, matching the absence of airport fields.
	 */
	public boolean isArrivalDepartureAware() {
		return false;
	}

	/**
	 * Returns null on every call; no flight reference is stored.
	 */
	public BigInteger getTfmsFlightRef() {
		return null;
	}
	/**
	 * Throws UnsupportedOperationException on every call.
	 */
	public String getMedia() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same text as toString, including the newline before the raw message, so each entry spans at
	 * least two lines.
	 */
	public String formatForLog() {
		return toString();
	}

	/**
	 * Alias for getAircraftTailNumber, so it returns the value set by setAircraftTailNumber or a
	 * full constructor.
	 */
	public String getTail() {
		return getAircraftTailNumber();
	}
}
