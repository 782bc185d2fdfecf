/*
 * Replacement server: the Express servlet, a stand-in for the server of the limited "express"
 * service. The client posts its session and, when it changed, its selection of aircraft and airports
 * ("binary/WebASD", in the stream's own framing). The answer is one batch: version, customer type,
 * server time, the Express limits of the session's account (type 23), the selected flights that are
 * airborne now, and the end marker. A selection longer than a limit is cut to it; an account with no
 * Express limits gets no flights, and a session the server did not issue gets access denied.
 */
package replacementserver;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import dalretia.util.Util;

class Express {

    protected FlightFeed fFeed;
    /** session id to its last selection: type ("aircraft" or "airport") to its items */
    protected Map fSelections = Collections.synchronizedMap(new HashMap());

    Express(FlightFeed feed) {
        fFeed = feed;
    }

    void serve(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        in.readShort(); // 512
        String id = String.valueOf(in.readInt());
        if (in.readShort() == 513) {
            Map selection = new HashMap();
            for (int types = in.readInt(); types > 0; types--) {
                String type = Util.readShortString(in);
                List items = new ArrayList();
                for (int n = in.readInt(); n > 0; n--) {
                    items.add(Util.readShortString(in));
                }
                selection.put(type, items);
            }
            fSelections.put(id, selection);
        }
        Sessions.Session session = fFeed.fSessions.live(id);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, 0);
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(exchange.getResponseBody()));
        if (session == null) {
            out.writeShort(21); // access denied
        } else {
            out.writeShort(17);
            Util.writeShortString(out, FlightFeed.VERSION);
            out.writeShort(26);
            out.writeUTF(session.account.customerType);
            out.writeShort(6);
            out.writeLong(System.currentTimeMillis());
            Map limits = new HashMap();
            for (int i = 0; i < session.account.limits.size(); i++) {
                String[] limit = ((String) session.account.limits.get(i)).split("=");
                limits.put(limit[0], Integer.valueOf(limit[1]));
                out.writeShort(23);
                Util.writeShortString(out, limit[0]);
                out.writeShort(Integer.parseInt(limit[1]));
            }
            Map selection = (Map) fSelections.get(id);
            if (selection == null) {
                out.writeShort(24); // selection empty
            } else {
                writeSelected(out, selection, limits);
            }
        }
        out.writeShort(258);
        out.close();
        exchange.close();
    }

    /** Creates the flights airborne now whose callsign, or departure or arrival airport, is selected within the limits. */
    protected void writeSelected(DataOutputStream out, Map selection, Map limits) throws IOException {
        List aircraft = allowed(selection, limits, "aircraft");
        List airports = allowed(selection, limits, "airport");
        long now = System.currentTimeMillis();
        long cycleStart = fFeed.cycleStart(now);
        float r = (now - cycleStart) / 1000f;
        int count = 0;
        for (int i = 0; i < fFeed.fTracks.size(); i++) {
            FlightFeed.Track track = (FlightFeed.Track) fFeed.fTracks.get(i);
            int due = track.due(r);
            if (due >= 2 && r <= track.point(track.points.size() - 1)[0] + FlightFeed.LINGER
                    && (aircraft.contains(track.callsign) || airports.contains(icao(track.departure)) || airports.contains(icao(track.arrival)))) {
                fFeed.writeCreate(out, track, due, cycleStart, now);
                count++;
            }
        }
        out.writeShort(4); // initial update done
        out.writeShort(5);
        out.writeInt(count);
    }

    /** The selected items of a type, no more than its limit. */
    protected static List allowed(Map selection, Map limits, String type) {
        List items = selection.containsKey(type) ? (List) selection.get(type) : Collections.EMPTY_LIST;
        int limit = limits.containsKey(type) ? ((Integer) limits.get(type)).intValue() : 0;
        return items.subList(0, Math.min(limit, items.size()));
    }

    /** The client sends three-letter airport codes with a "K" in front, as ICAO codes. */
    protected static String icao(String airport) {
        return airport.length() == 3 ? "K" + airport : airport;
    }
}
