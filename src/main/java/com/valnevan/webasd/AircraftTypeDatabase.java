package com.valnevan.webasd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The aircraft category (the icon row of FlightImageManager) of each aircraft type. The table
 * has one "TYPE CATEGORY" pair a line, separated by white space or a comma, e.g. "B738 1";
 * blank lines and lines starting with '#' are skipped. A type not in the table has category 0.
 */
public class AircraftTypeDatabase {

    private Map fCategories = new HashMap();

    public AircraftTypeDatabase(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            StringTokenizer nizer = new StringTokenizer(line, " \t,");
            String type = nizer.nextToken();
            fCategories.put(type, Byte.valueOf(nizer.nextToken()));
        }
        reader.close();
    }

    public byte getAircraftCategory(String type) {
        Byte category = (Byte) fCategories.get(type);
        return category == null ? 0 : category.byteValue();
    }
}
