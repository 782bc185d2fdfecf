/*
 * Tests the centre lookups of DalreTiaResources against a local MariaDB database. These cover
 * name-to-code conversion carried through a PositionUpdate's write and read, the defaults for
 * unknown centres and airports, and the connection pool's lending count. The class setup first
 * probes the database port and skips every test when nothing listens there.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import torrovo.sql.PersistentCCDBConnection;

/**
 * The centre lookup through DalreTiaResources and its default CCDBResourceAccess, on the MariaDB
 * database that src/main/sql/setup-ccdb.sh sets up (CI runs it).
 */
public class CCDBResourceAccessTest {

    @BeforeClass
    public static void databaseRuns() {
        // the connection would retry every 30 s for as long as the database is not there
        try {
            // A plain socket only probes the port; the assumption turns a refused connection into
            // a skip rather than a failure.
            new Socket("localhost", 3306).close();
        } catch (Exception e) {
            Assume.assumeNoException("MariaDB is not running: src/main/sql/setup-ccdb.sh", e);
        }
    }

    /**
     * Converts the centre name to its code, writes the update with the flag true and reads it back
     * from the same bytes. The caller's stream keeps the written bytes for inspection.
     */
    private static PositionUpdate writeAndRead(String center, ByteArrayOutputStream bytes) throws Exception {
        PositionUpdate update = new PositionUpdate(40.64f, -73.78f, (short) 350, DalreTiaResources.convertCenter(center), 1000L, "ASDI", "RADAR");
        Flight.writePositionUpdate(update, new DataOutputStream(bytes), true);
        return Flight.readPostionUpdate(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), true);
    }

    @Test
    public void positionUpdateCarriesItsCentreAsAString() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PositionUpdate read = writeAndRead("ZDC", bytes);

        // "ZDC" must come back as code 2.
        assertEquals(2, read.centerCode);
        assertEquals(40.64f, read.latitude, 0);
        assertEquals("RADAR", read.media);
        assertEquals(1000L, read.updateTime);
        // the centre's name follows latitude, longitude, altitude and its length byte
        assertEquals(4 + 4 + 2 + 1, new String(bytes.toByteArray(), "ISO-8859-1").indexOf("ZDC"));
        // every connection taken from the pool went back
        assertEquals(0, DalreTiaResources.getNumUtilizedCCDBConnections());
    }

    @Test
    public void unknownCentreIsTheDefaultCentre() throws Exception {
        PositionUpdate read = writeAndRead("ZQQ", new ByteArrayOutputStream());

        // "ZQQ" is unknown, so it must become the default code. An unknown code such as 99 must
        // map back to the default name, and the direct mapping to "XXAD".
        assertEquals(ResourceAccess.DEFAULT_CENTER_CODE, read.centerCode);
        assertEquals(ResourceAccess.DEFAULT_CENTER, DalreTiaResources.convertCenterCode((byte) 99));
        assertEquals("XXAD", DalreTiaResources.convertCenterCode(ResourceAccess.VALNEVAN_DIRECT_CENTER_MAPPING));
    }

    @Test
    public void poolLendsEachConnectionOnce() {
        DalreTiaResources.getCenterCode("KJFK");
        PersistentCCDBConnection[] connections = new PersistentCCDBConnection[3];
        for (int i = 0; i < connections.length; i++) {
            connections[i] = DalreTiaResources.getCCDBConnection();
        }
        // Three connections held at once count as three in use. Returning them brings the count to
        // 0, and returning one again must throw IllegalArgumentException.
        assertEquals(3, DalreTiaResources.getNumUtilizedCCDBConnections());
        for (int i = 0; i < connections.length; i++) {
            DalreTiaResources.returnCCDBConnection(connections[i]);
        }
        assertEquals(0, DalreTiaResources.getNumUtilizedCCDBConnections());
        try {
            DalreTiaResources.returnCCDBConnection(connections[0]);
            fail("returned twice");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void airportsLookUpTheirCentre() {
        assertEquals("ZNY", DalreTiaResources.getCenterCode("KJFK"));
        assertEquals("ZBW", DalreTiaResources.getCenterCode("KBOS"));
        // An airport the database does not know must give the default flight-to-centre mapping.
        assertEquals(ResourceAccess.DEFAULT_FLIGHT_TO_CENTER_MAPPING, DalreTiaResources.getCenterCode("KXYZ"));
    }
}
