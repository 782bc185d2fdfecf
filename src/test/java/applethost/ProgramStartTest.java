/*
 * Starts the program with a remembered login, checks that the view window is visible, and compares
 * every flight in the client database with the track file. Each non-comment row of that file
 * yields an "index,callsign" string, an "index,lat,lon" string and, for each index, the first
 * row's field 0. The expected count is the number of indexes whose first field 0 is "0". The
 * database is polled once a second until that many flights are there, and then each flight's
 * identity and locations are checked against the two sets.
 */
package applethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.valnevan.webasd.ClientDatabase;
import com.valnevan.webasd.ClientFlight;
import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.DalreTiaControllerUI;
import com.valnevan.webasd.PositionUpdate;
import com.valnevan.webasd.ProgramStart;

/**
 * Starts the program as the README does: the replacement server, then the applet in the host
 * stand-in, with a remembered login in the install location.
 */
public class ProgramStartTest extends ProgramStart {

    @Test
    public void rememberedLoginOpensTheViewAndReceivesTheTrackFileFlights() throws Exception {
        start(new String[0], new String[0], "demo", "Demo-pass-2024", "webasd");

        assertTrue(DalreTiaControllerUI.getInstance().getViewFrame().isVisible());
        // "index,callsign" and "index,lat,lon" of every row of the track file
        Set flights = new HashSet();
        Set points = new HashSet();
        Map starts = new HashMap();
        // The path is the "tracks" setting. Fields 1 and 2 are the index and callsign, and fields
        // 8 and 9 are latitude and longitude.
        BufferedReader reader = new BufferedReader(new FileReader(settings.getProperty("tracks")));
        for (String line; (line = reader.readLine()) != null;) {
            String[] f = line.split(",");
            if (!line.startsWith("#")) {
                flights.add(f[1] + "," + f[2]);
                // Parsing through Float makes the text print the way the float fields of a
                // PositionUpdate do, so "40.640" and "40.64" both become "40.64".
                points.add(f[1] + "," + Float.parseFloat(f[8]) + "," + Float.parseFloat(f[9]));
                // Keeps only the first row's field 0 for each index.
                starts.putIfAbsent(f[1], f[0]);
            }
        }
        reader.close();
        // the flights that start with the replay get their second point 30 s in
        int starting = 0;
        for (Iterator i = starts.values().iterator(); i.hasNext();) {
            starting += i.next().equals("0") ? 1 : 0;
        }
        ClientDatabase database = DalreTiaBase.getApplicationServices().getClientDatabase();
        // Stops at the expected count or after 90 one-second sleeps. The exact equality below also
        // fails if more flights than expected have arrived by then.
        for (int wait = 0; wait < 90 && database.getFlightCount() < starting; wait++) {
            Thread.sleep(1000);
        }

        assertEquals(starting, database.getFlightCount());
        for (Iterator i = database.getFlights(); i.hasNext();) {
            ClientFlight flight = (ClientFlight) i.next();
            // The flight ID is the failure message, so a mismatch names the flight.
            assertTrue(flight.getFlightID(), flights.contains(flight.getIndex() + "," + flight.getFlightID()));
            assertTrue(flight.getNumberOfPositionUpdates() >= 2);
            for (Iterator p = flight.getLocations(); p.hasNext();) {
                PositionUpdate position = (PositionUpdate) p.next();
                assertTrue(points.contains(flight.getIndex() + "," + position.latitude + "," + position.longitude));
            }
        }
    }
}
