/*
 * Keeps one tracked flight's identity, route, equipment, ETA and flags, plus a sorted set of
 * position reports whose last element supplies the current latitude, altitude, center, source,
 * media and timestamp. Static helpers write and read single position reports and whole histories
 * on data streams in a fixed field order, with the center as a byte or, on request, as a short
 * string. The unique source and media maps are rebuilt from the history only when
 * recalculateUniqueLists runs, so they can lag behind the positions. set stamps the update time
 * from the clock and derives the airline from the flight ID.
 */
package com.valnevan.webasd;

import com.talvarex.geo.LabeledGeoPosition;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import dalretia.util.Util;

public class Flight implements FlightConstants, LabeledGeoPosition
{
    /**
     * Shared by all flights; its debug level also decides whether history reads log each point and
     * whether toString adds the unique maps.
     */
    public static Logger logger = Logger.getLogger(Flight.class);

    protected final static byte MAX_VALUE = 0x3f;
    protected final static byte MASK_VALUE = 0x40;
    protected final static String EMPTY_STRING = "".intern();

    protected int fIndex;
    protected short fSpeed;
    private String flightID;
    protected String fAirline;
    protected String fEquipment;
    protected String fDepartureAirport;
    protected String fArrivalAirport;
    protected long fLastUpdate;
    protected String fuelOnBoard = "";
    protected String text = "";

    private String tail;

    /**
     * Each distinct source string maps to itself, so the map acts as a set; recalculateUniqueLists
     * replaces it whole rather than adding to it.
     */
    protected Map uniqueSources = new HashMap();
    protected Map uniqueMedia = new HashMap();

    /**
     * Sorted history; an update that compares equal to one already held is not added, and the
     * "current" position is always last().
     */
    protected NavigableSet<PositionUpdate> positions = new TreeSet<PositionUpdate>();

    /**
     * Six free-text slots, valid indexes 0 to 5; the constructor fills each with an empty string.
     */
    protected String fUserDefined[] = new String[6];
    protected boolean fTagInfo;
    protected boolean fMasked;
    protected short fETA;
    public byte fCategory;
    protected FlightPlan fFlightPlan;
    protected boolean fDiverted = false;
    protected boolean fAcars = false;
    protected boolean fProvisional = false;
    /**
     * Starts at -1, the same value as BOGUS_DEPARTURE_TIME, until setDepartureTime is called.
     */
    private long fDepartureTime = -1L;

    public Flight()
    {
        String s = "";
        for(int i = 0; i < fUserDefined.length; i++)
            fUserDefined[i] = s;
    }

    protected void set(String ID, String departureAirport, String arrivalAirport,
                       String equipment, boolean masked)
    {
        // The update time comes from the wall clock here, not from any position report.
        fLastUpdate = new Date().getTime();
        setFlightID(ID);
        setAirline();
        SetDepartureAirport(departureAirport);
        SetArrivalAirport(arrivalAirport);
        fEquipment = equipment;
        fMasked = masked;
    }

    public void setDepartureTime(long departureTime)
    {
        this.fDepartureTime = departureTime;
    }

    public long getDepartureTime()
    {
        return fDepartureTime;
    }

    public void setDiverted(boolean b)
    {
        fDiverted = b;
    }

    public boolean getDiverted()
    {
        return fDiverted;
    }

    /**
     * Keyed by flight ID alone, so two flights with the same ID share a key.
     */
    public String getHashKey()
    {
        return getFlightID();
    }

    public long LastUpdateTime()
    {
        return fLastUpdate;
    }

    public int getNumberOfPositionUpdates()
    {
        return positions.size();
    }

    public PositionUpdate getPosition()
    {
        // An empty history gives null, so callers that dereference the result fail on a flight
        // with no positions.
        if(positions.size()>0)
            return positions.last();
        return null;
    }

    public void setFlightPlan(FlightPlan plan)
    {
        fFlightPlan = plan;
        // A plan with ETA 0 leaves the current ETA unchanged, and a null plan clears the plan but
        // keeps the ETA.
        if(plan != null && plan.getETA() != 0)
            fETA = plan.getETA();
    }

    public void SetUpdateTime()
    {
        fLastUpdate = new Date().getTime();
    }

    public void SetUpdateTime(long updateTime)
    {
        fLastUpdate = updateTime;
    }

    public void SetDepartureAirport(String Airport)
    {
        fDepartureAirport = Airport;
    }

    public void SetArrivalAirport(String Airport)
    {
        fArrivalAirport = Airport;
    }

    protected void recalculateUniqueLists()
    {
        // Walks the full history for each map; call it after the positions change, or the maps
        // keep their earlier contents.
        uniqueSources = createUniqueMap(CollectionUtils.collect(positions,new PositionUpdate.SourceTransformer()));
        uniqueMedia = createUniqueMap(CollectionUtils.collect(positions,new PositionUpdate.MediaTransformer()));
    }

    private Map createUniqueMap(Collection list)
    {
        Map result = new HashMap();
        for(Iterator iterator = list.iterator();iterator.hasNext();)
        {
            String item = (String) iterator.next();
            // Putting each item as its own key collapses duplicates; the cast means a non-String
            // element throws ClassCastException.
            result.put(item,item);
        }
        return result;
    }

    public Map getUniqueSources()
    {
        return uniqueSources;
    }

    public static PositionUpdate readPostionUpdate(DataInputStream stream) throws IOException
    {
        return readPostionUpdate(stream, false);
    }

    public static PositionUpdate readPostionUpdate(DataInputStream stream, boolean readCentersAsStrings)
            throws IOException
    {
        PositionUpdate update = new PositionUpdate();
        // Field order (latitude, longitude, altitude, center, source, media, update time) must
        // match writePositionUpdate exactly or every later field in the stream is misread.
        update.latitude = stream.readFloat();
        update.longitude = stream.readFloat();
        update.altitude = stream.readShort();
        if(readCentersAsStrings)
        {
            // The string form is mapped back to a byte center code by
            // DalreTiaResources.convertCenter.
            update.centerCode = DalreTiaResources.convertCenter(Util.readShortString(stream));
        }
        else
        {
            update.centerCode = stream.readByte();
        }
        // Interning lets repeated source and media values across many updates share one String
        // instance.
        update.source = Util.readShortStringConvertNullToEmpty(stream).intern();
        update.media = Util.readShortStringConvertNullToEmpty(stream).intern();
        update.updateTime = stream.readLong();
        return update;
    }

    public static void writePositionUpdate(PositionUpdate update, DataOutputStream stream)
            throws IOException
    {
        writePositionUpdate(update, stream, false);
    }

    public static void writePositionUpdate(
            PositionUpdate update,
            DataOutputStream stream,
            boolean writeCentersAsStrings)
            throws IOException
    {
        // A null update is written as a default PositionUpdate, so the record still has every
        // field and the stream stays aligned.
        if(update == null)
            update = new PositionUpdate();
        
        stream.writeFloat(update.latitude);
        stream.writeFloat(update.longitude);
        stream.writeShort(update.altitude);
        if(writeCentersAsStrings)
        {
            Util.writeShortString(stream, DalreTiaResources.convertCenterCode(update.centerCode));
        }
        else
        {
            stream.writeByte(update.centerCode);
        }
        Util.writeShortStringConvertNullToEmpty(stream, update.source);
        Util.writeShortStringConvertNullToEmpty(stream, update.media);
        stream.writeLong(update.updateTime);
    }

    public void writeFlightHistory(DataOutputStream stream) throws IOException
    {
        // The count is a 16-bit short, and each update is written with a byte center, the form
        // readFlightHistory expects; counts over 32767 come back negative.
        stream.writeShort(positions.size());
        for(Iterator i=positions.iterator();i.hasNext();)
            writePositionUpdate((PositionUpdate) i.next(), stream);
    }

    public static NavigableSet<PositionUpdate> readFlightHistory(DataInputStream stream) throws IOException
    {
        NavigableSet<PositionUpdate> positions = new TreeSet<PositionUpdate>();
        // A negative count makes the loop run zero times and gives an empty set.
        int numPositions = stream.readShort();
        if(logger.isDebugEnabled())
            logger.debug("Reading flight history points: " + numPositions);
        for(int i=0;i<numPositions;i++)
        {
            PositionUpdate positionUpdate = readPostionUpdate(stream);
            positions.add(positionUpdate);
            if(logger.isDebugEnabled())
                logger.debug("history point: " + positionUpdate);
        }
        return positions;
    }

    public void SetEquipment(String equipment)
    {
        fEquipment = equipment;
    }

    public void SetSpeed(short speed)
    {
        fSpeed = speed;
    }

    public FlightPlan getFlightPlan()
    {
        return fFlightPlan;
    }

    public String Airline()
    {
        return fAirline;
    }

    public Iterator<PositionUpdate> getLocations()
    {
        return positions.iterator();
    }

    /**
     * Parses the airline identifier from the flight ID.
     */
    private void setAirline()
    {
        // Reads getFlightID, so the flight ID must be set before this runs, as set does.
        fAirline = FlightParserUtils.parseAirlineFromFlightID(getFlightID());
    }

    @Override
    public float getLatitude()
    {
        // Goes through getPosition, so an empty history throws NullPointerException, while
        // getLongitude and getAltitude call last() and throw NoSuchElementException instead.
        return getPosition().latitude;
    }

    public PositionUpdate getFirstPosition()
    {
        // Throws NoSuchElementException when the history is empty.
        return positions.first();
    }

    @Override
    public float getLongitude()
    {
        return positions.last().longitude;
    }

    public String ArrivalAirport()
    {
        // Trimmed on each read; throws NullPointerException if the airport was never set.
        return fArrivalAirport.trim();
    }

    public String DepartureAirport()
    {
        return fDepartureAirport.trim();
    }

    public String Equipment()
    {
        return fEquipment.trim();
    }

    public short Speed()
    {
        return fSpeed;
    }

    public short getAltitude()
    {
        return positions.last().altitude;
    }

    public byte getCenterCode()
    {
        return getPosition().centerCode;
    }

    public void setETA(short ETA)
    {
        // -1 means "no ETA" and is ignored; the debug log attaches a Throwable only to record the
        // caller's stack.
        if (ETA != -1)
        {
            if (logger.isDebugEnabled())
                logger.debug("Setting ETA: " + flightID + ", previous: " + fETA + ", new: " + ETA);
            fETA = ETA;
            if(fFlightPlan != null)
            {
                if (logger.isDebugEnabled())
                    logger.debug("Overwriting flight plan ETA: " + flightID + ", previous: " + fFlightPlan.getETA() + ", new: " + ETA);
                // The plan's ETA is overwritten too, so the flight and its plan report the same
                // value.
                fFlightPlan.setETA(ETA);
            }
        }
        else if (logger.isDebugEnabled())
            logger.debug("Skipping ETA update: " + flightID + ", previous: " + fETA + ", new " + ETA, new Throwable("Used to generate stack trace"));
    }

    public short getETA()
    {
        return fETA;
    }

    public int getIndex()
    {
        return fIndex;
    }

    public Integer getIntegerIndex()
    {
        return new Integer(fIndex);
    }

    public void setIndex(int recordNum)
    {
        fIndex = recordNum;
    }

    public void setMask(boolean masked)
    {
       fMasked = masked;
    }

    public boolean isMasked()
    {
        return fMasked;
    }

    public void setUserDefined(int line, String s)
    {
        // Null is stored as an empty string; a line outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        if(s == null)
            fUserDefined[line] = "";
        else
            fUserDefined[line] = s;
    }

    public String getUserDefined(int line)
    {
        String sline = fUserDefined[line];
        // A null slot is returned as the text "null", never as a null reference.
        if(sline == null)
            sline = "null";
        return sline;
    }

    public boolean hasTagInfo()
    {
        return fTagInfo;
    }

    public void setTagInfo(boolean value)
    {
        fTagInfo =  value;
    }

    public boolean isAcars()
    {
        return fAcars;
    }

    public void setAcars(boolean setting)
    {
        fAcars =setting;
    }

    public boolean isProvisional()
    {
        return fProvisional;
    }

    public void setProvisional(boolean setting)
    {
        fProvisional =setting;
    }

    @Override
    public String getLabel()
    {
        return getFlightID();
    }

    public String getFlightID()
    {
        return flightID;
    }

    public void setFlightID(String flightID)
    {
        this.flightID = flightID;
    }

    public String getFuelOnBoard()
    {
        return fuelOnBoard;
    }

    public void setFuelOnBoard(String fuelOnBoard)
    {
        this.fuelOnBoard = fuelOnBoard;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setTail(String tail)
    {
        // Normalized on the way in, so getTail returns the normalized form, not the raw input.
        this.tail = FlightParserUtils.normalizeTailNumber(tail);
    }

    public String getTail()
    {
        return tail;
    }

    public String getSource()
    {
        // Like getMedia and getTimestamp, throws NullPointerException when there are no positions.
        return getPosition().source;
    }

    public String getMedia()
    {
        return getPosition().media;
    }

    public long getTimestamp()
    {
        return getPosition().updateTime;
    }

    public Map getUniqueMedia()
    {
        return uniqueMedia;
    }

    public PositionUpdate getPreviousPosition()
    {
        try
        {
            // Descending order puts the newest first; the first next() skips it and the second
            // yields the one before, e.g. with three positions it returns the middle one.
            Iterator iterator = positions.descendingIterator();
            iterator.next();
            return (PositionUpdate)iterator.next();
        }
        catch(Exception e)
        {
            // With fewer than two positions the second next() throws NoSuchElementException,
            // turned into null here.
            return null;
        }
    }

    public Collection getSources()
    {
        // Built afresh from the whole history on each call and keeps duplicates, one entry per
        // position, unlike the unique maps.
        return CollectionUtils.collect(positions,new PositionUpdate.SourceTransformer());
    }

    public Collection getMedias()
    {
        return CollectionUtils.collect(positions,new PositionUpdate.MediaTransformer());
    }

    @Override
    public String toString()
    {
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("flightID",getFlightID());
        builder.append("index",getIndex());
        builder.append("time",new Date(LastUpdateTime()));
        builder.append("Num positions",getNumberOfPositionUpdates());
        // getPosition and getPreviousPosition give null rather than throwing, so a flight with an
        // empty history still prints.
        builder.append("current position",getPosition());
        builder.append("previous position",getPreviousPosition());
        if(logger.isDebugEnabled())
        {
            builder.append("uniqueSources",getUniqueSources());
            builder.append("uniqueMedia",getUniqueMedia());
        }
        return builder.toString();
    }
}
