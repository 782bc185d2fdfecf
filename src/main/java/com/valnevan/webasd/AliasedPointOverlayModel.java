package com.valnevan.webasd;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A point overlay whose items carry a second name, for the airport list that DataBlock uses to
 * translate airport codes. Each line is label, latitude, longitude and alias, e.g.
 * "BWI 39.17 -76.67 KBWI".
 */
public class AliasedPointOverlayModel extends PointOverlayModel {

    protected PointItem readPointItem(Object dataStream) throws IOException {
        String line = ((BufferedReader)dataStream).readLine();
        if(line == null)
            throw new EOFException();

        StringTokenizer st = new StringTokenizer(line);
        String label = st.nextToken();
        float lat = parseCoordinate(st.nextToken());
        float lon = parseCoordinate(st.nextToken());
        return new AliasedPointItem(lat, lon, label, st.nextToken());
    }
}
