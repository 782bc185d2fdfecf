/*
 * Parses a route file from the test resources and checks that it yields one airway item. The item
 * must have its label, two named waypoints, and their coordinates in radians.
 */
package com.valnevan.webasd.parser;

import static org.junit.Assert.assertEquals;

import com.valnevan.webasd.GenericOverlayItem;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class OceanicAirwayParserTest {

    /** The airways become the overlay items that OceanicAirwayView draws. */
    @Test
    public void routeFileBecomesAirwaysWithWaypointsInRadians() throws Exception {
        // The resource is turned into a file path because readDataIntoList takes a file name.
        String fileName = new File(getClass().getResource("oceanic-routes.txt").toURI()).getPath();
        OceanicAirwayParser parser = new OceanicAirwayParser();

        // createAirwaysMap keys its map by the airway items, so the single item is taken from the
        // key set.
        Map airways = parser.createAirwaysMap(parser.readDataIntoList(fileName));

        assertEquals(1, airways.size());
        GenericOverlayItem airway = (GenericOverlayItem) airways.keySet().iterator().next();
        assertEquals("ATLANTIC ROUTE AR1  (from somewhere to somewhere)", airway.getLabel());
        assertEquals(2, airway.getNumPoints());
        assertEquals("BOBTU", airway.getLabel(0));
        assertEquals("SAVIK", airway.getLabel(1));
        float[] points = airway.getPoints();
        // Points alternate latitude and longitude. 40 degrees 30 minutes 15 seconds is 40.504167
        // degrees, and the values are compared in radians within 1e-6.
        assertEquals(Math.toRadians(40 + 30 / 60.0 + 15 / 3600.0), points[0], 1e-6);
        assertEquals(Math.toRadians(-73.75), points[1], 1e-6);
        assertEquals(Math.toRadians(39), points[2], 1e-6);
        assertEquals(Math.toRadians(-70), points[3], 1e-6);
    }
}
