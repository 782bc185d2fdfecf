/*
 * Builds the first tick that the replacement server's WeatherFeed sends to a session with given
 * products. It parses the tick with a subclass of the client's MessageInputStream that records
 * each decoded item by message type instead of handling it. The tests decode the recorded items
 * with the client's own classes: radar and satellite mosaics, TP plots per region, NAT tracks,
 * TAPS reports and heartbeat, and storm tops. Sessions holding fewer products check that the feed
 * leaves out what they lack. A generated wide grid checks that long runs of one level still
 * decode.
 */
package replacementserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.valnevan.webasd.MessageInputStream;
import com.valnevan.webasd.RadarMosaic;
import com.valnevan.webasd.echoTops.EchoTopsMessage;
import com.valnevan.webasd.nat.NatTrack;
import com.valnevan.webasd.taps.TAPSMessage;
import com.valnevan.webasd.tp.TPDataManager;
import com.valnevan.webasd.tp.TPRegion;

/**
 * The weather part of the data stream, read back by the client's own message reader: each kind
 * decodes, and a session gets mosaics, plots and reports only with their products.
 */
public class WeatherFeedTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the client's reader takes from the stream, by message type. */
    static class Reader extends MessageInputStream {
        /**
         * types and items are parallel lists: the entry at each index pairs a message type with
         * its item, in stream order.
         */
        List types = new ArrayList();
        List items = new ArrayList();

        Reader(byte[] bytes) {
            super(new ByteArrayInputStream(bytes));
        }

        /**
         * Every recording goes through here so the two lists stay the same length.
         */
        void add(int type, Object item) {
            types.add(Integer.valueOf(type));
            items.add(item);
        }

        /**
         * Each override records its item under a fixed type number, which item and the assertions
         * look up.
         */
        public void processNowradImage(byte[] mosaic) { add(13, mosaic); }
        public void processSatelliteImage(byte[] mosaic) { add(29, mosaic); }
        public void ProcessTPData(byte[] plot) { add(14, plot); }
        public void processNatTracks(NatTrack[] tracks) { add(28, tracks); }
        public void ProcessTAPSData(TAPSMessage report) { add(33, report); }
        public void processTAPSHeartbeat() { add(34, null); }
        protected void processStormTop(EchoTopsMessage top) { add(35, top); }

        /**
         * Returns the first item recorded for the type. For an absent type indexOf gives -1, and
         * get then throws IndexOutOfBoundsException.
         */
        Object item(int type) {
            return items.get(types.indexOf(Integer.valueOf(type)));
        }
    }

    /** The first tick of a connection of a session holding these products, as the client reads it. */
    static Reader firstTick(String folder, String... products) throws IOException {
        // Only the session's product list is set, and it decides which weather messages the sender
        // writes.
        Sessions.Session session = new Sessions.Session();
        session.products = Arrays.asList(products);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The sender for this session writes one tick, stamped with the current time, into the
        // buffer.
        new WeatherFeed(folder).sender(session).send(out, System.currentTimeMillis());
        out.writeShort(258); // close: the reader returns
        Reader reader = new Reader(bytes.toByteArray());
        // Reads the buffered messages in order, calling the overrides above.
        reader.ReadAndProcessMessages();
        return reader;
    }

    @Test
    public void eachKindDecodesWithTheClientsReaders() throws Exception {
        long before = System.currentTimeMillis();
        // This session holds every product, so every kind of message is expected.
        Reader reader = firstTick("stubs/data/weather", "webasd", "NEXRAD", "Satellite-NA", "TP-NE", "TP-CN", "TAPS");

        RadarMosaic radar = new RadarMosaic("NEXRAD");
        // The mosaic must decode, and its timestamp must be no earlier than the test's start.
        radar.setCompressedData((byte[]) reader.item(13));
        radar.decodeMosaic();
        assertTrue(radar.isAvailable());
        assertTrue(radar.getTimeStamp() >= before);
        assertEquals(86, ((byte[]) reader.item(29))[0]);

        TPDataManager plots = new TPDataManager(null);
        // Every TP plot is decoded, not just the first, since a region can arrive in several
        // messages.
        for (int i = 0; i < reader.types.size(); i++) {
            if (reader.types.get(i).equals(Integer.valueOf(14))) {
                plots.decodeTP((byte[]) reader.items.get(i));
            }
        }
        List plotted = new ArrayList();
        // Only regions holding messages are listed, each as its name and message count.
        for (java.util.Enumeration regions = plots.getTPRegions(); regions.hasMoreElements();) {
            TPRegion region = (TPRegion) regions.nextElement();
            if (region.getMessageCount() > 0) {
                plotted.add(region.getRegionName() + " " + region.getMessageCount());
            }
        }
        // Sets make the comparison independent of enumeration order: two plots each for NE and CN.
        assertEquals(new java.util.HashSet(Arrays.asList("NE 2", "CN 2")), new java.util.HashSet(plotted));

        NatTrack[] tracks = (NatTrack[]) reader.item(28);
        // Four tracks are expected; the first must be westbound and start at RESNO.
        assertEquals(4, tracks.length);
        assertEquals(NatTrack.TYPE.WEST, tracks[0].getType());
        assertEquals("RESNO", tracks[0].getPoints().getPoint(0).getLabel());

        // The heartbeat records a null item, so only its type is checked.
        assertTrue(reader.types.contains(Integer.valueOf(34)));
        TAPSMessage report = (TAPSMessage) reader.item(33);
        assertEquals(9000, report.getMessageId());
        assertEquals("DAL77", report.getAircraftID());
        // reports due later than the first tick are not sent yet
        assertEquals(5, reader.types.stream().filter(Integer.valueOf(33)::equals).count());

        EchoTopsMessage top = (EchoTopsMessage) reader.item(35);
        assertEquals(480, top.getAltitude());
        assertEquals(60, top.getHeading());
    }

    @Test
    public void sessionsWithoutTheProductsGetOnlyTracksAndStormTops() throws Exception {
        Reader reader = firstTick("stubs/data/weather", "webasd");
        // TreeSet removes duplicates and sorts the types, so the list shows which kinds arrived:
        // only tracks (28) and storm tops (35).
        assertEquals(Arrays.asList(28, 35), new ArrayList(new java.util.TreeSet(reader.types)));

        reader = firstTick("stubs/data/weather", "webasd", "TP-NE");
        assertEquals(1, reader.types.stream().filter(Integer.valueOf(14)::equals).count());
        // The single plot's first byte is passed to getLabeledRegionPoint, whose label must be NE,
        // the one TP product held.
        assertEquals("NE", TPRegion.getLabeledRegionPoint(((byte[]) reader.item(14))[0]).fLabel);
    }

    @Test
    public void longRunsOfOneLevelKeepEveryRowWhole() throws Exception {
        // Builds a 700-value row of level 3 that begins with 31 zeros and then 286 fives, giving
        // long runs of one level.
        char[] row = new char[700];
        Arrays.fill(row, '3');
        Arrays.fill(row, 0, 31, '0');
        Arrays.fill(row, 31, 317, '5');
        FileWriter grid = new FileWriter(new File(folder.getRoot(), "wide.grid"));
        // The header line is followed by the same row twice.
        grid.write("13 0 NEXRAD 50 -130 0.1 0.01\n" + new String(row) + "\n" + new String(row) + "\n");
        grid.close();
        RadarMosaic radar = new RadarMosaic("NEXRAD");
        // A session holding only NEXRAD gets the mosaic built from this folder, and the decoded
        // result must be available.
        radar.setCompressedData((byte[]) firstTick(folder.getRoot().getPath(), "NEXRAD").item(13));
        radar.decodeMosaic();
        assertTrue(radar.isAvailable());
    }
}
