/*
 * Checks FlightFilter matching, saving and loading, FlightFilterSet ordering and naming, the
 * legend panel's threading and the TAPS group's removal events, all on objects built in the test
 * without a server. The flight helper wraps a ClientFlight with a chosen callsign, tail, airports,
 * speed and optional level in a ViewFlight. The group helper builds a filter whose list arguments
 * start with "1," for "only these" or "0," for "all but these", and "1," alone takes every flight.
 * Each test builds its own set or filter, so the tests do not depend on each other.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.valnevan.webasd.taps.event.TAPSFlightFilterEvent;
import com.valnevan.webasd.taps.event.TAPSFlightFilterListener;

/** The rules display groups match flights by, and the order the group set keeps. */
public class FlightFilterTest {

    /**
     * A level below zero adds no position, leaving the flight without a level; otherwise one
     * position at that level is added, stamped one second ahead of now.
     */
    private static ViewFlight flight(String id, String tail, String departure, String arrival, int speed, int level) {
        ClientFlight flight = new ClientFlight(1, id, "B738", 40f, -100f, 0, departure, arrival, false);
        flight.setTail(tail);
        flight.SetSpeed((short) speed);
        if (level >= 0) {
            flight.positions.add(new PositionUpdate(40f, -100f, (short) level, (byte) 0, System.currentTimeMillis() + 1000L, "", ""));
        }
        return new ViewFlight(flight, null, null);
    }

    /**
     * Only the IDs, departures, airlines and the level and speed ranges vary; each other list is
     * "1,", which takes any flight.
     */
    private static FlightFilter group(String ids, String departures, String airlines, int lowLevel, int highLevel, int lowSpeed, int highSpeed) {
        return new FlightFilter(null, false, false, "G", Color.red, true, false, false, ids, departures, "1,",
            airlines, "1,", lowLevel, highLevel, lowSpeed, highSpeed, "DefaultIcon", "1,", "1,");
    }

    @Test
    public void listsTakeTheirEntriesOrAllButThemAndAnEmptyListTakesAll() {
        ViewFlight ual = flight("UAL233", "N233UA", "ORD", "SFO", 450, 370);
        ViewFlight aal = flight("AAL100", "N100AA", "JFK", "LAX", 470, 350);
        FlightFilter american = group("1,", "1,", "1,AAL", 0, 9999, 0, 9999);
        assertTrue(american.matches(aal));
        assertFalse(american.matches(ual));
        // "0,AAL" is the inverse of "1,AAL": every flight except the AAL one.
        FlightFilter notAmerican = group("1,", "1,", "0,AAL", 0, 9999, 0, 9999);
        assertFalse(notAmerican.matches(aal));
        assertTrue(notAmerican.matches(ual));
        FlightFilter fromOrdOrJfk = group("1,", "1,ORD,JFK", "1,", 0, 9999, 0, 9999);
        assertTrue(fromOrdOrJfk.matches(aal) && fromOrdOrJfk.matches(ual));
        // The lists combine as AND: UAL233 departs ORD but is not AAL, so it fails.
        assertFalse(group("1,", "1,ORD", "1,AAL", 0, 9999, 0, 9999).matches(ual));
    }

    @Test
    public void rangesKeepTheirBoundsAndAFlightWithNoLevelPassesTheLevelRange() {
        // Level 350 to 370 and speed 450 to 460, bounds included. UAL233 passes at 450 kt and 370,
        // on both upper and lower edges, and DAL871 at 460 and 350. AAL100 fails on its 470 kt,
        // SWA412 fails on level 340, and JBU55 passes at 455 kt with no level at all.
        FlightFilter range = group("1,", "1,", "1,", 350, 370, 450, 460);
        assertTrue(range.matches(flight("UAL233", "N233UA", "ORD", "SFO", 450, 370)));
        assertTrue(range.matches(flight("DAL871", "N871DL", "ATL", "SEA", 460, 350)));
        assertFalse(range.matches(flight("AAL100", "N100AA", "JFK", "LAX", 470, 350)));
        assertFalse(range.matches(flight("SWA412", "N412WN", "DEN", "MIA", 455, 340)));
        assertTrue(range.matches(flight("JBU55", "N55JB", "BOS", "PHX", 455, -1)));
    }

    @Test
    public void flightIdsMatchTheCallsignOrTheTail() {
        // IDs are compared with both callsign and tail: AAL100 matches through its tail N100AA.
        FlightFilter ids = group("1,UAL233,N100AA", "1,", "1,", 0, 9999, 0, 9999);
        assertTrue(ids.matches(flight("UAL233", "N233UA", "ORD", "SFO", 450, 370)));
        assertTrue(ids.matches(flight("AAL100", "N100AA", "JFK", "LAX", 470, 350)));
        assertFalse(ids.matches(flight("DAL871", "N871DL", "ATL", "SEA", 455, 360)));
    }

    @Test
    public void sourcesAndMediaComeBackFromASavedGroup() throws Exception {
        // The last two list arguments are the source "0,ADSB" and the media "1,SAT".
        FlightFilter saved = new FlightFilter(null, false, false, "G", Color.red, true, false, false, "1,", "1,", "1,",
            "1,", "1,", 0, 9999, 0, 9999, "DefaultIcon", "0,ADSB", "1,SAT");
        DalreTiaProperties props = new DalreTiaProperties();
        assertTrue(saved.save(props, "View.fActiveGroups.fFlightGroups.element0"));
        FlightFilter loaded = new FlightFilter("");
        loaded.load(props, "View.fActiveGroups.fFlightGroups.element0");
        // Lists come back with a trailing comma: "0,ADSB" is read back as "0,ADSB,".
        assertEquals("0,ADSB,", loaded.getSource());
        assertEquals("1,SAT,", loaded.getMedia());
    }

    /**
     * Names in the set's iteration order, which also yields the two automatic groups.
     */
    private static List names(FlightFilterSet set) {
        List names = new ArrayList();
        for (Iterator i = set.iterator(); i.hasNext();) {
            names.add(((FlightFilter) i.next()).getName());
        }
        return names;
    }

    @Test
    public void userGroupsComeInTheirSetOrderBeforeTheAutomaticGroupsAndNamesStayUnique() throws Exception {
        FlightFilterSet set = new FlightFilterSet();
        FlightFilter first = new FlightFilter("First");
        FlightFilter second = new FlightFilter("Second");
        set.add(first);
        set.add(second);
        // Here the automatic groups follow the two user groups.
        assertEquals(Arrays.asList("First", "Second", "Display All Others", "Multi-Group"), names(set));
        set.setOrder(Arrays.asList(second, first).iterator());
        assertEquals(Arrays.asList("Second", "First", "Display All Others", "Multi-Group"), names(set));
        assertEquals(second, set.get(0));
        try {
            set.add(new FlightFilter("First"));
            fail("a second group of one name is refused");
        } catch (IllegalArgumentException e) {
            // getFilterCount counts only the user groups, two here, although iteration yields four
            // names.
            assertEquals(2, set.getFilterCount());
        }
        second.setName("Renamed");
        assertEquals(Arrays.asList("Renamed", "First", "Display All Others", "Multi-Group"), names(set));
        // A rename is seen by lookups under the new name, and remove returns the group it took
        // out.
        assertEquals(second, set.remove(set.getFlightFilter("Renamed")));
        String temp = set.createTempName();
        set.add(new FlightFilter(temp));
        // createTempName must avoid names already in use: once a group holds the first temporary
        // name, the next one differs.
        assertFalse(temp.equals(set.createTempName()));
    }

    @Test
    public void theLegendRebuildsItsRowsOnTheEventThread() throws Exception {
        FlightFilterSet set = new FlightFilterSet();
        JComponent legend = new FlightFilterSetLegendPanel(set).getLegendComponent();
        List rowsAddedElsewhere = new ArrayList();
        // Records any row added outside the event thread.
        legend.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent event) {
                if (!SwingUtilities.isEventDispatchThread()) {
                    rowsAddedElsewhere.add(event.getChild());
                }
            }
        });
        FlightFilter group = new FlightFilter("Group");
        group.setDrawable(true);
        set.add(group);
        // An empty invokeAndWait returns only after earlier event-thread tasks, including the
        // legend rebuild, have run.
        SwingUtilities.invokeAndWait(() -> {});
        // Adding one drawable group leaves two components, none of them added off the event
        // thread.
        assertEquals(2, legend.getComponentCount());
        assertEquals(Arrays.asList(), rowsAddedElsewhere);
    }

    @Test
    public void theTapsGroupReportsAFlightItStopsTracking() throws Exception {
        TAPSFlightFilter taps = new TAPSFlightFilter("TAPS");
        List removed = new ArrayList();
        taps.addTAPSFlightFilterListener(new TAPSFlightFilterListener() {
            public void flightAdded(TAPSFlightFilterEvent event) {}
            public void flightRemoved(TAPSFlightFilterEvent event) { removed.add(event.getFlight().getFlightID()); }
        });
        taps.setAll("TAPS", Color.red, true, false, false, "1,AAL1,UAL233", "1,", "1,", "1,", "1,", 0, 9999, 0, 9999, "DefaultIcon", "1,", "1,");
        taps.matchToViewFlight(flight("AAL1", "N1AA", "JFK", "LAX", 470, 350));
        taps.matchToViewFlight(flight("UAL233", "N233UA", "ORD", "SFO", 450, 370));
        // The new list names AAL12 rather than AAL1; IDs match whole, so AAL1 is dropped and
        // reported once, while UAL233 stays and raises nothing.
        taps.setAll("TAPS", Color.red, true, false, false, "1,AAL12,UAL233", "1,", "1,", "1,", "1,", 0, 9999, 0, 9999, "DefaultIcon", "1,", "1,");
        assertEquals(Arrays.asList("AAL1"), removed);
    }
}
