/*
 * Starts one replacement server for the class and asks its WASDServlet for flight plans and
 * histories. The answers are read with the program's FlightResponseReader into ClientFlight
 * objects. Known flights get their plan from the plans file, or the track replayed so far. For a
 * flight without data the reader throws NoSuchElementException naming the flight id, and leaves
 * the flight with an empty plan or without history.
 */
package replacementserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.valnevan.webasd.ClientFlight;
import com.valnevan.webasd.FlightResponseReader;

/** The replacement server's WASDServlet answers, as the program's FlightResponseReader reads them. */
public class WASDServletTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream("stubs/server.properties");
        settings.load(in);
        in.close();
        // Port 0 lets the server pick a free port, which the tests read with getPort.
        settings.setProperty("port", "0");
        server = new ReplacementServer(settings);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds the table the reader fills, keyed by each flight's index as text, sends the query and
     * runs the reader on the calling thread. Type 0 is used for plans and 1 for histories, and the
     * event callback ignores every event.
     */
    private static Hashtable read(String query, int type, ClientFlight[] flights) throws Exception {
        Hashtable asked = new Hashtable();
        for (int i = 0; i < flights.length; i++) {
            asked.put(Integer.toString(flights[i].getIndex()), flights[i]);
        }
        // The flight indexes follow in the fp or fh parameter, comma separated, as in fp=101,102.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + ReplacementServer.CODE_BASE_PATH
            + "servlet/WASDServlet?server=localhost&port=8080&" + query);
        new FlightResponseReader(url, type, asked, event -> {}).run();
        return asked;
    }

    private static ClientFlight flight(int index, String id) {
        return new ClientFlight(index, id, "B763", 0, 0, 0, "JFK", "LAX", false);
    }

    @Test
    public void plansComeFromThePlansFileAndAnUnknownFlightIsReportedEmpty() throws Exception {
        ClientFlight aal = flight(101, "AAL100");
        ClientFlight ual = flight(102, "UAL233");
        read("fp=101,102", 0, new ClientFlight[] {aal, ual});
        // The plan is latitude and longitude pairs, four points for AAL100, compared within 1/60
        // of a degree.
        assertArrayEquals(new float[] {40.64f, -73.78f, 39.86f, -104.67f, 37.63f, -106.36f, 33.94f, -118.41f},
            aal.getFlightPlan().getWayPoints(), 1 / 60f);
        // Only the length is checked for UAL233: 8 values, or four points.
        assertEquals(8, ual.getFlightPlan().getWayPoints().length);

        ClientFlight unknown = flight(999, "XXX1");
        try {
            read("fp=999", 0, new ClientFlight[] {unknown});
            fail("an empty plan is reported");
        } catch (NoSuchElementException e) {
            // The message is a line break followed by the flight id.
            assertEquals("\nXXX1", e.getMessage());
        }
        // The plan is still present but empty, so code reading it gets zero waypoints.
        assertEquals(0, unknown.getFlightPlan().getWayPoints().length);
    }

    @Test
    public void historiesHoldThePointsReplayedSoFarAndAnUnknownFlightIsReportedEmpty() throws Exception {
        ClientFlight aal = flight(101, "AAL100");
        read("fh=101", 1, new ClientFlight[] {aal});
        assertTrue(aal.getHasFlightHistory());
        // The first history point is compared within 0.0001 degrees.
        assertEquals(37.6282f, aal.getFirstPosition().latitude, 0.0001f);

        ClientFlight late = flight(109, "N512CS"); // its track starts 30 minutes into the replay
        try {
            read("fh=109", 1, new ClientFlight[] {late});
            fail("an empty history is reported");
        } catch (NoSuchElementException e) {
            assertEquals("\nN512CS", e.getMessage());
        }
        // After the failed read the flight still has no history.
        assertFalse(late.getHasFlightHistory());
    }
}
