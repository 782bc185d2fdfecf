package com.valnevan.webasd;

import com.talvarex.parser.UnparseableProductException;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/** DynamicFlightPlanMessageParser implements functionality to read from and parse
 * messages communicated as messages identified by SOH (start of header) and EOT (end of transmission)
 * characters.  The DynamicFlightPlanMessageParser implementation reads and parses the
 * contents of messages of this type (also known as dynamic flight plan messages or
 * DFP messages).  dynamic flight plan messsage attributes along with values are
 * present in DFP messages.  DFP messages contain attributes and values representing
 * dynamic waypoint information in latitude and longitude as well as information
 * that describes the flight plan these waypoints comprise.
 *
 * <p>DynamicFlightPlanMessageParser is not thread-safe.</p>
 */
public class DynamicFlightPlanMessageParser
{
    public static Logger logger = Logger.getLogger(DynamicFlightPlanMessageParser.class);

    // MESSAGE_START_CHAR indicates how a new dynamic flight plan (DFP) message is being sent
    public static final char MESSAGE_START_CHAR = (char) 1;

    // MESSAGE_END_CHAR indicates how a DFP message ends
    public static final char MESSAGE_END_CHAR = (char) 4;

    // FIELD_START_CHAR indicates where a new dynamic waypoint attribute's value begins
    public static final char FIELD_START_CHAR = (char) 2;

    // FIELD_END_CHAR indicates where a new dynamic waypoint attribute's value ends
    public static final char FIELD_END_CHAR = (char) 3;

    // FIELD_SEPARATOR_CHAR indicates where a new dynamic waypoint attribute-value pair begins
    public static final char FIELD_SEPARATOR_CHAR = (char) 30;

    // ATTRIBUTE_VALUE_PAIR_DELIMITERS delineates the start and end of dynamic waypoint attribute-value pairs
    public static final String ATTRIBUTE_VALUE_PAIR_DELIMITERS = "";

    /**
     * WAYPOINTS_KEY represents a key to lookup details regarding contiguous waypoints
     * sent along with the DFP message.  Each waypoint contains the following information:
     *
     * <br>1. Waypoint name
     *
     * <br>2. Leg name (segment of the flight plan the waypoint is a part of)
     *
     * <br>3. Latitude of waypoint in signed fractional degrees (for example, -78.234)
     *
     * <br>4. Longitude of waypoint in signed fractional degrees
     *
     * <br>5. Leg name (segment of the flight plan the second waypoint in the pair is a part of)
     *
     * <br>6. Next waypoint name (this waypoint is paired with the waypoint above)
     *
     */

    public static final String WAYPOINTS_KEY = "WAYPOINTS";

    /**
     * VID_KEY represents a key to lookup the VID (Verification ID).
     */
    public static final String VID_KEY = "";

    /**
     * FLIGHT_PLAN_KEY represents a key to lookup the Flight Plan Name.
     */
    public static final String FLIGHT_PLAN_KEY = "";

    /**
     * DISPLAY_KEY represents a key to lookup the Display Flag.
     * This Display Flag controls whether the Dynamic Flight Plan
     * "polygon" will be drawn on the map.
     */
    public static final String DISPLAY_KEY = "Disp";

    /**
     * COLOR_KEY represents a key to lookup the Color.
     * This string is formatted as six hex values: rrggbb.
     * It is passed to the display and used as the Color
     * to draw the polygon.
     */
    public static final String COLOR_KEY = "Color";


    /**
     * LATITUDE_KEY represents a key to lookup a dynamic waypoint attribute and obtain its
     * latitude value.
     */
    public static final String LATITUDE_KEY = "Lat";

    /**
     * LONGITUDE_KEY represents a key to lookup a dynamic waypoint attribute and obtain its
     * longitude value.
     */
    public static final String LONGITUDE_KEY = "Long";

    /**
     * WP1_KEY represents a key to lookup a dynamic waypoint attribute and obtain its
     * Waypoint 1 name value.
     */
    public static final String WP1_KEY = "";

    /**
     * WP2_KEY represents a key to lookup a dynamic waypoint attribute and obtain its
     * Waypoint 2 name value.
     */
    public static final String WP2_KEY = "";

    /**
     * LEG1_KEY represents a key to lookup a dynamic waypoint attribute and obtain its
     * Leg 1 name value.
     */
    public static final String LEG1_KEY = "";

    /**
     * LEG2_KEY represents a key to lookup a dynamic waypoint attribute and obtain its
     * Leg 2 name value.
     */
    public static final String LEG2_KEY = "";

    /**
     * MAX_MESSAGE_SIZE represents the maximum size of a dynamic flight plan
     * message in bytes.
     */
    public static final int MAX_MESSAGE_SIZE = 0x00007800; // about 30K bytes

    // Declare the private fields
    private BufferedInputStream fInput;
    private StringBuffer fBuffer = new StringBuffer(512);
    private Hashtable fAttributes = new Hashtable();
    private Vector fVec = new Vector();
    private int fMessageReceivedCount;
    private int fUnparseableMessageCount;
    private DynamicFlightPlanMessage fMessage;

    // Global values for field lengths (used when parsing)
    private static final int  HEADER_SIZE   = 4;
    private static final int  WAYPOINT_SIZE = 6;

    /**
     * Method setInputStream.
     * @throws  IOException
     */
    public void setInputStream( InputStream in ) throws IOException
    {
        fInput = new BufferedInputStream( in, DynamicFlightPlanMessageParser.MAX_MESSAGE_SIZE );
    }

    /**
     * Obtain the next message.
     *
     * @throws <code>UnparseableProductException</code>
     *    if the message cannot be parsed
     * @throws <code>IOException</code> if an I/O problem occurs
     */
    public DynamicFlightPlanMessage getNextParsedMessage() throws UnparseableProductException, IOException
    {
        try
        {
            readMessage();
            parseAttributeValuePairs();
            parseHeaderFields();
            parseMessageFields();
        }
        catch (UnparseableProductException upex)
        {
            fUnparseableMessageCount++;
            throw upex;
        }
        finally
        {
            fMessageReceivedCount++;
        }

        return fMessage;
    }

    /**
     * Obtain the number of messages received.
     */
    public int getMessageReceivedCount()
    {
        return fMessageReceivedCount;
    }

    /**
     * Log an informational message about this components status.
     */
    public void printStatus()
    {
        logger.info("Dynamic flight plan data block: " + fMessageReceivedCount + ", " +
                     fUnparseableMessageCount);
    }

    /**
     * Method getDynamicFlightPlanMessage.
     * @return DynamicFlightPlanMessage
     */
    public DynamicFlightPlanMessage getDynamicFlightPlanMessage()
    {
        // Return the most recently parsed message
        return fMessage;
    }

    /**
     * This implementation returns false.
     */

    public boolean isAuthoritativePosition()
    {
        return false;
    }

    /**
     * Reads in the DFP message data blocks returning a StringBuffer. This
     * method assumes that a message is terminated by an EOT
     * character.
     *
     * @return a StringBuffer containing the text of the message
     * @throws IOException if an I/O problem occurs
     */
    protected StringBuffer readMessage() throws IOException, UnparseableProductException
    {
        int i;
        int nonWhiteCharCount = 0;
        fBuffer.setLength(0);

        // Skip everything up to the message start character
        while( (i = fInput.read()) != DynamicFlightPlanMessageParser.MESSAGE_START_CHAR )
        {
            if( i == -1 )
            {
                throw new EOFException();
            }
            else if( !Character.isWhitespace((char)i) )
            {
                nonWhiteCharCount++;
            }
        }
        if( nonWhiteCharCount > 0 )
        {
            logger.info("Extra characters before DFP message start: " + nonWhiteCharCount);
        }

        while( (i = fInput.read()) != DynamicFlightPlanMessageParser.MESSAGE_END_CHAR )
        {
            if( i == -1 )
            {
                throw new EOFException();
            }

            if( fBuffer.length() > DynamicFlightPlanMessageParser.MAX_MESSAGE_SIZE )
            {
                throw new UnparseableProductException("Message too large");
            }

            fBuffer.append( (char) i );
        }

        return fBuffer;
    }

    /**
     * Dump the contents of this <code>DynamicFlightPlanMessage</code> as a formatted string.
     */
    public String toString()
    {
        return  fMessage.toString();
    }


    /**
     * Method parseAttributeValuePairs parses the fBuffer of
     * characters read in from the input stream to obtain name value pairs e.g.
     * Lat=40.435
     *
     * @throws <code>UnparseableProductException</code>
     */
    protected void parseAttributeValuePairs() throws UnparseableProductException
    {
        StringTokenizer    tokens;
        String             nameValuePairString;
        String             attribute, value;
        Hashtable          wpht = null;
        int                pairCounter;

        // Clear the attributes and register the (cleared) Vector for the WAYPOINTS_KEY
        fAttributes.clear();
        fVec.clear();
        fAttributes.put(DynamicFlightPlanMessageParser.WAYPOINTS_KEY, fVec);

        if ( logger.isDebugEnabled() )
        {
            logger.debug("Message: " + fBuffer.toString());
        }
        // Set up the tokenizer using common delimiters for Waypoint
        // name-value pairs (no spaces are included in these delimiters).
        tokens = new StringTokenizer(fBuffer.toString(), DynamicFlightPlanMessageParser.ATTRIBUTE_VALUE_PAIR_DELIMITERS);

        try
        {
            // Step through each of the tokens
            pairCounter = 0;
            while(tokens.hasMoreTokens())
            {
                nameValuePairString = tokens.nextToken();
                logger.debug(nameValuePairString + " length " + nameValuePairString.length());
                StringTokenizer       vptoken = new StringTokenizer(nameValuePairString, "=");

                attribute = vptoken.nextToken();
                attribute = attribute.trim();    // Trim any accidental white space from the token
                if( attribute.length() < 1 ) {
                    continue;
                }

                value = null;
                try
                {
                    value = vptoken.nextToken();
                }
                catch (NoSuchElementException nsex)
                {
                    value = "";
                }

                ++pairCounter;
                if( pairCounter < 5 ) {
                    // Add each of the non-dynamic waypoint tokens to the fAttributes hashtable
                    fAttributes.put(attribute, value);
                }
                else {
                    // For every string of WAYPOINT_SIZE tokens create a new hashtable entry for the fAttributes hashtable
                    // with key WAYPOINTS_KEY and add the hashtable to the Vector
                    if( (pairCounter - 4 - 1) % WAYPOINT_SIZE == 0 ) {
                        wpht = new Hashtable (WAYPOINT_SIZE);
                    }
                    wpht.put(attribute, value);
                    if( (pairCounter - 4) % WAYPOINT_SIZE == 0 ) {
                        ((Vector)fAttributes.get(DynamicFlightPlanMessageParser.WAYPOINTS_KEY)).add(wpht);
                    }
                }

                if ( logger.isDebugEnabled() )
                {
                    logger.debug("Attribute: " + attribute + ", Value: " + value);
                }
            }
            // Add the last (partial) Dynamic waypoint data string as a hashtable
            if( (pairCounter - 4) % WAYPOINT_SIZE > 0 ) {
                ((Vector)fAttributes.get(DynamicFlightPlanMessageParser.WAYPOINTS_KEY)).add(wpht);
            }
        }
        catch (NoSuchElementException nsex)
        {
            throw new UnparseableProductException("Invalid DFP message: " + fBuffer.toString());
        }
    }


    /**
     * Method parseHeaderFields parses the fAttribute HashTable extracting data
     * representing the VerifyID (VID), the Flight Plan Name, the Display Flag and
     * the Color.
     *
     */
    protected void parseHeaderFields() throws UnparseableProductException
    {
        String vidString;
        String fpnString;
        String displayString;
        String colorString;

        vidString = (String) fAttributes.get(DynamicFlightPlanMessageParser.VID_KEY);
        fpnString = (String) fAttributes.get(DynamicFlightPlanMessageParser.FLIGHT_PLAN_KEY);
        displayString = (String) fAttributes.get(DynamicFlightPlanMessageParser.DISPLAY_KEY);
        colorString = (String) fAttributes.get(DynamicFlightPlanMessageParser.COLOR_KEY);

        if (vidString == null || fpnString == null || displayString == null)
        {
            throw new UnparseableProductException("Message does not contain necessary header attributes: " + fBuffer);
        }

        fMessage = new DynamicFlightPlanMessage(vidString,
                                                fpnString,
                                                displayString.equals(""),
                                                (colorString != null ? colorString : "000000"));
        if ( logger.isDebugEnabled() )
        {
            logger.debug(vidString + " / " + fpnString + ", " + displayString + ", " + colorString);
        }
    }


    /**
     * Method parseMessageFields parses the fAttribute HashTable extracting data
     * representing contiguous waypoint information.
     */
    protected void parseMessageFields() throws UnparseableProductException
    {
        DynamicWayPoint    dwp;
        String             wp1String, wp2String, latString, lonString, leg1String, leg2String;
        Vector             wpList = (Vector)fAttributes.get(DynamicFlightPlanMessageParser.WAYPOINTS_KEY);
        Iterator           iter = wpList.iterator();
        Hashtable          ht = null;

        while (iter.hasNext())
        {
            ht = (Hashtable)iter.next();

            wp1String = (String) ht.get(DynamicFlightPlanMessageParser.WP1_KEY);
            wp2String = (String) ht.get(DynamicFlightPlanMessageParser.WP2_KEY);

            latString = (String) ht.get(DynamicFlightPlanMessageParser.LATITUDE_KEY);
            lonString = (String) ht.get(DynamicFlightPlanMessageParser.LONGITUDE_KEY);

            leg1String = (String) ht.get(DynamicFlightPlanMessageParser.LEG1_KEY);
            leg2String = (String) ht.get(DynamicFlightPlanMessageParser.LEG2_KEY);

            if (wp1String == null ||
                wp2String == null ||
                latString == null ||
                lonString == null)
            {
                throw new UnparseableProductException("Message does not contain necessary attributes: " + fBuffer);
            }

            dwp = new DynamicWayPoint(wp1String,
                                      wp2String,
                                      Float.parseFloat(latString),
                                      Float.parseFloat(lonString),
                                      leg1String,
                                      leg2String
                                     );
            fMessage.addWayPoint(dwp);
            if( logger.isDebugEnabled() )
            {
                logger.debug(dwp.toString());
            }
        }
    }

    /**
     * Test driver that reads and logs messages from a DFP server until end of stream.
     *
     * @param arguments command-line arguments passed to the class
     */
    public static void main(String[] arguments)
    {
        try
        {
            DynamicFlightPlanMessageParser p = new DynamicFlightPlanMessageParser();
            Socket s = new Socket("dfp-server.example", 16002);
            p.setInputStream(s.getInputStream());
            while (true)
            {
                p.getNextParsedMessage();
                logger.info(p.fMessage.toString());
            }
        }
        catch (EOFException eofx)
        {
            // end of stream
        }
        catch(Exception ex)
        {
            logger.error(ex.getMessage(), ex);
        }
    }
}
