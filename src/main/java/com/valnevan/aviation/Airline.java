package com.valnevan.aviation;

/**
 * An airline, as found by an AirlineDAO.
 */
public class Airline {

    private String fDesignatorICAO;

    public Airline(String designatorICAO) {
        fDesignatorICAO = designatorICAO;
    }

    /** The 3-letter ICAO designator, e.g. "BAW". */
    public String getDesignatorICAO() {
        return fDesignatorICAO;
    }
}
