package com.valnevan.webasd;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Length;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A class used to represent airports: a name (IATA or ICAO code) together
 * with a latitude and longitude.
 */
public final class Airport
{
	/**
	 * Logs an error message in the event of an exception.
	 */
	private static final Logger logger = Logger.getLogger(Airport.class);

    public static final String IATA = "IATA";
    public static final String ICAO = "ICAO";

    /* Area codes.  The first character in a four-character airport code. */
    public final static char EUROPE = 'E';          public final static char MID_EAST = 'L';
    public final static char MID_EAST_O = 'O';      public final static char AUSTRALIA = 'A';
    public final static char NORTH_ASIA = 'U';      public final static char CENTRAL_ASIA = 'Z';
    public final static char EAST_ASIA = 'R';       public final static char SOUTHWEST_ASIA = 'V';
    public final static char SOUTHEAST_ASIA = 'W';  public final static char EAST_AFRICA = 'H';
    public final static char SOUTH_AFRICA = 'F';    public final static char NORTH_AFRICA = 'D';
    public final static char WEST_AFRICA = 'G';     public final static char GREENLAND = 'B';
    public final static char CANADA = 'C';          public final static char US = 'K';
    public final static char WEST_INDIES = 'T';     public final static char CENTRAL_AMERICA = 'M';
    public final static char SOUTH_AMERICA = 'S';   public final static char NORTH_PACIFIC = 'P';
    public final static char SOUTH_PACIFIC = 'N';   


    /* Regional constants for airport coordinates.  These are just rough 
       estimates of areas that encompass what we would consider to be a "region".
    */

    public static final float MIN_LAT           = -90.0f;   /* Minimum latitude.             */
    public static final float MAX_LAT           = 90.0f;   /* Maximum latitude.             */
    public static final float MIN_LON           = -180.0f;   /* Minimum longitude.            */
    public static final float MAX_LON           = 180.0f;   /* Maximum longitude.            */

	/**
	 * validAirport writes these bounds as literal numbers rather than reading these constants, so
	 * editing a constant does not change validation.
	 */
	public static final float EUROPE_REGION1_MIN_LAT	= 50;		public static final float EUROPE_REGION1_MIN_LON  = -30;
	public static final float EUROPE_REGION1_MAX_LAT	= 60;		public static final float EUROPE_REGION1_MAX_LON  = -15; 
	public static final float EUROPE_REGION2_MIN_LAT	= 49;		public static final float EUROPE_REGION2_MIN_LON  = -15; 
	public static final float EUROPE_REGION2_MAX_LAT	= 70;		public static final float EUROPE_REGION2_MAX_LON  = 0;
	public static final float EUROPE_REGION3_MIN_LAT	= 45;		public static final float EUROPE_REGION3_MIN_LON  = 0; 
	public static final float EUROPE_REGION3_MAX_LAT	= 85;		public static final float EUROPE_REGION3_MAX_LON  = 30;

	public static final float MID_EAST_REGION1_MIN_LAT = 30;		public static final float MID_EAST_REGION1_MIN_LON = -30;
	public static final float MID_EAST_REGION1_MAX_LAT = 49;		public static final float MID_EAST_REGION1_MAX_LON = -15; 
	public static final float MID_EAST_REGION2_MIN_LAT = 35;		public static final float MID_EAST_REGION2_MIN_LON = -15;	
	public static final float MID_EAST_REGION2_MAX_LAT = 52;		public static final float MID_EAST_REGION2_MAX_LON = 15;
	public static final float MID_EAST_REGION3_MIN_LAT = 30;		public static final float MID_EAST_REGION3_MIN_LON = 15; 
	public static final float MID_EAST_REGION3_MAX_LAT = 52;		public static final float MID_EAST_REGION3_MAX_LON = 30;
	public static final float MID_EAST_REGION4_MIN_LAT = 30;		public static final float MID_EAST_REGION4_MIN_LON = 30;
	public static final float MID_EAST_REGION4_MAX_LAT = 42;		public static final float MID_EAST_REGION4_MAX_LON = 45;

	public static final float MID_EAST_O_REGION1_MIN_LAT = 0;		public static final float MID_EAST_O_REGION1_MIN_LON = 50;
	public static final float MID_EAST_O_REGION1_MAX_LAT = 10;		public static final float MID_EAST_O_REGION1_MAX_LON = 65;
	public static final float MID_EAST_O_REGION2_MIN_LAT = 10;		public static final float MID_EAST_O_REGION2_MIN_LON = 34;
	public static final float MID_EAST_O_REGION2_MAX_LAT = 40;		public static final float MID_EAST_O_REGION2_MAX_LON = 76;

	public static final float GREENLAND_REGION1_MIN_LAT = 55;	public static final float GREENLAND_REGION1_MIN_LON = -75;	
	public static final float GREENLAND_REGION1_MAX_LAT = 90;	public static final float GREENLAND_REGION1_MAX_LON = 30;

	/* North America constraints. */
	public static final float CANADA_REGION1_MIN_LAT = 48;	public static final float CANADA_REGION1_MIN_LON = -140;	// West
	public static final float CANADA_REGION1_MAX_LAT = 90;	public static final float CANADA_REGION1_MAX_LON = -90;   // Great Bear / Great Slave Lakes
	public static final float CANADA_REGION2_MIN_LAT = 40;	public static final float CANADA_REGION2_MIN_LON = -90;
	public static final float CANADA_REGION2_MAX_LAT = 90;	public static final float CANADA_REGION2_MAX_LON = -25;
	public static final float CANADA_REGION3_MIN_LAT = 40;	public static final float CANADA_REGION3_MIN_LON = -75;   // Ellesmere -- Avoid beyond long. -60
	public static final float CANADA_REGION3_MAX_LAT = 90;	public static final float CANADA_REGION3_MAX_LON = -60;
	public static final float CANADA_REGION4_MIN_LAT = 35;	public static final float CANADA_REGION4_MIN_LON = -60;
	public static final float CANADA_REGION4_MAX_LAT = 70;	public static final float CANADA_REGION4_MAX_LON = -30;

	public static final float US_REGION1_MIN_LAT = 20;	public static final float US_REGION1_MIN_LON = -135;
	public static final float US_REGION1_MAX_LAT = 50;	public static final float US_REGION1_MAX_LON = -65;
	public static final float US_REGION2_MIN_LAT = 50;	public static final float US_REGION2_MIN_LON = -180;
	public static final float US_REGION2_MAX_LAT = 75;	public static final float US_REGION2_MAX_LON = -140;

	public static final float WEST_INDIES_REGION1_MIN_LAT = 10;	public static final float WEST_INDIES_REGION1_MIN_LON = -86;
	public static final float WEST_INDIES_REGION1_MAX_LAT = 33;	public static final float WEST_INDIES_REGION1_MAX_LON = -54;

	public static final float CENTRAL_AMER_REGION1_MIN_LAT = -10;	public static final float CENTRAL_AMER_REGION1_MIN_LON = -120;
	public static final float CENTRAL_AMER_REGION1_MAX_LAT = 35;	public static final float CENTRAL_AMER_REGION1_MAX_LON = -30;	

	/* South America. */
	public static final float SOUTH_AMER_REGION1_MIN_LAT = -90;	public static final float SOUTH_AMER_REGION1_MIN_LON = -95;
	public static final float SOUTH_AMER_REGION1_MAX_LAT = 11;	public static final float SOUTH_AMER_REGION1_MAX_LON = -30;
	
	/* Asia and Russia. */
	public static final float NORTH_ASIA_REGION1_MIN_LAT = 35;	public static final float NORTH_ASIA_REGION1_MIN_LON = 20;
	public static final float NORTH_ASIA_REGION1_MAX_LAT = 90;	public static final float NORTH_ASIA_REGION1_MAX_LON = 180;
	public static final float NORTH_ASIA_REGION2_MIN_LAT = 60;	public static final float NORTH_ASIA_REGION2_MIN_LON = -180;
	public static final float NORTH_ASIA_REGION2_MAX_LAT = 90;	public static final float NORTH_ASIA_REGION2_MAX_LON = -140;

	public static final float CENTRAL_ASIA_REGION1_MIN_LAT = 19;	public static final float CENTRAL_ASIA_REGION1_MIN_LON = 75;
	public static final float CENTRAL_ASIA_REGION1_MAX_LAT = 50;	public static final float CENTRAL_ASIA_REGION1_MAX_LON = 140;

	// Philippines and Borneo
	public static final float EAST_ASIA_REGION1_MIN_LAT = 0;	public static final float EAST_ASIA_REGION1_MIN_LON = 115;
	public static final float EAST_ASIA_REGION1_MAX_LAT = 15;	public static final float EAST_ASIA_REGION1_MAX_LON = 130;
	// Taiwan & S. Japan
	public static final float EAST_ASIA_REGION2_MIN_LAT = 15;	public static final float EAST_ASIA_REGION2_MIN_LON = 115;
	public static final float EAST_ASIA_REGION2_MAX_LAT = 30;	public static final float EAST_ASIA_REGION2_MAX_LON = 155;
	// Korea, Japan
	public static final float EAST_ASIA_REGION3_MIN_LAT = 30;	public static final float EAST_ASIA_REGION3_MIN_LON = 125;
	public static final float EAST_ASIA_REGION3_MAX_LAT = 46;	public static final float EAST_ASIA_REGION3_MAX_LON = 145;

	public static final float SOUTHWEST_ASIA_REGION1_MIN_LAT = 0;	public static final float SOUTHWEST_ASIA_REGION1_MIN_LON = 60;
	public static final float SOUTHWEST_ASIA_REGION1_MAX_LAT = 35;	public static final float SOUTHWEST_ASIA_REGION1_MAX_LON = 90;
	// Indochina
	public static final float SOUTHWEST_ASIA_REGION2_MIN_LAT = 0;	public static final float SOUTHWEST_ASIA_REGION2_MIN_LON = 90;
	public static final float SOUTHWEST_ASIA_REGION2_MAX_LAT = 30;	public static final float SOUTHWEST_ASIA_REGION2_MAX_LON = 115;

	public static final float SOUTHEAST_ASIA_REGION1_MIN_LAT = -15;	public static final float SOUTHEAST_ASIA_REGION1_MIN_LON = 75;
	public static final float SOUTHEAST_ASIA_REGION1_MAX_LAT = 10;	public static final float SOUTHEAST_ASIA_REGION1_MAX_LON = 140;

	public static final float AUSTRALIA_REGION1_MIN_LAT = -90;	public static final float AUSTRALIA_REGION1_MIN_LON = 75;
	public static final float AUSTRALIA_REGION1_MAX_LAT = -10;	public static final float AUSTRALIA_REGION1_MAX_LON = 140;
	public static final float AUSTRALIA_REGION2_MIN_LAT = -90;	public static final float AUSTRALIA_REGION2_MIN_LON = 140;
	public static final float AUSTRALIA_REGION2_MAX_LAT = 5;	public static final float AUSTRALIA_REGION2_MAX_LON = 168;

	/* Africa */
	public static final float EAST_AFRICA_REGION1_MIN_LAT = -11;	public static final float EAST_AFRICA_REGION1_MIN_LON = 9;
	public static final float EAST_AFRICA_REGION1_MAX_LAT = 35;	public static final float EAST_AFRICA_REGION1_MAX_LON = 50;

	public static final float SOUTH_AFRICA_REGION1_MIN_LAT = -90;	public static final float SOUTH_AFRICA_REGION1_MIN_LON = -30;
	public static final float SOUTH_AFRICA_REGION1_MAX_LAT = 25;	public static final float SOUTH_AFRICA_REGION1_MAX_LON = 75;

	public static final float WEST_AFRICA_REGION1_MIN_LAT = 5;	public static final float WEST_AFRICA_REGION1_MIN_LON = -30;
	public static final float WEST_AFRICA_REGION1_MAX_LAT = 39;	public static final float WEST_AFRICA_REGION1_MAX_LON = 5;

	public static final float NORTH_AFRICA_REGION1_MIN_LAT = 5;	public static final float NORTH_AFRICA_REGION1_MIN_LON = -10;
	public static final float NORTH_AFRICA_REGION1_MAX_LAT = 39;	public static final float NORTH_AFRICA_REGION1_MAX_LON = 15;

	/* Pacific and South Pacific. */
	public static final float NORTH_PACIFIC_REGION1_MIN_LAT = -10;	public static final float NORTH_PACIFIC_REGION1_MIN_LON = -180;
	public static final float NORTH_PACIFIC_REGION1_MAX_LAT = 75;	public static final float NORTH_PACIFIC_REGION1_MAX_LON = -120;
	public static final float NORTH_PACIFIC_REGION2_MIN_LAT = 5;	public static final float NORTH_PACIFIC_REGION2_MIN_LON = 138;
	public static final float NORTH_PACIFIC_REGION2_MAX_LAT = 60;	public static final float NORTH_PACIFIC_REGION2_MAX_LON = 180;
	
	public static final float SOUTH_PACIFIC_REGION1_MIN_LAT = -90;	public static final float SOUTH_PACIFIC_REGION1_MIN_LON = -180;
	public static final float SOUTH_PACIFIC_REGION1_MAX_LAT = -10;	public static final float SOUTH_PACIFIC_REGION1_MAX_LON = -95;
	public static final float SOUTH_PACIFIC_REGION2_MIN_LAT = -90;	public static final float SOUTH_PACIFIC_REGION2_MIN_LON = 160;
	public static final float SOUTH_PACIFIC_REGION2_MAX_LAT = 5;	public static final float SOUTH_PACIFIC_REGION2_MAX_LON = 180;

    /* Regular expression pattern that matches strings of the form
       AAAAN/BBBBN, where AAAA and BBBB are numbers and N is an optional
       letter character.  Each group captures the number without its
       last two digits.
    */
    public static final String LATLON_PATTERN = "(\\d+)\\d\\d[A-Z]?/(\\d+)\\d\\d[A-Z]?";

	/**
	 * 200 lies outside both the latitude and longitude ranges, so validAirportLatLon always
	 * rejects it.
	 */
	public static final float BogusLatLon = 200;

	 /* Hemisphere of the world. */
    private static final float HEMISPHERE = 180;

    /**
     * A threshold on summed degrees of latitude and longitude, compared in arrivedAtDestination.
     * It is not a distance unit.
     */
    private static final float ROUGHLY_FIVE_MILES = (float)0.12;
    /**
     * In kilometres, matching the Length.KM conversion in arrivedAtDestination.
     */
    private static final float THREE_KILOMETERS = (float)3.0;

    /* String name.  This might be the IATA or ICAO code. */
    private String fName;
    /* Latitude of airport. */
    private float fLatitude;
    /* Longitude of airport. */
    private float fLongitude;
    /**
     * These stay null if the pattern fails to compile in the static block below.
     */
    private static Perl5Matcher fFilter = null;
    private static Pattern fPattern = null;

    /* static initializer */
    static
    {
		try {
			fFilter = new Perl5Matcher();
			// A compile failure is only logged, so class loading still succeeds with fPattern left
			// null.
			fPattern = (new Perl5Compiler()).compile(LATLON_PATTERN);
		} catch (MalformedPatternException ex) {
			logger.error(ex.getMessage(), ex);
		}
    }

    /**
     * Default constructor.
     */
    public Airport()
    {

    }

    /**
     * Constructor initializes variables.
     *
     * @param name - String name of this airport.
     * @param latitude - Latitude of this airport.
     * @param longitude - Longitude of this airport.
     */
    public Airport(String name, float latitude, float longitude)
    {
        // The values are stored unchecked. Callers use validAirport or validAirportLatLon to check
        // them.
        fName = name;
		fLatitude = latitude;
		fLongitude = longitude;
    }

    /**
     * Accessor method retrieves Airport Name.
     *
     * @return String AirportName
     */
    public String getName()
	{
		return fName;
	}


    /**
     * Accessor method retrieves latitude.
     *
     * @return float fLatitude
     */
    public float getLatitude()
	{
		return fLatitude;
	}


    /**
	 * Accessor method retrieves longitude.
     *
     * @return float fLongitude
     */
    public float getLongitude()
	{
		return fLongitude;
	}

    /**
     * Writes out an Airport object to an output stream.
     *
     * @param stream - The output stream
     * @throws IOException - if for some reason the stream flow is interrupted
     */
    public void write(DataOutputStream stream) throws IOException
	{
		// Record layout: a modified-UTF-8 string with a two-byte length prefix, then two four-byte
		// floats. read() must consume the fields in this same order. A null name (as left by the
		// default constructor) makes writeUTF throw NullPointerException.
		stream.writeUTF(fName);
		stream.writeFloat(fLatitude);
		stream.writeFloat(fLongitude);
    }


    /**
     * Reads in an Airport object from an input stream.
     *
     * @param stream - The input stream
     * @throws IOException - if for some reason the stream flow is interrupted
     */
    public void read(DataInputStream stream) throws IOException
    {
		// The field order must match write(). End of stream inside a record throws EOFException,
		// leaving this object partly overwritten.
		fName = stream.readUTF();
		fLatitude = stream.readFloat();
		fLongitude = stream.readFloat();
    }


    /**
     * Method determines whether or not the airport name consists only of letters.
     *
     * @param string String airport name to validate.
     * @return boolean - true if airport name is alphabetic; false otherwise.
     */
    public static boolean validAirportName(String string)
    {
		// An empty string returns true because the loop never runs. A null string throws
		// NullPointerException.
		for (int idx=0; idx < string.length(); idx++)
		{
			if (!Character.isLetter(string.charAt(idx)))
				return false;
		}

		return true;
    }
        

    /**
     * Determines whether the certain Airport is really valid or not.  For an
     * alphabetic four-letter name the first letter selects an area, and the
     * latitude and longitude must fall within that area's boundaries.  Other
     * three- or four-character names are accepted within the North American
     * boundaries.
     * 
     * @param AirportName is the name of the airport (e.g. KBWI).
     * @param Latitude Airport latitude.
     * @param Longitude Airport longitude.
     * @return State of airport validity (true or false).
     */
    public static boolean validAirport(String AirportName, float Latitude, float Longitude)
    {
        char AirportLetter = ' ';
	// A null name throws NullPointerException here.
	int Length = AirportName.length();
		
	// Only four-character, all-letter names take the area path. validAirportName alone would
	// accept an empty string, but the length test filters that out.
	if (Length == 4 && validAirportName(AirportName))
	{
	    AirportLetter = AirportName.charAt(0);

	    // Every case returns, so there is no fall-through. The first letter alone picks the box
	    // set.
	    switch(AirportLetter)
	    {
		case EAST_ASIA:
		{
		    if (115 < Longitude && Longitude <  130 && 0 < Latitude && Latitude < 15)
			return true;
		    if (115 <= Longitude && Longitude <  155 && 15 < Latitude && Latitude < 30)
			return true;
		    if (125 <= Longitude && Longitude <  145 && 30 < Latitude && Latitude < 46)
			return true;
		    
		    return false;
		}

		case EUROPE:
		{
		    if (-30 < Longitude && Longitude < -15 && 50 < Latitude && Latitude < 60)
			return true;
		    // The lower longitude bound is inclusive here, so a point exactly on -15 falls into
		    // this box. The box before excludes -15.
		    if (-15 <= Longitude && Longitude < 0 && 49 < Latitude && Latitude < 70)
			return true;
		    if (0 <= Longitude && Longitude < 30 && 45 < Latitude && Latitude < 85)
			return true;
		    
		    return false;
        }

		case MID_EAST:
		{
		    if (-30 < Longitude && Longitude < -15 && 30 < Latitude && Latitude < 49)
			return true;
		    if (-15 <= Longitude && Longitude < 15 && 35 < Latitude && Latitude < 52)
			return true;
		    if (15 <= Longitude && Longitude < 30 && 30 < Latitude && Latitude < 52)
			return true;
			if (30 <= Longitude && Longitude < 45 && 30 < Latitude && Latitude < 42)
			return true;
 			
		    return false;
		}

		case MID_EAST_O:
		{
		    if (50 < Longitude && Longitude < 65 && 0 < Latitude && Latitude < 10)
			return true;
		    if (34 < Longitude && Longitude < 76 && 10 <= Latitude && Latitude < 40)
			return true;
			
		    return false;
		}

		case GREENLAND:
		{
			if (-75 < Longitude && Longitude < 30 && 55 < Latitude && Latitude < 90)
			return true;
			return false;
		}

		case CANADA:
		{			
			if (-140 < Longitude && Longitude < -90 && 48 < Latitude && Latitude < 90)
					return true;
			if (-90 <= Longitude && Longitude < -25 && 40 < Latitude && Latitude < 90)
					return true;
			if (-75 <= Longitude && Longitude < -60 && 40 < Latitude && Latitude < 90)
					return true;
			if (-60 <= Longitude && Longitude < -30 && 35 < Latitude && Latitude < 70)
					return true;
						
			return false;
		}

		case NORTH_ASIA:
		{			
			if (20 < Longitude && Longitude < 180 && 35 < Latitude && Latitude < 90)
					return true;
			if (-180 < Longitude && Longitude < -140 && 60 < Latitude && Latitude < 90)
					return true;
			return false;
		}
	
		case US:
		{
		    // For example, a name such as KBWI with latitude 39.2 and longitude -76.7 lies inside
		    // this box and is valid.
		    if (-135 < Longitude && Longitude < -65 && 20 < Latitude && Latitude < 50)
			return true;
		    return false;
		}

		case CENTRAL_AMERICA:     
		{
		    if (-120 < Longitude && Longitude < -30 && -10 < Latitude && Latitude < 35)
			return true;
		    return false;
		}
			
		case WEST_INDIES:
		{
		    if (-86 < Longitude && Longitude < -54 && 10 < Latitude && Latitude < 33)
			return true;
			return false;
		}
		
	    case SOUTH_AMERICA:     
		{
		    if (-95 < Longitude && Longitude < -30 && -90 < Latitude && Latitude < 11)
			return true;
			
		    return false;
		}

	    case NORTH_PACIFIC:     
	    {
			if (-180 < Longitude && Longitude < -120 && -10 < Latitude && Latitude < 75)
				return true;	
			if (138 <= Longitude && Longitude < 180 && 5 < Latitude && Latitude < 60)
				return true;
	    	return false;
		}

		case SOUTH_PACIFIC:     
	    {
			if (-180 < Longitude && Longitude < -95 && -90 < Latitude && Latitude < -10)
				return true;	
			if (160 <= Longitude && Longitude < 180 && -90 < Latitude && Latitude < 5)
				return true;
	    	return false;
		}

	    case CENTRAL_ASIA:     
		{
		    if (75 < Longitude && Longitude < 140 && 19 < Latitude && Latitude < 50)
			return true;
		    return false;
		}

	    case EAST_AFRICA:     
		{
		    if (9 < Longitude && Longitude < 50 && -11 < Latitude && Latitude < 35)
			return true;
		    return false;
		}

	    case SOUTH_AFRICA:     
		{
		    if (-30 < Longitude && Longitude < 75 && -90 < Latitude && Latitude < 25)
			return true;
		    return false;
		}

		case WEST_AFRICA:     
		{
		    if (-30 < Longitude && Longitude < 5 && 5 < Latitude && Latitude < 39)
			return true;
		    return false;
		}

		case NORTH_AFRICA:     
		{
		    if (-10 < Longitude && Longitude < 15 && 5 < Latitude && Latitude < 39)
			return true;
		    return false;
		}

	    case SOUTHWEST_ASIA:
		  {
			if (60 < Longitude && Longitude < 90 && 0 < Latitude && Latitude < 35)
				return true;
			if (90 < Longitude && Longitude < 115 && 0 < Latitude && Latitude < 30)
				return true;
			return false;
		}

	    case SOUTHEAST_ASIA:     
		{
		    if (75 < Longitude && Longitude < 140 && -15 < Latitude && Latitude < 10)
			return true;
		    return false;
		}

	    case AUSTRALIA:     
		{
		    if (75 < Longitude && Longitude < 140 && -90 < Latitude && Latitude < -10)
			return true;
			if (140 <= Longitude && Longitude < 168 && -90 < Latitude && Latitude < 5)
			return true;
		    return false;
		}

		// Letters with no area constant always make the airport invalid.
		default:
			return false;
	    }
        }
 		// Input could also be international codes 
	else if (Length == 3 || Length == 4)
	{
		// Reached by three-character names and by four-character names containing a non-letter.
		// These are accepted only inside the Canada and US boxes. The last box uses the US
		// second-region bounds.
		if (-140 < Longitude && Longitude < -90 && 48 < Latitude && Latitude < 90) {
	    	return true;
		}
		if (-90 <= Longitude && Longitude < -25 && 40 < Latitude && Latitude < 90) {
			return true;
		}
		if (-75 <= Longitude && Longitude < -60 && 40 < Latitude && Latitude < 90) {
			return true;
		}
		if (-60 <= Longitude && Longitude < -30 && 35 < Latitude && Latitude < 70) {
			return true;
		}
		if (-135 < Longitude && Longitude < -65 && 20 < Latitude && Latitude < 50) {
			return true;
		}
		if (-180 < Longitude && Longitude < -140 && 50 < Latitude && Latitude < 75) {
	    	return true;
		}
	}

        // Names of any length other than three or four are always invalid.
        return false;
    }

    
    /**
     * Breaks down a latitude and longitude of the form AAAAN/BBBBN (where A and
     * B are digits) into two floats, and places these values into an instance
     * of the java.awt.geom.Point2D.Float class.
     *
     * @param Text A String containing latitude and longitude in the
     * form AAAAN/BBBBN, where A and B are digits and N is an optional letter character.
     * @return An instance of the java.awt.geom.Point2D.Float class containing
     * the latitude and longitude.
     * @exception BadPositionException will be thrown if the text String argument
     * does not contain a latitude, a longitude, or if the lat/lon is invalid.
     */
    public static Point2D.Float getAirportLatLon(String Text)
	throws BadPositionException
    {
		Point2D.Float Pos = new Point2D.Float();

		// getMatch() returns the state left by the contains() call just before it, and fFilter is
		// one static matcher shared by every call, so these two calls must stay adjacent.
		// contains() finds the pattern anywhere in Text, not only in the whole string.
		if (fFilter.contains(Text, fPattern))
		{
			MatchResult result = fFilter.getMatch();

			// x takes the latitude group and y the longitude group, each without its last two
			// digits. For example "3912N/07640W" gives x = 39.0 and y = -76.0. The letter is not
			// captured, so it is read from the whole match: S and W make the value negative.
			Pos.x = Float.valueOf(result.group(1)).floatValue();
			Pos.y = Float.valueOf(result.group(2)).floatValue();

			String match = result.group(0);
			if (match.charAt(result.end(1) + 2) == 'S')
				Pos.x = -Pos.x;
			if (match.charAt(match.length() - 1) == 'W')
				Pos.y = -Pos.y;

			// A match can still yield numbers out of range, such as "9500N/00000E" giving latitude
			// 95, so the values are range-checked before returning.
			if (validAirportLatLon(Pos.x, Pos.y))
			{
				return Pos;
			}
		}

		// Reached both when Text has no match and when the parsed values fail the range check.
		throw new BadPositionException();
    }
	

	/**
	 * Lat/Lon within ~5miles of airport?  Use a rough sum of degree differences
	 * when latitude is not "too high"; otherwise use the great-circle distance.
	 *
	 */
	  // Aircraft: Aircraft latitude and longitude.
	  // Destination: Airport destination.
	  // Returns true if within 5 miles.
	public static boolean arrivedAtDestination(float af_latitude, float af_longitude, 
																		Airport destination)
    {
		boolean af_arrived = false;
		float af_destLat,
			  af_destLon,
			  af_lengthLonDegrees, 
			  af_Degrees = 0;
		LatLonPoint af_destLL, af_aircraftLL; 

		// A null destination never counts as arrived.
		if (destination != null)
		{
			af_destLat = destination.getLatitude();
			af_destLon = destination.getLongitude();

			// Below 60 degrees of latitude a plain sum of degree differences is used. At higher
			// latitudes a degree of longitude covers far less ground (half as much at 60 degrees),
			// so the great-circle distance is used instead.
			if (Math.abs(af_destLat) < 60)
			{
				// For example, an aircraft at longitude 179.95 and a destination at -179.98 differ
				// by 359.93 here. The wrap below turns that into 0.05 + 0.02 = 0.07.
				af_lengthLonDegrees  = Math.abs(af_longitude - af_destLon);

				// Wrap around when on opposite sides of the 180th meridian from destination.
				if (af_lengthLonDegrees > 180)
					af_lengthLonDegrees = (180 - Math.abs(af_longitude)) + (180 - Math.abs(af_destLon));

				// If 0.12 or less, the aircraft is approximately within 5 miles
				// of the destination airport.
				af_Degrees = Math.abs(af_latitude - af_destLat) + af_lengthLonDegrees;

				// The sum is in degrees, not miles. For example, an aircraft at (40.05, -75.04)
				// and a destination at (40.00, -75.00) give 0.05 + 0.04 = 0.09, which is below
				// 0.12, so the aircraft has arrived. The comparison is strict, so a sum of exactly
				// 0.12 does not count.
				if (af_Degrees < ROUGHLY_FIVE_MILES)
					af_arrived = true;
			}
			else
			{
				// LatLonPoint.distance gives radians, and Length.KM converts them to kilometres
				// before the 3 km comparison.
				af_destLL = new LatLonPoint(af_destLat, af_destLon);
				af_aircraftLL = new LatLonPoint(af_latitude, af_longitude);
				
				//Compute distance
				float af_dist = Length.KM.fromRadians(af_aircraftLL.distance(af_destLL));
				
				// Strict comparison, so a distance of exactly 3.0 km is not an arrival.
				if (af_dist < THREE_KILOMETERS)
					af_arrived = true;
			}
		}

		return af_arrived;
    }


	/**
	 * Checks the validity of the lat/lon coordinates by making sure they are
	 * within the bounds of +-90, +-180.
	 */
	public static boolean validAirportLatLon(float Latitude, float Longitude)
    {
		// All bounds are strict, so exactly ±90 or ±180 is rejected. NaN fails every comparison
		// and is rejected too.
		if (Latitude > -90 && Latitude < 90 && 
			Longitude > -180 && Longitude < 180)
			return true;
		
		return false;
    }


    /**
     * Reads Airport records from standard input until end of stream and
     * logs the valid ones.
     */
    public static void main(String[] args)
    {
		try 
		{
			DataInputStream dasd = new DataInputStream(System.in);
			try
			{
				// The only normal exit is the EOFException at end of input. That includes a record
				// cut off partway, which ends the loop silently.
				while (true)
				{
					Airport ap = new Airport();
					ap.read(dasd);

					// Records that fail validation are skipped without any log entry.
					if (validAirport(ap.getName(), ap.getLatitude(), ap.getLongitude()))
						logger.info(ap.getName() + " " + ap.getLatitude() + " " + ap.getLongitude());
				}
			}
			catch (EOFException ex) {}
		}
		catch (Exception ex) {
			// Any other I/O error stops reading after logging. Records already logged stay logged.
			logger.error(ex.getMessage(), ex);
		}
    }
}
