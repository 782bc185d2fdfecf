/*
 * Runs the DalreTiaBase(Map) constructor against a temporary install folder that holds an airline
 * designator file and an aircraft type table. The constructor is cut short by an overridden
 * isExpress that throws Stop. Everything the constructor does before that call, such as loading
 * the static aircraft type database, is left in place for the assertions. Catching Stop shows the
 * constructor got that far without failing earlier.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs DalreTiaBase.initialize on an install location with the airline and aircraft type tables,
 * up to the point where the client database would start talking to the server.
 */
public class DalreTiaBaseInitializeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File fInstall;
    private URL fCodeBase;

    /** Thrown from the first isExpress call, made by the ClientDatabase constructor. */
    static class Stop extends RuntimeException {
    }

    static class Client extends DalreTiaBase {
        Client(Map props) {
            super(props);
        }

        public boolean isExpress() {
            throw new Stop();
        }

        protected String getOverlayPropsName() {
            return null;
        }

        public BrowserControl getBrowserControl() {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        fInstall = folder.newFolder("install");
        fCodeBase = folder.newFolder("codebase").toURI().toURL();
        write("AirlineDesignators.txt", "Symbol\tName\nBAW\tBritish Airways\n");
        new File(fInstall, "tables").mkdir();
        // One row is separated by a space and one by a comma, after a comment line; the test
        // expects both rows to load, B738 as category 1 and A320 as 2.
        write("tables/AircraftType.table", "# type category\nB738 1\nA320,2\n");
    }

    private void write(String name, String text) throws Exception {
        FileWriter writer = new FileWriter(new File(fInstall, name));
        writer.write(text);
        writer.close();
    }

    private Map props() {
        Map props = new HashMap();
        // CodeBase is stored as a URL object, not as a string.
        props.put("CodeBase", fCodeBase);
        props.put("ServletPort", "8081");
        props.put("ServletPortDelayed", "8082");
        props.put("ServletPortMultilink", "8083");
        props.put("InstallLocation", fInstall.getPath());
        return props;
    }

    @Test
    public void aircraftTypeTableGivesProvisionalFlightCategories() {
        // The aircraft type database is a static shared with other tests, so it is cleared first;
        // otherwise a table loaded by an earlier test could satisfy the assertions.
        DalreTiaBase.fAircraftTypeDatabase = null;
        try {
            new Client(props());
        } catch (Stop reached) {
        }

        assertEquals(1, DalreTiaBase.fAircraftTypeDatabase.getAircraftCategory("B738"));
        assertEquals(2, DalreTiaBase.fAircraftTypeDatabase.getAircraftCategory("A320"));
        // A type that is absent from the table gets category 0.
        assertEquals(0, DalreTiaBase.fAircraftTypeDatabase.getAircraftCategory("C172"));
    }

    @Test(expected = Stop.class)
    public void anEmptySsoSessionStartsAsWithoutOne() {
        Map props = props();
        // An empty ssoSession must still let construction reach isExpress, which shows up as Stop
        // rather than some earlier exception.
        props.put("ssoSession", "");
        new Client(props);
    }
}
