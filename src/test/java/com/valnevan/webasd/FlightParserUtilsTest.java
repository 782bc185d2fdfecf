/*
 * Checks convertIataFlightIDToIcao against a stub airline lookup: an IATA flight ID gets the ICAO
 * airline code the lookup returns, an unknown airline yields null, and an ID already in ICAO form
 * comes back unchanged.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.valnevan.aviation.Airline;
import com.valnevan.aviation.persistence.AirlineDAO;

public class FlightParserUtilsTest {

    /**
     * Knows only BA, as BAW; every other code gives null, which is why LH400 yields null.
     */
    private static final AirlineDAO AIRLINES = new AirlineDAO() {
        public Airline findByIATA(String iata) {
            return iata.equals("BA") ? new Airline("BAW") : null;
        }
    };

    @Test
    public void iataFlightIDBecomesIcaoThroughTheCallersAirlines() {
        assertEquals("BAW117", FlightParserUtils.convertIataFlightIDToIcao("BA117", AIRLINES));
        assertNull(FlightParserUtils.convertIataFlightIDToIcao("LH400", AIRLINES));
    }

    @Test
    public void icaoFlightIDStaysAsItIs() {
        assertEquals("UAL66", FlightParserUtils.convertIataFlightIDToIcao("UAL66", AIRLINES));
    }
}
