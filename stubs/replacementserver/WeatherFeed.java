/*
 * Replacement server: the weather, turbulence and track part of the data stream, a stand-in for the
 * live feed server. From the files of its folder (stubs/data/weather) it encodes, in the client's
 * binary format, radar and satellite mosaics (messages 13, 29), turbulence plots per region (14),
 * North Atlantic tracks (28), turbulence reports and their heartbeat (33, 34) and storm tops (35).
 * A session gets the mosaics, plots and reports only when it holds their product.
 */
package replacementserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import com.valnevan.webasd.GraphicalElement;
import com.valnevan.webasd.echoTops.EchoTopsMessage;
import com.valnevan.webasd.nat.NatTrack;
import com.valnevan.webasd.taps.TAPSDataManager;
import com.valnevan.webasd.taps.TAPSMessageImpl;
import com.valnevan.webasd.tp.TPMessage;
import com.valnevan.webasd.tp.TPRegion;

class WeatherFeed {

    /** mosaics, plots, tracks and storm tops are sent again this often, within the client's 5-minute idle timer */
    static final long RESEND = 4 * 60 * 1000;
    /** the client turns its TAPS indicator red after 3 minutes without a heartbeat */
    static final long TAPS_HEARTBEAT = 60 * 1000;
    static final List ELEMENT_TYPES = Arrays.asList("", "area", "line", "circle", "point");

    protected File fFolder;

    WeatherFeed(String folder) {
        fFolder = new File(folder);
    }

    /** What one connection has been sent so far. */
    class Sender {
        Sessions.Session session;
        long connected = System.currentTimeMillis();
        long resent, heartbeat;
        /** turbulence reports sent: the first that many lines of the report file */
        int reports;

        Sender(Sessions.Session session) {
            this.session = session;
        }

        boolean holds(String product) {
            return session.products.contains(product);
        }

        /** Called every tick of the replay. */
        void send(DataOutputStream out, long now) throws IOException {
            if (resent == 0 || now - resent >= RESEND) {
                resent = now;
                File[] grids = files(".grid");
                for (int i = 0; i < grids.length; i++) {
                    String[] header = firstLine(grids[i]).split("\\s+");
                    if (holds(header[2])) {
                        byte[] mosaic = mosaic(grids[i], now);
                        out.writeShort(Integer.parseInt(header[0]));
                        out.writeInt(mosaic.length);
                        out.write(mosaic);
                    }
                }
                File[] plots = files(".tp");
                for (int i = 0; i < plots.length; i++) {
                    String region = plots[i].getName().substring(0, plots[i].getName().indexOf('.'));
                    if (holds("TP-" + region)) {
                        byte[] plot = turbulencePlot(plots[i], region, now);
                        out.writeShort(14);
                        out.writeInt(plot.length);
                        out.write(plot);
                    }
                }
                File nat = new File(fFolder, "nat.txt");
                if (nat.isFile()) {
                    out.writeShort(28);
                    natTracks(nat, out);
                }
                File tops = new File(fFolder, "stormtops.csv");
                if (tops.isFile()) {
                    stormTops(tops, now, out);
                }
            }
            File taps = new File(fFolder, "taps.csv");
            if (holds("TAPS") && taps.isFile()) {
                if (now - heartbeat >= TAPS_HEARTBEAT) {
                    out.writeShort(34);
                    heartbeat = now;
                }
                reports = turbulenceReports(taps, reports, connected, now, out);
            }
        }
    }

    Sender sender(Sessions.Session session) {
        return new Sender(session);
    }

    protected File[] files(final String suffix) {
        File[] files = fFolder.listFiles((dir, name) -> name.endsWith(suffix));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    protected static String firstLine(File file) throws IOException {
        return (String) ReplacementServer.lines(file).get(0);
    }

    /**
     * A grid file "type product name north west latResolution lonResolution" and then one line of
     * level digits (0-7) per row from north, west to east, as the payload of message 13 or 29:
     * the product byte, then the zlib-compressed header and run-length rows, stamped now.
     */
    static byte[] mosaic(File grid, long now) throws IOException {
        List lines = ReplacementServer.lines(grid);
        String[] header = ((String) lines.get(0)).split("\\s+");
        List rows = lines.subList(1, lines.size());
        ByteArrayOutputStream runs = new ByteArrayOutputStream();
        for (int r = 0; r < rows.size(); r++) {
            String row = ((String) rows.get(r)).trim();
            for (int c = 0; c < row.length();) {
                char level = row.charAt(c);
                int length = 1;
                while (c + length < row.length() && row.charAt(c + length) == level) {
                    length++;
                }
                writeRun(runs, level - '0', length);
                c += length;
            }
        }
        int levels = 8;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(Integer.parseInt(header[1]));
        DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(bytes));
        out.writeShort(rows.size());
        out.writeShort(((String) rows.get(0)).trim().length());
        out.writeByte(levels);
        out.writeDouble(Double.parseDouble(header[3]));
        out.writeDouble(Double.parseDouble(header[5]));
        out.writeDouble(Double.parseDouble(header[4]));
        out.writeDouble(Double.parseDouble(header[6]));
        out.writeLong(now);
        for (int i = 0; i < levels; i++) {
            out.writeByte(i);
        }
        out.writeInt(runs.size());
        runs.writeTo(out);
        out.close();
        return bytes.toByteArray();
    }

    /** One run: the level in the top 3 bits, the length in the low 5 (1-30), or 30/31 and 1 or 2 more bytes. */
    static void writeRun(ByteArrayOutputStream out, int level, int length) {
        if (length <= 30) {
            out.write(level << 5 | (length - 1));
        } else if (length - 31 <= 0xFF) {
            out.write(level << 5 | 30);
            out.write(length - 31);
        } else {
            out.write(level << 5 | 31);
            out.write((length - 31) >> 8);
            out.write(length - 31);
        }
    }

    /**
     * A region's plot file: blocks of "id type reference", a text line, and lines
     * "area|line|circle|point lat lon label; lat lon label; …", blocks parted by a line "-".
     * Written as TPRegion writes a region to its clients.
     */
    static byte[] turbulencePlot(File file, String region, long now) throws IOException {
        TPRegion tpRegion = new TPRegion(region);
        List lines = ReplacementServer.lines(file);
        for (int i = 0; i < lines.size(); i++) {
            String[] head = ((String) lines.get(i)).trim().split("\\s+");
            String text = (String) lines.get(++i);
            TPMessage message = new TPMessage(head[0], Byte.parseByte(head[1]), new Date(now + RESEND), text,
                Short.parseShort(head[2]));
            while (++i < lines.size() && !((String) lines.get(i)).trim().equals("-")) {
                String line = ((String) lines.get(i)).trim();
                int space = line.indexOf(' ');
                GraphicalElement element = new GraphicalElement((byte) ELEMENT_TYPES.indexOf(line.substring(0, space)));
                String[] points = line.substring(space + 1).split(";");
                for (int p = 0; p < points.length; p++) {
                    String[] f = points[p].trim().split("\\s+");
                    element.addPointAndLabel(Float.parseFloat(f[0]), Float.parseFloat(f[1]), f.length > 2 ? f[2] : "");
                }
                message.addElement(element);
            }
            tpRegion.addMessage(message);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        tpRegion.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /** "E|W,letter,time,label lat lon;label lat lon;…" per track, written as NatTrack serializes them. */
    static void natTracks(File file, DataOutputStream out) throws IOException {
        List lines = ReplacementServer.lines(file);
        NatTrack[] tracks = new NatTrack[lines.size()];
        for (int i = 0; i < tracks.length; i++) {
            String[] f = ((String) lines.get(i)).split(",");
            GraphicalElement points = new GraphicalElement();
            String[] fixes = f[3].split(";");
            for (int p = 0; p < fixes.length; p++) {
                String[] fix = fixes[p].trim().split("\\s+");
                points.addPointAndLabel(Float.parseFloat(fix[1]), Float.parseFloat(fix[2]), fix[0]);
            }
            tracks[i] = new NatTrack(f[0].equals("W") ? NatTrack.TYPE.WEST : NatTrack.TYPE.EAST, f[2], f[1], points);
        }
        if (tracks.length == 0) {
            out.writeInt(0); // serialize writes no count for no tracks
        }
        NatTrack.serialize(tracks, out);
    }

    /** "altitude (100 ft),lat,lon,heading (-1 unknown)" per top; one batch, all stamped now. */
    static void stormTops(File file, long now, DataOutputStream out) throws IOException {
        List lines = ReplacementServer.lines(file);
        for (int i = 0; i < lines.size(); i++) {
            String[] f = ((String) lines.get(i)).split(",");
            out.writeShort(35);
            new EchoTopsMessage(i, now, Short.parseShort(f[0].trim()), Float.parseFloat(f[1]), Float.parseFloat(f[2]),
                Short.parseShort(f[3].trim())).writeToStream(out);
        }
    }

    /**
     * "seconds after connecting (negative: that long before),id,aircraft,acceleration,altitude (ft),
     * center,lat,lon,speed,aircraft type,free text" per report. Sends the reports after the first
     * "sent" that are due; returns how many are sent in all.
     */
    static int turbulenceReports(File file, int sent, long connected, long now, DataOutputStream out) throws IOException {
        List lines = ReplacementServer.lines(file);
        for (; sent < lines.size(); sent++) {
            String[] f = ((String) lines.get(sent)).split(",", -1);
            long time = connected + (long) (Float.parseFloat(f[0]) * 1000);
            if (time > now) {
                break;
            }
            TAPSMessageImpl report = new TAPSMessageImpl();
            report.setMessageId(Long.parseLong(f[1]));
            report.setAircraftID(f[2]);
            report.setAcceleration(Float.parseFloat(f[3]));
            report.setAltitude(Float.parseFloat(f[4]));
            report.setCenter(f[5]);
            report.setLatitude(Float.parseFloat(f[6]));
            report.setLongitude(Float.parseFloat(f[7]));
            report.setMessageTime(time);
            report.setScalingParameter(1);
            report.setSpeed(Float.parseFloat(f[8]));
            report.setAircraftType(f[9]);
            report.setFreeText(f[10]);
            TAPSDataManager.writeObject(out, report);
        }
        return sent;
    }
}
