/*
 * Flight plan read from a stream as the flight index, a short waypoint count, that many short
 * waypoints and a short ETA, or built directly from values.
 */
package com.valnevan.webasd;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * holds the flight plan, a list of waypoints and an ETA<br>
 **/
public final class ClientFlightPlan extends FlightPlan {

  public ClientFlightPlan (String ACID,float[] wayPoints,short ETA)
  {
    super (ACID, wayPoints, ETA);
  }
  public ClientFlightPlan (DataInputStream stream) throws IOException
  {
    super ();
    read(stream);
  }

  public void read( DataInputStream stream )  throws IOException
  {
    fFlightIndex  = stream.readInt();
    short count   = stream.readShort();
    // A negative count is rejected before the array is allocated.
    if (count < 0)
    {
      throw new IOException ("Invalid waypoint count: " + count);
    }
    fWayPoints    = new short[count];
    for (int i = 0; i < fWayPoints.length; i++)
    {
      fWayPoints[i] = stream.readShort();
    }
    fETA = stream.readShort();
  }

}
