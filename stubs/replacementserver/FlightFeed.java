/*
 * Replacement server: the data stream, a stand-in for the live feed server. It answers
 * "/?sessionID=N&products=a,b" with messages in the client's binary format: version, client id,
 * customer type and server time, then the flights of the track file replayed on the clock as
 * create, position and delete messages. A session the server did not issue gets access denied.
 */
package replacementserver;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.valnevan.webasd.Flight;
import com.valnevan.webasd.PositionUpdate;

import dalretia.util.Util;

class FlightFeed {

    /** the protocol version sent first; setting "version" */
    static String VERSION = "9.2";
    /** seconds a flight stays after its last point, and between the end of the replay and its restart */
    static final int LINGER = 60;

    static class Track {
        int index;
        String callsign, tail, departure, arrival, equipment;
        byte category;
        short speed;
        /** seconds into the replay, latitude, longitude, altitude (100 ft) */
        List points = new ArrayList();

        float[] point(int i) {
            return (float[]) points.get(i);
        }

        /** how many points lie at or before r seconds into the replay */
        int due(float r) {
            int count = 0;
            while (count < points.size() && point(count)[0] <= r) {
                count++;
            }
            return count;
        }
    }

    protected List fTracks;
    protected Sessions fSessions;
    protected long fStart = System.currentTimeMillis();
    protected long fPeriod;
    protected long fLastClientId;
    protected WeatherFeed fWeather;

    /** Reads "t,index,callsign,tail,departure,arrival,equipment,category,lat,lon,altitude,speed" lines. */
    FlightFeed(String tracksFile, Sessions sessions) throws IOException {
        fSessions = sessions;
        Map tracks = new LinkedHashMap();
        float end = 0;
        for (Iterator lines = ReplacementServer.lines(new File(tracksFile)).iterator(); lines.hasNext();) {
            String[] f = ((String) lines.next()).split(",");
            Integer index = Integer.valueOf(f[1]);
            Track track = (Track) tracks.get(index);
            if (track == null) {
                track = new Track();
                track.index = index.intValue();
                track.callsign = f[2];
                track.tail = f[3];
                track.departure = f[4];
                track.arrival = f[5];
                track.equipment = f[6];
                track.category = Byte.parseByte(f[7]);
                track.speed = Short.parseShort(f[11]);
                tracks.put(index, track);
            }
            float t = Float.parseFloat(f[0]);
            track.points.add(new float[] {t, Float.parseFloat(f[8]), Float.parseFloat(f[9]), Float.parseFloat(f[10])});
            end = Math.max(end, t);
        }
        fTracks = new ArrayList(tracks.values());
        fPeriod = (long) ((end + LINGER) * 1000);
    }

    void stream(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Sessions.Session session = fSessions.live(ReplacementServer.parameter(query, "sessionID"));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, 0);
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(exchange.getResponseBody()));
        try {
            if (session != null) {
                out.writeShort(17);
                Util.writeShortString(out, VERSION);
                out.writeShort(10);
                out.writeLong(++fLastClientId);
                out.writeShort(26);
                out.writeUTF(session.account.customerType);
                out.writeShort(6);
                out.writeLong(System.currentTimeMillis());
                List requested = Arrays.asList(String.valueOf(ReplacementServer.parameter(query, "products")).split(","));
                replay(out, session, hasProduct(session, requested));
            }
            out.writeShort(21); // access denied
            out.writeShort(258); // close
            out.flush();
        } catch (InterruptedException e) {
            // the server is stopping
        } finally {
            exchange.close();
        }
    }

    /** Flights belong to the products themselves; options such as weather come on top of one. */
    protected boolean hasProduct(Sessions.Session session, List requested) {
        for (int i = 0; i < session.products.size(); i++) {
            Object product = session.products.get(i);
            if (requested.contains(product) && session.account.products.containsKey(product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every second: deletes all flights when the replay starts over, creates each flight from its
     * last two points once it has two, sends its later points as they come due, and deletes it
     * LINGER seconds after its last point. Runs while the session is live.
     */
    protected void replay(DataOutputStream out, Sessions.Session session, boolean flights) throws IOException, InterruptedException {
        int[] sent = new int[fTracks.size()]; // points sent this cycle; -1 once deleted
        long cycle = -1;
        long heartbeat = 0;
        boolean initial = true;
        WeatherFeed.Sender weather = fWeather.sender(session);
        while (fSessions.live(String.valueOf(session.id)) == session) {
            long now = System.currentTimeMillis();
            if ((now - fStart) / fPeriod != cycle) {
                for (int i = 0; i < sent.length; i++) {
                    if (sent[i] > 0) {
                        out.writeShort(3);
                        out.writeInt(((Track) fTracks.get(i)).index);
                    }
                }
                Arrays.fill(sent, 0);
                cycle = (now - fStart) / fPeriod;
            }
            long cycleStart = cycleStart(now);
            float r = (now - cycleStart) / 1000f;
            int created = 0;
            for (int i = 0; flights && i < sent.length; i++) {
                Track track = (Track) fTracks.get(i);
                int due = track.due(r);
                if (sent[i] < 0 || due < 2) {
                    continue;
                }
                if (r > track.point(track.points.size() - 1)[0] + LINGER) {
                    out.writeShort(3);
                    out.writeInt(track.index);
                    sent[i] = -1;
                    continue;
                }
                if (sent[i] == 0) {
                    writeCreate(out, track, due, cycleStart, now);
                    sent[i] = due;
                }
                for (; sent[i] < due; sent[i]++) {
                    out.writeShort(2);
                    out.writeInt(track.index);
                    Flight.writePositionUpdate(position(track, sent[i], cycleStart), out);
                }
                created++;
            }
            if (initial) {
                out.writeShort(4); // initial update done
                out.writeShort(5);
                out.writeInt(created);
                initial = false;
            }
            weather.send(out, now);
            // a heartbeat every 5 s: a client that closes its end of this chunked stream waits for the next message
            if (now - heartbeat >= 5000) {
                out.writeShort(257);
                out.writeLong(now);
                heartbeat = now;
            }
            out.flush();
            Thread.sleep(1000);
        }
    }

    /** When the replay's cycle that holds this moment began. */
    protected long cycleStart(long now) {
        return fStart + (now - fStart) / fPeriod * fPeriod;
    }

    /** The flight record of message 1, with the track's two latest due points as previous and latest. */
    protected void writeCreate(DataOutputStream out, Track track, int due, long cycleStart, long now) throws IOException {
        out.writeShort(1);
        out.writeInt((int) (now / 60000));
        out.writeInt(-1); // no departure time
        Util.writeShortString(out, track.callsign);
        Util.writeShortString(out, track.tail);
        out.writeInt(track.index);
        Util.writeShortString(out, track.departure);
        Util.writeShortString(out, track.arrival);
        out.writeShort(track.speed);
        Util.writeShortString(out, track.equipment);
        // the track ends at the arrival: ETA in minutes past midnight UTC
        out.writeShort((int) ((cycleStart + (long) (track.point(track.points.size() - 1)[0] * 1000)) / 60000 % 1440));
        for (int i = 0; i < 6; i++) {
            Util.writeShortString(out, null); // no user-defined data
        }
        out.writeBoolean(false);
        out.writeByte(track.category);
        Flight.writePositionUpdate(position(track, due - 2, cycleStart), out);
        Flight.writePositionUpdate(position(track, due - 1, cycleStart), out);
        out.writeByte(0); // no sources
        out.writeByte(0); // no media
    }

    /** Point i of the track at its wall-clock time in this cycle, in center 0, which clients show. */
    protected PositionUpdate position(Track track, int i, long cycleStart) {
        float[] p = track.point(i);
        return new PositionUpdate(p[1], p[2], (short) p[3], (byte) 0, cycleStart + (long) (p[0] * 1000), "", "");
    }
}
