package com.valnevan.aviation.persistence;

import com.valnevan.aviation.Airline;

/**
 * Looks airlines up in a store of airline data.
 */
public interface AirlineDAO {

    /** Returns the airline with the 2-character IATA code, or null when there is none. */
    Airline findByIATA(String iata);
}
