/*
 * Keeps a FlightFilterSet and the FlightFilterSetView built over it, and acts as its own only
 * controller. Outside express mode, a repeating Swing timer asks the view to refresh every 30
 * seconds. storePreferences writes the display and mouse-over settings and the filter list to a
 * properties object under fixed keys. loadPreferences reads them back with defaults and rebuilds
 * the filters while view notifications and UI events are switched off, then sends one refresh and
 * switches both back on. close stops the timer once. panZoomToFlights fits the main UI's range to
 * a set of flights.
 */
package com.valnevan.webasd;

import com.talvarex.geo.GeoRectangle;
import com.talvarex.geo.GeoUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Serves the filter-set view as both Viewable and Drawable, supplies legend items from its UI, and
 * saves and restores view settings through the Preferences keys declared below.
 */
public final class FlightFilterSetController extends BaseControllable
        implements Preferences, LegendSupport {

    private static final Logger logger =
            Logger.getLogger(FlightFilterSetController.class);

    /**
     * Gives the express-mode flag, the client database used for express limits and provisional
     * filters, UI lookup by name and the op-center agency.
     */
    private ApplicationServices fAppServices;

    // The view should auto pan/zoom
    protected boolean fAutoPanZoom;

    /**
     * Timer period in milliseconds: 30 * 1000 = 30,000 ms, so 30 seconds between refreshes.
     */
    protected static final int UPDATE_INTERVAL = 30 * 1000;
    /**
     * Stays null in express mode, so close must check for null before stopping it.
     */
    protected Timer fUpdateTimer;

    /**
     * Prefix for the filter keys. For example, ELEMENT_PREF + 0 becomes
     * "View.fActiveGroups.fFlightGroups.element0", and the count sits under
     * "View.fActiveGroups.fFlightGroups.size.int".
     */
    protected static final String BASE_PREF = "View.fActiveGroups";
    protected static final String FILTERS_BASE = BASE_PREF + ".fFlightGroups";
    protected static final String SIZE_PREF = FILTERS_BASE + ".size.int";
    protected static final String ELEMENT_PREF = FILTERS_BASE + ".element";
    protected static final String MULTI_PREF = BASE_PREF + ".fMultiGroup";
    protected static final String ALL_OTHERS_PREF =
            BASE_PREF + ".fAllOthersGroup";
    private static final String TAPS_PREF =
            BASE_PREF + ".TAPSGroup";

    protected static final String ICON_PREF =
            "View.fPreferences.Flight.DisplayType";
    /**
     * Stored as a long in milliseconds. loadPreferences falls back to two hours when the key is
     * absent.
     */
    protected static final String MAX_AGE_PREF =
            "View.fPreferences.Flight.MaxAge";
    protected static final String GROUND_PREF = "View.flightsOnGroundVisible";
    protected static final String HIST_PREF = "View.fShowHistoryPoints";

    protected static final String SHOW_FLIGHT_ID_AND_DATA_AGE =
            "View.fPreferences.showFlightIDAndDataAge.Boolean";
    protected static final String SHOW_FLIGHT_ID_INCLUDES_AIRLINE =
            "View.fPreferences.showFlightIDWithAirline";
    protected static final String SHOW_DEPARTURE_AND_ARRIVAL_AIRPORT =
            "View.fPreferences.showDepartureAndArrivalAirport.Boolean";
    protected static final String SHOW_ETD_AND_ETA =
            "View.fPreferences.showETDAndETA.Boolean";
    protected static final String SHOW_ALTITUDE =
            "View.fPreferences.showAltitudeAndEquipment.Boolean";
    protected static final String SHOW_EQUIPMENT_AND_FLIGHT_SPEED =
            "View.fPreferences.showFlightSpeed.Boolean";
    protected static final String SHOW_LEADER_LINE =
            "View.fPreferences.showLeaderLine.Boolean";
    protected static final String DEFAULT_DATA_BLOCK_LOCATION =
            "View.fPreferences.defaultLocation.Integer";
    protected static final String DATA_BLOCK_FONT_SIZE =
            "View.fPreferences.fontSize.Integer";
    protected static final String SHOW_LAT_LON =
            "View.fPreferences.showLatLon.Boolean";
    protected static final String SHOW_LAT_LON_AS_DECIMAL =
            "View.fPreferences.showLatLonAsDecimal.Boolean";
    protected static final String SHOW_FUEL_ON_BOARD =
            "View.fPreferences.showFuelOnBoard.Boolean";
    protected static final String SHOW_TEXT =
            "View.fPreferences.showText.Boolean";
    protected static final String PREFERRED_AIRPORT_CODE =
            "View.fPreference.preferredAirportCode";

    protected static final String MOUSE_OVER_PREFERRED_AIRPORT_CODE =
            "View.fPreference.mouseOver.preferredAirportCode";
    protected static final String SHOW_FUEL_ON_BOARD_MOUSE_OVER =
            "View.fPreferences.showFuelOnBoardMouseOver.Boolean";

    protected static final String SHOW_TEXT_MOUSE_OVER =
            "View.fPreferences.showTextMouseOver.Boolean";

    public static final String SHOW_SOURCE_AND_MEDIA =
            "View.fPreferences.showSourceAndMedia.Boolean";
    public static final String SHOW_SOURCE_AND_MEDIA_MOUSE_OVER =
            "View.fPreferences.showSourceAndMediaMouseOver.Boolean";

    // Mouse over
    protected static final String MOUSE_OVER_ENABLED =
            "View.fPreferences.mouseOver.enabled.Boolean";
    protected static final String MOUSE_OVER_SHOW_FLIGHT_ID_AND_DATA_AGE =
            "View.fPreferences.mouseOver.showFlightIDAndDataAge.Boolean";
    protected static final String MOUSE_OVER_SHOW_FLIGHT_ID_INCLUDES_AIRLINE =
            "View.fPreferences.mouseOver.showFlightIDWithAirline";
    protected static final String MOUSE_OVER_SHOW_DEPARTURE_AND_ARRIVAL_AIRPORT =
            "View.fPreferences.mouseOver.showDepartureAndArrivalAirport.Boolean";
    protected static final String MOUSE_OVER_SHOW_ETD_AND_ETA =
            "View.fPreferences.mouseOver.showETDAndETA.Boolean";
    protected static final String MOUSE_OVER_SHOW_ALTITUDE =
            "View.fPreferences.mouseOver.showAltitudeAndEquipment.Boolean";
    protected static final String MOUSE_OVER_SHOW_EQUIPMENT_AND_FLIGHT_SPEED =
            "View.fPreferences.mouseOver.showFlightSpeed.Boolean";
    protected static final String MOUSE_OVER_SHOW_LEADER_LINE =
            "View.fPreferences.mouseOver.showLeaderLine.Boolean";
    protected static final String MOUSE_OVER_DEFAULT_DATA_BLOCK_LOCATION =
            "View.fPreferences.mouseOver.defaultLocation.Integer";
    protected static final String MOUSE_OVER_DATA_BLOCK_FONT_SIZE =
            "View.fPreferences.mouseOver.fontSize.Integer";
    protected static final String MOUSE_OVER_SHOW_LAT_LON =
            "View.fPreferences.mouseOver.showLatLon.Boolean";
    protected static final String MOUSE_OVER_SHOW_LAT_LON_AS_DECIMAL =
            "View.fPreferences.mouseOver.showLatLonAsDecimal.Boolean";

    protected static final String AUTO_PAN_ZOOM =
            "View.fPreferences.autoPanZoom.Boolean";

    /**
     * Built in the constructor from the same filter set. It holds every display flag that the
     * preference methods read and write.
     */
    protected FlightFilterSetView fFilterDatabaseView;
    /**
     * Guards close so that its body runs at most once.
     */
    protected boolean fClosed;

    /**
     * Passed to the view's constructor, so filters added here and through the view share this one
     * set.
     */
    protected FlightFilterSet flightFilterSet;

    public FlightFilterSet getFilterSet() {
        return flightFilterSet;
    }

    /**
     * The base class starts with an empty list, which is then replaced by a list holding only this
     * controller. The view is built after fAppServices is assigned because its constructor
     * receives that object.
     */
    public FlightFilterSetController(ApplicationServices appServices) {
        super(new LinkedList());
        flightFilterSet = new FlightFilterSet();

        List controllers = new ArrayList();
        controllers.add(this);
        setControllers(controllers);
        fAppServices = appServices;
        fAutoPanZoom = false;
        fClosed = false;
        fFilterDatabaseView =
            new FlightFilterSetView(fAppServices, flightFilterSet);
        // Express mode gets no timer, so fUpdateTimer stays null.
        if (!fAppServices.isExpress()) {
            fUpdateTimer = new Timer(UPDATE_INTERVAL, new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Swing timers fire on the event dispatch thread, so the periodic refresh runs
                    // there alongside other UI work.
                    fFilterDatabaseView.stateChanged();
                }
            });
            fUpdateTimer.start();
        }
    }

    /**
     * Rebuilds the controller list so it holds only this controller before the base class attaches
     * the UI.
     */
    public void setUI(UI ui) {
        this.fControllers = new ArrayList();
        this.fControllers.add(this);
        super.setUI(ui);
    }

    // Inherit doc comment
    public LegendItem[] getLegendItems() {
        // Returns null while no UI is attached, so callers must allow for a missing legend.
        if (this.ui != null) {
            // The attached UI must be a FlightFilterSetControllerUI, or this cast throws
            // ClassCastException.
            return ((FlightFilterSetControllerUI)this.ui).getLegendItems();
        }
        return null;
    }

    // Inherit doc comment
    public int getSortValue() {
        return 0;
    }

    // Inherit doc comment
    public Viewable getViewable() {
        // Returns the same view object that getView returns, so both interfaces reach one
        // instance.
        return fFilterDatabaseView;
    }

    // Inherit doc comment
    public Drawable getView() {
        return fFilterDatabaseView;
    }

    /**
     * Sets the auto pan/zoom value, which is also stored as a preference.
     * @param value
     */
    public void setAutoPanZoom( boolean value) {
        // Only the field changes here. The value reaches the properties only when storePreferences
        // next runs.
        fAutoPanZoom = value;
    }

    /**
     * Gets the auto pan/zoom value.
     * @return boolean
     */
    public boolean getAutoPanZoom() {
        return fAutoPanZoom;
    }

    /**
     * Writes under the same keys that loadPreferences reads. The boolean passed to
     * getShowFuelOnBoard and getShowText picks the main data block (false) or the mouse-over block
     * (true).
     */
    public void storePreferences(DalreTiaProperties props) {
        props.setBoolean(SHOW_FLIGHT_ID_AND_DATA_AGE,
                fFilterDatabaseView.getShowFlightIDAndDataAge());
        props.setBoolean(SHOW_FLIGHT_ID_INCLUDES_AIRLINE,
                fFilterDatabaseView.getFlightIDIncludesAirline());
        props.setBoolean(SHOW_DEPARTURE_AND_ARRIVAL_AIRPORT,
                fFilterDatabaseView.getShowDepartureAndArrival());
        props.setBoolean(SHOW_ETD_AND_ETA,
                fFilterDatabaseView.getShowETDAndETA());
        props.setBoolean(SHOW_ALTITUDE,
                fFilterDatabaseView.getShowAltitude());
        props.setBoolean(SHOW_EQUIPMENT_AND_FLIGHT_SPEED,
                fFilterDatabaseView.getShowEquipmentAndFlightSpeed());
        props.setBoolean(SHOW_LEADER_LINE,
                fFilterDatabaseView.getShowLeaderLine());
        props.setInt(DEFAULT_DATA_BLOCK_LOCATION,
                fFilterDatabaseView.getDefaultDataBlockLocation());
        props.setInt(DATA_BLOCK_FONT_SIZE,
                fFilterDatabaseView.getDataBlockFontSize());
        props.setBoolean(SHOW_LAT_LON,
                fFilterDatabaseView.getShowLatLon());
        props.setBoolean(SHOW_LAT_LON_AS_DECIMAL,
                fFilterDatabaseView.isShowLatLonAsDecimal());
        props.setBoolean(SHOW_FUEL_ON_BOARD,
                fFilterDatabaseView.getShowFuelOnBoard(false));
        props.setBoolean(SHOW_TEXT,
                fFilterDatabaseView.getShowText(false));
        props.setProperty(PREFERRED_AIRPORT_CODE,
                fFilterDatabaseView.getPreferredAirportCode());
        props.setBoolean(MOUSE_OVER_ENABLED,
                fFilterDatabaseView.getMouseOverEnabled());
        props.setBoolean(MOUSE_OVER_SHOW_FLIGHT_ID_AND_DATA_AGE,
                fFilterDatabaseView.getMouseOverShowFlightIDAndDataAge());
        props.setBoolean(MOUSE_OVER_SHOW_FLIGHT_ID_INCLUDES_AIRLINE,
                fFilterDatabaseView.getMouseOverFlightIDIncludesAirline());
        props.setBoolean(MOUSE_OVER_SHOW_DEPARTURE_AND_ARRIVAL_AIRPORT,
                fFilterDatabaseView.getMouseOverShowDepartureAndArrival());
        props.setBoolean(MOUSE_OVER_SHOW_ETD_AND_ETA,
                fFilterDatabaseView.getMouseOverShowETDAndETA());
        props.setBoolean(MOUSE_OVER_SHOW_ALTITUDE,
                fFilterDatabaseView.getMouseOverShowAltitude());
        props.setBoolean(MOUSE_OVER_SHOW_EQUIPMENT_AND_FLIGHT_SPEED,
                fFilterDatabaseView.getMouseOverShowEquipmentAndFlightSpeed());
        props.setBoolean(MOUSE_OVER_SHOW_LAT_LON,
                fFilterDatabaseView.getMouseOverShowLatLon());
        props.setBoolean(MOUSE_OVER_SHOW_LAT_LON_AS_DECIMAL,
                fFilterDatabaseView.isMouseOverShowLatLonAsDecimal());
        props.setBoolean(SHOW_FUEL_ON_BOARD_MOUSE_OVER,
                fFilterDatabaseView.getShowFuelOnBoard(true));
        props.setBoolean(SHOW_TEXT_MOUSE_OVER,
                fFilterDatabaseView.getShowText(true));
        props.setProperty(MOUSE_OVER_PREFERRED_AIRPORT_CODE,
                fFilterDatabaseView.getMouseOverPreferredAirportCode());
        
        // Source and media preferences are stored from the equipment and flight speed settings
        props.setBoolean(SHOW_SOURCE_AND_MEDIA_MOUSE_OVER,
                fFilterDatabaseView.getMouseOverShowEquipmentAndFlightSpeed());
        // loadPreferences reads these two keys on their own, with default false. After a save and
        // reload, the source-and-media flags therefore match the equipment-and-speed flags that
        // were saved.
        props.setBoolean(SHOW_SOURCE_AND_MEDIA,
                fFilterDatabaseView.getShowEquipmentAndFlightSpeed());
        props.setLong(MAX_AGE_PREF, fFilterDatabaseView.getMaxFlightAge());
        props.setBoolean(GROUND_PREF,
                fFilterDatabaseView.isFlightsOnGoundVisible());
        props.setBoolean(HIST_PREF, fFilterDatabaseView.getShowHistoryPoints());

        props.setBoolean(AUTO_PAN_ZOOM, getAutoPanZoom());

        // Counts the filters held by the view, not just the framework filters added to the set.
        int vsize = fFilterDatabaseView.getNumberOfFlightFilters();
        int actualNumberSaved = 0;
        // The index advances only when save returns true, so stored elements stay contiguous. For
        // example, with three filters where the second one declines to save, element0 and element1
        // are written and the size is 2.
        for (int i = 0; i < vsize; i++) {
            FlightFilter filter =
                    fFilterDatabaseView.getFlightFilterAt(i);
            if (filter.save(props, ELEMENT_PREF + actualNumberSaved)) {
                actualNumberSaved++;
            }
        }
        // Any element keys left from an earlier, larger save are not removed. Only indexes below
        // this size are read back.
        props.setInt(SIZE_PREF, actualNumberSaved);
        // The multi and all-others filters are always saved. The TAPS filter is saved only when
        // the set has one.
        flightFilterSet.getMultiFilter().save(props, MULTI_PREF);
        flightFilterSet.getAllOthersFilter().save(props, ALL_OTHERS_PREF);
        if (flightFilterSet.getTapsFilter() != null) {
            flightFilterSet.getTapsFilter().save(props, TAPS_PREF);
        }
    }

    /**
     * Order matters here. Notifications and UI events are switched off first so that dozens of
     * setter calls cause no refresh. The filter list is cleared, the scalar settings and filters
     * are rebuilt, and the special filters are restored. Express usage is reported, then one
     * explicit stateChanged runs before notifications and events are switched back on.
     */
    public void loadPreferences(DalreTiaProperties props) {
        fFilterDatabaseView.setStateChangeNotification( false);
        FlightFilterSetControllerUI ui =
                (FlightFilterSetControllerUI) this.getUI();

        if (ui != null) {
            ui.setIgnoreEvents(true);
        }
        // Clears the existing filters so that repeated loads don't pile up copies of the same
        // filters.
        fFilterDatabaseView.removeAllFilters();

        fFilterDatabaseView.setShowFlightIDAndDataAge(props.getBoolean(
                SHOW_FLIGHT_ID_AND_DATA_AGE, true) );
        fFilterDatabaseView.setFlightIDIncludesAirline(props.getBoolean(
                SHOW_FLIGHT_ID_INCLUDES_AIRLINE, true) );
        fFilterDatabaseView.setShowDepartureAndArrival(props.getBoolean(
                SHOW_DEPARTURE_AND_ARRIVAL_AIRPORT, true) );
        fFilterDatabaseView.setShowETDAndETA(props.getBoolean(
                SHOW_ETD_AND_ETA, true) );
        fFilterDatabaseView.setShowAltitude(props.getBoolean(
                SHOW_ALTITUDE, true) );
        fFilterDatabaseView.setShowEquipmentAndFlightSpeed(props.getBoolean(
                SHOW_EQUIPMENT_AND_FLIGHT_SPEED, true) );
        fFilterDatabaseView.setShowLeaderLine(props.getBoolean(
                SHOW_LEADER_LINE, true) );
        fFilterDatabaseView.setDefaultDataBlockLocation(props.getInt(
                DEFAULT_DATA_BLOCK_LOCATION, 0) );
        fFilterDatabaseView.setDataBlockFontSize(props.getInt(
                DATA_BLOCK_FONT_SIZE, 0) );
        fFilterDatabaseView.setShowLatLon(props.getBoolean(
                SHOW_LAT_LON, false) );
        fFilterDatabaseView.setShowLatLonAsDecimal(props.getBoolean(
                SHOW_LAT_LON_AS_DECIMAL, true) );
        fFilterDatabaseView.setShowFuelOnBoard(props.getBoolean(
                SHOW_FUEL_ON_BOARD, false) );
        fFilterDatabaseView.setShowText(props.getBoolean(
                SHOW_TEXT, false) );
        // Falls back to "IATA" when no preferred airport code is stored. The mouse-over code below
        // uses the same default.
        fFilterDatabaseView.setPreferredAirportCode(props.getProperty(
                PREFERRED_AIRPORT_CODE, "IATA") );

        // Mouse over
        fFilterDatabaseView.setMouseOverEnabled( props.getBoolean(
                MOUSE_OVER_ENABLED,true) );
        fFilterDatabaseView.setMouseOverShowFlightIDAndDataAge(
                props.getBoolean(
                MOUSE_OVER_SHOW_FLIGHT_ID_AND_DATA_AGE, true) );
        fFilterDatabaseView.setMouseOverFlightIDIncludesAirline(
                props.getBoolean(MOUSE_OVER_SHOW_FLIGHT_ID_INCLUDES_AIRLINE,
                true) );
        fFilterDatabaseView.setMouseOverShowDepartureAndArrival(
                props.getBoolean(MOUSE_OVER_SHOW_DEPARTURE_AND_ARRIVAL_AIRPORT,
                true) );
        fFilterDatabaseView.setMouseOverShowETDAndETA(props.getBoolean(
                MOUSE_OVER_SHOW_ETD_AND_ETA, true) );
        fFilterDatabaseView.setMouseOverShowAltitude(props.getBoolean(
                MOUSE_OVER_SHOW_ALTITUDE, true) );
        fFilterDatabaseView.setMouseOverShowEquipmentAndFlightSpeed(
                props.getBoolean(MOUSE_OVER_SHOW_EQUIPMENT_AND_FLIGHT_SPEED,
                true) );
        fFilterDatabaseView.setMouseOverShowLatLon(props.getBoolean(
                MOUSE_OVER_SHOW_LAT_LON, false) );
        fFilterDatabaseView.setMouseOverShowLatLonAsDecimal(props.getBoolean(
                MOUSE_OVER_SHOW_LAT_LON_AS_DECIMAL, true) );
        fFilterDatabaseView.setShowFuelOnBoardMouseOver(props.getBoolean(
                SHOW_FUEL_ON_BOARD_MOUSE_OVER, false) );
        fFilterDatabaseView.setShowTextMouseOver(props.getBoolean(
                SHOW_TEXT_MOUSE_OVER, false) );
        // Source and media are read from their own keys with default false, not from the
        // equipment-and-speed values they were saved from.
        fFilterDatabaseView.setShowSourceAndMedia(props.getBoolean(
        		SHOW_SOURCE_AND_MEDIA, false));
        fFilterDatabaseView.setMouseOverShowSourceAndMedia(props.getBoolean(
        		SHOW_SOURCE_AND_MEDIA_MOUSE_OVER, false));
        fFilterDatabaseView.setMouseOverPreferredAirportCode(props.getProperty(
                MOUSE_OVER_PREFERRED_AIRPORT_CODE, "IATA") );
        fFilterDatabaseView.setFlightsOnGoundVisible(props.getBoolean(
                GROUND_PREF, true));
        fFilterDatabaseView.setShowHistoryPoints(props.getBoolean(
                HIST_PREF, true));
        fAutoPanZoom = props.getBoolean(AUTO_PAN_ZOOM,
                false);
        // Default max age is 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours.
        fFilterDatabaseView.setMaxFlightAge(props.getLong(
                MAX_AGE_PREF, 2 * 60 * 60 * 1000));
        // A missing size key gives 0, so no stored filters are loaded and only the special filters
        // below are restored.
        int vsize = props.getInt(SIZE_PREF, 0);
        for (int j = 0; j < vsize; j++) {
            FlightFilter temp = null;
            try {
                // Each stored filter starts with an empty name and gets the express flag before
                // load reads its settings from the element key.
                temp = new FlightFilter("");
                temp.setExpress(fAppServices.isExpress());
                temp.load(props, ELEMENT_PREF + j);

                // In express mode, the set's usage count for this filter's limit type is checked
                // against the database limit. Only a count strictly greater than the limit rejects
                // the filter, and the check runs before the filter is added to the view.
                if (fAppServices.isExpress()
                        && flightFilterSet.getUsageCount(
                                    temp.getLimitType(), null)
                                > fAppServices.getClientDatabase()
                                    .expressLimit(temp.getLimitType())) {
                    if (this.ui != null) {
                        ((FlightFilterSetControllerUI) this.ui).overExpressLimit();
                    }
                    // Caught just below, so a filter over the limit makes the UI receive both
                    // overExpressLimit and notAppropriateView.
                    throw new Exception("View would exceed express limits");
                }

                fFilterDatabaseView.add(temp);
            } catch (Exception e) {
                if (this.ui != null) {
                    ((FlightFilterSetControllerUI) this.ui).notAppropriateView();
                }
                // Calls remove in case add had already taken effect before the failure.
                if (temp != null) {
                    fFilterDatabaseView.remove(temp);
                }
                logger.error("Unable to load flight filter: " + e.getMessage());
            }
        }
        // If any step here throws, the rest of this block is skipped and the error is logged. The
        // express report and the final refresh still run.
        try {
            flightFilterSet.getMultiFilter().load(props, MULTI_PREF);
            flightFilterSet.getAllOthersFilter().load(props, ALL_OTHERS_PREF);
            if (flightFilterSet.getTapsFilter() != null) {
                flightFilterSet.getTapsFilter().load(props, TAPS_PREF);
            }
            // When the view has provisionals, a provisional filter is built from the client
            // database. Otherwise any filter named "My A/C" is removed.
            if (fFilterDatabaseView.hasProvisionals()) {
                fFilterDatabaseView.createProvisionalFlightFilter(
                    fAppServices.getClientDatabase());
            } else {
                if (fFilterDatabaseView.hasFilterName("My A/C")) {
                    fFilterDatabaseView.remove(
                        fFilterDatabaseView.getFlightFilter("My A/C"));
                }
            }
            String opCenterAgency = fAppServices.getOpCenterAgency();
            // An agency filter is created only when the application reports an op-center agency.
            if (opCenterAgency != null) {
                fFilterDatabaseView.createAgencyFilter(opCenterAgency);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        // Runs after every filter has been loaded, so the usage report covers the full restored
        // set.
        if (fAppServices.isExpress()) {
            fAppServices.getClientDatabase().expressSelectionChanged(
                flightFilterSet.createUsageReport());
        }

        // Sends one explicit refresh for all the changes above, then switches notifications back
        // on for later edits.
        fFilterDatabaseView.stateChanged();
        fFilterDatabaseView.setStateChangeNotification(true);
        if (ui != null) {
            ui.setIgnoreEvents(false);
        }
    }

    /**
     * A second call does nothing, because fClosed is set before the base close runs.
     */
    public void close() {
        if (! fClosed) {
            fClosed = true;
            super.close();
            // The timer is null in express mode, so it is stopped only when it exists.
            if (fUpdateTimer != null) {
                fUpdateTimer.stop();
            }
        }
    }

    /**
     * Fits the main UI's view to the range returned by GeoUtil.calculateRange for the given
     * flights, then repaints boundingComponent.
     */
    public void panZoomToFlights(Component boundingComponent,
            FlightFilterSetView filterDatabaseView, Vector flights) {
        Iterator iterator = flights.iterator();

        GeoRectangle range = null;
        try {
            // An IllegalArgumentException from calculateRange is taken to mean there are no
            // flights. The method then returns without changing the view.
            range = GeoUtil.calculateRange(iterator, 2.5f, true);
        } catch (IllegalArgumentException e) {
            logger.info("No flights were found for pan/zoom operation");
            return;
        }

        // The UI registered as "MainUI" must be a DalreTiaControllerUI, or this cast fails.
        DalreTiaControllerUI ui = (DalreTiaControllerUI) fAppServices.
                getUI("MainUI");
        ui.showRange(range);
        // Repaints after the range change so the new pan and zoom appear right away.
        boundingComponent.repaint();
    }

    /**
     * Adds a new filter to the global set.
     * @param flightFilter A new filter.
     */
    public void addFrameworkFilter(FlightFilter flightFilter) {
        // Passes the filter straight to the shared set. The view sees it because it wraps the same
        // set.
        flightFilterSet.addFrameworkFilter(flightFilter);
    }

}
