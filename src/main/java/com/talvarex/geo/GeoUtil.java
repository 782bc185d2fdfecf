package com.talvarex.geo;

import java.util.Iterator;

public class GeoUtil
{
    public static final float LATITUDE_MAX = 90.0f;
    public static final float LATITUDE_MIN = -90.0f;

    public static final float LONGITUDE_MAX =  180.0f;
    public static final float LONGITUDE_MIN = -180.0f;

    /**
     * Consumes the iterator. minimumSize, in degrees, applies to each axis on its own. Throws
     * IllegalArgumentException when no position counts, including an empty iterator.
     */
    public static GeoRectangle calculateRange(Iterator geoPositions, float minimumSize, boolean ignoreExtremes)
    {
        // Accumulate the top, bottom, left, and right positions for the list of
        // positions in this map.
        float north = LATITUDE_MIN;
        float south = LATITUDE_MAX;
        float east = LONGITUDE_MIN;
        float west = LONGITUDE_MAX;

        while (geoPositions.hasNext())
        {
            GeoPosition position = (GeoPosition)geoPositions.next();
            float latitude = position.getLatitude();

            // If the ignoreExtremes flag is set toss positions that are
            // exactly on the North pole or South pole. These positions don't add
            // any meaningful information to the center/range.
            if (!(ignoreExtremes && Math.abs(latitude) >= LATITUDE_MAX))
            {
                if (latitude > north)
                {
                    north = latitude;
                }
                if (latitude < south)
                {
                    south = latitude;
                }
            }

            float longitude = position.getLongitude();

            // If the ignoreExtremes flag is set toss positions that are
            // exactly on the East or West pole. These positions don't add
            // any meaningful information to the center/range.
            if (!(ignoreExtremes && Math.abs(longitude) >= LONGITUDE_MAX))
            {
                if (longitude > east)
                {
                    east = longitude;
                }
                if (longitude < west)
                {
                    west = longitude;
                }
            }
        }

        // If either boundary never moved there are no valid points in this set.
        if (north < south || east < west)
        {
            throw new IllegalArgumentException("No valid positions were present");
        }

        // Make sure we meet the minimum map size. If not, extend the map size
        // equally on either side.
        float size;

        // Example: north 10, south 6, minimumSize 10 gives delta 3, so 13 and 3. Padding is not
        // clamped, so near a pole or the 180th meridian BasicGeoRectangle can throw.
        if ((size = north - south) < minimumSize)
        {
            float delta = (minimumSize-size)/2.0f;
            north +=delta;
            south -=delta;
        }

        if ((size = east - west) < minimumSize)
        {
            float delta = (minimumSize-size)/2.0f;
            east +=delta;
            west -=delta;
        }

        return new BasicGeoRectangle(north,south,west,east);
    }

    public static GeoRectangle calculateRange(Iterator geoPositions, boolean ignoreExtremes)
    {
        return calculateRange(geoPositions,0.0f,ignoreExtremes);
    }

    public static GeoRectangle calculateRange(Iterator geoPositions)
    {
        return calculateRange(geoPositions,0.0f,false);
    }

    static public void checkValidLatitude(float latitude)
    {
        // Bounds are inclusive: exactly 90 or -90 is accepted.
        if (Math.abs(latitude) > LATITUDE_MAX)
        {
             throw new IllegalArgumentException("Latitudes must be > "+
                                           LATITUDE_MIN+" and < "+LATITUDE_MAX);
        }
    }

    static public void checkValidLongitude(float longitude)
    {
        if (Math.abs(longitude) > LONGITUDE_MAX)
        {
             throw new IllegalArgumentException("Longitudes must be > "+
                                           LONGITUDE_MIN+" and < "+LONGITUDE_MAX);
        }
    }

    public static GeoPosition calculateCenter(GeoRectangle rect)
    {
      float resultLat = 0;
      float resultLon = 0;

      float nLat = rect.getNorthLatitude();
      float sLat = rect.getSouthLatitude();
      float eLon = rect.getEastLongitude();
      float wLon = rect.getWestLongitude();

      // Midpoint: north 10, south 4 gives 10 - 3 = 7.
      resultLat = nLat - ((nLat - sLat)/2);
      resultLon = eLon - ((eLon - wLon)/2);

      return new GeoPositionImpl(resultLat,resultLon);
    }

    /**
     * Parses a latitude/longitude string in the following format:
     * 
     * 0-52-2.25-W<br>
     * DD-MM-SS.S-D
     *
     * @param value The latitude/longitude string
     * @param delimiter the delimiter to use when parsing the latitude/longitude string
     */
    public static double parseLatLong(String value, String delimiter)
    {
        // A null delimiter falls back to "-".
        String DEFAULT_DELIMITER = "-";

        if (delimiter == null)
        {
            delimiter = DEFAULT_DELIMITER;
        }

        double result = 0;

	String s1,s2,s3;
        // Needs two delimiters and a "." after the second, or substring throws. Seconds, including
        // the fraction, run up to the next delimiter or the last character. Example: 0-52-2.25-W
        // gives 0 + 52/60 + 2.25/3600, about 0.8673, negated to -0.8673.
        int firstDash = value.indexOf(delimiter);
	double degrees = Double.parseDouble(s1 = value.substring(0,firstDash));
	int secondDash = value.indexOf(delimiter, firstDash+1);
        double minutes = Double.parseDouble(s2 = value.substring(firstDash+1,secondDash));
 	int dot = value.indexOf(".",secondDash);
        int secondsEnd = value.indexOf(delimiter, dot);
        double seconds = Double.parseDouble(s3 = value.substring(secondDash+1,
                secondsEnd < 0 ? value.length()-1 : secondsEnd));
	// The hemisphere is the last character; only W and S negate, any other character leaves it
	// positive.
	char signChar = value.charAt(value.length()-1);

        result = degrees + (minutes / 60d) + (seconds / 3600d);

	int sign = -1;

	switch (signChar)
	{
	    case 'W': 
	    case 'S': result *= -1d;
	}

        return result;
    }

    public static double parseLongitude(String value, String delimiter)
    {
        String DEFAULT_DELIMITER = "-";

        if (delimiter == null)
        {
            delimiter = DEFAULT_DELIMITER;
        }

        double result = 0;

	String s1,s2,s3;
        int firstDash = value.indexOf(delimiter);
	double degrees = Double.parseDouble(s1 = value.substring(0,firstDash));
	int secondDash = value.indexOf(delimiter, firstDash+1);
        double minutes = Double.parseDouble(s2 = value.substring(firstDash+1,secondDash));
 	int dot = value.indexOf(".",secondDash);
        int secondsEnd = value.indexOf(delimiter, dot);
        double seconds = Double.parseDouble(s3 = value.substring(secondDash+1,
                secondsEnd < 0 ? value.length()-1 : secondsEnd));
	char signChar = value.charAt(value.length()-1);

        result = degrees + (minutes / 60d) + (seconds / 3600d);

	int sign = -1;

	// Anything but uppercase E, including N or a lowercase e, makes the result negative.
	if (signChar != 'E')
	{
	    result *= -1d;
	}

        return result;
    }

    public static double parseLatitude(String value, String delimiter)
    {
        String DEFAULT_DELIMITER = "-";

        if (delimiter == null)
        {
            delimiter = DEFAULT_DELIMITER;
        }

        double result = 0;

	String s1,s2,s3;
        int firstDash = value.indexOf(delimiter);
	double degrees = Double.parseDouble(s1 = value.substring(0,firstDash));
	int secondDash = value.indexOf(delimiter, firstDash+1);
        double minutes = Double.parseDouble(s2 = value.substring(firstDash+1,secondDash));
 	int dot = value.indexOf(".",secondDash);
        int secondsEnd = value.indexOf(delimiter, dot);
        double seconds = Double.parseDouble(s3 = value.substring(secondDash+1,
                secondsEnd < 0 ? value.length()-1 : secondsEnd));

        result = degrees + (minutes / 60d) + (seconds / 3600d);

	char signChar = value.charAt(value.length()-1);

	int sign = -1;

	// Only S negates; any other trailing character leaves it positive.
	if (signChar == 'S')
	{
	    result *= -1d;
	}

        return result;
    }



    /**
     * Parses a latitude/longitude string in the following format:
     * 
     * 0-52-2.25-W<br>
     * DD-MM-SS.S-D
     *
     * @param value The latitude/longitude string
     */
    public static double parseLatLong(String value)
    {
        String DEFAULT_DELIMITER = "-";

        return parseLatLong(value, DEFAULT_DELIMITER);
    }

}
