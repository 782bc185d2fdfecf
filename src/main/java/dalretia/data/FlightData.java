/*
 * Read-only view of one flight's position, altitude, speed, times, airports, airline and
 * equipment; the times come as strings.
 */
package dalretia.data;

public interface FlightData {
	public float getLatitude();
	public float getLongitude();
	public short getAltitude();
	public String getETAString();
	public String getETDString();
	public String getID();
	public String getAirline();
	public String getArrivalAirport();
	public String getDepartureAirport();
	public String getEquipment();
	public short getSpeed();
}
