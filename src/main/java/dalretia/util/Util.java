package dalretia.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Date;

import org.apache.log4j.Logger;

public class Util {

    private static final Logger logger = Logger.getLogger(Util.class);

    /**
     * Interned so the reference matches the literal "" in == comparisons.
     */
    public static final String EMPTY_STRING = "".intern();
    /**
     * Set at class load, so the first profileTime call measures from then.
     */
    private static long lastTime = new Date().getTime();

    public static final double EARTH_RAD = 3437.7468; /* earth's radius in NM */
    public static final double PI_OVER_180 = (Math.PI / 180.0f);
    public static final double DEGS_PER_RAD = (180.0f / Math.PI);
    public static final double EPSILON = 0.000001;

    /**
     * @param str
     * @return
     *   
     */
    public static boolean allDigits(String str) {
	boolean rc = true;

	// An empty string returns true.
	for ( int x = 0; rc && x < str.length(); x++) {
	    rc = Character.isDigit(str.charAt(x));
	}
	return rc;

    }

    /**
     * 
     * 
     * Method join.
     * @param els
     * @return String[][]
     * 
     * Joins collections together
     */
    public static String[][] join(String[][] els) {
	int numRows = 1;
	// Builds the cartesian product, with one row per combination and one column per input array.
	// For example {{a,b},{x,y,z}} gives 6 rows: a x, b x, a y, b y, a z, b z. An empty input array
	// gives zero rows.
	int numCols = els.length;
	int[]  colOffsets = new int[numCols];
	for ( int x = 0; x < els.length; x++) {
	    numRows *= els[x].length;
	    colOffsets[x] = 0;
	}
	String[][] table = new String[numRows][numCols];

	for ( int row = 0; row < numRows; row++) {
	    for ( int colOff = 0; colOff < colOffsets.length; colOff++) {
		// Works like an odometer with column 0 turning fastest. A carry into the next column is
		// checked in the same left-to-right pass.
		if (colOffsets[colOff] >= els[colOff].length) {
		    colOffsets[colOff] = 0;
		    colOffsets[colOff + 1]++;
		}
	    }
	    for ( int i = 0; i < numCols; i++) {
		table[row][i] = els[i][colOffsets[i]];
	    }
	    colOffsets[0]++;
	}

	return table;
    }

    /**
     * Method inArray checks to see if an int element is in an array using a linear search
     * 
     * @param match
     *            value to be found
     * @param os
     *            array to search
     * @return int offset in array, -1 if not found
     */

    public static int inArray(int match, int[] os) {

	int rc = -1;

	if (os.length == 0)
	    return -1;

	for ( int x = 0; x < os.length; x++) {
	    if (os[x] == match) {
		rc = x;
		break;
	    }
	}
	return rc;
    }

    /**
     * Method inArray checks to see if an object element is in an array using a linear search
     * 
     * @param e
     *            Object to be found
     * @param os
     *            array to search
     * @return int offset in array, -1 if not found
     */

    public static int inArray(Object e, Object[] os) {

	int rc = -1;

	if (os.length == 0)
	    return rc;

	for ( int x = 0; x < os.length; x++) {
	    // Elements must be non-null, and a null e never matches.
	    if (os[x].equals(e)) {
		rc = x;
		break;
	    }
	}
	return rc;
    }

    /**
     * Method inArray checks to see if an object element is in a column of a two dimensional array using a linear search
     * 
     * @param e
     *            Object to be found
     * @param oss
     *            array to search
     * @param col
     *            which column in array to search
     * @return int offset in array, -1 if not found
     */

    public static int inArray(Object e, Object[][] oss, int col) {

	int rc = -1;

	if (oss.length == 0)
	    return rc;

	for ( int x = 0; x < oss.length; x++) {
	    // Every row must have an entry at col.
	    if (oss[x][col].equals(e)) {
		rc = x;
		break;
	    }
	}
	return rc;
    }

    /**
     * Method reallocateArray.
     * 
     * @param o
     * @param numElements
     * @return Object
     * 
     * Builds a new array of the same component type and copies the original array to it
     */
    public static Object reallocateArray(Object o, int numElements) {
	int olen = 0;
	try {
	    // A non-array o makes getLength throw, which is logged and null returned.
	    olen = Array.getLength(o);

	} catch (Exception e) {
	    logger.error(e.getMessage(), e);
	    return null;
	}

	Class clazz = o.getClass().getComponentType();

	Object newobject =  Array.newInstance(clazz, numElements);
	// numElements must be at least the old length, or arraycopy throws.
	System.arraycopy(o, 0, newobject, 0, olen);
	return newobject;

    }

    /**
     * Method reallocFullArray.
     * 
     * @param o
     * @param numElements
     * @return Object
     * 
     * Builds a fully allocated new array of the same component type and copies original array to it
     */
    public static Object reallocFullArray(Object o, int numElements) {
	int olen = 0;
	try {
	    olen = Array.getLength(o);

	} catch (Exception e) {
	    logger.error(e.getMessage(), e);
	    return null;
	}

	Class clazz = o.getClass().getComponentType();

	// The cast needs an object component type; a primitive array throws ClassCastException here.
	Object[] newobject = ( Object[]) Array.newInstance(clazz, numElements);

	System.arraycopy(o, 0, newobject, 0, olen);

	try {
	    for ( int intIdx = olen; intIdx < numElements; intIdx++) {
            // Each new slot gets a no-arg instance. If that fails, the remaining slots stay null
            // and the partly filled array is still returned.
            newobject[intIdx] = clazz.newInstance();
	    }
	} catch (Exception e) {
	    logger.error(e.getMessage(), e);
	}

	return newobject;
    }

    /**
     * Method allocFullArray.
     * 
     * @param className
     * @param numElements
     * @return Object[]
     * 
     * Builds a fully allocated array of objects
     */
    public static Object allocFullArray(String className, int numElements) {

        Object newarray[] = null;


        try {  
	        // An unknown class name leaves newarray null; a failed instantiation returns it partly
	        // filled.
	        Class clazz = Class.forName(className);
	        newarray =  ( Object[]) Array.newInstance(clazz, numElements);
	
	       	for ( int intIdx = 0; intIdx < numElements; intIdx++) {
	    		newarray[intIdx] = clazz.newInstance();
			}
	    } catch (Exception e) {
		logger.error(e.getMessage(), e);
	}

		return newarray;
    }

    /**
     * Method gcDistAndBearing.
     * 
     * @param latStart
     * @param lonStart
     * @param latEnd
     * @param lonEnd
     * @return double[] loaded with gc distance and bearing from latStart/lonStart to latEnd/lonEnd
     *         in array element 0 and 1 respectivly
     */
    public static double[] gcDistAndBearing(double latStart, double lonStart, double latEnd, double lonEnd)
    {
	double cos_theta_gc, cos_gamma, cos_source, cos_dest;
	double sin_source, sin_dest, sin_gamma, sin_theta_gc, sin_az;
	double gcdist, azimuth;
	double delta_lon;
	double dldeg;

	// Latitudes become colatitudes (90 - lat) for the spherical law of cosines.
	cos_source = Math.cos(Util.PI_OVER_180 * (90.0f - latStart));
	cos_dest = Math.cos(Util.PI_OVER_180 * (90.0f - latEnd));

	sin_source = Math.sqrt(1.0 - (cos_source * cos_source));
	sin_dest = Math.sqrt(1.0 - (cos_dest * cos_dest));

	dldeg = lonEnd - lonStart;
	// Normalizes the longitude difference to [-180, 180] so the shorter way around is used: from
	// 170 to -170 gives 20, not -340.
	if (dldeg > 180)
	    dldeg -= 360;
	if (dldeg < -180)
	    dldeg += 360;

	delta_lon = Util.PI_OVER_180 * dldeg;
	cos_gamma = Math.cos(delta_lon);

	cos_theta_gc = cos_source * cos_dest + sin_source * sin_dest * cos_gamma;

	// Rounding can push the cosine past ±1, where acos would return NaN.
	if (cos_theta_gc > 1.0)
	    cos_theta_gc = 1.0;
	if (cos_theta_gc < -1.0)
	    cos_theta_gc = -1.0;
	// The distance is in nautical miles, since EARTH_RAD is in NM.
	gcdist = Util.EARTH_RAD * Math.acos(cos_theta_gc);

	// now compute bearing
	sin_theta_gc = Math.sqrt(1.0 - (cos_theta_gc * cos_theta_gc));
	sin_gamma = Math.sqrt(1.0 - (cos_gamma * cos_gamma));
	if (delta_lon < 0.0)
	    sin_gamma = -sin_gamma;
	// asin only yields -90 to 90, so the quadrant is fixed below.
	sin_az = sin_dest * sin_gamma / sin_theta_gc;

	if (sin_az > 1.0)
	    sin_az = 1.0;
	if (sin_az < -1.0)
	    sin_az = -1.0;
	// For identical or antipodal points sin_theta_gc is near zero and the bearing is undefined, so
	// 0 is used before the quadrant step.
	if (sin_theta_gc > Util.EPSILON) {
	    azimuth = Util.DEGS_PER_RAD * Math.asin(sin_az);
	} else {
	    azimuth = 0.0;
	}
	// When cos_dest exceeds cos_source * cos_theta_gc, the bearing lands in 0-90 or 270-360;
	// otherwise 180 is added, giving 90-270.
	if (cos_dest > (cos_source * cos_theta_gc)) {
	    if (delta_lon < 0.0) {
		azimuth = -azimuth;
	    } else {
		azimuth = 360 - azimuth;
	    }
	} else {

	    azimuth = 180 + azimuth;
	}
	// Exact latitudes 90 and -90 override the computed bearing with 180 and 0.
	if (latStart == 90.0) {
	    azimuth = 180;
	} else if (latStart == -90.0) {
	    azimuth = 0;
	}

	double[] rc = new double[2];
	rc[0] = gcdist;
	rc[1] = azimuth;
	return rc;
    }

    /**
     * Method reallocateArray allocates a new short array and copies the contents of the passed array.
     * 
     * @param os
     *            the current array to be used as data
     * @param newSize
     * @return short[]
     */
    public static short[] reallocateArray(short[] os, int newSize) {
	short[] oarray = os;
	
	// Never shrinks: when newSize is not larger, the same array is returned, so callers must
	// always use the return value.
	if (newSize > oarray.length) {
	    Class clazz = oarray.getClass().getComponentType();
	    short[] newarray = (short[]) Array.newInstance(clazz, newSize);
	
	    System.arraycopy(oarray, 0, newarray, 0, oarray.length);
	    return newarray;
	}

	return os;
    }

    /**
     * Method reallocateArray allocates a new long array and copies the contents of the passed array.
     * 
     * @param os
     *            the current array to be used as data
     * @param newSize
     * @return long[]
     */
    public static long[] reallocateArray(long[] os, int newSize) {
	long[] oarray = os;
	
	if (newSize > oarray.length) {
	    Class clazz = oarray.getClass().getComponentType();
	    long[] newarray = (long[]) Array.newInstance(clazz, newSize);
	
	    System.arraycopy(oarray, 0, newarray, 0, oarray.length);
	    return newarray;
	}

	return os;
    }

    /**
     * Method reallocateArray allocates a new Object array and copies the contents of the passed array.
     * 
     * @param os
     *            the current array to be used as data
     * @param newSize
     *            The extended size of the array
     * @return Object[]
     */
    public static Object[] reallocateArray(Object[] os, int newSize) {
    	Object[] oarray = os;
    	
    	if (newSize > oarray.length) {
	    Class clazz = oarray.getClass().getComponentType();
	    Object[] newarray = ( Object[]) Array.newInstance(clazz, newSize);
	
	    System.arraycopy(oarray, 0, newarray, 0, oarray.length);
	    return newarray;
	}

	return os;
    }

    /**
     * Method readCompressedFloat reads a 2 byte compressed float (degrees to within 1 minute), stored as a
     * short holding the value in minutes
     * 
     * @param dis
     * @throws IOException
     * @return float
     */
    public static float readCompressedFloat(DataInputStream dis) throws IOException {
	short val = 0;
	// Reads two bytes, big-endian, as written by writeCompressedFloat.
	val = dis.readShort();
	return Util.uncompressShortToFloat(val);
    }

    /**
     * Method writeCompressedFloat writes a 2 byte compressed float (degrees to within 1 minute), stored as a
     * short holding the value in minutes
     * 
     * @param dos
     * @param val
     * @throws IOException
     */
    public static void writeCompressedFloat(DataOutputStream dos, float val) throws IOException {
	short x = 0;
	x = Util.compressFloatToShort(val);
	dos.writeShort(x);
    }

    /**
     * Method uncompressShortToFloat computes a full float from a short holding the value in minutes
     * 
     * @param val
     * @return float
     */
    public static float uncompressShortToFloat(short val) {
	// For example, 750 minutes / 60 = 12.5 degrees.
	return val / 60.0f;
    }

    /**
     * Method compressFloatToShort rounds a float to whole minutes and stores it in a short
     * 
     * @param val
     * @return short
     */
    public static short compressFloatToShort(float val) {
	// Rounds to the nearest minute: 12.508 * 60 = 750.48 becomes 750. A short holds ±32767
	// minutes, about ±546 degrees, enough for latitudes and longitudes.
	return (short) Math.round(val * 60.0f);
    }

    /**
     * Method readShortStringConvertNullToEmpty.
     * 
     * @param dis
     * @return String
     * @throws IOException
     */
    public static String readShortStringConvertNullToEmpty(InputStream dis) throws IOException {
	String val = Util.readShortString(dis);

	if (val == null)
	    val = Util.EMPTY_STRING;
	return val;
    }

    /**
     * Reads a string preceded by a single length byte. Special lengths: 0x00 - a null String,
     * 0xFE - an empty string.
     */
    public static String readShortString(InputStream dis) throws IOException {
	// read returns -1 at end of stream, which the cast keeps as -1. The byte 0xFE reads as -2.
	byte val = (byte) dis.read();

	if (val == -1)
	    throw new EOFException();
	if (val == 0)
	    return null;
	if (val == -2)
	    return Util.EMPTY_STRING;

	byte[] b = new byte[val];
	int i = 0;
	while (i < val) {
	    int count = dis.read(b, i, val - i);
	    if (count == -1)
		throw new EOFException();
	    i += count;
	}

	// Each byte becomes one char with a zero high byte, the reverse of the writers' getBytes.
	return new String(b, 0, 0, b.length);
    }

    public static void writeShortStringConvertNullToEmpty(OutputStream os, String s) throws IOException {
	if (s == null)
	    s = Util.EMPTY_STRING;
	writeShortString(os, s);
    }

    /**
     * Reuses sba when it is large enough; otherwise a local buffer is used and the caller's array
     * is unchanged. Null and empty strings are not special-cased: an empty s writes length 0,
     * which readShortString returns as null.
     */
    public static void writeShortString(OutputStream os, String s, byte[] sba) throws IOException {
	int len;
	len = s.length();

	if (len > 127)
	    throw new IOException("String length too long: " + len + " > " + 127);

	if (sba.length < len)
	    sba = new byte[len];

	os.write( (byte) len);
	// Keeps only the low 8 bits of each char, so only chars up to 0xFF survive.
	s.getBytes(0, len, sba, 0);
	os.write(sba, 0, len);
    }

    /**
     * This writes a short string to the given output stream. It will use only a single byte to write the length of the
     * string. Two special representations are available: a null String writes 0x00 into the stream, an empty string
     * writes 0xFE into the stream.
     * 
     * @param os
     *            the outputstream to use
     * @param s
     *            the string to write to the outputstream.
     * @throws IOException
     */
    public static void writeShortString(OutputStream os, String s) throws IOException {

	if (s == null) {
	    os.write(0);
	    return;
	}

	if (s.length() == 0) {
	    // write(int) emits the low 8 bits, here the single byte 0xFE.
	    os.write('\u00FE');
	    return;
	}

	if (s.length() > 127)
	    throw new IOException("String length too long: " + s.length() + " > " + 127);

	os.write( (byte) s.length());
	byte[] b = new byte[s.length()];
	s.getBytes(0, s.length(), b, 0);
	os.write(b);
    }

    public static void writeLongString(DataOutputStream dos, String s) throws IOException {

	// The 32767 limit keeps the length a non-negative short for readLongString.
	if (s.length() > 32767) throw new IOException("String length too long: " + s.length() + " > " + 32767);

	dos.writeShort(s.length());
	// writeBytes drops the high byte of each char.
	dos.writeBytes(s);

    }

    public static String readLongString(DataInputStream dis) throws IOException {
	short strlen;

	strlen = dis.readShort();
	byte[] barray = new byte[strlen];

	if (strlen > 0)
	    dis.readFully(barray);

	// Each byte becomes one char with a zero high byte, the reverse of writeBytes.
	return new String(barray, 0, 0, barray.length);
    }

    public static void profileTime(String notes) {
	long now = new Date().getTime();
	logger.info(notes + " " + (now - lastTime));
	lastTime = now;
    }

    public static double radianAngle(double dx, double dy) {
	double angle;
	// A dx of zero would divide by zero, so vertical directions are set directly: up is PI/2 and
	// down is 3PI/2.
	if (dx == 0.0f) {
	    if (dy >= 0)
		angle = Math.PI / 2.0f;
	    else
		angle = 3.0f * Math.PI / 2.0f;
	}
	else
	    angle = Math.atan(dy / dx);
	// atan only covers -PI/2 to PI/2, so left-pointing vectors get PI added. For example dx=-1,
	// dy=0 gives PI; dx=1, dy=-1 gives -PI/4, which becomes 7PI/4 below.
	if (dx < 0) angle += Math.PI;

	// make it greater than 0
	if (angle < 0) angle += (2.0f*Math.PI);
	return angle;
    }
    /**
     * Maps radians onto steps 0 to scalar-1 of a full turn: PI with scalar 360 gives 180, and 2PI
     * gives 360, which the modulo wraps to 0.
     */
    public static long scaleAngle(double radianAngle, int scalar) {
	// round to correct angle
	return Math.round((radianAngle / Math.PI /2.0f) *scalar) % scalar;
    }

    public static void drawBoundedString(Graphics g, int left, int width, int y, String text) {
	int strlen = g.getFontMetrics().stringWidth(text);

	// Centers the text in width less 2 pixels: width 100 and text 40 give x = left + 29.
	int x = left + (width -2 - strlen) / 2;

	g.drawString(text, x, y);

    }

    /**
     * Inserts numZeros zeros after the leading letters rather than padding to a width: ("AB12", 3)
     * gives "AB00012".
     */
    public static String addLeadingZeros(String s, int numZeros) {
	int i = 0;
	StringBuffer sb = new StringBuffer(10);
	for (; i < s.length() && Character.isJavaLetter(s.charAt(i)); i++) 	sb.append(s.charAt(i));
	for (int x = 0; x < numZeros; x++) 	sb.append('0');
	for (; i < s.length(); i++) 	sb.append(s.charAt(i));
	return sb.toString();
    }

    /**
     * This checks to see if two strings match. The leading non-digit characters must match exactly, and leading
     * zeros of the embedded number are ignored, e.g. AB00001 matches AB1.
     * @param str1
     * @param str2
     * @return boolean if they match.
     */
    public static boolean equalsIgnoreLeadingZeros(String str1, String str2) {
	    int offset1 = 0;
	    int offset2 = 0;
	    
	 try {   
		// Compare leading characters. No leading zeros are ignored here.
	    // These must exactly match.
		while (!Character.isDigit(str1.charAt(offset1))) {
		    // The prefix is compared at the same offset in both strings; an index past either end
		    // is caught below.
		    if (str1.charAt(offset1) != str2.charAt(offset1))
			return false;
		    offset1++;
		}
	    }
	    catch (IndexOutOfBoundsException e)
	    {
	    	// If cur1 is out of range then we are at the end; if cur 2 isn't then
	    	// this is not equal
			if ( str1.length() == str2.length())
				return true;
			return false;
	    }
		// The digit parts start at the same offset, since the prefixes matched exactly.
		offset2 = offset1;
		
		try {
		// get rid of leading zeros
		while (str1.charAt(offset1) == '0') offset1++;
		}
		catch (IndexOutOfBoundsException e) { }
		try {
		while (str2.charAt(offset2) == '0') offset2++;
		}
		catch (IndexOutOfBoundsException e) { }
		
		//At this point we should have two digit strings offset1 and offset2 from the beginning
		// and it should be the rest of the entire string
		try
		{
			// Check 
			while (offset1 <  str1.length()) {
			    if (str1.charAt(offset1) != str2.charAt(offset2))
			    	return false;
			    offset1++;
			    offset2++;
			}
			// if  we have got through both strings and match to their ends we succeed.
		    return offset2 == str2.length();
		} catch (IndexOutOfBoundsException e) {
			// yuk use exceptions instead of conditionals.
		}
		// the strings did not match to the end
		return false;
	}

    public static int getRandomNumber(int min, int max){
        // Both ends are reachable, but rounding makes them half as likely as inner values: min 1
        // and max 3 give 1, 2, 3 with odds 1/4, 1/2, 1/4.
        return ((int)(Math.round(Math.random() * (max - min ))) + min);
    }

    public static Component getNamedComponent(Container container, String name) {
	Component retValue = null;
	int count  = container.getComponentCount();
	// Direct children are checked before any descent, so a shallow match wins over a deeper one;
	// null is returned when nothing matches.
	for (int x = 0; x < count; x++){
	    Component component = container.getComponent(x);
	    if (name.equals(component.getName())) return component;
	}
	for (int x = 0; x < count; x++){
	    Component component = container.getComponent(x);
	    if (component instanceof Container){
		retValue = getNamedComponent((Container)component, name);
		if (retValue != null) return retValue;
	    }
	}
	return retValue;
    }

    /**
     * This parses an ETA String and translates it to minutes past midnight
     * @param eta as an arrival or departure string e.g. 0623 6:23 am, incoming
     * string should need no validation or checking
     * @return the minutes past midnight as a short
     */
    public static short parseETAToMinutesPastMidnight(String eta){
	// "0623" parses as 623, so 6 hours and 23 minutes give 383; "1430" gives 870.
	int iEta = Integer.parseInt(eta);
	short hours = (short)(iEta / 100);
	short minuteOfDay = (short) ((hours * 60) + (iEta % 100));
	return minuteOfDay;
    }
}
