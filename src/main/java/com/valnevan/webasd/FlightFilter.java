package com.valnevan.webasd;

import com.valnevan.webasd.client.FlightImageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;

import org.apache.log4j.Logger;

import dalretia.util.ObjectNotifier;
import dalretia.util.SearchList;

/**
	Stores airline flight filter settings and matches flights against them.
*/
@SuppressWarnings("rawtypes")
public class FlightFilter extends ObjectNotifier
{	
	public void setExpress (boolean express) { this.express = express; }
	/**
	 * This is made true if and only if this filter is a single flight filter from express server mode.
	 **/
	private boolean express = false;

	/**
		Point list of possible flight IDs.
	*/
	protected SearchList aircraftIDList;
	
	/**
		List of possible airlines.
	*/
	private SearchList fAirline;
	
	/**
		List of possible tail equipment types.
	*/
	private SearchList fEquipment;
	
	/**
		List of possible departure airports.
	*/
	private SearchList departureAirportList;
	
	/**
		List of possible arrival airports.
	*/
	private SearchList arrivalAirportList;
	
	/**
		Lower flight altitude limit.
	*/
	private int fLowAltitude;
	/**
		Upper flight altitude limit.
	*/
	private int fHighAltitude;
	/**
		Lower flight speed limit.
	*/
	private int fLowSpeed;
	/**
		Upper flight speed limit.
	*/
	private int fHighSpeed;
	/**
		The name of the flight filter.
	*/
	private String fName;
	
	private SearchList sources;
	private SearchList media;
	
	/**
		Indicates whether or not the DataSet.ShowFlightAs parameter associated with flights matching this Flight Filter should be modifiable in the user 
		interface.  This is not a user changeable field, but is defined by the type of filter this FlightFilter object is.
	*/
	private boolean displayShowBox;
	/**
		Indicates whether or not the flight filter is a user flight filter. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	private boolean userFilter;
	/**
		Indicates whether or not the name of the flight filter should be displayed. This is not a user changeable field, but is defined by the type of
		filter this FlightFilter object is.
	*/
	protected boolean displayName;
	/**
		Indicates whether or not the flight ID parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayFlightIds;
	/**
		Indicates whether or not the airline parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayAirlines;
	/**
		Indicates whether or not the departure airport parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayDepartureAirports;
	/**
		Indicates whether or not the arrival airport parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayArrivalAirports;
	/**
		Indicates whether or not the airframe parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayAirFrames;
	/**
		Indicates whether or not the speed parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displaySpeed;
	/**
		Indicates whether or not the flight level parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayFlightLevel;
	/**
		Indicates whether or not the "Show Flight As" parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayShowFlightAs;
	/**
		Indicates whether or not the color parameter should be displayed. This is not a user changeable field, but is defined by the type of filter
		this FlightFilter object is.
	*/
	protected boolean displayColor;
	/*
		Name of the icon to use for flights matching this FlightFilter.
	*/
	protected String fIconName;
	
	/**
		Indicates whether or not flights matching this filter should automatically display their data blocks.
		*/
	protected boolean fAutoDataBlock;
	
	/**
		Indicates which parameter to use for the limited list in the case that this is an Express Single Flight Filter.
	*/
	private String fLimitType;
    
	/**
		Indicates that this flight represents matches to multiple single flight filters.
	*/
	protected boolean fMulti;
    
	/**
		Indicates that this flight represents No Match filters from single flight filters, except if this filter is a multi filter. This should never be true
		for multiple filters or non single flight filters.
	*/
	protected boolean fAllOthers;
	
	protected static final Component IMAGE_COMPONENT = new JButton();
	private FlightImageManager flightImages;
    private PropertyChangeSupport changeSupport;
    private VetoableChangeSupport vetoSupport;
    
    protected static final String	DRAWABLE_PREF			= ".fActive.boolean";
    protected static final String	LISTED_PREF				= ".fListActive.boolean";
	protected static final String	DISPLAY_ACARS_DOWNLINK_PREF = ".displayAcarsDownlinks.boolean";
    protected static final String	FID_PREF				= ".fID.SearchList";
    protected static final String	AIRLINE_PREF			= ".fAirline.SearchList"; 
    protected static final String	EQUIPMENT_PREF			= ".fEquipment.SearchList"; 
    private static final String		SOURCES_PREF			= "sources.SearchList"; 
    private static final String		MEDIA_PREF				= "media.SearchList"; 
    protected static final String	DEP_PREF				= ".fDepartureAirport.SearchList";
    protected static final String	ARR_PREF				= ".fArrivalAirport.SearchList";
    protected static final String	LOW_ALT_PREF			= ".fLowAltitude.int";
    protected static final String	HIGH_ALT_PREF			= ".fHighAltitude.int";
    protected static final String	LOW_SPEED_PREF			= ".fLowSpeed.int";
    protected static final String	HIGH_SPEED_PREF			= ".fHighSpeed.int";
    protected static final String	ICON_TYPE_PREF			= ".fIconType.String";
    protected static final String	NAME_PREF				= ".fName.String";
    protected static final String	COLOR_PREF				= ".fColor.Color";
    protected static final String	LIMIT_TYPE_PREF			= ".fLimitType.String";
    protected static final String	LIMIT_SIZE_PREF			= ".fLimitItems.size.int";
    protected static final String	LIMIT_ITEMS_PREF		= ".fLimitItems.element";
    protected static final String	AUTO_DATA_BLOCK_PREF	= ".autoDataBlock";
    public static final String		DEF_FILTER				= "1,";
    public static final String		DEF_ICON_NAME			= "DefaultIcon";
    
    public static final String LIMIT_TYPE_PROPERTY = "LimitType";
    public static final String NAME_PROPERTY = "Name";
    
    protected Map fMatchingFlights;
    protected ObjectNotifier fDrawNotifier;
    protected ObjectNotifier fListNotifier;
    private Color fColor = Color.black;
    private boolean fDrawActive;
	private boolean fListActive;
    private boolean fPermanent = true;
	protected static final Logger logger = Logger.getLogger(FlightFilter.class);
	
	/**
	 * Creates a filter with all default settings, then replaces the name. The name is assigned
	 * directly, so no veto or change event is fired for it.
	 */
	public FlightFilter(String name)
	{
		this(null,false,false);
		fName = name;
	}
	
	public FlightFilter(FlightFilterSetView filterDatabaseView, boolean multi, boolean allOthers)
	{
		// Every list starts as DEF_FILTER, and altitude and speed both start at 0 to 9999. Because
		// matches uses inclusive bounds, a speed of 9999 still passes.
		this(filterDatabaseView,multi,allOthers,"",Color.black,false,false,false,
			DEF_FILTER, DEF_FILTER, DEF_FILTER, DEF_FILTER, DEF_FILTER, 0, 9999, 0, 9999, DEF_ICON_NAME, DEF_FILTER, DEF_FILTER);
	}
	
	/**
	Initializes FlightFilter instance variables and applies the given initial filter settings.
    
	@param ID, filter parameter point list.
	@param departures, filter parameter point list.
	@param arrivals, filter parameter point list.
	@param airlines, filter parameter point list
	@param models, filter parameter point list
	@param lowAltitude, filter parameter num list containing lower flight altitude limit.
	@param highAltitude, filter parameter num list containing upper flight altitude limit.
	@param lowSpeed, filter parameter num list containing lower flight speed limit.
	@param highSpeed, filter parameter num list containing upper flight speed limit.
	@param iconName, Icon key.
	@param sources, filter parameter point list.
	@param media, filter parameter point list.
	*/
	public FlightFilter(FlightFilterSetView filterDatabaseView, boolean multi, boolean allOthers, String name, Color color, boolean drawable, boolean listed,
						boolean autoDataBlock, String ID, String departures, String arrivals,
					    String airlines, String models, int lowAltitude, int highAltitude,
					    int lowSpeed, int highSpeed, String iconName, String sources, String media)
	{
		// These two flags must be set before the branch below, which reads fMulti.
		fAllOthers = allOthers;
        fMulti = multi;
        // This value only changes in load for express single filters, or through setLimitType.
        fLimitType = "aircraft";
		// Multi filters get no matching map and no notifiers, so getObjectMap returns null for
		// them.
		if (!fMulti)
		{
			// The map is sorted and synchronized, so its keys must be mutually comparable. Both
			// notifiers below return this same map, so drawing and listing observers see one
			// shared set of flights.
			fMatchingFlights = Collections.synchronizedMap(new TreeMap());
			
			fDrawNotifier = new ObjectNotifier()
			{
				@Override
				public Map getObjectMap()
				{
					return fMatchingFlights;
				}
			};
			
			fListNotifier = new ObjectNotifier()
			{
				@Override
				public Map getObjectMap()
				{
					return fMatchingFlights;
				}
			};
		}
        
        // Both support objects must exist before setAll runs, because setName fires through
        // vetoSupport and setDrawable, setListed and setColor fire through changeSupport.
        changeSupport = new PropertyChangeSupport(this);
        vetoSupport = new VetoableChangeSupport(this);
        // setName is the first step in setAll, so a vetoed name stops it before any list or limit
        // is assigned. The exception is only logged.
        try { setAll(name, color, drawable, listed, autoDataBlock, ID, departures, arrivals, airlines, models, lowAltitude, highAltitude,
        			 lowSpeed, highSpeed, iconName, sources, media); } catch (PropertyVetoException e) { logger.error(e.getMessage(), e); }
		// This is built after setAll so it uses the icon name just applied. Inside setAll,
		// setColor only builds an image manager when the color differs from the initial black.
		flightImages = new FlightImageManager(getColor(), getIconName());
		// Every display flag starts true; nothing in this class sets them from the constructor
		// arguments.
		displayAirFrames = true;
		displayAirlines = true;
		displayArrivalAirports = true;
		displayColor = true;
		displayDepartureAirports = true;
		displayFlightIds = true;
		displayFlightLevel = true;
		displayName = true;
		displayShowFlightAs = true;
		displaySpeed = true;
		userFilter = true;
		displayShowBox = true;
	}
	
	public String getDepartureAirportList() {
		return departureAirportList.toString();
	}
	
	public void setDepartureAirportList(String departureAirportList) {
		this.departureAirportList = new SearchList(departureAirportList);
	}
	
	public String getArrivalAirportList() {
		return arrivalAirportList.toString();
	}
	
	public void setArrivalAirportList(String arrivalAirportList) {
		this.arrivalAirportList = new SearchList(arrivalAirportList);
	}
	
	public boolean isAllOthers() { return fAllOthers; }
    
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}
    
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
    
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
    
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
		vetoSupport.addVetoableChangeListener(propertyName, listener);
	}
    
	public void addVetoableChangeListener(VetoableChangeListener listener) {
		vetoSupport.addVetoableChangeListener(listener);
	}
    
	public void removeVetoableChangeListener(VetoableChangeListener listener) {
		vetoSupport.removeVetoableChangeListener(listener);
	}
    
	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
		vetoSupport.removeVetoableChangeListener(propertyName, listener);
	}
	
	public void setMultiFilter(boolean isMulti) { fMulti = isMulti; }
	public boolean isMultiFilter() { return fMulti; }
	public void setAllOthers(boolean isAllOthers) { fAllOthers = isAllOthers; }
	
	public boolean isUserFilter() { return userFilter; }
	public void setUserFilter(boolean userFilter) { this.userFilter = userFilter; }
	public boolean isDisplayShowBox() { return displayShowBox; }
	public void setDisplayShowBox(boolean displayShowBox) { this.displayShowBox = displayShowBox; }
	
	/**
		Sets the Icon key to be used.
	*/
	public synchronized void setIconName(String type) { fIconName = type; }
	/**
		Returns the Icon key to be used.
	*/
	public synchronized String getIconName() { return fIconName; }
	
	/**
	Cleans up the FlightFilter.
	*/
	public void cleanup()
	{
		// Each call fires a change event only if that state was on.
		setDrawable(false);
		setListed(false);
	}
	
	/**
	Saves the filter settings.
    
	@param props, Properties object that is used as the database.
	@param base, database key to be used for settings.
	*/
	public boolean save(DalreTiaProperties props, String base)
	{
        // A filter that is not permanent writes nothing and reports false.
        if (!fPermanent)
        {
            return false;
        }
		if (logger.isDebugEnabled()) { logger.debug("Saving FlightGroup: " + base); }
		props.setBoolean(base + DRAWABLE_PREF, fDrawActive);
		props.setBoolean(base + LISTED_PREF, fListActive);
		props.setProperty(base + FID_PREF, getAircraftID());
		props.setProperty(base + AIRLINE_PREF, getAirline());
		props.setProperty(base + EQUIPMENT_PREF, getEquipment());
		props.setProperty(base + DEP_PREF, getDepartureAirport());
		props.setProperty(base + ARR_PREF, getArrivalAirport());
		props.setInt(base + LOW_ALT_PREF, fLowAltitude);
		props.setInt(base + HIGH_ALT_PREF, fHighAltitude);
		props.setInt(base + LOW_SPEED_PREF, fLowSpeed);
		props.setInt(base + HIGH_SPEED_PREF, fHighSpeed);
		props.setProperty(base + NAME_PREF, fName);
		props.setColor(base + COLOR_PREF, fColor);
		props.setBoolean(base + AUTO_DATA_BLOCK_PREF, fAutoDataBlock);
		props.setProperty(base + ICON_TYPE_PREF, fIconName);
		props.setProperty(base + SOURCES_PREF, getSource());
		props.setProperty(base + MEDIA_PREF, getMedia());
		
        // the limit type is only kept for express single flight filters
        if (!fMulti && !fAllOthers && isExpress())
		{
			props.setProperty(base + LIMIT_TYPE_PREF, fLimitType);
		}
		
		return true;
	}
	/**
	Loads saved filter settings and saves them as initial settings for this filter.
    
	@param props, Properties object that is used as the database.
	@param base, database key to be used for settings.
	@exception Exception Thrown if the name could not be set or an express filter has neither aircraft nor airports.
	*/
	public void load(DalreTiaProperties props, String base) throws Exception
	{
		String name;
		Color color;
		boolean drawable;
		
		// Multi, all-others and TAPS filters keep their current name and ignore the stored one.
		// Each kind has its own default color and drawable state for when no value is stored.
		if (fMulti)
		{
			name = fName;
			color = props.getColor(base + COLOR_PREF, Color.red);
			drawable = props.getBoolean(base + DRAWABLE_PREF, true);
		}
		else if (fAllOthers)
		{
			name = fName;
			color = props.getColor(base + COLOR_PREF, Color.black);
			drawable = props.getBoolean(base + DRAWABLE_PREF, false);
		}
		else if (this instanceof TAPSFlightFilter)
		{
			name = fName;
			color = props.getColor(base + COLOR_PREF, Color.red);
			drawable = props.getBoolean(base + DRAWABLE_PREF, true);
		}
		else
		{
			name = props.getProperty(base + NAME_PREF,"");
			color = props.getColor(base + COLOR_PREF, Color.black);
			drawable = props.getBoolean(base + DRAWABLE_PREF, true);
		}
		
		// The settings are applied before the limit-type check below. If that check throws, the
		// filter keeps the loaded settings anyway.
		setAll(name,
			   color,
			   drawable,
			   props.getBoolean(base + LISTED_PREF, false),
			   props.getBoolean(base + AUTO_DATA_BLOCK_PREF, false),
			   props.getProperty(base + FID_PREF, DEF_FILTER),
			   props.getProperty(base + DEP_PREF, DEF_FILTER),
			   props.getProperty(base + ARR_PREF, DEF_FILTER),
			   props.getProperty(base + AIRLINE_PREF, DEF_FILTER),
			   props.getProperty(base + EQUIPMENT_PREF, DEF_FILTER),
			   props.getInt(base + LOW_ALT_PREF, 0),
			   props.getInt(base + HIGH_ALT_PREF, 9999),
			   props.getInt(base + LOW_SPEED_PREF, 0),
			   props.getInt(base + HIGH_SPEED_PREF, 9999),
			   props.getProperty(base + ICON_TYPE_PREF, DEF_ICON_NAME),
			   props.getProperty(base + SOURCES_PREF, DEF_FILTER),
			   props.getProperty(base + MEDIA_PREF, DEF_FILTER)
			   );
		
		// For an express single filter with no stored limit type, the type is inferred. It is
		// "aircraft" if any IDs are set, otherwise "airport" if any arrival or departure airport
		// is set. If neither is set, load fails.
		if (!fMulti && !fAllOthers && isExpress())
		{
			fLimitType = props.getProperty(base + LIMIT_TYPE_PREF, "default");
			if (fLimitType.equals("default"))
			{
				if (aircraftIDList.size() > 0) fLimitType = "aircraft";
				else if (arrivalAirportList.size() > 0 || departureAirportList.size() > 0) fLimitType = "airport";
				else throw new Exception("Invalid Express Flight Filter");
			}
		}
		
		logger.debug("Loaded filter: " + this);
	}
	/**
	Sets all filter settings.
	
	@param ID, filter parameter point list.
	@param departures, filter parameter point list.
	@param arrivals, filter parameter point list.
	@param airlines, filter parameter point list
	@param equipment, filter parameter point list
	@param lowAltitude, filter parameter num list containing lower flight altitude limit.
	@param highAltitude, filter parameter num list containing upper flight altitude limit.
	@param lowSpeed, filter parameter num list containing lower flight speed limit.
	@param highSpeed, filter parameter num list containing upper flight speed limit.
	@param iconName, Icon key.
	@param sources, filter parameter point list.
	@param media, filter parameter point list.
	@exception PropertyVetoException Thrown if the name could not be set.
	*/
	public void setAll(String name, Color color, boolean drawable, boolean listed, boolean autoDataBlock, String ID, String departures, String arrivals,
					   String airlines, String equipment, int lowAltitude, int highAltitude,
					   int lowSpeed, int highSpeed, String iconName, String sources, String media) throws PropertyVetoException
	{
		// The name goes first, so a veto leaves every other setting unchanged.
		setName(name);
		fAutoDataBlock = autoDataBlock;
		// All list inputs are upper-cased before they are parsed. Null inputs throw here.
		aircraftIDList = new SearchList(ID.toUpperCase());
		departureAirportList = new SearchList(departures.toUpperCase());
		arrivalAirportList = new SearchList(arrivals.toUpperCase());
		fAirline = new SearchList (airlines.toUpperCase());
		fEquipment = new SearchList (equipment.toUpperCase());
		fLowAltitude = lowAltitude;
		fHighAltitude = highAltitude;
		fLowSpeed = lowSpeed;
		fHighSpeed = highSpeed;
		fIconName = iconName;
		this.sources = new SearchList(sources.toUpperCase());
		this.media = new SearchList(media.toUpperCase());
		
		// setColor also rebuilds the flight images so icons take the new color.
		setColor(color);
        // Both states are reset before the requested values are applied. When a state was already
        // on and is requested on again, listeners still see it turn off and then on. A state that
        // ends off fires at most once.
        setDrawable(false);
		setListed(false);
		setDrawable(drawable);
		setListed(listed);
		
		// With a null property name and null values, PropertyChangeSupport always fires. Only
		// listeners registered without a property name receive this event, which signals that the
		// whole filter changed.
		changeSupport.firePropertyChange(null, null, null);
	}
	
	public boolean isExpress () { return express; }
	
	/**
	Turns FlightFilter drawing on or off.
    
	@param active , Turns the drawing of the filter on or off.
	*/
	public void setDrawable(boolean active)
	{
		// An event is fired only on an actual change of state.
		if (fDrawActive != active)
		{
			fDrawActive = active;
			
			changeSupport.firePropertyChange("Drawable", !fDrawActive, fDrawActive);
		}
	}
	/**
	
	@return is the filter drawing is turned on or off.
	*/
	public boolean isDrawable()
	{
		return fDrawActive;
	}
	
	/**
	Turns FlightFilter monitoring on or off.
    
	@param active , Turns the monitoring of the filter on or off.
	*/
	public void setListed(boolean active)
	{
		// An event is fired only on an actual change of state.
		if (fListActive != active)
		{
			fListActive = active;
			
			changeSupport.firePropertyChange("Listed", !fListActive, fListActive);
		}
	}
	/**
	 * @return is the filter Monitoring is turned on or off.
	 */
	public boolean isListed()
	{
		return fListActive;
	}
	
	/**
	 * This is an empty hook in this class.
	 */
	protected void setupListening(boolean newState, boolean oldState, boolean currentDrawableState, boolean currentListableState)
	{
	}
	
	protected void removeOldListeners(boolean newState, boolean oldState, boolean currentDrawableState, boolean currentListableState)
	{
	}
	
	protected void addNewListeners(boolean newState, boolean oldState, boolean currentDrawableState, boolean currentListableState)
	{
	}
	
	/**
		Gets current automatic data block settings.
	*/
	public boolean getAutoDataBlock()
	{
		return fAutoDataBlock;
	}
	
	/**
		Sets if flights should automatically display their data blocks.
	*/
	public void setAutoDataBlock(boolean autoDataBlock)
	{
		fAutoDataBlock = autoDataBlock;
	}
	
	/**
	 * @return Returns the airline SearchList.
	 */
	public String getAirline() { return fAirline.toString(); }
	
	/**
	 * @return Returns the arrival airport SearchList.
	 */
	public String getArrivalAirport() { return arrivalAirportList.toString(); }
	
	/**
	 * @return Returns the departure airport SearchList.
	 */
	public String getDepartureAirport() { return departureAirportList.toString(); }
	
	/**
	 * @return Returns the flight ID SearchList.
	 */
	public String getAircraftID() { return aircraftIDList.toString(); }
	
	/**
	 * @return Returns the equipment type SearchList.
	 */
	public String getEquipment() { return fEquipment.toString(); }
	
	/**
	 * @return Returns the lower altitude limit.
	 */
	public String getLowAltitude() { return Long.toString(fLowAltitude); }
	
	/**
	 * @return Returns the upper altitude limit.
	 */
	public String getHighAltitude() { return Long.toString(fHighAltitude); }
	
	/**
	 * @return Returns the lower speed limit.
	 */
	public String getLowSpeed() { return Long.toString(fLowSpeed); }
	
	/**
	 * @return Returns the upper speed limit.
	 */
	public String getHighSpeed() { return Long.toString(fHighSpeed); }
	
	/**
	 * Returns null for multi filters, since the map is only created for non-multi filters.
	 */
	protected Map getObjectMap()
	{
		return fMatchingFlights;
	}
	
	/**
	Checks a ViewFlight against the filter settings and returns if they match.
    
	@param flight, ViewFlight to check for match.
	@return True if the ViewFlight matches filter settings.
	*/
	protected boolean matches(ViewFlight flight)
	{
		
		// Airline, both airports, sources and media must all accept the flight before any other
		// test runs.
		if (fAirline.HasARef(flight.Airline()) &&
			arrivalAirportList.HasARef(flight.ArrivalAirport()) &&
			departureAirportList.HasARef(flight.DepartureAirport()) &&
			sources.HasARef(flight.getUniqueSources()) &&
			media.HasARef(flight.getUniqueMedias()) 
		)
		{
			// Because && binds tighter than ||, an altitude of exactly 0x7fff passes regardless of
			// the altitude limits, while speed is always checked. Both ranges are inclusive: with
			// limits 0 and 9999, the values 0 and 9999 both pass.
			if ((fHighAltitude >= flight.Altitude() && fLowAltitude <= flight.Altitude() || flight.Altitude() == 0x7fff) && fHighSpeed >= flight.Speed() && fLowSpeed <= flight.Speed())
			{
				// The flight passes if either its ID or its tail, when present, is in the ID list.
				if ((aircraftIDList.HasA(flight.ID())
					|| (flight.getTail() != null && aircraftIDList.HasA(flight.getTail())))
					&& fEquipment.HasARef(flight.Equipment()))
				{
					// A masked flight is rejected even on a positive match if the ID list or the
					// equipment list is a non-negated, non-empty list. In other words, it cannot
					// be selected by naming it.
					if (flight.isMasked() && ((!aircraftIDList.searchNegated() && aircraftIDList.size() != 0) || (!fEquipment.searchNegated() && fEquipment.size() != 0))) return false;
					if (logger.isDebugEnabled())
					{
						logger.debug("Flight matched: " + flight.Flight().getFlightID());
					}
					return true;
				}
				else if (flight.isMasked())
				{
					if (aircraftIDList.searchNegated())
					{
						if (fEquipment.searchNegated() || fEquipment.size() == 0)
						{
							if (logger.isDebugEnabled())
							{
								logger.debug("Flight matched: " + flight.Flight().getFlightID());
							}
							return true;
						}
						else return false;
					}
					else if (fEquipment.searchNegated() && aircraftIDList.size() == 0)
					{
						if (logger.isDebugEnabled())
						{
							logger.debug("Flight matched: " + flight.Flight().getFlightID());
						}
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public void matchToViewFlight(ViewFlight flight)
	{
		// A filter that is neither drawn nor listed skips matching entirely.
		if ((isDrawable() || isListed()) && matches(flight))
		{
			if (isDrawable())
			{
				// A drawn filter is registered as both a draw filter and a message filter for the
				// flight.
				flight.addDrawFilter(this);
				flight.addMessageFilter(this);
				if (logger.isDebugEnabled()) logger.debug("Flight matched: " + flight.Flight());
			}
			if (isListed()) flight.addListFilter(this);
			
			// This only ever turns the data block on; a filter without the flag never hides it.
			if (fAutoDataBlock) flight.setDataBlockVisibility(true);
			
			// This is an empty hook here. It is called only after a match on an active filter.
			persistFlightToFilter(flight);
		}
	}
	
	protected void persistFlightToFilter(ViewFlight flight)
	{
	}
    
    /**
    Returns the image for a given direction and category taking into consideration if the flight is selected.
    
    @param direction, direction of the flight to be drawn in degrees.
    @param category, category of the flight to be drawn.
    @param selected, is the flight selected.
    @return image of flight icon.
    */
    public synchronized Image getFlightImage(double direction, int category, boolean selected)
	{
    	// This method is synchronized so a concurrent setColor cannot swap the image manager
    	// mid-call.
    	return flightImages.getImage(direction, category, selected);
	}
	
	/**
		@return A String representation of this FlightFilter.
	*/
	public String toString()
	{
		return fName + " " +
			aircraftIDList + " " +
			departureAirportList + " " +
			arrivalAirportList + " " +
			fAirline + " " +
			fEquipment + " " +
			fLowAltitude + " " +
			fHighAltitude + " " +
			fLowSpeed + " " +
			fHighSpeed;
	}
	
	/**
	 * @param name the name to set
	 * @throws PropertyVetoException Thrown if the name could not be set.
	 */
	public void setName(String name) throws PropertyVetoException {
        // Listeners can reject the new name here, before anything changes. The change event is not
        // fired when the old and new names are equal non-null strings.
        vetoSupport.fireVetoableChange(NAME_PROPERTY, fName, name);
		String oldName = fName;
		fName = name;
		changeSupport.firePropertyChange(NAME_PROPERTY, oldName, fName);
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return fName;
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(Color color) {
        // A null color throws here. An equal color changes nothing and fires no event.
        if (!color.equals(fColor))
        {
            Color oldColor = fColor;
            // Rebuilding the color from getRGB keeps the alpha channel and stores a separate
            // instance from the caller's.
            fColor = new Color(color.getRGB());
            flightImages = new FlightImageManager(fColor, getIconName());
            changeSupport.firePropertyChange("Color", oldColor, fColor);
        }
	}
	/**
	 * @return the color
	 */
	public Color getColor() {
		return fColor;
	}
	
	public String getLimitType() { return fLimitType; }
	public void setLimitType(String limitType) { fLimitType = limitType; }
	public Iterator getLimitItems()
	{
		// Any limit type other than "aircraft" is treated as airports.
		if (fLimitType.equals("aircraft")) { return aircraftIDList.iterator(); }
		else
		{
			// Arrival airports come first, then departure airports, with duplicates dropped after
			// the prefix is applied.
			List airportList = new ArrayList();
			addLimitAirports(airportList, arrivalAirportList);
			addLimitAirports(airportList, departureAirportList);
			return airportList.iterator();
		}
	}
	
	protected static void addLimitAirports(List list, List additions)
	{
		Iterator airports = additions.iterator();
		while (airports.hasNext())
		{
			String airport = (String)airports.next();
			// A three-character code gets a "K" prefix, so "JFK" becomes "KJFK". Codes of any
			// other length are kept as they are, so "JFK" and "KJFK" collapse into one entry.
			if (airport.length() == 3) { airport = "K" + airport; }
			if (!list.contains(airport)) { list.add(airport); }
		}
	}
    /**
     * @return whether the filter is saved
     */
    public boolean isPermanent() {
        return fPermanent;
    }
    /**
     * @param arg whether the filter is saved
     */
    public void setPermanent(boolean arg) {
        fPermanent = arg;
    }
    /**
     * @param arg the flight IDs to set
     */
    public void setIDs(String arg) {
        // The input is upper-cased, as in setAll. A null argument throws.
        aircraftIDList = new SearchList(arg.toUpperCase());
    }
	public boolean isDisplayAirFrames() {
		return displayAirFrames;
	}
	public void setDisplayAirFrames(boolean displayAirFrames) {
		this.displayAirFrames = displayAirFrames;
	}
	public boolean isDisplayAirlines() {
		return displayAirlines;
	}
	public void setDisplayAirlines(boolean displayAirlines) {
		this.displayAirlines = displayAirlines;
	}
	public boolean isDisplayArrivalAirports() {
		return displayArrivalAirports;
	}
	public void setDisplayArrivalAirports(boolean displayArrivalAirports) {
		this.displayArrivalAirports = displayArrivalAirports;
	}
	public boolean isDisplayColor() {
		return displayColor;
	}
	public void setDisplayColor(boolean displayColor) {
		this.displayColor = displayColor;
	}
	public boolean isDisplayDepartureAirports() {
		return displayDepartureAirports;
	}
	public void setDisplayDepartureAirports(boolean displayDepartureAirports) {
		this.displayDepartureAirports = displayDepartureAirports;
	}
	public boolean isDisplayFlightIds() {
		return displayFlightIds;
	}
	public void setDisplayFlightIds(boolean displayFlightIds) {
		this.displayFlightIds = displayFlightIds;
	}
	public boolean isDisplayFlightLevel() {
		return displayFlightLevel;
	}
	public void setDisplayFlightLevel(boolean displayFlightLevel) {
		this.displayFlightLevel = displayFlightLevel;
	}
	public boolean isDisplayName() {
		return displayName;
	}
	public void setDisplayName(boolean displayName) {
		this.displayName = displayName;
	}
	public boolean isDisplayShowFlightAs() {
		return displayShowFlightAs;
	}
	public void setDisplayShowFlightAs(boolean displayShowFlightAs) {
		this.displayShowFlightAs = displayShowFlightAs;
	}
	public boolean isDisplaySpeed() {
		return displaySpeed;
	}
	public void setDisplaySpeed(boolean displaySpeed) {
		this.displaySpeed = displaySpeed;
	}
	public String getAircraftIDList() {
		return aircraftIDList.toString();
	}
	public void setAircraftIDList (String aircraftIDList) { this.aircraftIDList = new SearchList (aircraftIDList); }
	/**
	 * @return the sources
	 */
	public SearchList getSources() {
		return sources;
	}
	
	public String getSource() {
		return sources.toString();
	}
	/**
	 * @return the media
	 */
	public String getMedia() {
		return media.toString();
	}
	
	public void setSources (String sources) { this.sources = new SearchList (sources); }
	public void setMedia (String media) { this.media = new SearchList (media); }
}
