/*
 * Builds and paints the text block shown beside one flight on the display. getLabels reads the row
 * toggles from the filter view (a second set applies when the mouse is over the flight) and
 * collects rows from the getDataBlockLineN methods, most of which prefer a user-defined field when
 * the flight has tag info. draw scales the font, builds the rows, measures them into fWidth and
 * fHeight, places the block unless the user moved it, optionally draws a leader line, then
 * restores the font. Offsets are kept relative to the flight, so getX, getY and getBoundingBox
 * follow it as it moves, using the size from the last draw.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.util.DegreeMinuteSecondFormat;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public final class DataBlock
{
    private static final Logger logger = Logger.getLogger(DataBlock.class);

    /**
     * User-defined fields hold this literal text when unset; every check compares against it
     * rather than against Java null.
     */
    private static final String NULL = "null";
    
    public static final int    NUM_OF_ROWS       = 8;

    /**
     * Default placement is 20 px right of and 60 px above the flight point, since AWT y grows
     * downward.
     */
    private static final int   DEFAULT_X_OFFSET  = 20;
    private static final int   DEFAULT_Y_OFFSET  = -60;

    /**
     * 300 minutes, 18,000,000 ms; ages beyond this still get the age suffix in row 1 but also log
     * a warning with the clock values.
     */
    private static final long  BogusTimeValue    = 300 * 1000 * 60;
    /**
     * 10 minutes, 600,000 ms; only ages strictly greater than this get the " *minutes" suffix in
     * row 1.
     */
    public  static final long  OLD_THRESHOLD    = 10 * 1000 * 60;
    /**
     * 5 minutes; the displayed age is rounded down to a multiple of this.
     */
    public  static final long  OLD_INCREMENT    =  5 * 1000 * 60;
    /**
     * Pixel gap between flight point and block for the above and below placements; draw uses 3
     * instead when the flight icon is named "Dots".
     */
    public  static final int   SEPARATOR        = 11;
    public  static final int   SEPARATOR_DOTS   = 1;
    
    /**
     * Values of the default-location preference; any other value leaves the offsets untouched in
     * draw.
     */
    public static final int POSITION_DEFAULT = 0;
    public static final int POSITION_ABOVE = 1;
    public static final int POSITION_BELOW = 2;

    /**
     * The font-size preference is a step added twice to the point size in draw, so a value of 2
     * enlarges the font by 4.
     */
    public static final int FONT_MINUS_TWO = -2;
    public static final int FONT_MINUS_ONE = -1;
    public static final int FONT_ZERO = 0;
    public static final int FONT_PLUS_ONE = 1;
    public static final int FONT_PLUS_TWO = 2;
    
    private ViewFlight fFlight;
    private int fXOffset, fYOffset, fWidth, fHeight;
    private ApplicationServices fAppServices;
    
    /**
     * Set by setX/setY when the block is placed by hand; while true, draw keeps the stored offsets
     * instead of recomputing them.
     */
    private boolean fPositionModified = false;
    
    protected FlightFilterSetView fFilterDatabaseView;
    
    protected DecimalFormat latFormatDecimal;
    
    protected DecimalFormat lonFormatDecimal;
    
    protected SimpleDateFormat timeStampFormat;
    
    public DataBlock(ViewFlight flight, ApplicationServices appServices, FlightFilterSetView filterDatabaseView)
    {
        fFlight = flight;
        fAppServices = appServices;
        fFilterDatabaseView = filterDatabaseView;
        
        fXOffset = DEFAULT_X_OFFSET;
        fYOffset = DEFAULT_Y_OFFSET;

        fWidth = 0;
        fHeight = 0;
        
        // Two fixed decimals, hemisphere as suffix and no minus sign, so -33.5 formats as "33.50S"
        // and 151.2 as "151.20E" with the longitude format below.
        latFormatDecimal = new DecimalFormat();
        latFormatDecimal.setMinimumFractionDigits(2);
        latFormatDecimal.setMaximumFractionDigits(2);
        latFormatDecimal.setPositiveSuffix("N");
        latFormatDecimal.setNegativeSuffix("S");
        latFormatDecimal.setNegativePrefix("");
        
        lonFormatDecimal = new DecimalFormat();
        lonFormatDecimal.setMinimumFractionDigits(2);
        lonFormatDecimal.setMaximumFractionDigits(2);
        lonFormatDecimal.setPositiveSuffix("E");
        lonFormatDecimal.setNegativeSuffix("W");
        lonFormatDecimal.setNegativePrefix("");
        
        // Hours and minutes in UTC, e.g. 14:05 UTC gives "1405"; row 4 appends the "Z".
        timeStampFormat = new SimpleDateFormat("HHmm");
        timeStampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Width and height are those measured by the last draw, so they are zero before the first draw
     * or when no rows were shown.
     */
    public Rectangle getBoundingBox()
    {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }
    
    public int DataBlockXOffset()
    {
        return fXOffset;
    }
    
    public int DataBlockYOffset()
    {
        return fYOffset;
    }

    public ViewFlight getFlight()
    {
        return fFlight;
    }
    
    /**
     * Converts an absolute screen x into an offset from the flight, so the block keeps its
     * relative spot as the flight moves.
     */
    public void setX(int x)
    {
        fXOffset = x - fFlight.getX();
        fPositionModified = true;
    }
    
    public void setY(int y)
    {
        fYOffset = y - fFlight.getY();
        fPositionModified = true;
    }

    /**
     * Clears the manual-placement flag so the next draw applies the configured default location
     * again.
     */
    public void preferencesModified()
    {
        fPositionModified = false;
    }
    
    public int getX()
    {
        return fFlight.getX() + fXOffset;
    }

    public int getY()
    {
        return fFlight.getY() + fYOffset;
    }

    public int getWidth()
    {
        return fWidth;
    }

    public int getHeight()
    {
        return fHeight;
    }
    
    public String getLabel(ClientFlight flight, int row, long flightAge)
    {
        return "if this gets called we have aproblem";
    }
        
    /**
     * Rows are added in a fixed order, each only if its toggle is on, so the array can be empty.
     * mouseOver selects the alternate toggle set for the first six rows and is passed through for
     * fuel, text and source/media. A null position means the flight's current one, used by the
     * altitude, lat/lon and source rows.
     */
    public String[] getLabels(long flightAge, boolean mouseOver, PositionUpdate position)
    {
        boolean showFlightIDAndDataAge;
        boolean showDepartureAndArrival;
        boolean showETDAndETA;
        boolean showAltitude;
        boolean showEquipmentAndFlightSpeed;
        boolean showLatLon;
        boolean preferIata;
        
        if (mouseOver) {
            showFlightIDAndDataAge = fFilterDatabaseView.getMouseOverShowFlightIDAndDataAge();
            showDepartureAndArrival = fFilterDatabaseView.getMouseOverShowDepartureAndArrival();
            showETDAndETA = fFilterDatabaseView.getMouseOverShowETDAndETA();
            showAltitude = fFilterDatabaseView.getMouseOverShowAltitude();
            showEquipmentAndFlightSpeed = fFilterDatabaseView.getMouseOverShowEquipmentAndFlightSpeed();
            showLatLon = fFilterDatabaseView.getMouseOverShowLatLon();
            // Only the exact text "IATA" sets this; any other value makes three-character codes be
            // swapped for their counterparts in row 2.
            preferIata = fFilterDatabaseView.getMouseOverPreferredAirportCode().equals("IATA");
        }
        else {
            showFlightIDAndDataAge = fFilterDatabaseView.getShowFlightIDAndDataAge();
            showDepartureAndArrival = fFilterDatabaseView.getShowDepartureAndArrival();
            showETDAndETA = fFilterDatabaseView.getShowETDAndETA();
            showAltitude = fFilterDatabaseView.getShowAltitude();
            showEquipmentAndFlightSpeed = fFilterDatabaseView.getShowEquipmentAndFlightSpeed();
            showLatLon = fFilterDatabaseView.getShowLatLon();
            preferIata = fFilterDatabaseView.getPreferredAirportCode().equals("IATA");
        }
                
        List labels = new LinkedList();
        ClientFlight clientFlight = fFlight.Flight();
        
        if (position == null) {
            position = clientFlight.getPosition();
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("Data block: " + clientFlight.getFlightID() + ", position: " + position + ", pro: " + clientFlight.isProvisional() + ", tag: " + clientFlight.hasTagInfo() + ", center: " + clientFlight.getCenterCode() + ", acars: " + clientFlight.isAcars());
        }
        
        if (showFlightIDAndDataAge) {
            labels.add(getDataBlockLine1(clientFlight, flightAge));
        }

        if (showDepartureAndArrival) {
            labels.add(getDataBlockLine2(clientFlight, flightAge, preferIata));
        }

        if (showETDAndETA) {
            labels.add(getDataBlockLine3(clientFlight, flightAge));
        }

        if (showAltitude) {
            labels.add(getDataBlockLine4(clientFlight, flightAge, position));
        }

        if (showEquipmentAndFlightSpeed) {
            labels.add(getDataBlockLine5(clientFlight, flightAge));
        }

        if (showLatLon) {
            labels.add(getDataBlockLine6(clientFlight, mouseOver, position));
        }
        
        // Rows 7 and 8 appear only for provisional flights and only when their user fields hold
        // something other than the "null" text.
        if (clientFlight.isProvisional()) {
            String dataBlockLabelLine7 = getDataBlockLine7(clientFlight, flightAge);
            if (dataBlockLabelLine7.length() > 0) {
                labels.add(dataBlockLabelLine7);
            }

            String dataBlockLabelLine8 = getDataBlockLine8(clientFlight, flightAge);

            if (dataBlockLabelLine8.length() > 0) {
                labels.add(dataBlockLabelLine8);
            }
        }

        if (fFilterDatabaseView.getShowFuelOnBoard(mouseOver)) {
            labels.add(getDataBlockLine9(clientFlight, flightAge));
        }
        
        if (fFilterDatabaseView.getShowText(mouseOver)) {
            labels.add(getDataBlockLine10(clientFlight, flightAge));
        }
        
        if (fFilterDatabaseView.isShowSourceAndMedia(mouseOver)) {
            labels.add(getDataBlockLine11(clientFlight, flightAge, position));
        }
        
        return (String [])labels.toArray(new String[0]);
    }

    public String[] getLabels(long flightAge, boolean mouseOver)
    {
        return getLabels(flightAge, mouseOver, null);
    }
    
    /**
     * Flight ID text, optionally without the airline, then the tail unless the flight is masked,
     * then an age marker when the data is old.
     */
    public String getDataBlockLine1(ClientFlight flight, long flightAge)
    {
        String flightId = flight.getFlightIDText();
        
        if (!(fFilterDatabaseView.getFlightIDIncludesAirline())) {
            // Removes the first occurrence of the airline string wherever it sits, e.g. "UAL123"
            // with airline "UAL" becomes "123"; no match leaves the ID unchanged.
            int startIndex = flightId.indexOf(flight.Airline());
            
            if (startIndex != -1) {
                flightId = flightId.substring(0, startIndex)
                           + flightId.substring(startIndex + flight.Airline().length(), flightId.length());
            }
        }
        
        if (!flight.isMasked()) {
            if (flight.getTail() != null) {
                flightId += " " + flight.getTail();
            }
        }
        
        if (flightAge > OLD_THRESHOLD) {
            if (flightAge > BogusTimeValue) {
                logger.warn("current time = " + new Date().getTime() +
                            " server time lag = " + fAppServices.getClientDatabase().getServerTimelag() +
                            " last flight update time = " + flight.LastUpdateTime());
            }
            
            // Worked example: age 1,380,000 ms (23 min) minus 1,380,000 % 300,000 = 180,000 gives
            // 1,200,000, which is 20 minutes, so the row reads "UAL123 *20".
            return flightId + " *" + (flightAge - flightAge%OLD_INCREMENT)/60/1000;
        }
        
        return flightId;
    }
    
    /**
     * With tag info, user field 0 wins unless it is the "null" text. Without tag info, the route
     * is used unless it is 4 characters or fewer, e.g. two blank airports give "->", in which case
     * a set user field 0 replaces it.
     */
    public String getDataBlockLine2(ClientFlight flight, long flightAge, boolean preferIata)
    {
        String result = null;

        if (flight.hasTagInfo()) {
            if ( ! flight.getUserDefined(0).equals(NULL)) {
                result = flight.getUserDefined(0);
            }
            else {
                result = getFaaField(flight, preferIata);
            }
        }
        else {
            result = getFaaField(flight, preferIata);
            
            if ((result.length()<=4) && ! flight.getUserDefined(0).equals(NULL)) {
                result = flight.getUserDefined(0);
            }
        }
        
        return result;
    }

    /**
     * Each code is trimmed before conversion, so padded codes still hit the 3- and 4-character
     * cases in getPreferred.
     */
    protected String getFaaField(ClientFlight flight, boolean preferIata)
    {
        String departure =  getPreferred(flight.DepartureAirport().trim(), preferIata);
        String arrival =    getPreferred(flight.ArrivalAirport().trim(), preferIata);
        return departure + "->" + arrival;
    }
    
    /**
     * Three-character codes are looked up for their counterpart when IATA is not preferred, and
     * four-character codes when it is. Codes of any other length, and codes already in the
     * preferred length, pass through unchanged.
     */
    private String getPreferred(String airportCode, boolean preferIata)
    {
        if (airportCode.length() == 3) {
            if (!preferIata) {
                return getOtherCode(airportCode);
            }
        }
        else if (airportCode.length() == 4) {
            if (preferIata) {
                return getOtherCode(airportCode);
            }
        }
        
        return airportCode;
    }

    /**
     * Returns the items of the first AliasedPointOverlayController among the overlay controllers,
     * or an empty list when there is none. It is rescanned on every lookup.
     */
    private List findAirports()
    {
        OverlayControllable controllable = fAppServices.getOverlayControllable();
        List controllers = controllable.getControllers();
        AliasedPointOverlayController airportController = null;
        
        for (int i = 0; i < controllers.size(); i++) {
            Object object = controllers.get(i);
            
            if (logger.isDebugEnabled()) {
                logger.debug(object.getClass().getName());
            }
            
            if (object instanceof AliasedPointOverlayController) {
                airportController = (AliasedPointOverlayController) object;
                break;
            }
        }

        if (airportController == null) {
            return new ArrayList();
        }
        
        return airportController.getOverlayModel().getItems();
    }

    /**
     * Linear search: a three-character code is matched against item labels and returns the alias,
     * any other length is matched against aliases and returns the label. With no match, the input
     * comes back unchanged.
     */
    private String getOtherCode(String airportCode)
    {
        List airports = findAirports();
        
        for (int i = 0; i < airports.size(); i++) {
            AliasedPointItem point = (AliasedPointItem) airports.get(i);

            if (airportCode.length() == 3) {
                if (airportCode.equals(point.getLabel())) {
                    return point.getAlias();
                }
            }
            else {
                if (airportCode.equals(point.getAlias())) {
                    return point.getLabel();
                }
            }
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("We never found a match so we're going with what we have: " + airportCode);
        }
        
        return airportCode;
    }
    
    /**
     * With tag info and a set user field 1, that field is returned as is. Otherwise the row is
     * "ETDZ->ETAZ", possibly prefixed with "P", and it falls back to the user field or empty when
     * it is too short.
     */
    public String getDataBlockLine3(ClientFlight flight, long flightAge)
    {
        StringBuffer result = new StringBuffer();
        
        String webasdDirectField = flight.getUserDefined(1);
        // Threshold for a usable time row: ETD and ETA both "." give ".Z->.Z", 6 characters, which
        // falls below 7 and triggers the fallback.
        int MIN_LENGTH = 7;
        
        if (flight.hasTagInfo() && ! webasdDirectField.equals(NULL)) {
            return webasdDirectField;
        }

        String etd = flight.getCleanETD();

        // A flight with speed 0 and fewer than 3 position updates gets a "P" prefix, unless its
        // ETD is ".". The minimum length grows by one so that the extra letter cannot lift a short
        // row over the threshold.
        if (flight.getSpeed() == 0 && flight.getNumberOfPositionUpdates() < 3) {
            if (!etd.equals(".")) {
                ++MIN_LENGTH;
                result.append("P");
            }
        }
        
        result.append(etd).
               append("Z->").
               append(flight.getCleanETA()).
               append("Z");

        // A short row becomes user field 1 when set, otherwise empty; getLabels still adds the
        // empty row.
        if (result.length() < MIN_LENGTH) {
            if ( ! webasdDirectField.equals(NULL)) {
                result.replace(0, result.length(), webasdDirectField);
            }
            else {
                result.delete(0, result.length());
            }
        }
        
        return result.toString();
    }

    public String getDataBlockLine4(ClientFlight flight, long flightAge, PositionUpdate position)
    {
        if (position == null) {
            position = flight.getPosition();
        }
        
        String altitude = null;
        String faaField = ClientFlight.altitudeText(position.getAltitude());
        String webasdDirectField = flight.getUserDefined(2);
        // The time column is the position update time, not the current time.
        String time = timeStampFormat.format(new Date(position.getUpdateTime()));
        
        if (flight.hasTagInfo()) {
            if ( ! webasdDirectField.equals(NULL) ) {
                altitude = webasdDirectField;
            }
            else {
                altitude = faaField;
            }
        }
        else {
            // Without tag info, the computed altitude text wins unless it contains "XXX", in which
            // case a set user field 2 replaces it.
            if (faaField.indexOf("XXX") == -1) {
                altitude = faaField;
            }
            else {
                if (! webasdDirectField.equals(NULL) ) {
                    altitude = webasdDirectField;
                }
                else {
                    altitude = faaField;
                }
            }
        }

        // Pads with eight spaces plus two more per character under 3, e.g. "350" gives "350" plus
        // 8 spaces before "1405Z", and "50" gets 10 spaces.
        int altitudeLength = altitude.length();
        altitude += "        ";
        
        for (int i = altitudeLength; i < 3; i++) {
            altitude += "  ";
        }
        
        return altitude + time + "Z";
    }

    /**
     * Equipment and speed joined by "/"; with tag info, a set user field 3 replaces it.
     */
    public String getDataBlockLine5(ClientFlight flight, long flightAge)
    {
        String faaField = flight.getEquipmentText() + "/" + flight.Speed();
        String webasdDirectField = flight.getUserDefined(3);

        if (flight.hasTagInfo()) {
            if (!webasdDirectField.equals(NULL)) {
                return webasdDirectField;
            }
            else {
                return faaField;
            }
        }
        else {
            // Without tag info, a result of 3 characters or fewer, e.g. empty equipment and speed
            // 0 giving "/0", is replaced by user field 3 when that is set.
            if (faaField.length() > 3) {
                return faaField;
            }

            if (!webasdDirectField.equals(NULL)) {
                return webasdDirectField;
            }

            return faaField;
        }
    }
    
    /**
     * Decimal or degree-minute-second form, chosen by the mouse-over or normal setting that
     * matches the caller.
     */
    public String getDataBlockLine6(ClientFlight flight, boolean mouseOver, PositionUpdate position)
    {
        if (position == null) {
            position = flight.getPosition();
        }
        
        boolean showLatLonAsDecimal;
        
        if (mouseOver) {
            showLatLonAsDecimal = fFilterDatabaseView.isMouseOverShowLatLonAsDecimal();
        }
        else {
            showLatLonAsDecimal = fFilterDatabaseView.isShowLatLonAsDecimal();
        }
        
        if (showLatLonAsDecimal) {
            return   latFormatDecimal.format(position.getLatitude())
            + " "
            + lonFormatDecimal.format(position.getLongitude());
        }
        else {
            return   DegreeMinuteSecondFormat.format(position.getLatitude(), true)
            + " "
            + DegreeMinuteSecondFormat.format(position.getLongitude(), false);
        }       
    }
    
    /**
     * Maps the "null" text to empty so getLabels can skip the row; row 8 below does the same with
     * user field 5.
     */
    public String getDataBlockLine7(ClientFlight flight, long flightAge)
    {
        String result = flight.getUserDefined(4);
        
        if (result.equals(NULL)) {
            return "";
        }
        
        return result;
    }
    
    public String getDataBlockLine8(ClientFlight flight, long flightAge)
    {
        String result = flight.getUserDefined(5);
        
        if (result.equals(NULL)) {
            return "";
        }
        
        return result;
    }

    public String getDataBlockLine9(ClientFlight flight, long flightAge)
    {
        return flight.getFuelOnBoard();
    }

    public String getDataBlockLine10(ClientFlight flight, long flightAge)
    {
        return flight.getText();
    }
    
    /**
     * Null position falls back to the flight's current one, as in the other position rows.
     */
    private Object getDataBlockLine11(ClientFlight flight, long flightAge, PositionUpdate position)
    {
        if (position == null) {
            position = flight.getPosition();
        }
        
        return position.getSource() + "/" + position.getMedia();
    }
    
    /**
     * flightX and flightY are the flight's screen coordinates; the stored offsets are applied to
     * them rather than to fFlight's own position.
     */
    public void draw(Graphics g, int flightX, int flightY, long flightAge)
    {
        int fontAdjustment = fFilterDatabaseView.getDataBlockFontSize();
        String flightIconName = fFlight.getBestDrawFilter().getIconName();
        int defaultLocation = fFilterDatabaseView.getDefaultDataBlockLocation();
        boolean showLeaderLine = fFilterDatabaseView.getShowLeaderLine();

        Font oldFont = g.getFont();
        // Point size changes by twice the preference, e.g. a 12-point font with preference -1
        // draws at 10 points.
        Font newFont = new Font(oldFont.getName(), oldFont.getStyle(), oldFont.getSize() + (fontAdjustment*2) );
        
        g.setFont(newFont);
        
        FontMetrics metrics = g.getFontMetrics();
        double fontHeight = metrics.getHeight();
        
        // Always draws the normal rows; mouse-over rows are only built by callers of getLabels.
        String[] labels = getLabels(flightAge, false);

        // No rows: size is zeroed so the bounding box is empty, the font is restored and no leader
        // line is drawn.
        if (labels.length == 0) {
            fWidth = 0;
            fHeight = 0;
            g.setFont(oldFont);
            return;
        }

        fWidth = 0;
        // Height is row count times line height, truncated, e.g. 3 rows at 15.0 px give 45.
        fHeight = (int) (labels.length * fontHeight);

        for (String label : labels) {
            if (g.getFontMetrics().stringWidth(label) > fWidth) {
                fWidth = g.getFontMetrics().stringWidth(label);
            }
        }
        
        // Automatic placement is recomputed on every draw, so size changes keep the block centered
        // or snug against the flight.
        if (!fPositionModified) {
        
            if (defaultLocation == POSITION_DEFAULT) {
                fXOffset = DEFAULT_X_OFFSET;
                fYOffset = DEFAULT_Y_OFFSET;
            }
            else {
                int separator = SEPARATOR;
                int fontSpacing = metrics.getDescent() + metrics.getLeading();
                
                if (flightIconName.equals("Dots")) {
                    separator = 3;
                }
                
                if (defaultLocation == POSITION_ABOVE) {
                    // Above: the block's bottom sits the separator above the flight point and it
                    // is centered on it, e.g. height 45, width 80 and separator 11 give offsets
                    // (-40, -56).
                    fYOffset = 0 - fHeight - separator;
                    fXOffset = 0 - (fWidth/2);
                }
                else if (defaultLocation == POSITION_BELOW) {
                    // Below: the top edge starts the separator below the point, pulled up by the
                    // font's descent plus leading.
                    fYOffset = separator - fontSpacing;
                    fXOffset = 0 - (fWidth/2);
                }
            }
        }
        
        int x = flightX + fXOffset;
        int y = flightY + fYOffset;
        
        // The leader line attaches to the side of the text zone that faces the flight.
        if (showLeaderLine) {
            // fYOffset + zoneOffset is the block's vertical center relative to the flight; each
            // branch compares it against plus or minus half the height and checks which side the
            // block is on. Example: default offsets (20, -60) with height 45 give zoneOffset 22
            // and center -38, below -22, so the first branch runs and the line ends at (x, y+22).
            int zoneOffset = (int)(0.5*fHeight);
    
            if (fXOffset>=0 && (fYOffset + zoneOffset) < (0 - zoneOffset)) {    
                g.drawLine(flightX, flightY, x, y+(int)(0.5*fHeight));
            }
            else if (fXOffset>=0 && (fYOffset + zoneOffset) <= (0 + zoneOffset) && (fYOffset + zoneOffset) >= (0 - zoneOffset)) {
                g.drawLine(flightX, flightY, x, y+(int)(0.5*fHeight));
            }
            else if (fXOffset>=0 && (fYOffset + zoneOffset) > (0 + zoneOffset)) {
                g.drawLine(flightX, flightY, x+(int)(0.5*fWidth), y+5);
            }
            else if (fXOffset<0 && (fYOffset + zoneOffset) > (0 + zoneOffset)) {
                g.drawLine(flightX, flightY, x+(int)(0.5*fWidth), y+5);
            }
            else if (fXOffset<0 && (fYOffset + zoneOffset) <= (0 + zoneOffset) && (fYOffset + zoneOffset) >= (0 - zoneOffset)) {
                g.drawLine(flightX, flightY, x+fWidth, y+(int)(0.5*fHeight));
            }
            else {
                g.drawLine(flightX, flightY, x+(int)(0.3*fWidth), y+fHeight+2);
            }
        }
        
        // drawString takes a baseline, so each row is drawn one line height below the current y
        // before y advances.
        for (int i = 0; i < labels.length; i++) {
            g.drawString(labels[i], x, y + (int)fontHeight);
            y += (int)fontHeight;
        }
        
        // Restores the caller's font so later painting on the same Graphics is unaffected.
        g.setFont(oldFont);
    }
    
}
