package com.valnevan.webasd.taps;

import com.valnevan.webasd.ClientFlight;
import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.event.FlightEvent;
import com.valnevan.webasd.event.FlightListener;
import com.valnevan.webasd.taps.event.AdvisoryEvent;
import com.valnevan.webasd.taps.event.AdvisoryListener;
import com.valnevan.webasd.taps.event.AdvisoryModelEvent;
import com.valnevan.webasd.taps.event.AdvisoryModelListener;
import com.valnevan.webasd.taps.event.TAPSFlightFilterEvent;
import com.valnevan.webasd.taps.event.TAPSFlightFilterListener;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Length;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import dalretia.util.OpenMapUtil;

/**
 * This class manages the collisions between the TAPS messages and the flights
 * and fires events when a new collision occurs
 */
public class AdvisoryManager implements TAPSMessageViewListener, FlightListener, TAPSFlightFilterListener, AdvisoryModelListener {

    private static final Logger logger = Logger.getLogger(AdvisoryManager.class);

    /**
     * If the severity is at or above this the advisory is fired as a level one
     * advisory.
     */
    public final static double LEVEL_I_ADVISORY_THRESHOLD = 0.3d;

    private AdvisoryModel advisoryModel;

    private Map flights;

    private Set messages;

    private Set pendingFlights = new HashSet();

    private List advisories;

    protected EventListenerList eventListenerList;

    public AdvisoryManager(AdvisoryModel advisoryModel) {
        this.advisoryModel = advisoryModel;

        this.messages = new HashSet();
        this.flights = new HashMap();
        this.advisories = new ArrayList();

        this.eventListenerList = new EventListenerList();

        advisoryModel.addAdvisoryModelListener(this);
    }

    /**
     * Rechecks every message against every flight
     */
    private void recheckAll() {
        Iterator messageIterator = messages.iterator();
        while (messageIterator.hasNext()) {
            TAPSMessageView tapsMessage = (TAPSMessageView) messageIterator.next();
            checkForAdvisories(tapsMessage);
        }
    }

    /**
     * This method will go through all messages and create an advisory if there
     * is not one and remove advisories that are no longer in range.
     * 
     * @param flight
     */
    private void checkForAdvisories(ClientFlight flight) {
        // Must run before the message loop, because isInFlightPlan reads the remaining points
        // computed here.
        updateFlightPlanRemaining(flight);

        Iterator messageIterator = messages.iterator();
        while (messageIterator.hasNext()) {
            TAPSMessageView tapsMessage = (TAPSMessageView) messageIterator.next();
            if (!checkForAdvisory(flight, tapsMessage)) {
                removeAdvisory(flight, tapsMessage);
            }
        }
    }

    /**
     * This will update the list of points for the flight not passed yet
     * 
     * @param flight
     */
    private void updateFlightPlanRemaining(ClientFlight flight) {
        // The list must already be in the map; addFlight puts an empty one before the first check,
        // otherwise this throws.
        List latLongPoints = (List) this.flights.get(flight);
        latLongPoints.clear();

        LatLonPoint flightPoint = new LatLonPoint(flight.Latitude(), flight.Longitude());
        LatLonPoint previousFlightPoint = new LatLonPoint(flight.PrevLatitude(), flight.PrevLongitude());
        // Heading is the bearing from the previous reported position to the current one, so it
        // reflects actual track rather than the flight plan.
        double flightDirection = previousFlightPoint.azimuth(flightPoint);

        latLongPoints.add(flightPoint);

        boolean firstPointFound = false;
        // Waypoints are a flat array of latitude/longitude pairs, so it steps by two and reads i +
        // 1; an odd length would overrun on the last pair.
        for (int i = 0; i < flight.getFlightPlan().getWayPoints().length; i += 2) {
            LatLonPoint latLonPoint = new LatLonPoint(flight.getFlightPlan().getWayPoints()[i],
                    flight.getFlightPlan().getWayPoints()[i + 1]);
            if (!firstPointFound) {
                double flightPlanDirection = flightPoint.azimuth(latLonPoint);
                // Normalizes the heading difference into -PI..PI so the ahead test below works
                // across the +/-PI wrap. For example, 3.0 - (-3.0) = 6.0 becomes about -0.28.
                double angle = flightDirection - flightPlanDirection;
                if (angle > Math.PI) {
                    angle = angle - (Math.PI * 2);
                } else if (angle < -Math.PI) {
                    angle = angle + (Math.PI * 2);
                }

                // The first waypoint within 90 degrees either side of the heading counts as the
                // first one not yet passed. It and every later waypoint are kept, even ones that
                // lie behind.
                if (angle > -Math.PI / 2 && angle < Math.PI / 2) {
                    firstPointFound = true;
                    latLongPoints.add(latLonPoint);
                }
            } else {
                latLongPoints.add(latLonPoint);
            }
        }

        this.flights.put(flight, latLongPoints);
    }

    /**
     * Will go trough all flights to look for an advisory
     * 
     * @param tapsMessage
     */
    private void checkForAdvisories(TAPSMessageView tapsMessage) {
        // Uses each flight's stored remaining plan; it is not recomputed here.
        Iterator flightIterator = flights.keySet().iterator();
        while (flightIterator.hasNext()) {
            ClientFlight clientFlight = (ClientFlight) flightIterator.next();
            if (!checkForAdvisory(clientFlight, tapsMessage)) {
                removeAdvisory(clientFlight, tapsMessage);
            }
        }
    }

    /**
     * Remove any advisories with this message within it.
     * 
     * @param tapsMessage
     */
    private void removeAdvisories(TAPSMessageView tapsMessage) {
        Iterator advisoryIterator = advisories.iterator();
        while (advisoryIterator.hasNext()) {
            Advisory advisory = (Advisory) advisoryIterator.next();
            if (advisory.getMessage().equals(tapsMessage)) {
                advisoryIterator.remove();
            }
        }
    }

    /**
     * Removes advisories with this flight.
     * 
     * @param flight
     */
    private void removeAdvisories(ClientFlight flight) {
        Iterator advisoryIterator = advisories.iterator();
        while (advisoryIterator.hasNext()) {
            Advisory advisory = (Advisory) advisoryIterator.next();
            if (advisory.getFlight().equals(flight)) {
                advisoryIterator.remove();
            }
        }
    }

    /**
     * This will take a flight and taps message and determine if there is a
     * advisory for them returning true if there is.
     * 
     * @param flight
     * @param message
     * @return true if an advisory was created or updated, false if otherwise.
     */
    private boolean checkForAdvisory(ClientFlight flight, TAPSMessageView message) {
        /* assume there isn't an advisory */
        boolean advisoryGenerated = false;

        // The flight altitude is multiplied by 100 to put it in the same units as the message
        // altitude. For example, 350 becomes 35000.
        int flightAltitude = flight.Altitude() * 100;

        LatLonPoint flightPoint = new LatLonPoint(flight.Latitude(), flight.Longitude());
        float distanceRadians = flightPoint.distance(new LatLonPoint(message.getLatitude(), message.getLongitude()));

        // The severity threshold is compared with the unscaled acceleration, while the level one
        // test in addOrUpdateAdvisory uses the scaled acceleration. The vertical band is exclusive
        // at both ends and is skipped entirely when separation is set to all.
        if (message.isVisible()
            && advisoryModel.getSeverityThreshold() <= message.getUnScaledAcceleration()
            && distanceRadians <= advisoryModel.getRangeRadian()
            && isInFlightPlan(flight, message)
            && (advisoryModel.isVerticalSeparationAll() || (flightAltitude + advisoryModel.getVerticalSeparation()) > message
                    .getAltitude()
                    && (flightAltitude - advisoryModel.getVerticalSeparation()) < message.getAltitude())) {
            addOrUpdateAdvisory(flight, message, Length.NM.fromRadians(distanceRadians));
            advisoryGenerated = true;
        }

        return advisoryGenerated;
    }

    private boolean isInFlightPlan(ClientFlight flight, TAPSMessageView message) {
        List points = (List) this.flights.get(flight);

        LatLonPoint tapsPoint = new LatLonPoint(message.getLatitude(), message.getLongitude());

        // Each leg from the current position to the next remaining waypoint, and on between
        // waypoints, is tested. With no waypoint ahead the list holds one point, no leg exists,
        // and this returns false.
        for (int i = 0; i < points.size() - 1; i++) {
            LatLonPoint latLonPoint = (LatLonPoint) points.get(i);
            LatLonPoint nextLatLonPoint = (LatLonPoint) points.get(i + 1);

            double direction = latLonPoint.azimuth(nextLatLonPoint);
            // Each leg is extended past its end point by the lateral separation but not before its
            // start, so the box reaches beyond the waypoint only at the far end.
            LatLonPoint nextLatLonPointWithBuffer = new LatLonPoint(latLonPoint.getPoint(latLonPoint.distance(nextLatLonPoint)
                    + advisoryModel.getLateralSeparationRadian(), (float) direction));

            // The perpendicular is normalized into -PI..PI. The opposite side is then exactly PI
            // away, giving the two lateral edges of the box.
            double perpendicular = direction + (Math.PI / 2);
            if (perpendicular > Math.PI) {
                perpendicular = perpendicular - (Math.PI * 2);
            } else if (perpendicular < -Math.PI) {
                perpendicular = perpendicular + (Math.PI * 2);
            }

            double oppisitePerpendicular = perpendicular > 0 ? perpendicular - (Math.PI) : perpendicular + (Math.PI);

            // The corners are added in perimeter order (one side start and end, then the other
            // side end and start) so the polygon does not cross itself.
            List latLonPoints = new ArrayList(4);
            latLonPoints.add(latLonPoint.getPoint(advisoryModel.getLateralSeparationRadian(), (float) perpendicular));
            latLonPoints.add(nextLatLonPointWithBuffer.getPoint(advisoryModel.getLateralSeparationRadian(), (float) perpendicular));
            latLonPoints
                    .add(nextLatLonPointWithBuffer.getPoint(advisoryModel.getLateralSeparationRadian(), (float) oppisitePerpendicular));
            latLonPoints.add(latLonPoint.getPoint(advisoryModel.getLateralSeparationRadian(), (float) oppisitePerpendicular));

            if (OpenMapUtil.contains(latLonPoints, tapsPoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This will take a flight and a message and will add it to out list of
     * advisories.
     * 
     * @param flight
     * @param message
     */
    private void addOrUpdateAdvisory(ClientFlight flight, TAPSMessageView message, float range) {
        boolean exists = false;

        // An existing pair only gets its range updated. The level one event fires only when the
        // advisory is first created, so a flight that stays in range is not announced again.
        Iterator advisoryIterator = advisories.iterator();
        while (advisoryIterator.hasNext()) {
            Advisory advisory = (Advisory) advisoryIterator.next();
            if (advisory.getMessage().equals(message) && advisory.getFlight().equals(flight)) {
                advisory.setRange(range);
                exists = true;
            }
        }

        if (!exists) {
            Advisory advisory = new Advisory(flight, message, range);

            // The advisory is recorded even when no level one event fires, so it still appears in
            // the advisory list.
            if (message.isGenerateAdvisories()
                    && message.getAcceleration() >= AdvisoryManager.LEVEL_I_ADVISORY_THRESHOLD) {
                logger.info("Level one advisory: " + advisory);
                fireLevelOneAdvisoryAddedEvent(advisory);
            }

            advisories.add(advisory);
        }
    }

    /**
     * This will take a flight and a message and will remove it from the list of
     * advisories if it exists.
     * 
     * @param flight
     * @param message
     */
    private void removeAdvisory(ClientFlight flight, TAPSMessageView message) {
        // Stops at the first match; addOrUpdateAdvisory keeps at most one advisory per flight and
        // message pair.
        Iterator advisoryIterator = advisories.iterator();
        while (advisoryIterator.hasNext()) {
            Advisory advisory = (Advisory) advisoryIterator.next();
            if (advisory.getMessage().equals(message) && advisory.getFlight().equals(flight)) {
                advisoryIterator.remove();
                break;
            }
        }
    }

    /**
     * Messages are rechecked with the new thresholds, but the flights' remaining plans are the
     * ones from their last position update.
     */
    public void preferencesChanged(AdvisoryModelEvent advisoryModelEvent) {
        recheckAll();
        fireAdvisoriesChangedEvent();
    }

    public void flightChanged(FlightEvent flightEvent) {
    }

    /**
     * A position change recomputes the flight's remaining plan and rechecks it against every
     * message.
     */
    public void positionChanged(FlightEvent flightEvent) {
        checkForAdvisories(flightEvent.getFlight());
        fireAdvisoriesChangedEvent();
    }

    public void removed(FlightEvent flightEvent) {
    }

    public void flightAdded(TAPSFlightFilterEvent tapsFlightFilterEvent) {
        final ClientFlight flight = tapsFlightFilterEvent.getFlight();
        // Without a flight plan, the flight is added only once the fetch calls back. Until then it
        // is not tracked and gets no advisories.
        if (flight.getFlightPlan() == null) {
            pendingFlights.add(flight);
            ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (pendingFlights.remove(flight)) {
                        addFlight(flight);
                    }
                }
            };
            DalreTiaBase.getFlightInfo(flight, 0, actionListener);
        } else {
            addFlight(flight);
        }
    }

    private void addFlight(ClientFlight flight) {
        // The empty list must be in the map before checkForAdvisories, which fills it in place.
        flights.put(flight, new ArrayList());
        flight.addFlightListener(this);
        checkForAdvisories(flight);
        fireAdvisoriesChangedEvent();
    }

    public void flightRemoved(TAPSFlightFilterEvent tapsFlightFilterEvent) {
        ClientFlight flight = tapsFlightFilterEvent.getFlight();
        // The flight is dropped from the map and listening stops, then its advisories are removed
        // so none refer to an untracked flight.
        this.flights.remove(flight);
        this.pendingFlights.remove(flight);
        flight.removeFlightListener(this);
        removeAdvisories(flight);
        fireAdvisoriesChangedEvent();
    }

    /**
     * Adds an <code>AdvisoryListener</code>.
     * 
     * @param advisoryListener the <code>AdvisoryListener</code> to be added
     */
    public void addAdvisoryListener(AdvisoryListener advisoryListener) {
        eventListenerList.add(AdvisoryListener.class, advisoryListener);
    }

    /**
     * Removes an <code>AdvisoryListener</code>.
     * 
     * @param advisoryListener the <code>AdvisoryListener</code> to remove
     */
    public void removeAdvisoryListener(AdvisoryListener advisoryListener) {
        eventListenerList.remove(AdvisoryListener.class, advisoryListener);
    }

    /**
     * This method fires an event to tell listeners that the advisory list has
     * changed.
     */
    private void fireAdvisoriesChangedEvent() {
        // Guaranteed to return a non-null array
        Object[] listeners = eventListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The listener array holds class and listener pairs, which is why it steps by two from
            // the end.
            if (listeners[i] == AdvisoryListener.class) {
                ((AdvisoryListener) listeners[i + 1]).advisoryListChanged(advisories);
            }
        }

    }

    /**
     * Fires a level one advisory added event
     * 
     * @param advisory
     */
    private void fireLevelOneAdvisoryAddedEvent(Advisory advisory) {
        // Guaranteed to return a non-null array
        Object[] listeners = eventListenerList.getListenerList();

        // The event object is created only when at least one listener is registered.
        AdvisoryEvent advisoryEvent = null;
        if (listeners.length > 0) {
            advisoryEvent = new AdvisoryEvent(advisory);
        }
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == AdvisoryListener.class) {
                ((AdvisoryListener) listeners[i + 1]).levelOneAdvisoryAdded(advisoryEvent);
            }
        }

    }

    /**
     * This method will add the taps message to our list
     * 
     * @param message - the taps message we are adding
     */
    public void tapsMesssageViewAdded(TAPSMessageView message) {
        messages.add(message);
        checkForAdvisories(message);
        fireAdvisoriesChangedEvent();
    }

    /**
     * This method will remove the tapsmessage from our list
     */
    public void tapsMessageViewRemoved(TAPSMessageView message) {
        // Removes every advisory for this message across all flights before notifying.
        messages.remove(message);
        removeAdvisories(message);
        fireAdvisoriesChangedEvent();
    }
}
