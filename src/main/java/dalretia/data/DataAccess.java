/*
 * Declares one lookup that returns the flight data for a given identifier string.
 */
package dalretia.data;

public interface DataAccess {
	FlightData getFlightData(String ident);
}
