/*
 * Shared constants for flights: placeholder values that mark unknown fields, and numeric
 * message-type codes; Flight implements this interface and so uses them unqualified.
 */
package com.valnevan.webasd;

public interface FlightConstants
{
    int UNKNOWN_TYPE = 0;

    String BogusStringInfo = ".";
    String BOGUS_FLIGHT_ID = "XXXX";
    String BOGUS_EQUIPMENT = "XXX";
    String DisplayType = "Flight.DisplayType";
    String BOGUS_AIRLINE = "XXX";
    /**
     * Equals Flight's initial departure time of -1.
     */
    int BOGUS_DEPARTURE_TIME = -1;
    String BogusCID = ".";
    float BOGUS_SPEED = 0.0f;
    float BOGUS_ALTITUDE = 32767.0f;
    String BOGUS_CENTER = "XXXX";

    // Message Type
    int MESSAGE_TYPE_UNKNOWN = 0;
    int MESSAGE_TYPE_POSITION = 1;
    int MESSAGE_TYPE_DEPARTURE = 2;
    int MESSAGE_TYPE_ARRIVAL = 3;
    int MESSAGE_TYPE_BOUNDARY_CROSSING = 4;
    int MESSAGE_TYPE_FLIGHT_PLAN = 5;
    int MESSAGE_TYPE_FLIGHT_PLAN_CANCELLATION = 6;
    int MESSAGE_TYPE_POSITION_EXTENED = 7;
    int MESSAGE_TYPE_DATABLOCK = 8;

    String BOGUS_AIRPORT = "XXX";
  }
