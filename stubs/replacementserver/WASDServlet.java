/*
 * Replacement server: WASDServlet, a stand-in for the flight information servlet. It answers
 * "WASDServlet?...&fp=i,j,..." with each asked flight's planned route from the plans file, and
 * "...&fh=i,j,..." with the positions the replay has sent for each asked flight so far, one record
 * per asked index in the form FlightResponseReader reads. A flight it does not know gets an empty
 * record.
 */
package replacementserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.valnevan.webasd.Flight;

import dalretia.util.Util;

class WASDServlet {

    protected FlightFeed fFeed;
    /** callsign to its route: latitude and longitude of each waypoint */
    protected Map fPlans = new HashMap();

    /** Reads "callsign,lat lon;lat lon;..." lines. */
    WASDServlet(String plansFile, FlightFeed feed) throws IOException {
        fFeed = feed;
        for (Iterator lines = ReplacementServer.lines(new File(plansFile)).iterator(); lines.hasNext();) {
            String[] f = ((String) lines.next()).split(",");
            String[] waypoints = f[1].trim().split("\\s*;\\s*");
            float[] route = new float[waypoints.length * 2];
            for (int i = 0; i < waypoints.length; i++) {
                String[] latLon = waypoints[i].split("\\s+");
                route[2 * i] = Float.parseFloat(latLon[0]);
                route[2 * i + 1] = Float.parseFloat(latLon[1]);
            }
            fPlans.put(f[0], route);
        }
    }

    void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String plans = ReplacementServer.parameter(query, "fp");
        String histories = ReplacementServer.parameter(query, "fh");
        if (plans == null && histories == null) {
            ReplacementServer.send(exchange, 400, new byte[0]);
            return;
        }
        String[] indexes = (plans != null ? plans : histories).split(",");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        long now = System.currentTimeMillis();
        long cycleStart = fFeed.cycleStart(now);
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i].length() == 0) {
                continue;
            }
            int index = Integer.parseInt(indexes[i]);
            FlightFeed.Track track = track(index);
            out.writeInt(index);
            if (plans != null) {
                float[] route = track == null ? null : (float[]) fPlans.get(track.callsign);
                out.writeShort(route == null ? 0 : route.length);
                for (int j = 0; route != null && j < route.length; j++) {
                    Util.writeCompressedFloat(out, route[j]);
                }
            } else {
                int due = track == null ? 0 : track.due((now - cycleStart) / 1000f);
                out.writeShort(due);
                for (int j = 0; j < due; j++) {
                    Flight.writePositionUpdate(fFeed.position(track, j, cycleStart), out);
                }
            }
        }
        out.close();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ReplacementServer.send(exchange, 200, bytes.toByteArray());
    }

    protected FlightFeed.Track track(int index) {
        for (int i = 0; i < fFeed.fTracks.size(); i++) {
            if (((FlightFeed.Track) fFeed.fTracks.get(i)).index == index) {
                return (FlightFeed.Track) fFeed.fTracks.get(i);
            }
        }
        return null;
    }
}
