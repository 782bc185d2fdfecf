package com.valnevan.webasd;

import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;
import com.talvarex.collections.CollectionEvent;
import com.talvarex.collections.CollectionEventListener;
import com.talvarex.geo.GeoRectangle;
import com.talvarex.geo.GeoUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import dalretia.awt.MessageDialog;
import dalretia.util.LayerObjectNotifier;
import dalretia.util.ObjectListener;
import dalretia.util.TooManyException;

/**
 * This is the main container of flight filters
 *
 */
public final class FlightFilterSetView extends LayerObjectNotifier
	implements Viewable, Drawable
{
    /** Filter name for the provisional flights.*/
    protected final static String PROVISIONAL_GROUPNAME = "My A/C";
    /** Request type for getDataFromServlet(): flight plans. */
    public final static byte GET_FLIGHT_PLAN    = 0;
    /** Request type for getDataFromServlet(): flight histories. */
    public final static byte GET_FLIGHT_HISTORY = 1;

    /** Indicates to show all data blocks. */
    public final static int SHOW_ALL_DATA_BLOCKS = 0;
    /** Indicates to hide all data blocks. */
    public final static int HIDE_ALL_DATA_BLOCKS = 1;
    /** Indicates to toggle all data blocks. */
    public final static int TOGGLE_DATA_BLOCKS = 2;

    /** Indicates to show all flight plans. */
    public final static int SHOW_ALL_FLIGHT_PLANS = 3;
    /** Indicates to hide all flight plans. */
    public final static int HIDE_ALL_FLIGHT_PLANS = 4;
    /** Indicates to toggle all flight plans. */
    public final static int TOGGLE_FLIGHT_PLANS = 5;

    /** Indicates to show all flight histories. */
    public final static int SHOW_ALL_FLIGHT_HISTORIES = 6;
    /** Indicates to hide all flight histories. */
    public final static int HIDE_ALL_FLIGHT_HISTORIES = 7;
    /** Indicates to toggle all flight histories. */
    public final static int TOGGLE_FLIGHT_HISTORIES = 8;

    private static FlightFilterSetView fInstance;

	private static final Logger logger = Logger.getLogger(FlightFilterSetView.class);

    private ApplicationServices fAppServices;
    /**
     * Flights keyed by integer index. Single calls are synchronized, but iteration needs the map's
     * lock held.
     */
    private Map fViewFlights;
	private Map fSelectedFlights;


	/**
	 * Is true, if HistoryPoints should be shown.
	 */
	protected boolean fShowHistoryPoints;
	/**
	 * Time limit in milliseconds, the newest flights are filtered.
	 */
	protected long fMaxFlightAge = 
		   2L * 60L * 60L * 1000L;

	/**
	 * Is true, if the flightid should be shown in the datablock.
	 */
	protected boolean fShowFlightIDAndDataAge;
	/**
	 * Is true, if the flightid is shown with airline.
	 */
	protected boolean fFlightIDIncludesAirline;
	/**
	 * Is true, if the departure and arrival should be shown.
	 */
	protected boolean fShowDepartureAndArrival;

    /**
     * Is <tt>true</tt>, if ETD and ETA should be shown.
     */
    protected boolean fShowETDAndETA;
	/**
	 * Is true, if the altitude should be shown.
	 */
	protected boolean fShowAltitude;
	/**
	 * Is true, if equipment and flight speed should be shown.
	 */
	protected boolean fShowEquipmentAndFlightSpeed;
	/**
	 * Is true, if leader lines should be shown.
	 */
	protected boolean fShowLeaderLine;

	/**
     * Indicates the default location of datablocks relative to its flight icon.
     */
	protected int fDefaultDataBlockLocation;

    /**
     * Font size of data blocks.
     */
    protected int fDataBlockFontSize;

	/**
	 * Is true, if the lat/longs should be shown.
	 */
	protected boolean fShowLatLon;

	/** Indicates whether to show the lat/lons as decimal or degrees, minutes, seconds. */
	protected boolean showLatLonAsDecimal = true;

	/** Indicates whether to show the source and media. */
	protected boolean showSourceAndMedia;

	/**
	 * Is true, if the mouse over of datablock enabled.
	 */
	protected boolean fMouseOverEnabled;
	/**
	 * Is true, if the flightid is shown in the mouse over.
	 */
	protected boolean fMouseOverShowFlightIDAndDataAge;
	/**
	 * Is true, if the flightid is shown with airline in the mouse over.
	 */
	protected boolean fMouseOverFlightIDIncludesAirline;
	/**
	 * Is true, if the departure and arrival is shown in the mouse over.
	 */
	protected boolean fMouseOverShowDepartureAndArrival;
	/**
	 * Is true, if the altitude is shown in the mouse over.
	 */
	protected boolean fMouseOverShowAltitude;
	/**
	 * Is <tt>true</tt>, if the ETD and ETA is shown in the mouse over.
	 */
	protected boolean fMouseOverShowETDAndETA;

	/**
	 * Is true, if the equipment and flight speed is shown in the mouse over.
	 */
	protected boolean fMouseOverShowEquipmentAndFlightSpeed;
	/**
	 * Is true, if the lat/lons are shown in the mouse over.
	 */
	protected boolean fMouseOverShowLatLon;

	/** Indicates whether to show the lat/lons as decimal or degrees, minutes, seconds in the mouse over. */
	protected boolean mouseOverShowLatLonAsDecimal = true;



	/**
	 * Maximum number of flights requested from the servlet at once.
	 */
	public static final int MAX_NUMBER_OF_FLIGHTS_TO_REQUEST = 50;

	private FlightFilterSet fFilters;

	/**
	 * The same instance is removed in close().
	 */
	private final FlightChangeListener flightChangeListener = new FlightChangeListener();

	/** Listens for changes to the filters.*/
	private FilterChangeListener filterChangeListener;
	/**Indicates whether the filters have been modified since the last user notification.*/
	private boolean filtersModified;

	/**
	 * Null until projectionChanged or renderDataForProjection sets it.
	 */
	private Projection projection;

	/**
	 * <tt>true</tt> if flights on the ground should be displayed.
	 *
	 */
	private boolean flightsOnGoundVisible;

    private boolean showFuelOnBoard;

  	private boolean showText;
	private boolean showTextMouseOver;

    private boolean showFuelOnBoardMouseOver;

	private String preferredAirportCode;
	private String mouseOverPreferredAirportCode;
	/** Indicates whether to show the source and media in the mouse over. */
	private boolean mouseOverShowSourceAndMedia;
    
	/**
	 * Constructor for FlightFilterSetView.
	 */
	public FlightFilterSetView(ApplicationServices svcs, FlightFilterSet filterSet)
	{
		super();
        fAppServices = svcs;
        fFilters = filterSet;
		fShowHistoryPoints          = true;

		fShowFlightIDAndDataAge     = true;
		fFlightIDIncludesAirline    = true;
		fShowDepartureAndArrival    = true;
		preferredAirportCode        = "IATA";
		fShowETDAndETA              = true;
		fShowAltitude               = true;
		fShowEquipmentAndFlightSpeed = true;
		fShowLeaderLine             = true;
		fDefaultDataBlockLocation   = 0;
		fDataBlockFontSize          = 0;
		fShowLatLon                 = false;

		fMouseOverEnabled           = true;
		fMouseOverShowFlightIDAndDataAge      = true;
		fMouseOverFlightIDIncludesAirline     = true;
		fMouseOverShowDepartureAndArrival     = true;
		mouseOverPreferredAirportCode         = "IATA";
		fMouseOverShowETDAndETA               = true;
		fMouseOverShowAltitude                = true;
		fMouseOverShowEquipmentAndFlightSpeed = true;
		fMouseOverShowLatLon                  = false;

		fStateChanged           = true;
		fStateChangeNotification = true;
		// The change listeners and both maps must exist before add() is first called below. add
		// runs stateChanged, which locks fViewFlights and fires change events.
		fChangeListeners        = new ChangeSupportAdapter(this);
		fSelectedFlights        = Collections.synchronizedMap(new HashMap());
		fViewFlights             = Collections.synchronizedMap(new HashMap());

        fFlightListComparator   = new FlightListComparator(fAppServices.getClientDatabase(), FlightListComparator.ETA_SORT, true);

        ClientDatabase clientDatabase = fAppServices.getClientDatabase();
        // The maps are created above because these listeners write into them as soon as the
        // database reports flights.
        clientDatabase.addObjectListener(flightChangeListener, clientDatabase);
        clientDatabase.addObjectListener(fSelectedFlightsListener = new SelectedFlightsListener(), clientDatabase);

        // The last constructed instance wins, and getInstance returns null before any
        // construction. It is set before the filters below are created.
        fInstance = this;

        //
        // If we have provisional flights, create a filter for them.
        //
        createProvisionalFlightFilter(clientDatabase);

		//
		// If an op center agency is set, create a filter for it.
		//
		String oc = fAppServices.getOpCenterAgency();
		if (oc != null){
	        	createAgencyFilter(oc);
		}

		//
		// Add a handler that updates the filter modified status
		//
		filterChangeListener = new FilterChangeListener();
		// Registered after the provisional and agency filters are added, so those additions reach
		// filterModified only through the explicit calls in the create methods.
		fFilters.addCollectionEventListener(filterChangeListener);


        // Repaint when the connection status changes.
        clientDatabase.addClientConnectionListener(
            new ClientConnectionListener()
            {
                public void connectionStatusChanged(ClientConnectionEvent e) {repaint();}
            }
        );
        flightsOnGoundVisible = true;
	}


    /**
     * Acts only when provisional flights exist. The ID list is "1," followed by each id and a
     * comma; ids 11 and 42 give "1,11,42,".
     */
    public void createProvisionalFlightFilter(ClientDatabase clientDatabase){
        	if ( hasProvisionals()) {
            		//
            		// if we're provisional, make a filter for that A/C
            		// list the current A/C in the filter
            		//
            		StringBuffer flightIdsStrBuf = new StringBuffer();
            		ClientFlight cf = null;

           			Iterator iter = clientDatabase.fProvisionalFlights.values().iterator();

               		while ( iter.hasNext() ){
                 			cf = (ClientFlight)iter.next();
                  			flightIdsStrBuf.append( cf.getID() + "," );
            		}

            //
            // make a filter for the provisional flight(s)
            //
            	if (! hasFilterName(PROVISIONAL_GROUPNAME)) {

            		FlightFilter flightFilter = new FlightFilter(
						this,
						false,
						false,
						PROVISIONAL_GROUPNAME, // displayName
						Color.black, // color
						false,false,false,
						"1," + flightIdsStrBuf.toString(), // flight ids
						"1,",
						"1,",
						"1,",
						"1,",
						0, 999, 0, 9999,
						"DefaultIcon",
						"1,",
						"1,");
            	
						flightFilter.setDrawable(true);

		                add(flightFilter);

        		    	filterModified();
        	} else {
        		
            		// 
            		// If a filter for this A/C already exists just put
            		// the aircraft in the already existing filter.
            		//
       	    		FlightFilter flightFilter = getFlightFilter(PROVISIONAL_GROUPNAME);

            		flightFilter.setIDs( "1,"+flightIdsStrBuf.toString() );
        	}
    	}
        }

    public void createAgencyFilter(String agency){
	        
		//
		// Sometimes the case can come through lower case.
		//

		String agencyUpper = agency.toUpperCase();

		if (! hasFilterName(agencyUpper)) {

            FlightFilter flightFilter = new FlightFilter(
						this,
						false,
						false,
						agencyUpper,     // displayName
						Color.black, // color
						false,false,false,

						"1,",
						"1,",
						"1,",
						"1," + agencyUpper,
						"1,",
						0, 999, 0, 9999,
						"DefaultIcon",
						"1,",
						"1,");

            flightFilter.setDrawable(true);
            add(flightFilter);
            filterModified();
		}
	}

	public static FlightFilterSetView getInstance() {
		return fInstance;
	}

	/** Return whether provisional aircraft(s) are present in this display or not. */
	public boolean hasProvisionals() {
        	return fAppServices.getClientDatabase().fProvisionalFlights.size() > 0;
	}


	public Projection getProjection()
	{
	    return projection;
	}

	public void setMaxFlightAge(long value)
	{
		fMaxFlightAge = value;
	}
	public long getMaxFlightAge()
	{
		return fMaxFlightAge;
	}
	public void setShowHistoryPoints(boolean value)
	{
		fShowHistoryPoints = value;
	}
	public boolean getShowHistoryPoints()
	{
		return fShowHistoryPoints;
	}
	/**
	 * Data block display setters call stateChanged so the map repaints at once.
	 */
	public void setShowFlightIDAndDataAge(boolean value)
	{
		fShowFlightIDAndDataAge = value;
		stateChanged();
	}
	public boolean getShowFlightIDAndDataAge()
	{
		return fShowFlightIDAndDataAge;
	}
	public void setFlightIDIncludesAirline(boolean value)
	{
		fFlightIDIncludesAirline = value;
		stateChanged();
	}
	public boolean getFlightIDIncludesAirline()
	{
		return fFlightIDIncludesAirline;
	}
	public void setShowDepartureAndArrival(boolean value)
	{
		fShowDepartureAndArrival = value;
		stateChanged();
	}
	public boolean getShowDepartureAndArrival()
	{
		return fShowDepartureAndArrival;
	}

	/**
	 * Set the preferred airport code.
	 *
	 * @param preferredAirportCode the new preferred airport code.
	 */
	public void setPreferredAirportCode(String preferredAirportCode) {
		this.preferredAirportCode = preferredAirportCode;
		stateChanged();
	}

	public String getPreferredAirportCode() {
		return preferredAirportCode;
	}

	public void setShowETDAndETA(boolean value)
	{
		fShowETDAndETA = value;
		stateChanged();
	}
	public boolean getShowETDAndETA()
	{
		return fShowETDAndETA;
	}
	public void setShowAltitude(boolean value)
	{
		fShowAltitude = value;
		stateChanged();
	}
	public boolean getShowAltitude()
	{
		return fShowAltitude;
	}
	public void setShowEquipmentAndFlightSpeed(boolean value)
	{
		fShowEquipmentAndFlightSpeed = value;
		stateChanged();
	}
	public boolean getShowEquipmentAndFlightSpeed()
	{
		return fShowEquipmentAndFlightSpeed;
	}
	public void setShowLeaderLine(boolean value)
	{
		fShowLeaderLine = value;
		stateChanged();
	}

	/**
	 * Gets whether to show the fuel on board.
	 *
	 * @param mouseOver Indicate whether this is for the mouse over operation.
	 *
	 * @return Indicates whether to show the fuel on board.
	 */	
	public boolean getShowFuelOnBoard(boolean mouseOver)
	{
	   return mouseOver ? showFuelOnBoardMouseOver : showFuelOnBoard;
	}

	/**
	 * @param showFuelOnBoard <tt>true</tt> if the fuel on board should be visible.
	 * The change to this will happen immediately.
	 */
	public void setShowFuelOnBoard(boolean showFuelOnBoard)
	{
		this.showFuelOnBoard = showFuelOnBoard;
		stateChanged();
   }

   	/**
   	 * @param showFuelOnBoardMouseOver <tt>true</tt> if we should show fuel on board for mouse over.
   	 */
	public void setShowFuelOnBoardMouseOver(boolean showFuelOnBoardMouseOver)
   	{
   		// No stateChanged here, unlike setShowFuelOnBoard.
   		this.showFuelOnBoardMouseOver = showFuelOnBoardMouseOver;
	}

	/**
	 * Indicates whether to show the free text in the data block.
	 *
	 * @param mouseOver Indicate whether this is for the mouse over operation.
	 *
	 * @return Indicates whether to show the free text in the data block.
	 */
	public boolean getShowText(boolean mouseOver) {
		return mouseOver ? showTextMouseOver : showText;
	}

	/**
	 * @param showText Indicates whether to show the free text in the data block.
	 * The change to this will happen immediately.
	 */
	public void setShowText(boolean showText) {
		this.showText = showText;
		stateChanged();
	}

	/**
	 * @param showTextMouseOver Indicates whether to show the free text in the data block for mouse over.
	 */
	public void setShowTextMouseOver(boolean showTextMouseOver) {
		this.showTextMouseOver = showTextMouseOver;
	}

	/**
	 * Returns null when no flight is drawn, or when calculateRange throws IllegalArgumentException
	 * for lack of valid flights.
	 */
	public GeoRectangle getViewableFlightRange() {
		GeoRectangle range = null;
		Iterator flights = getDrawFlights().values().iterator();
		try {
			if (flights.hasNext()) {
				range = GeoUtil.calculateRange(flights, 2.5f, true);
			}
		} catch (IllegalArgumentException iae) {
			logger.info("There were not any valid flights for viewable range");
	    }
		return range;
	}
	public boolean getShowLeaderLine()
	{
		return fShowLeaderLine;
	}
	public void setDefaultDataBlockLocation(int value)
	{
		fDefaultDataBlockLocation = value;
		stateChanged();
	}
	public int getDefaultDataBlockLocation()
	{
		return fDefaultDataBlockLocation;
	}

	/**
	 * Set the size of the data block font.
	 *
	 * @param size
	 */
	public void setDataBlockFontSize(int size) {
		fDataBlockFontSize = size;
		stateChanged();
	}

	public int getDataBlockFontSize() {
		return fDataBlockFontSize;
	}

	public void setShowLatLon(boolean value)
	{
		fShowLatLon = value;
		stateChanged();
	}
	public boolean getShowLatLon()
	{
		return fShowLatLon;
	}

	/**
	 * Indicate whether the lat/lon should be shown as decimal values.
	 * Otherwise they will be shown as degrees, minutes, seconds.
	 *
	 * @return Indicates whether the lat/lon should be shown as decimal values.
	 */
	public boolean isShowLatLonAsDecimal() {
		return showLatLonAsDecimal;
	}


	/**
	 * Set whether the lat/lon should be shown as decimal values.
	 * Otherwise they will be shown as degrees, minutes, seconds.
	 *
	 * @param showLatLonAsDecimal Indicates whether the lat/lon should be shown as decimal values.
	 */
	public void setShowLatLonAsDecimal(boolean showLatLonAsDecimal) {
		// No stateChanged here, so no listener is notified.
		this.showLatLonAsDecimal = showLatLonAsDecimal;
	}

	/**
	 * The mouse-over setters below only store the value and fire no change.
	 */
	public void setMouseOverEnabled(boolean value)
	{
		fMouseOverEnabled = value;
	}
	public boolean getMouseOverEnabled()
	{
		return fMouseOverEnabled;
	}
	public void setMouseOverShowFlightIDAndDataAge(boolean value)
	{
		fMouseOverShowFlightIDAndDataAge = value;
	}
	public boolean getMouseOverShowFlightIDAndDataAge()
	{
		return fMouseOverShowFlightIDAndDataAge;
	}
	public void setMouseOverFlightIDIncludesAirline(boolean value)
	{
		fMouseOverFlightIDIncludesAirline = value;
	}
	public boolean getMouseOverFlightIDIncludesAirline()
	{
		return fMouseOverFlightIDIncludesAirline;
	}
	public void setMouseOverShowDepartureAndArrival(boolean value)
	{
		fMouseOverShowDepartureAndArrival = value;
	}
	public boolean getMouseOverShowDepartureAndArrival()
	{
		return fMouseOverShowDepartureAndArrival;
	}
	/**
	 * Set the preferred airport code for the mouse over.
	 *
	 * @param preferred the new preferred airport code.
	 */
	public void setMouseOverPreferredAirportCode(String preferred) {
		mouseOverPreferredAirportCode = preferred;
	}

	public String getMouseOverPreferredAirportCode() {
		return mouseOverPreferredAirportCode;
	}

	public void setMouseOverShowETDAndETA(boolean value)
	{
		fMouseOverShowETDAndETA = value;
	}
	public boolean getMouseOverShowETDAndETA()
	{
		return fMouseOverShowETDAndETA;
	}
	public void setMouseOverShowAltitude(boolean value)
	{
		fMouseOverShowAltitude = value;
	}
	public boolean getMouseOverShowAltitude()
	{
		return fMouseOverShowAltitude;
	}
	public void setMouseOverShowEquipmentAndFlightSpeed(boolean value)
	{
		fMouseOverShowEquipmentAndFlightSpeed = value;
	}
	public boolean getMouseOverShowEquipmentAndFlightSpeed()
	{
		return fMouseOverShowEquipmentAndFlightSpeed;
	}
	public void setMouseOverShowLatLon(boolean value)
	{
		fMouseOverShowLatLon = value;
	}
	public boolean getMouseOverShowLatLon()
	{
		return fMouseOverShowLatLon;
	}

	/** Indicates whether to show the source and media. @return the showSourceAndMedia Indicates whether the source and media should be shown. */
	public boolean isShowSourceAndMedia() {
		return showSourceAndMedia;
	}

	/**
	 * Gets whether to show the source and media.
	 *
	 * @param mouseOver Indicate whether this is for the mouse over operation.
	 *
	 * @return Indicates whether to show the source and media.
	 */
	public boolean isShowSourceAndMedia(boolean mouseOver) {
		return mouseOver ? mouseOverShowSourceAndMedia : showSourceAndMedia;
	}

	/** Indicates whether to show the source and media. @param showSourceAndMedia the showSourceAndMedia to set */
	public void setShowSourceAndMedia(boolean showSourceAndMedia) {
		this.showSourceAndMedia = showSourceAndMedia;
	}

	/**
	 * Sets whether to show the source and media for mouse over data block.
	 *
	 * @param mouseOverShowSourceAndMedia Indicates whether the source and media should be shown.
	 */
	public void setMouseOverShowSourceAndMedia(boolean mouseOverShowSourceAndMedia) {
		this.mouseOverShowSourceAndMedia = mouseOverShowSourceAndMedia;
	}

	/** Indicates whether to show the source and media in the mouse over. @return Indicates whether the source and media should be shown in the mouse over. */
	public boolean isMouseOverShowSourceAndMedia() {
		return mouseOverShowSourceAndMedia;
	}

	/**
	 * Indicate whether the lat/lon should be shown as decimal values in the mouse over data block.
	 * Otherwise they will be shown as degrees, minutes, seconds.
	 *
	 * @return Indicates whether the lat/lon should be shown as decimal values in the mouse over data block.
	 */
	public boolean isMouseOverShowLatLonAsDecimal() {
		return mouseOverShowLatLonAsDecimal;
	}

	/**
	 * Set whether the lat/lon should be shown as decimal values in the mouse over data block.
	 * Otherwise they will be shown as degrees, minutes, seconds.
	 *
	 * @param mouseOverShowLatLonAsDecimal Indicates whether the lat/lon should be shown as decimal values in the mouse over data block.
	 */
	public void setMouseOverShowLatLonAsDecimal(boolean mouseOverShowLatLonAsDecimal) {
		this.mouseOverShowLatLonAsDecimal = mouseOverShowLatLonAsDecimal;
	}

	protected class SelectedFlightsListener
		implements ObjectListener
	{
		public void objectAdded(Object vf, Object _null_){}
		public void objectRemoved(Object vf, Object _null_)
		{
			// Keeps the selection in step with the client database. Keys are the flight's integer
			// index, the same as in fViewFlights.
			fSelectedFlights.remove(((ClientFlight)vf).getIntegerIndex());
		}
		public void removeAll(Map map, Object _null_)
		{
			synchronized (map)
			{
				for (Iterator iterator = map.values().iterator(); iterator.hasNext();)
					objectRemoved(iterator.next(), _null_);
			}
		}
		public void objectModified(Object vf, Object _null_){}
		/**
		 * Drops selected flights whose index is absent from the new flight map. Removing through
		 * the iterator avoids a ConcurrentModificationException.
		 */
		public void objectsDumped(Map newFlights, Object _null_)
		{
			synchronized (fSelectedFlights)
			{
				for (Iterator iterator = fSelectedFlights.values().iterator(); iterator.hasNext();)
				{
					ViewFlight vf = (ViewFlight) iterator.next();
					if (!newFlights.containsKey(vf.getIntegerIndex()))
						iterator.remove();
				}
			}
		}
	}

    protected class MapListener
		implements ObjectListener
	{
		public final static int DRAW_LISTENER = 0;
		public final static int LIST_LISTENER = 1;
		protected int fType;
		protected Map fMap;

		public MapListener(Map map, int type)
		{
			fMap = map;
			fType = type;
		}

		/**
		 * fType decides whether arg is recorded as a draw filter or a list filter on the flight.
		 * arg must be a FlightFilter.
		 */
		public void objectAdded(Object vf, Object arg)
		{
			ViewFlight viewFlight = (ViewFlight) vf;
			if (fType == DRAW_LISTENER)
				viewFlight.addDrawFilter((FlightFilter)arg);
			else
			if (fType == LIST_LISTENER)
				viewFlight.addListFilter((FlightFilter)arg);
			fMap.put(viewFlight.getIntegerIndex(), vf);
		}
		public void objectRemoved(Object vf, Object arg)
		{
			ViewFlight viewFlight = (ViewFlight) vf;
			synchronized (fMap){
				synchronized(viewFlight){
					if (fType == DRAW_LISTENER)
						viewFlight.removeDrawFilter((FlightFilter)arg);
					else if (fType == LIST_LISTENER)
						viewFlight.removeListFilter((FlightFilter)arg);
					// A flight stays in fMap while at least one filter of this listener's type
					// still holds it; removing its last one drops it. Locks are taken on fMap
					// first, then on the flight.
					if (fType == DRAW_LISTENER && viewFlight.getDrawFilterCount() == 0 || fType == LIST_LISTENER && viewFlight.getListFilterCount() == 0)
					{
						fMap.remove(viewFlight.getIntegerIndex());
					}
				}
			}
		}
		public void removeAll(Map map, Object _null_)
		{
			synchronized (map)
			{
				for (Iterator iterator = map.values().iterator(); iterator.hasNext();)
					objectRemoved(iterator.next(), _null_);
			}
		}
		public void objectModified(Object vf, Object arg){}
		/**
		 * Adds every flight of the dump to the filter passed as arg.
		 */
		public void objectsDumped(Map newFlights, Object arg)
		{
			synchronized (newFlights){
				for (Iterator iterator = newFlights.values().iterator(); iterator.hasNext();)
					objectAdded(iterator.next(), arg);
			}
		}
    }

	protected MapListener fDrawListener;
	public ObjectListener getDrawListener()
	{
		return fDrawListener;
	}

	protected MapListener fListListener;
   	public ObjectListener getListListener()
	{
		return fListListener;
	}

	/**
	 * Returns the live map. The lock covers only the return, so callers must hold fViewFlights
	 * while iterating.
	 */
	protected Map getObjectMap()
	{
		synchronized(fViewFlights){
			return fViewFlights;
		}
	}

	public Iterator getDrawables()
	{
		LinkedList list = new LinkedList();
		list.add(this);
		return list.iterator();
	}

	/**
	 * When _undo_ is true the change event is suppressed. An empty selection returns before any
	 * notification.
	 */
	public void clearSelection(boolean _undo_)
	{
        if (logger.isDebugEnabled()){
            logger.debug("FilterDB selection cleared.");
        }

		if (fSelectedFlights.size() == 0)
			return;

		synchronized (fSelectedFlights)
		{
			for (Iterator iterator = fSelectedFlights.values().iterator(); iterator.hasNext();)
			{
				((ViewFlight) iterator.next()).setSelected(false);
			}
			fSelectedFlights.clear();
		}
		if (!_undo_)
			stateChanged();
	}

	public int selection(Point point, boolean moving)
	{
        if (logger.isDebugEnabled()){
            logger.debug("FilterSetView selection.");
        }

        // 20 is the pick radius for clicks; mouse-over uses 15.
        Object object = getClosestFlightObject(20,
												point.x,
												point.y);
		if (object == null)
			return fSelectedFlights.size();
		if (object instanceof DataBlock)
		{
			DataBlock dataBlock = (DataBlock)object;
			ViewFlight viewFlight = dataBlock.getFlight();
			// While dragging, the flight of a data block is put into the selection without being
			// marked selected or firing a change, so moveSelectedItem can move that data block.
			if (moving){
				fSelectedFlights.put(viewFlight.getIntegerIndex(),
									viewFlight);
			}
			else{
				selectFlight(viewFlight);
			}
			return fSelectedFlights.size();
		}
		else
		if (object instanceof ViewFlight && !moving)
		{
			ViewFlight vf = (ViewFlight)object;
			selectFlight(vf);
			((ViewFlight)object).setDataBlockVisibility(true);
			return fSelectedFlights.size();
		}
		return 0;
	}
	/**
	 * Adds to the existing selection without clearing it, and only flights being drawn count. A
	 * change fires only when the selection ends non-empty.
	 */
	public int boxSelection(Rectangle box, Projection projection)
	{
		if (logger.isDebugEnabled()){
            		logger.debug("FilterDB box selection.");
        	}

		ViewFlight viewFlight;
		synchronized (fViewFlights){
			Iterator iterator = fViewFlights.values().iterator();
			boolean allOthers = fFilters.isDisplayAllOthers();
			while (iterator.hasNext())
			{
				viewFlight = (ViewFlight)iterator.next();
				if ((viewFlight.isDrawable() || allOthers) &&
				    box.contains(viewFlight.getX(), viewFlight.getY()))
				{
					viewFlight.setSelected(true);
					fSelectedFlights.put(viewFlight.getIntegerIndex(), viewFlight);
				}
			}
		}
		if (fSelectedFlights.size() > 0)
			stateChanged();
		return fSelectedFlights.size();
	}
	public int modifySelection(Point point, Projection projection)
	{
		if (logger.isDebugEnabled()){
			logger.debug("FilterDB modify selection.");
		}

		Object object = getClosestFlightObject( 20, point.x, point.y );

		if (object == null){
			return fSelectedFlights.size();
		} else {

			if (object instanceof DataBlock){
		        	DataBlock dataBlock = (DataBlock)object;
		        	ViewFlight viewFlight = dataBlock.getFlight();
		    		if (viewFlight.isSelected())
						unselectFlight(viewFlight);
	    			else
						selectFlight(viewFlight);
		    		return fSelectedFlights.size();
			} else if (object instanceof ViewFlight){
		    		ViewFlight viewFlight = (ViewFlight)object;
		    		if (viewFlight.isSelected())
						unselectFlight(viewFlight);
	    			else
						selectFlight(viewFlight);
		    		return fSelectedFlights.size();
			} else if (object instanceof HistoryPoint){
		    		ViewFlight viewFlight = ((HistoryPoint)object).getFlight();
		    		if (viewFlight.isSelected())
						unselectFlight(viewFlight);
	    			else
						selectFlight(viewFlight);
		    		return fSelectedFlights.size();
			}
            // DataBlock, ViewFlight and HistoryPoint are handled; any other result of
            // getClosestFlightObject ends here.
            throw new Error("shouldn't have gotten here");
		}
	}
	public Shape getSelectedItemOutline()
	{
		if (fSelectedFlights.size() > 0){
			// With several flights selected, the one used follows HashMap iteration order and is
			// not defined.
			DataBlock dataBlock = ((ViewFlight) fSelectedFlights.values().iterator().next()).getDataBlock();
			return dataBlock.getBoundingBox();
		} else {
		    	return null;
		}
	}
	public void moveSelectedItem(int changeX, int changeY)
	{
	   if (fSelectedFlights.size() > 0){
		// As in getSelectedItemOutline, the data block moved belongs to whichever selected flight
		// the map yields first.
		DataBlock dataBlock = ((ViewFlight) fSelectedFlights.values().iterator().next()).getDataBlock();
		dataBlock.setX(dataBlock.getX() + changeX);
		dataBlock.setY(dataBlock.getY() + changeY);
    		stateChanged();
   	}
  }

  public String[] mouseOver(Point point)
  {
	  // Returns null when mouse over is disabled, when nothing is within 15, when the flight is
	  // skipped, or when the closest object is a data block.
	  if (fMouseOverEnabled){
		  Object mouseOverObj = getClosestFlightObject(15,
													  point.x,
													  point.y);
		  if (mouseOverObj == null){
			  return null;
		  }

		  // if we're close to a flight
		  if (mouseOverObj instanceof ViewFlight){
			  ViewFlight viewFlight = (ViewFlight) mouseOverObj;
			  if (logger.isDebugEnabled()) {
				  logger.debug("Mouse over: " + viewFlight.Flight());
			  }
        		// Nothing is shown for a flight that skipDrawing rejects under the current
        		// on-ground setting.
        		if( viewFlight.skipDrawing( flightsOnGoundVisible ) ){
                		return null;
            		}

			  //
			  // Return the data block contents.
			  //
				  long flightAge = fAppServices.getClientDatabase().getServerTime() - viewFlight.Flight().LastUpdateTime();
					return viewFlight.getDataBlock().getLabels(flightAge, true);			  
			} else if (mouseOverObj instanceof HistoryPoint){

				HistoryPoint historyPoint = (HistoryPoint) mouseOverObj;
				//
				// get the ViewFlight associated with the history point
				//
				ViewFlight vf = historyPoint.getFlight();
				//
				// If we're close to a history point return the flight position report labels.
				// Return the data block contents.
				//

				String[] datablockContents = null;
					long flightAge = fAppServices.getClientDatabase().getServerTime() - vf.Flight().LastUpdateTime();
					datablockContents = vf.getDataBlock().getLabels(flightAge, true, historyPoint.getPositionUpdate());
				return datablockContents;
			}
		} 
		 
		return null;
	}

	public void paint(Graphics graphics)
	{
		ViewFlight viewFlight;

		boolean allOthers = fFilters.isDisplayAllOthers();

    	if (logger.isDebugEnabled()){
        	    logger.debug("Draw viewFlights:" + fViewFlights.size());
    	}

		Graphics2D g = (Graphics2D) graphics;

    	int drawnFlights = 0;

		// The lock is held for both passes, so listener threads cannot change the map during a
		// draw.
		synchronized(fViewFlights){
			Iterator iterator = fViewFlights.values().iterator();
			//
			// Flights outside the drawn filters are drawn first, when all others are displayed.
			//
			if (allOthers){
				while(iterator.hasNext()){
					viewFlight = (ViewFlight)iterator.next();
					if ( !viewFlight.isDrawable()){
						viewFlight.draw(g, projection, fMaxFlightAge, flightsOnGoundVisible );
                        drawnFlights++;
                    }
				}
		   }

		   // The second pass draws filter-matched flights last, so they paint over the unmatched
		   // ones.
		   iterator = fViewFlights.values().iterator();
	
		   while(iterator.hasNext()){
			   viewFlight = (ViewFlight)iterator.next();
			   if (viewFlight.isDrawable()){
				  viewFlight.draw(g, projection, fMaxFlightAge, flightsOnGoundVisible );
                  drawnFlights++;
			   }
		   }

		}

    	if (logger.isDebugEnabled()){
        	    logger.debug("Drawn flights: " + drawnFlights);
    	}
	}

  	/**
  	 * Returns the ViewFlight, DataBlock or HistoryPoint nearest to (x, y), measured in the same
  	 * screen units as the flight and data block coordinates. Flights not drawn by a filter count
  	 * only when all others are displayed.
  	 */
  	private Object/*ViewFlight or DataBlock or HistoryPoint*/getClosestFlightObject(int max,
					 	 				 int x,
					 	 				 int y)
 	{
         	Object returnValue = null;
		double distance = 0,
			   minimumDistance = Double.MAX_VALUE;

		boolean allOthers = fFilters.isDisplayAllOthers();
		synchronized(fViewFlights){
			Iterator viewFlights = fViewFlights.values().iterator();
			while (viewFlights.hasNext()){
				ViewFlight viewFlight = (ViewFlight)viewFlights.next();
				if (!allOthers && !viewFlight.isDrawable()){
					continue;
				}

				long flightAge = fAppServices.getClientDatabase()
						.getServerTime() - viewFlight.Flight().LastUpdateTime();
				// With the default limit of 7,200,000 ms, a non-provisional flight last updated
				// 7,200,001 ms before server time is ignored.
				if (! viewFlight.isProvisional() && flightAge > fMaxFlightAge){

					//
					// Skip aged out flights unless they are provisional.
					//
					continue;
				}

				//
				// Check the distance to this flight's data block,
				// if it should be shown.
				//
				if (viewFlight.getDataBlockVisibility()){
	   		  		DataBlock dataBlock = viewFlight.getDataBlock();
	   		  		distance = getDistance(dataBlock.getBoundingBox(), x, y);
	   		  		if (distance < minimumDistance){
	   		  	 		minimumDistance = distance;
	    		  		returnValue = dataBlock;
 	   		  		}
				}

				//
				// Check the distance to a position history
				// if it should be shown.
				//
				if (viewFlight.getFlightHistoryVisibility()) {
					HistoryPoint historyPoint = viewFlight.findClosestHistoryPoint(projection, max, x, y);
					if (historyPoint != null){
							//
							// Determine if it's the closest
							// history point seen so far.
							//
							if (historyPoint.getDistance() < minimumDistance){
								minimumDistance = historyPoint.getDistance();
								returnValue = historyPoint;
							}
					}
				}

				//
				// Check the distance to the flight symbol.
				//
	   		  	distance = getDistance(viewFlight.getX(), viewFlight.getY(), x, y);
 		  		// This uses <= while the data block and history checks use <. On a tie the flight
 		  		// symbol wins over a data block or history point found earlier, from this flight
 		  		// or a previous one.
 		  		if (distance <= minimumDistance){
	   		   		minimumDistance = distance;
	   		   		returnValue = viewFlight;
 		  		}
			}

			// Nothing is returned unless the winner lies within max. With max 20 and a closest
			// distance of 25 the result is null.
			if (minimumDistance <= max){
				return returnValue;
			}
			
		}
		return null;
    }

  	/**
  	 * Distance from a point to a rectangle. It is 0 inside the rectangle and otherwise the nearest
  	 * of the four corners, not the nearest edge. For a 10x10 box at (0,0) and the point (5,-3) the
  	 * result is about 5.83, although the top edge is only 3 away.
  	 */
  	protected double getDistance(Rectangle rectangle, int x, int y)
  	{
         	if (rectangle.contains(x, y))
	         	return 0;
		double distance,
			   minimumDistance = Double.MAX_VALUE;

		distance = getDistance(x, y, rectangle.x, rectangle.y);
		if (distance < minimumDistance)
	         	minimumDistance = distance;

		distance = getDistance(x, y, rectangle.x + rectangle.width, rectangle.y);
		if (distance < minimumDistance)
		    minimumDistance = distance;

		distance = getDistance(x, y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
		if (distance < minimumDistance)
		    minimumDistance = distance;

		distance = getDistance(x, y, rectangle.x, rectangle.y + rectangle.height);
		if (distance < minimumDistance)
		    minimumDistance = distance;
		return minimumDistance;
     }
   protected static double getDistance(int x1, int y1, int x2, int y2)
   {
       	// Squares are computed in int arithmetic; dx 3 and dy 4 give 5.0.
       	return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
   }
   protected ChangeSupportAdapter fChangeListeners;
   public void addChangeListener(ChangeListener changeListener)
   {
       	fChangeListeners.addChangeListener(changeListener);
   }
   public void removeChangeListener(ChangeListener changeListener)
   {
       	fChangeListeners.removeChangeListener(changeListener);
   }
   /**
    * While false, stateChanged only marks fStateChanged and repaints.
    */
   protected boolean fStateChangeNotification;
   protected boolean fStateChanged;
   /**
    * Records a pending change and repaints. When notification is on, it re-matches flights to
    * filters and sends the express report if the filters changed, then fires the change event and
    * clears the pending flag. When notification is off, the flag stays set for
    * setStateChangeNotification.
    */
   public void stateChanged()
   {
		fStateChanged = true;
        	if( fStateChangeNotification )
        	{
        		//
            		// Generate notification that the flight filter selections have been modified.
            		// This is done on an express client to issue taps immediately
        		//
        		if(filtersModified){
        			// Matching runs before listeners are notified, so they see the updated filter
        			// membership.
        			synchronized (fViewFlights){
        				//
            			// Ensure the flight list is up to date with respect to the filters
            			//
            			fFilters.matchFlightsToFilters( fViewFlights.values().iterator() );
        			}
        			performExpressNotification();
        			// This is cleared even when performExpressNotification refused the selection,
        			// so that selection is not checked again until the filters change once more.
        			filtersModified = false;
        		}
        		
       			fChangeListeners.fireChangeEvent();
        		fStateChanged = false;
        	}
        	if (logger.isDebugEnabled()){
        		logger.debug("State Changed " + fStateChanged);
        	}
       		repaint();
    }
	/**
	 * Turning notification off, making many changes and turning it back on gives a single
	 * stateChanged call for all of them.
	 */
	public void setStateChangeNotification(boolean value)
	{
		fStateChangeNotification = value;
		if (value && fStateChanged)
		{
			stateChanged();
			if (logger.isDebugEnabled())
				logger.debug("Filter list: " + fFilters.toString());
		}
	}
	/**
	 * Runs only on express clients. If any limit type in the usage report holds more items than
	 * clientDB.expressLimit allows, a dialog is shown and the report is not sent. With a limit of
	 * 10 and 12 items, the database keeps the previous selection.
	 */
	private void performExpressNotification(){
  		if (fAppServices.isExpress()) {
            ClientDatabase clientDB = fAppServices.getClientDatabase();

   			// The report maps each limit type name to a Hashtable of the items counted against it.
   			Hashtable report = fFilters.createUsageReport();
    			Enumeration limits = report.keys();
    			while(limits.hasMoreElements()) {
            	    		String limitType = (String) limits.nextElement();
            	    		Hashtable limitItems = (Hashtable) report.get(limitType);
                    		int currentLimit = clientDB.expressLimit(limitType);
                    		if(limitItems.size() > currentLimit) {

                       	 		//
                       	 		// Limit exceeded.
                       	 		//
                			new MessageDialog(
                					null,
                    				null,
                    				"Your current selections would cause you to exceed\n" +
                    				"your permitted number of " + limitType + "s. " +
                    				"Your limit is " + currentLimit + ".\n" +
                            		"Either reduce the number of items or reduce the number\n" +
                                	"of display groups being shown.",
                                	"Error");
                        		return;
                    		}
               		}
            	//
            	// Update the client database with our new requested list.
            	//
            	clientDB.expressSelectionChanged(report);
        	}
   	}
   public void setDataBlockVisibilityForSelectedFlights(boolean state)
   {
       	synchronized (fSelectedFlights)
       	{
           	Iterator iterator = fSelectedFlights.values().iterator();
           	while(iterator.hasNext())
               	((ViewFlight)iterator.next()).setDataBlockVisibility(state);
       	}
       	stateChanged();
   }
   public void setFlightPlanVisibilityForSelectedFlights(boolean state) throws TooManyException, NoSuchElementException
   {
            synchronized (fSelectedFlights)
            {
                Iterator iterator = fSelectedFlights.values().iterator();
                while(iterator.hasNext())
                    ((ViewFlight)iterator.next()).setFlightPlanVisibility(state);
                // Only turning plans on fetches anything. getDataFromServlet locks
                // fSelectedFlights again, which Java allows for the same thread.
                if (state)
                    getDataFromServlet(GET_FLIGHT_PLAN);
            }
           stateChanged();
	}
   /**
    * Requests flight plans or histories for the selected flights on a background thread. Flights
    * that already have the data are skipped, and at most MAX_NUMBER_OF_FLIGHTS_TO_REQUEST indexes
    * go into one URL.
    */
   private void getDataFromServlet(int type) throws TooManyException, NoSuchElementException
   {
	int flightsToRequest = 0;
	boolean tooManyFlights = false;
   	try{
		StringBuffer urlBuffer = new StringBuffer(fAppServices.getServletPath());
        // When plans are requested for indexes 7 and 12, the query ends in "&fp=7,12".
        urlBuffer.append("WASDServlet?server=localhost&port=" + fAppServices.getServletPort());
		if (type == GET_FLIGHT_PLAN)
			 urlBuffer.append("&fp=");
		else
		if (type == GET_FLIGHT_HISTORY)
			urlBuffer.append("&fh=");

		// collect the selected flights
        Hashtable flightToRetrieve;
		synchronized (fSelectedFlights)
	 	{
        	flightToRetrieve = new Hashtable();
    		Iterator iterator = fSelectedFlights.values().iterator();
        	while(iterator.hasNext()) {
				ClientFlight cFlight = ((ViewFlight) iterator.next()).Flight();
                flightToRetrieve.put(Integer.toString(cFlight.getIndex()), cFlight);
            }
        }
        Enumeration flights = flightToRetrieve.elements();
        while (flights.hasMoreElements())
			{
					ClientFlight flight = (ClientFlight) flights.nextElement();
            	    if ((type == GET_FLIGHT_PLAN && flight.getFlightPlan() != null) ||
						(type == GET_FLIGHT_HISTORY && flight.getHasFlightHistory())
					)
                {
                    flightToRetrieve.remove(Integer.toString(flight.getIndex()));
                }
                else
                if (flightsToRequest+1 > MAX_NUMBER_OF_FLIGHTS_TO_REQUEST)
                {
                    tooManyFlights = true;
                    break;
                }
                else
                {
                    if (flightsToRequest > 0)
                        urlBuffer.append(",");
                    urlBuffer.append(Integer.toString(flight.getIndex()));
                    flightsToRequest++;
                }
			}
        // No request is made when nothing is selected or every selected flight already has the
        // data.
        if (flightsToRequest > 0)
        {
            URL url = new URL(fAppServices.getCodeBase(),urlBuffer.toString());
            (new Thread(new FlightResponseReader(url, type, flightToRetrieve,
												 new ActionListener()
            {
                // This callback, handed to the reader, only triggers stateChanged.
                public void actionPerformed(ActionEvent event){stateChanged();}
            })    )).start();
        }
   	} catch (IOException e){
   	 	logger.error(e.getMessage(), e);
   	}

	if (tooManyFlights)
		throw new TooManyException();
   }
	   public void setFlightHistoryVisibilityForSelectedFlights(boolean state) throws TooManyException
   {
       synchronized (fSelectedFlights)
       {
           Iterator iterator = fSelectedFlights.values().iterator();
           while(iterator.hasNext())
               ((ViewFlight)iterator.next()).setFlightHistoryVisibility(state);
       }
       if (state)
           getDataFromServlet(GET_FLIGHT_HISTORY);
       stateChanged();
   }
		/**
		 * Does nothing when state is false. More than one selected flight throws an Error, and
		 * only the history is requested.
		 */
		public void setFlightProfileVisibilityForSelectedFlights(boolean state) throws TooManyException
   {
       if (state)
       {
           if (fSelectedFlights.size() > 1)
               throw new Error("User shouldn't have been able to attempt to dislpay more than one profile at a time");
           getDataFromServlet(GET_FLIGHT_HISTORY);
       }
   }
   public void setFlightPlanVisiblity(Iterator iterator, int flag)
   {
		// For TOGGLE_FLIGHT_PLANS the state is overwritten per flight. After the loop it holds the
		// last flight's new state, which alone decides whether plans are fetched.
		boolean state = (flag == SHOW_ALL_FLIGHT_PLANS);
		synchronized (iterator){
			while (iterator.hasNext())
			{
				ViewFlight viewFlight = (ViewFlight) iterator.next();
				if (flag == TOGGLE_FLIGHT_PLANS)
				{
					state = !viewFlight.getFlightPlanVisibility();
				}
				viewFlight.setFlightPlanVisibility(state);
			}
		}
		if (state){
			try{
				// Fetches for the selected flights, not for the flights supplied by the iterator.
				getDataFromServlet(GET_FLIGHT_PLAN);
			}catch(TooManyException e){
				logger.error(e.getMessage(), e);
			}catch(NoSuchElementException e){
				logger.error(e.getMessage(), e);
			}
		}
		stateChanged();
	}
	public void setFlightHistoryVisiblity(Iterator iterator, int flag)
	{
		// As with flight plans, a toggle leaves the last flight's state deciding the fetch, and
		// the fetch covers the selected flights.
		boolean state = (flag == SHOW_ALL_FLIGHT_HISTORIES);
		synchronized (iterator){
			while (iterator.hasNext()){
				ViewFlight viewFlight = (ViewFlight) iterator.next();
				if (flag == TOGGLE_FLIGHT_HISTORIES){
					state = !viewFlight.getFlightHistoryVisibility();
				}
				viewFlight.setFlightHistoryVisibility(state);
			}
		}
		if (state){
			try{
				getDataFromServlet(GET_FLIGHT_HISTORY);
			}catch(TooManyException e){
				logger.error(e.getMessage(), e);
			}catch(NoSuchElementException e){
				logger.error(e.getMessage(), e);
			}
		}
		stateChanged();
   }
   public void setDataBlockVisiblity(Iterator iterator,
									 int flag)
   {
		// No lock is taken here, so the caller must guard the collection behind the iterator.
		boolean state = (flag == SHOW_ALL_DATA_BLOCKS);
		ViewFlight viewFlight;


		while (iterator.hasNext())
		{
			viewFlight = (ViewFlight) iterator.next();
			if (flag == TOGGLE_DATA_BLOCKS)
			{
				state = !viewFlight.getDataBlockVisibility();
			}
			viewFlight.setDataBlockVisibility(state);
		}
		stateChanged();
    }


	public void notifyAllFlightsOfDataBlockPreferenceChanges() {
		ViewFlight viewFlight;
		synchronized(fViewFlights){
			Iterator iterator = fViewFlights.values().iterator();
			while (iterator.hasNext()){
				viewFlight = (ViewFlight)iterator.next();
				viewFlight.setDataBlockPreferencesChanged();
			}
		}
		stateChanged();
	}

	/**
	 * Only flights being drawn are changed.
	 */
	public void setFlightPlanVisibilityForAllFlights(boolean state)
   {
	   synchronized(fViewFlights){
			Iterator iterator = fViewFlights.values().iterator();
			ViewFlight viewFlight;
			boolean allOthers =  fFilters.isDisplayAllOthers();
			while (iterator.hasNext())
			{
				viewFlight = (ViewFlight)iterator.next();
				if (viewFlight.isDrawable() || allOthers)
					viewFlight.setFlightPlanVisibility(state);
			}
	   }
       stateChanged();
   }
   public void setFlightHistoryVisibilityForAllFlights(boolean state)
   {
	    synchronized(fViewFlights){
			Iterator iterator = fViewFlights.values().iterator();
			ViewFlight viewFlight;
			boolean allOthers =  fFilters.isDisplayAllOthers();
			while (iterator.hasNext())
			{
				viewFlight = (ViewFlight)iterator.next();
				if (viewFlight.isDrawable() || allOthers)
					viewFlight.setFlightHistoryVisibility(state);
			}
	    }
		stateChanged();
   }
   public void setDataBlockVisibilityForAllFlights(boolean state)
   {
	   synchronized(fViewFlights){
			Iterator iterator = fViewFlights.values().iterator();
			ViewFlight viewFlight;
			boolean allOthers =  fFilters.isDisplayAllOthers();
			while (iterator.hasNext())
			{
				viewFlight = (ViewFlight)iterator.next();
				if (viewFlight.isDrawable() || allOthers)
					viewFlight.setDataBlockVisibility(state);
			}
   		}
		stateChanged();
   }
	/**
	 * Each selectFlight fires its own stateChanged, so there is one change per flight.
	 */
	public void selectAllFlights()
	{
		synchronized(fViewFlights){
			Iterator iterator = fViewFlights.values().iterator();
			ViewFlight viewFlight;
			boolean allOthers =  fFilters.isDisplayAllOthers();
			while (iterator.hasNext()){
				viewFlight = (ViewFlight)iterator.next();
				if (viewFlight.isDrawable() || allOthers)
					selectFlight(viewFlight);
			}
		}
	}
	public void selectFlight(ViewFlight viewFlight)
	{
		fSelectedFlights.put(viewFlight.getIntegerIndex(), viewFlight);
		viewFlight.setSelected(true);
		stateChanged();
	}
	public void unselectFlight(ViewFlight viewFlight)
	{
		fSelectedFlights.remove(viewFlight.getIntegerIndex());
		viewFlight.setSelected(false);
		stateChanged();
	}
	public int getNumberOfSelectedFlights()
	{
		return fSelectedFlights.size();
	}
	/**
	 * This is the live synchronized map, so iterate it under its own lock.
	 */
	public Map getSelectedFlights()
	{
		return fSelectedFlights;
	}


	public boolean contains(FlightFilter ff)
	{
        	return fFilters.contains(ff);
	}
	public boolean hasFilterName(String name)
	{
        	return fFilters.hasFilterName(name);
	}
	public FlightFilter getFlightFilter(String filterName)
	{
        	return fFilters.getFlightFilter(filterName);
	}
	public void add(FlightFilter filter)
	{
        	fFilters.add(filter);

		// Before the filter listener is registered, the express limits are checked here before
		// the change event fires.
		if (filterChangeListener == null)
			performExpressNotification();
		stateChanged();
	}
	/**
	 * Remove all User (edited/created) filters.
	 *
	 */
	protected void removeAllFilters()
	{
		// No stateChanged here; callers handle the notification.
		fFilters.removeAllUserFilters();
		performExpressNotification();
	}
	public void remove(FlightFilter filter)
	{
        	FlightFilter result = fFilters.remove(filter);

		// Listeners are notified only if the filter was in the set.
		if(result != null){
			stateChanged();
		}
	}

	public void filterModified(){
		filtersModified = true;
		stateChanged();
	}

	/**
	 * Close everything.
	 */
	public void close()
	{
        // The same listener instances registered in the constructor must be passed here, or they
        // stay registered.
        ClientDatabase clientDatabase = fAppServices.getClientDatabase();
        clientDatabase.removeObjectListener(flightChangeListener, clientDatabase);
        clientDatabase.removeObjectListener(fSelectedFlightsListener, clientDatabase);
        	removeAllFilters();
	}

	public ViewFlight getMatchingFlight(Integer index)
	{
		return (ViewFlight)fViewFlights.get(index);
	}

    public int NumViewFlights() {
        return fViewFlights.size();
    }

	public int getNumberOfFlightFilters()
	{
      		return fFilters.getFilterCount();
	}
	public FlightFilter getFlightFilterAt(int index)
	{
        	return fFilters.get(index);
	}
	public FlightFilter getMultiFilter()
	{
  		return fFilters.getMultiFilter();
	}

   public FlightFilter getAllOthersFilter()
   {
   		return fFilters.getAllOthersFilter();
   }

	public FlightFilter getTapsFilter()
   {
   		return fFilters.getTapsFilter();
   }

   public void addFrameworkFilter( FlightFilter filter )
   {
   	fFilters.addFrameworkFilter( filter );
   }

	/**
	 * Returns a new map of the drawn flights: the filter-matched ones, or all of them when all
	 * others are displayed.
	 */
	public Map getDrawFlights()
	{
        Iterator iterator;
        ViewFlight viewFlight;
        Map map = new HashMap();
        boolean allOthers = fFilters.isDisplayAllOthers();
		synchronized(fViewFlights){
			iterator = fViewFlights.values().iterator();
			while (iterator.hasNext())
			{
				viewFlight = (ViewFlight)iterator.next();
				if (viewFlight.isDrawable() || allOthers)
					map.put(viewFlight.getIntegerIndex(),viewFlight);
			}
		}
        return map;
	}
    /**
     * Returns a new map holding only the listed flights.
     */
    public Map getListFlights()
	{
        Map map;
        Iterator iterator;
        ViewFlight viewFlight;
        map = new HashMap();
		synchronized(fViewFlights){
			iterator = fViewFlights.values().iterator();
			while (iterator.hasNext())
			{
				viewFlight = (ViewFlight)iterator.next();
				if (viewFlight.isListed())
					map.put(viewFlight.getIntegerIndex(), viewFlight);
			}
		}
        return map;
	}

	public Comparator getFlightListComparator()
	{
		return fFlightListComparator;
	}
	public void setFlightListSortOrder(int sortType)
	{
		fFlightListComparator.setSortType(sortType);
		stateChanged();
	}

	/** Forwards a flight addition to the flight change listener. */
	public void objectAdded(Object object, Object arg)
	{
		flightChangeListener.objectAdded(object, arg);
	}
	/** Forwards a flight removal to the flight change listener. */
	public void objectRemoved(Object object, Object arg)
	{
		flightChangeListener.objectRemoved(object, arg);
	}
	/** Forwards a flight modification to the flight change listener. */
	public void objectModified(Object object, Object arg)
	{
		flightChangeListener.objectModified(object, arg);
	}
	/** Forwards a flight dump to the flight change listener. */
	public void objectsDumped(Map map, Object arg)
	{
		flightChangeListener.objectsDumped(map, arg);
	}
	/** Forwards the removal of all flights to the flight change listener. */
	public void removeAll(Map map, Object arg)
	{
		flightChangeListener.removeAll(map, arg);
	}
    
	private class FlightChangeListener
		implements ObjectListener
	{
		public void objectAdded(Object o, Object arg)
		{
			ClientFlight flight = (ClientFlight)o;
			ViewFlight viewFlight = new ViewFlight(flight, fAppServices, FlightFilterSetView.this);
			synchronized(fViewFlights){
				fViewFlights.put(viewFlight.getIntegerIndex(),
								 viewFlight);
			} 
			
			// Matching happens outside the lock, after the flight is in the map.
			fFilters.matchFlightToFilters(viewFlight);
		
		}
		public void objectRemoved(Object o, Object arg)
		{
			ClientFlight flight = (ClientFlight)o;
			ViewFlight viewFlight = (ViewFlight)fViewFlights.get(flight.getIntegerIndex());
			if (viewFlight == null)
			{
				// Removal of an unknown flight is logged and ignored.
				logger.error("Error: no ViewFlight for :" + flight.getIntegerIndex());
				return;
			}
			synchronized(fViewFlights){
					fViewFlights.remove(viewFlight.getIntegerIndex());
			}
		}
		public void objectModified(Object o, Object arg)
		{
			ClientFlight flight = (ClientFlight)o;
			ViewFlight viewFlight = (ViewFlight)fViewFlights.get(flight.getIntegerIndex());
			if (viewFlight == null)
			{
				logger.error("Error: no ViewFlight for :" + flight.getIntegerIndex());
				return;
			}
			// Re-matched because modified fields may move the flight into or out of filters.
			fFilters.matchFlightToFilters(viewFlight);
		}
		/**
		 * Replaces the whole view with the flights of newClientFlights, locking fViewFlights first
		 * and then newClientFlights.
		 */
		public void objectsDumped(Map newClientFlights, Object no_)
		{
			synchronized (fViewFlights){
				// The copy lets ViewFlights whose index survives the dump be reused, so they keep
				// their per-flight state. Indexes missing from the new map are dropped, and no
				// filter matching happens here.
				Map oldViewFlights = new HashMap(fViewFlights);
				fViewFlights.clear();
				synchronized	(newClientFlights){
					ViewFlight viewFlight;
					ClientFlight newClientFlight;
					for (Iterator iterator = newClientFlights.values().iterator(); iterator.hasNext();){
						newClientFlight = (ClientFlight)iterator.next();
						viewFlight = (ViewFlight)oldViewFlights.get(newClientFlight.getIntegerIndex());
						if (viewFlight == null){
							viewFlight = new ViewFlight(newClientFlight, fAppServices, FlightFilterSetView.this);
						}
						fViewFlights.put(viewFlight.getIntegerIndex(), viewFlight);
					}
				}
			}
		}

		/**
		* Notifies listeners that all flights are removed from the view,
		* then removes all viewFlights.
		*/
		public void	removeAll(Map newFlights, Object listener)
		{
			// Listeners hear of the removal before the map is emptied.
			notifyOfRemovalOfAll(FlightFilterSetView.this);
			synchronized(fViewFlights){
					fViewFlights.clear();
			}
		}
	}

    /**
     * Updates the filters modified status.
     *
     *
     */
    class FilterChangeListener implements CollectionEventListener{
        	/**Called when the collection of <tt>FlightFilter</tt>s is modified.*/
	        public void objectAdded(CollectionEvent event){
			// Every collection change marks the filters modified, so the next stateChanged
			// re-matches flights and re-sends the express report.
			filterModified();
	        }
        	/**Called when the collection of <tt>FlightFilter</tt>s is modified.*/
	        public void objectRemoved(CollectionEvent event){
			filterModified();
	        }
        	/**Called when the collection of <tt>FlightFilter</tt>s is modified.*/	        
	        public void objectModified(CollectionEvent event){
			filterModified();
	        }
        	/**Called when the collection of <tt>FlightFilter</tt>s is modified.*/		        
	        public void collectionCleared(CollectionEvent event){
			filterModified();
	        }
        	/**Called when the collection of <tt>FlightFilter</tt>s is modified.*/		        
	        public void collectionReordered(CollectionEvent event){
			filterModified();
	        }
    }

    protected SelectedFlightsListener fSelectedFlightsListener;

    protected FlightListComparator fFlightListComparator;

	protected Graphics2D fG;
	/**
	 * @see com.bbn.openmap.event.ProjectionListener#projectionChanged(ProjectionEvent)
	 */
	public void projectionChanged(ProjectionEvent pe) {
        // Cloned so later changes to the event's projection do not alter the stored one.
        // renderDataForProjection stores its projection as given.
        projection = pe.getProjection().makeClone();
        if( logger.isDebugEnabled() ){
        	logger.debug( "Projection changed: " + projection);
        }		
	}

	/**
	 * @see com.bbn.openmap.renderer.Drawable#renderDataForProjection(Projection, Graphics)
	 */
	public void renderDataForProjection(Projection proj, Graphics g) {
        projection = proj;
		paint( g );		

	}

    /**
     * @return Returns the flightsOnGoundVisible.
     */
    public boolean isFlightsOnGoundVisible() {
        return flightsOnGoundVisible;
    }
    /**
     * @param flightsOnGoundVisible The flightsOnGoundVisible to set.
     */
    public void setFlightsOnGoundVisible(boolean flightsOnGoundVisible) {
        // No stateChanged here; paint reads the value on its next run.
        this.flightsOnGoundVisible = flightsOnGoundVisible;
    }
}
