package com.valnevan.webasd;

import com.valnevan.webasd.taps.event.TAPSFlightFilterEvent;
import com.valnevan.webasd.taps.event.TAPSFlightFilterListener;

import java.awt.Color;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

import dalretia.util.ObjectListener;
import dalretia.util.SearchList;

/**
 * Class to hold a TAPS flight filter specification. Subclasses<code>FlightFilter</code>.
 */
public class TAPSFlightFilter extends FlightFilter {

	/**
	 * Flights currently tracked by this filter, each held once. flightAdded and flightRemoved
	 * events report changes to it.
	 */
	private List flights;
	private EventListenerList eventListenerList;
	
	public TAPSFlightFilter(String filterName) {
		super(filterName);
		// The inherited display criteria are switched off. Matching here depends on the aircraft
		// ID list.
		displayAirFrames = false;
		displayAirlines = false;
		displayArrivalAirports = false;
		displayDepartureAirports = false;
		displayFlightLevel = false;
		displayShowFlightAs = false;
		displaySpeed = false;
		
		flights = new ArrayList();
		eventListenerList = new EventListenerList();
	}
	
	// Only match flights when the filter has aircraft IDs.
	public void matchToViewFlight(ViewFlight viewFlight) {
		// With no aircraft IDs the filter matches nothing, rather than falling through to
		// FlightFilter's matching.
		if(aircraftIDList.size() > 0){
			super.matchToViewFlight(viewFlight);
		}
	}
	
	public void setAll(String name, Color color,
					   boolean drawFlight, boolean useColor, boolean useDataBlock,
					   String aircraftIDString,
					   String departureAirportString,
					   String arrivalAirportString, String airlineString,
					   String aircraftAirFrameString,
					   int lowerTargetAltitude, int upperTargetAltitude,
					   int lowerSpeed, int upperSpeed, String shapeName,
					   String sources, String media) throws PropertyVetoException {
		// Every tracked flight is dropped before the new settings apply. Flights whose ID is an
		// entry of the upper-cased new ID list, read as the group reads it, get no flightRemoved event.
		if(flights != null) {
			SearchList trackedIds = new SearchList(aircraftIDString.toUpperCase());
			Iterator it = flights.iterator();
			while(it.hasNext()){
				ViewFlight vf = (ViewFlight)it.next();
                
                /* don't fire a flightRemoved event if the ID of this flight
                 * is in the list of flights that should be tracked.
                 */
                aircraftIDString = aircraftIDString.toUpperCase();
                if(!trackedIds.contains(vf.ID())){
                    fireFlightRemovedEvent(vf.Flight());
                }
				it.remove();
			}
		}
		super.setAll(name, color, drawFlight, useColor, useDataBlock,
					 aircraftIDString, departureAirportString,
					 arrivalAirportString, airlineString,
					 aircraftAirFrameString,
					 lowerTargetAltitude, upperTargetAltitude, lowerSpeed, upperSpeed,
					 shapeName,"1, ","1, ");
		// Listeners are told of the change only after the new settings are in place.
		notifyOfModification(this, null);
	}
	
	public void addObjectListener(ObjectListener ol, Object data) {
		super.addObjectListener(ol, data);
		notifyOfModification(this, null);
	}
	/**
	 * Adds the flight to this filter and notifies listeners if it was not already present.
	 */
	
	protected void persistFlightToFilter(ViewFlight vf) {
		// Duplicates are skipped by equals, so flightAdded fires once per flight.
		if(!flights.contains(vf)){
			flights.add(vf);
            fireFlightAddedEvent(vf.Flight());
		}
	}
	
	/**
	 * Returns the live list, not a copy; setAll empties it.
	 */
	public List getFlights() {
		return flights;
	}

	/**
	 * Return a list of IDs contained in this filter. This is an unmodifiable view of the list and not a copy.
	 */
	public List getIds(){
		return Collections.unmodifiableList(aircraftIDList);
	}
    
    /* Event registry and dispatch methods */
    public void addTAPSFlightFilterListener(TAPSFlightFilterListener tapsFlightfilterListener) {
        eventListenerList.add(TAPSFlightFilterListener.class, tapsFlightfilterListener);
    }
    
    public void removeTAPSFlightFilterListener(TAPSFlightFilterListener tapsFlightfilterListener) {
        eventListenerList.remove(TAPSFlightFilterListener.class, tapsFlightfilterListener);
    }
    
    private void fireFlightAddedEvent(ClientFlight flight) {
        // The array holds pairs of listener class then listener. Walking from the end visits the
        // most recently added listener first. One event is built and shared, and only when a
        // listener exists.
        Object[] listeners = eventListenerList.getListenerList();
        TAPSFlightFilterEvent tapsFlightfilterEvent = null;
        if (listeners.length > 0) {
            tapsFlightfilterEvent = new TAPSFlightFilterEvent(flight);
        }
        
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TAPSFlightFilterListener.class) {
                ((TAPSFlightFilterListener)listeners[i+1]).flightAdded(tapsFlightfilterEvent);
            }
        }
    }
    
    private void fireFlightRemovedEvent(ClientFlight flight) {
        // Same pairing and order as fireFlightAddedEvent.
        Object[] listeners = eventListenerList.getListenerList();
        TAPSFlightFilterEvent tapsFlightfilterEvent = null;
        if (listeners.length > 0) {
            tapsFlightfilterEvent = new TAPSFlightFilterEvent(flight);
        }
        
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TAPSFlightFilterListener.class) {
                ((TAPSFlightFilterListener)listeners[i+1]).flightRemoved(tapsFlightfilterEvent);
            }
        }
    }
    
    
}
