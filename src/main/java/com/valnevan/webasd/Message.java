/*
 * Shared constant table for the protocol: short codes identifying message types, default buffer
 * sizes, a synchronisation byte sequence, product codes and a default source type. Any class that
 * implements or names the interface reads these directly, as interface fields are implicitly
 * public, static and final.
 */
package com.valnevan.webasd;

public interface Message
{
    /**
     * Message-type codes form a small range starting at 1; codes 18 and 19 are not assigned here.
     */
    public static final short CreateFlight = 1;
    public static final short PositionUpdate = 2;
    public static final short DeleteFlight = 3;
    public static final short InitialFlightUpdateDone = 4;
    public static final short DatabaseFlightCount = 5;
    public static final short ServerTime = 6;
    public static final short ModifiedFlightPlan = 7;
    public static final short Reroute = 8;
    public static final short FlightCrossedCenter = 9;
    public static final short ClientID = 10;
    public static final short HeartBeatReceived = 11;
    public static final short FlightDeparted = 12;
    public static final short NowradMosaic = 13;
    public static final short TP = 14;
    public static final short WRITE_ETA = 15;
    public static final short UNMASK_FLIGHT = 16;
    public static final short VERSION_MSG = 17;
    public static final short BufferFlush = 20;

	/**
	 * This block continues the same small range from 21 to 39, so a new message type must take an
	 * unused number to avoid clashing with an existing code.
	 */
	public static final short ACCESS_DENIED = 21;
	public static final short DEPARTURE_TIME = 22;
	public static final short EXPRESS_PERMISSION = 23;
	public static final short EXPRESS_SELECTION_EMPTY = 24;
	public static final short UNMASK_CENTER = 25;
	public static final short CUSTOMER_TYPE = 26;
	public static final short OP_CENTER_URL = 27; 
	public static final short NAT_TRACKS = 28;
	public static final short Satellite = 29;

	public static final short DFP = 30;
	public static final short VALNEVANDirectPosition = 31;
	public static final short UserDefinedData = 32;
	public static final short TAPS = 33;
	public static final short TAPS_HEARTBEAT = 34;
	public static final short STORM_TOP = 35;
	public static final short DATABLOCK_UPDATE = 36;
	public static final short POSITION_EXTENDED = 37;
	public static final short DOWNLINK_MESSAGE = 38;
	public static final short SHOW_SOURCE = 39;
	
    /**
     * Connection-control and request codes sit well above the small message codes, so the two sets
     * cannot collide; every short code in this interface is distinct.
     */
    public static final short ClientConnection = 0x100;
    public static final short HeartBeat = 0x101;
    public static final short CloseConnection = 0x102;
    public static final short HTTPGarbage = 0x0d0a;
    public static final short MonitorConnection = 0x2121;
    public static final short HTTPGet = 0x4745;
    public static final short HTTPPost = 0x504F;

    /**
     * Express codes form their own block starting at 0x200, clear of both the small codes and the
     * connection codes.
     */
    public static final short EXPRESS_CONNECTION = 0x200;
    public static final short EXPRESS_SELECTION = 0x201;
        
    public static final int DefaultInputBufferSize = 8192;
    public static final int DefaultOutputBufferSize = 8192;
    
    /**
     * Fixed four-byte synchronisation sequence shared by every user of this interface.
     */
    public static final byte[] SYNCH_SEQUENCE = {(byte)2, 127, (byte)3, 113};
    
    /**
     * Product codes are bytes numbered 0 to 4, kept apart from the short message-type codes.
     */
    public static final byte NEXRAD_PRODUCT_CODE    = 0;
    public static final byte NEXRAD_CA_PRODUCT_CODE = 1;
    public static final byte NEXRAD_EU_PRODUCT_CODE = 2;
    public static final byte NEXRAD_JP_PRODUCT_CODE = 3;
    public static final byte NEXRAD_AJ_PRODUCT_CODE = 4;
            
    /**
     * The default source type is a short like the message codes, but its value of 41 lies outside
     * every range those codes use.
     */
    public static final short DEFAULT_SOURCE_TYPE = 41;
}
