/*
 * Holds a flight as the client sees it: identity, airports, equipment, times, flags and an ordered
 * list of positions, built either from explicit values or from a binary stream. Two static tables
 * shared by every instance, fgUnmaskedCenters and showSources, decide whether an incoming position
 * is accepted and whether the flight is viewable. The ETA and departure-time setters recompute
 * cached hhmm strings, so the getters only trim them. Registered FlightListeners are notified
 * through update, postitionUpdate and delete. Equality and hashing depend on the index alone.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.event.FlightEvent;
import com.valnevan.webasd.event.FlightListener;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import dalretia.data.FlightData;
import dalretia.util.Util;

/**
 * holds various data about the flight being tracked<br>
 * identifier, airports, equipment, time of departure, airline, etc.<br>
 * holds the ordered list of positions of this flight as well
 **/
public final class ClientFlight extends Flight implements FlightData {

  private final static Logger logger = Logger.getLogger (ClientFlight.class);
  
  /**
   * Indexed by a position's center code masked with 0xff, so negative byte codes land in slots 128
   * to 255; true lets positions from that center through.
   */
  public static boolean[] fgUnmaskedCenters;
  /**
   * Source names whose positions are accepted even when their center is masked.
   */
  public static Set       showSources = new HashSet ();
  private   boolean       fHasFlightHistory;
  private   boolean       fIsViewable = false;
  
  /**
   * Shared formatter set up in the static block to print whole numbers as exactly two digits, e.g.
   * 7 becomes "07".
   */
  protected static final NumberFormat TWO_DIGITS = NumberFormat.getInstance ();

  protected String fCleanETA;
  protected String fCleanETD;
  /**
   * Shown in place of an altitude equal to Short.MAX_VALUE, the value stored when the altitude is
   * unknown.
   */
  protected static final String BOGUS_ALTITUDE_TEXT = "XXX";
  
  static {
    resetMaskedCenters ();
    TWO_DIGITS.setMinimumIntegerDigits (2);
    TWO_DIGITS.setMaximumIntegerDigits (2);
    TWO_DIGITS.setMinimumFractionDigits (0);
    TWO_DIGITS.setMaximumFractionDigits (0);
  }
  
  /**
   * Replaces the table with a new one in which only center codes 0 and 127 are unmasked, so all
   * earlier settings are dropped; code still holding the old array keeps seeing the old flags.
   */
  public static void resetMaskedCenters ()
  {
    fgUnmaskedCenters = new boolean[256];
    fgUnmaskedCenters[0]   = true;
    fgUnmaskedCenters[127] = true;
  }
  
  /**
   * Puts "." in both cached time strings so they have a value before any time is set.
   */
  private ClientFlight()
  {
    fCleanETA = ".";
    fCleanETD = ".";
  }

  public ClientFlight(int index,String ID,String eq,float latitude,float longitude,int heading, String departure, String arrival, boolean acars)
  {
    this();

    this.fIndex = index;
    this.setFlightID (ID);

    // keep this flight alive for a year past its creation
    fLastUpdate = System.currentTimeMillis()+(1000L*60L*60L*24L*365L);
    // -1 marks an unknown departure time; through the override below it also sets the cached ETD
    // to ".".
    setDepartureTime (-1L);
    if (departure != null) fDepartureAirport = departure.intern ();
    if (arrival != null) fArrivalAirport = arrival.intern ();
    fSpeed = 0;
    // Unlike the airports, the equipment is interned without a null check, so eq must not be null.
    fEquipment = eq.intern ();
    setETA ((short) 0);

    fDiverted = false;
    fMasked = false;

    // The starting position has altitude Short.MAX_VALUE, shown as "XXX", and center code 0, which
    // resetMaskedCenters leaves unmasked.
    PositionUpdate position = new PositionUpdate();
    position.latitude = latitude;
    position.longitude= longitude;
    position.altitude = Short.MAX_VALUE;
    position.centerCode = 0;
    position.source     = EMPTY_STRING;
    position.media      = EMPTY_STRING;
    position.updateTime = System.currentTimeMillis ();
    positions.add (position);
    fIsViewable = true;

    // The airline is the run of leading non-digit characters of the ID: "UAL123" gives "UAL",
    // "N12345" gives "N", "ABCD12" is longer than three so only "A" is kept, and "12AB" gives an
    // empty string.
    StringBuffer airlineBuffer = new StringBuffer ();
    for (int i = 0; i < getFlightID ().length () && (getFlightID ().charAt (i) > '9' || getFlightID ().charAt (i) < '0'); i++)
      airlineBuffer.append (getFlightID ().charAt (i));

    if (airlineBuffer.length () <=3)
      fAirline = airlineBuffer.toString ().intern ();
    else
      fAirline = String.valueOf (airlineBuffer.charAt (0)).intern ();

    fAcars = acars;
    // Provisional status gates the user-defined lines, the tag info and, for center 127,
    // viewability.
    fProvisional = true;
    recalculateUniqueLists ();
  }

  public ClientFlight(DataInputStream stream) throws IOException
  {
    this();
    read(stream);
  }

  /**
   * Positions and the unique source and media maps are assigned by reference, so later updates
   * through either flight affect both. The index, flight ID, departure time, listeners and
   * viewability are not copied, so equality with the other flight is unchanged. Returns this.
   */
  public ClientFlight copyFlight (ClientFlight flight)
  {
    this.positions     = flight.positions;
    this.fAcars        = flight.fAcars;
    this.fArrivalAirport  = flight.fArrivalAirport;
    this.fAirline      = flight.fAirline;
    this.fSpeed        = flight.fSpeed;
    this.fCategory     = flight.fCategory;
    this.fCleanETA     = flight.fCleanETA;
    this.fCleanETD     = flight.fCleanETD;
    this.fDepartureAirport= flight.fDepartureAirport;
    this.fDiverted     = flight.fDiverted;
    this.fEquipment    = flight.fEquipment;
    this.fETA          = flight.fETA;
    this.fFlightPlan   = flight.fFlightPlan;
    this.fHasFlightHistory = flight.fHasFlightHistory;
    this.fLastUpdate   = flight.fLastUpdate;
    this.fMasked       = flight.fMasked;
    this.fProvisional  = flight.fProvisional;
    this.fUserDefined  = flight.fUserDefined;
    this.fTagInfo      = flight.fTagInfo;
    this.setTail(flight.getTail());
    this.uniqueSources = flight.uniqueSources;
    this.uniqueMedia   = flight.uniqueMedia;
    return this;
  }

  protected EventListenerList eventListenerList = new EventListenerList ();
  
  public void addFlightListener (FlightListener flightListener)
  {
    eventListenerList.add (FlightListener.class, flightListener);
  }
  public void removeFlightListener (FlightListener listener)
  {
    eventListenerList.remove(FlightListener.class,listener);
  }
  /**
   * The listener array holds class and listener in alternating slots, so it is walked backwards in
   * steps of two and the event is built only when the array has entries.
   */
  public void firePositionChangedEvent ()
  {
    Object[] listeners = eventListenerList.getListenerList();
    FlightEvent flightEvent = null;
    // Process the listeners last to first, notifying those
    // that are interested in this event
    if (listeners.length>0) {flightEvent = new FlightEvent(this);}
    for (int i = listeners.length-2; i>=0; i-=2)
    {
      if (listeners[i] == FlightListener.class)
      {
        ((FlightListener)listeners[i+1]).positionChanged(flightEvent);
      }
    }
  }
  public void fireFlightChangedEvent ()
  {
    Object[] listeners = eventListenerList.getListenerList();
    FlightEvent flightEvent = null;
    // Process the listeners last to first, notifying those
    // that are interested in this event
    if (listeners.length>0) {flightEvent = new FlightEvent(this);}
    for (int i = listeners.length-2; i>=0; i-=2)
    {
      if (listeners[i] == FlightListener.class)
      {
        ((FlightListener)listeners[i+1]).flightChanged(flightEvent);
      }
    }
  }
  public void fireRemovedEvent ()
  {
    Object[] listeners = eventListenerList.getListenerList();
    FlightEvent flightEvent = null;
    // Process the listeners last to first, notifying those
    // that are interested in this event
    if (listeners.length>0) {flightEvent = new FlightEvent(this);}
    for (int i = listeners.length-2; i>=0; i-=2)
    {
      if (listeners[i] == FlightListener.class)
      {
        ((FlightListener)listeners[i+1]).removed(flightEvent);
      }
    }
  }
  // flight method
  public void update ()
  {
    fireFlightChangedEvent ();
  }
  /**
   * Only notifies listeners; adding the position is done by UpdatePosition.
   */
  public void postitionUpdate ()
  {
    firePositionChangedEvent ();
  }
  public void delete ()
  {
    fireRemovedEvent ();
  }


  // read in the stuff to the flight object
  public void read( DataInputStream stream ) throws IOException
  {
    // The field order must match the writer: last update and departure time as int minutes, flight
    // ID, tail, int index, airports, short speed, equipment, short ETA, six user-defined strings,
    // tag flag, flag byte, previous and latest positions, then counted source and media lists.
    try{
      // Casting to long before multiplying avoids int overflow; e.g. 1000 minutes becomes
      // 60,000,000 ms.
      this.fLastUpdate = (long)(stream.readInt()) * 60 * 1000;
      // The first call stores the raw minutes and the second the milliseconds, recomputing the
      // cached ETD each time; -1 is left as is so the ETD stays ".".
      setDepartureTime  ((long)stream.readInt());
      if (getDepartureTime() != -1)
      {
        setDepartureTime (getDepartureTime() * 60L * 1000L);
      }
      this.setFlightID (Util.readShortString(stream));
      this.setTail (Util.readShortString(stream));
      
      if (logger.isDebugEnabled ())
      {
        logger.debug ("Reading flight: " + getFlightID () + ", " + getTail () +
                      ", " + new Date (fLastUpdate) + ", " + new Date (getDepartureTime ()).toString ());
      }

      // A flight sent without an ID is named by its tail.
      if (getFlightID () == null)
      {
        setFlightID (getTail ());
      }

      this.fIndex = stream.readInt();
      
      // Null is turned into an empty string first so intern has a string to work on.
      fDepartureAirport  = Util.readShortStringConvertNullToEmpty (stream).intern ();
      fArrivalAirport    = Util.readShortStringConvertNullToEmpty (stream).intern ();
      fSpeed        = stream.readShort();
      fEquipment       = Util.readShortStringConvertNullToEmpty (stream);
      setETA (stream.readShort());

      if (logger.isDebugEnabled ())
      {
        logger.debug ("Reading flight: " + getFlightID () + ", " + fIndex + ", " + fDepartureAirport + ", " 
                      + fArrivalAirport + ", " + fEquipment + ", " + getETAString());
      }
      // Requires fUserDefined to have at least six entries.
      fUserDefined[0] = Util.readShortString(stream);
      fUserDefined[1] = Util.readShortString(stream);
      fUserDefined[2] = Util.readShortString(stream);
      fUserDefined[3] = Util.readShortString(stream);
      fUserDefined[4] = Util.readShortString(stream);
      fUserDefined[5] = Util.readShortString(stream);
      fTagInfo = stream.readBoolean();
      // Flag byte layout: low six bits are the category, bit 6 the masked flag, bit 7 the diverted
      // flag; e.g. 0xC5 gives category 5, masked and diverted.
      byte b = stream.readByte();
      fCategory = (byte)(b & 0x3f); // lower six bits
      // b & -128 keeps only the top bit, which as a byte reads -128 when set.
      if ((byte)(b & -128) == -128 )
        fDiverted = true;
      else
        fDiverted = false;
      if ((byte)(b & 0x40 ) == 0x40)
        fMasked = true;
      else
        fMasked = false;

      // Previous is appended before latest, so the latest position ends up last in the list.
      PositionUpdate position = readPostionUpdate (stream);
      if (logger.isDebugEnabled ())
      {
        logger.debug ("Reading flight: " + "prev: " + position);
      }
      positions.add (position);

      position = readPostionUpdate (stream);
      if (logger.isDebugEnabled ())
      {
        logger.debug ("Reading flight: " + "latest: " + position);
      }
      positions.add (position);
      
      // Viewability depends only on the latest position's center and source.
      fIsViewable = fgUnmaskedCenters[position.centerCode & 0xff] || showSources.contains (position.getSource ());

      String source;
      String media ;
      // The counts are signed bytes, so at most 127 entries are read and a negative count reads
      // none.
      byte count = stream.readByte ();
      if (logger.isDebugEnabled ())
      {
        logger.debug ("Reading flight sources: " + count);
      }
      for (int i = 0; i < count; i++)
      {
        source = Util.readShortString (stream);
        if (logger.isDebugEnabled ())
        {
          logger.debug ("      flight source: " + source);
        }
        // Each name maps to itself, so the map acts as a set and repeated names collapse to one
        // entry.
        uniqueSources.put (source,source);
      }
      
      count = stream.readByte ();
      if (logger.isDebugEnabled ())
      {
        logger.debug ("Reading flight media: " + count);
      }
      for (int i = 0; i < count; i++)
      {
        media = Util.readShortString (stream);
        if (logger.isDebugEnabled ())
        {
          logger.debug ("      flight media: " + media);
        }
        uniqueMedia.put (media,media);
      }

      StringBuffer airlineBuffer = new StringBuffer ();
      if (getFlightID () != null)
      {
        for (int i = 0; i < getFlightID ().length () && (getFlightID ().charAt (i) > '9'|| getFlightID ().charAt (i) < '0'); i++)
          airlineBuffer.append (getFlightID ().charAt (i));
      }
      else
      {
        // Only reached when both ID and tail are null; the airline then becomes "N".
        airlineBuffer.append ('N');
      }

      if (airlineBuffer.length () <=3)
        fAirline = airlineBuffer.toString ().intern ();
      else
        fAirline = String.valueOf (airlineBuffer.charAt (0)).intern ();

      return;
    }
    catch (EOFException eofe)
    {
      // EOFException is also an IOException; both branches call set with "." placeholders and
      // false, then rethrow so the caller still sees the failure.
      this.set( ".", ".", ".", ".", false );
      throw eofe;
    }
    catch (IOException ioe)
    {
      this.set( ".", ".", ".", ".", false );
      throw ioe;
    }
  }

  public boolean UpdatePosition(float latitude,float longitude,short altitude,byte centerCode,String source,String media,long timestamp)
  {
    PositionUpdate position = new PositionUpdate(latitude,longitude,altitude,centerCode,timestamp,source,media);
    return UpdatePosition (position);
  }

  /**
   * A position from a masked center whose source is not in showSources is dropped, leaving the
   * list untouched and returning false. Accepting one records its source and media and sets
   * fIsViewable, which this method never clears.
   */
  public boolean UpdatePosition(PositionUpdate position)
  {
    if (fgUnmaskedCenters[position.centerCode & 0xff] || showSources.contains (position.getSource ()))
    {
      positions.add (position);
      uniqueSources.put(position.source,position.source);
      uniqueMedia.put(position.media,position.media);
      fIsViewable = true;
      return true;
    }
    return false;
  }

  public String getUserDefined(int line)
  {
    // Non-provisional flights expose no user-defined text.
    if (isProvisional ())
    {
      return super.getUserDefined(line);
    }
    else
    {
      return "";
    }
  }

  public boolean hasTagInfo ()
  {
    return isProvisional() && super.hasTagInfo ();
  }

  /**
   * copies the user-defined lines and the tag info flag from the given data
   */
  public void setUserDefinedData(UserDefinedData data)
  {
    // Copies as many entries as this flight's array holds, so data must carry at least that many.
    for (int i =0 ;i < this.fUserDefined.length; i++)
    {
      this.fUserDefined[i] = data.fUserDefined[i];
    }
    this.fTagInfo = data.fHasTagInfo;
  }

  public boolean getHasFlightHistory( )
  {
    return fHasFlightHistory;
  }

  public float Latitude()
  {
    if (getNumberOfPositionUpdates() < 1)
    {
      // 200 lies outside any valid latitude or longitude and signals that no position exists; the
      // previous-position getters need two positions.
      return (float) 200.0;
    }
    return getLatitude ();
  }
  public float Longitude()
  {
    if (getNumberOfPositionUpdates() < 1)
    {
      return (float)200.0;
    }
    return getLongitude ();
  }
  public float PrevLatitude()
  {
    if (getNumberOfPositionUpdates() < 2)
    {
      return (float)200.0;
    }
    return getPreviousPosition ().latitude;
  }
  public float PrevLongitude()
  {
    if (getNumberOfPositionUpdates() < 2)
    {
      return (float)200.0;
    }
    return getPreviousPosition ().longitude;
  }
  
  public String getAltitudeText ()
  {
    return altitudeText (getAltitude ());
  }
  
  /**
   * e.g. 350 gives "350", while Short.MAX_VALUE gives "XXX".
   */
  public static String altitudeText (short altitude)
  {
    if (altitude == Short.MAX_VALUE)
    {
      return BOGUS_ALTITUDE_TEXT;
    }
    return Short.toString (altitude);
  }

  public short Altitude()
  {
    if (getNumberOfPositionUpdates() < 1)
    {
      return Short.MAX_VALUE;
    }
    return getAltitude ();
  }

  public String getFlightIDText( )
  {
    // Masked flights show fixed placeholders instead of their ID and equipment.
    if (fMasked)
    {
      return "XXXX";
    }
    return getFlightID ();
  }
  
  public String getEquipmentText( )
  {
    if (fMasked)
    {
      return "XXX";
    }
    return fEquipment.trim();
  }
  public void setHasFlightHistory( boolean hasFlightHistory )
  {
    fHasFlightHistory = hasFlightHistory;
  }

  public void setFlightPlan (FlightPlan flightPlan)
  {
    super.setFlightPlan (flightPlan);
    // flightPlan must not be null; its ETA replaces this flight's and refreshes the cached ETA
    // text.
    setETA (flightPlan.getETA ());
  }

  public void setETA (short ETA)
  {
    super.setETA (ETA);
    this.fCleanETA = createCleanETA ();
  }

  public void SetUpdateTime ()
  {
    super.SetUpdateTime ();
  }

  public void SetUpdateTime (long time)
  {
    super.SetUpdateTime (time);
  }

  public void SetDepartureAirport(String departure)
  {
    super.SetDepartureAirport(departure);
  }

  public void SetArrivalAirport(String arrival)
  {
    super.SetArrivalAirport(arrival);
  }

  public void SetEquipment(String equipment)
  {
    super.SetEquipment(equipment);
  }
  
  public void SetSpeed (short speed)
  {
    super.SetSpeed (speed);
  }
  
  public void setDepartureTime (long departureTime)
  {
    super.setDepartureTime (departureTime);
    this.fCleanETD = createCleanETD ();
  }

  /**
   * Formats the departure time as hhmm in UTC; e.g. 45,000,000 ms is 12:30 UTC and gives "1230",
   * while -1 gives ".".
   */
  protected String createCleanETD ()
  {
    long time = getDepartureTime ();
    if (time != -1)
    {
      GregorianCalendar calendar = new GregorianCalendar ();
      TimeZone timezone = TimeZone.getTimeZone ("UTC");
      if (timezone == null)
      {
        timezone = TimeZone.getTimeZone ("GMT");
      }
      calendar.setTimeZone (timezone);
      Date date = new Date (time);
      calendar.setTime (date);
      String hourString = ClientFlight.TWO_DIGITS.format (calendar.get (Calendar.HOUR_OF_DAY));
      String minString  = ClientFlight.TWO_DIGITS.format (calendar.get (Calendar.MINUTE));
      return hourString + minString;
    }
    else
    {
      return ".";
    }
  }
  
  public String getCleanETD ()
  {
    if (this.fCleanETD != null)
    {
      return this.fCleanETD.trim ();
    }
    else
    {
      return "";
    }
  }

  protected String createCleanETA ()
  {
    // fETA is split into hours wrapped at 24 and minutes; e.g. 1530 gives 25 h, wrapped to 1, and
    // 30 min, so "0130". Zero or negative gives ".".
    if (fETA > 0)
    {
      String hourString = ClientFlight.TWO_DIGITS.format ((fETA/60) % 24);
      String minString = ClientFlight.TWO_DIGITS.format (fETA % 60);
      return hourString + minString;
    }
    else
    {
      return ".";
    }
  }
  
  public String getCleanETA ()
  {
    if (this.fCleanETA != null)
    {
      return this.fCleanETA.trim ();
    }
    else
    {
      return "";
    }
  }
  
  /**
   * returns whether the flight is unmasked based on center and sources
   **/
  public boolean isViewable ()
  {
    // Center 127 is unmasked by default, yet its flights count as viewable only while provisional.
    if (getCenterCode () == 127)
    {
      return fIsViewable && isProvisional ();
    }
    else
    {
      return fIsViewable;
    }
  }
  
  
  public String getETAString() 
  {
    return getCleanETA ();
  }

  public String getETDString()
  {
    return getCleanETD ();
  }

  public String getID()
  {
    return getFlightIDText ();
  }

  public String getAirline()
  {
    return Airline ();
  }
  
  public String getArrivalAirport()
  {
    return ArrivalAirport ();
  }

  public String getDepartureAirport()
  {
    return DepartureAirport ();
  }
  
  public String getEquipment()
  {
    return getEquipmentText();
  }
  
  public short getSpeed()
  {
    return Speed ();
  }
  
  /**
   * Hashing and equality use only the index, so two flights with the same index are equal whatever
   * their other fields.
   */
  public int hashCode ()
  {
    return getIndex ();
  }
  
  public boolean equals (Object object)
  {
    if (object instanceof ClientFlight)
    {
      ClientFlight other = (ClientFlight)object;
      return getIndex () == other.getIndex ();
    }
    return false;
  }

  /**
   * Logs a line whenever the observable it is attached to notifies it.
   */
  class ClientFlightObserver implements Observer
  {
      ClientFlight fCF = null;
      
      ClientFlightObserver (ClientFlight cf)
      {
          fCF = cf;
      }
      
      public void update ( Observable obs, Object obj )
      {
      logger.info (fCF.getID () + " has changed..." + fCF.getFlightID () );
      }
  }

}
