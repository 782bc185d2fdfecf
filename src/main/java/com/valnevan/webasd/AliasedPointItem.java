package com.valnevan.webasd;

/**
 * A point item with a second name: for airports the label is the 3-letter code and the alias
 * the 4-letter ICAO code.
 */
public class AliasedPointItem extends PointItem {

    private String fAlias;

    public AliasedPointItem(float lat, float lon, String label, String alias) {
        super(lat, lon, label);
        fAlias = alias;
    }

    public String getAlias() {
        return fAlias;
    }
}
