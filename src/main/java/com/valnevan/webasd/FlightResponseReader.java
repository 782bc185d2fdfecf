package com.valnevan.webasd;

import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.NavigableSet;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

import dalretia.util.Util;

/**
 * A thread that reads the response stream from the flight servlet and sets the plan or history on
 * each flight.
 */
public class FlightResponseReader implements Runnable
{
  private static final Logger logger = Logger.getLogger(FlightResponseReader.class);
  protected URL fUrl;
  protected Hashtable fFlightsToRetrieve;
  protected int fType;
  protected ActionListener fActionListener; //notified when done

  /**
   * @param url Url of the flight servlet which will return flight plans.
   * @param type Type of response, could be either flight plan or history
   * @param flightsToRetrieve Map of <String ID, Flight>, flights on which plans will be set
   * @param actionListener <code>ActionListener</code> to be notified after receiving the response
   * from server
   */
  public FlightResponseReader(URL url, int type, Hashtable flightsToRetrieve, ActionListener actionListener)
  {
    fUrl = url;
    fFlightsToRetrieve = flightsToRetrieve;
    fType = type;
    fActionListener = actionListener;
  }

  /**
   * Reads at most 50 flights, or the map size if smaller. Plans are an int index, a short count
   * and that many compressed floats. Histories are an int index followed by the history.
   */
  public void run()
  {
    int numberOfBadFlights = 0;
    StringBuffer badFlights = new StringBuffer();
    DataInputStream stream = null;

    try {
      logger.info("Sending flight info request: "+ fUrl);


      stream = new DataInputStream(new BufferedInputStream(fUrl.openStream(),8192));

      // The type decides whether the response holds flight plans (0) or flight histories (1)
      for (int i=0, numOfFlightsReceived = 0; i<fFlightsToRetrieve.size() && numOfFlightsReceived < FlightFilterSetView.MAX_NUMBER_OF_FLIGHTS_TO_REQUEST; i++)
      {
        if (fType == FlightFilterSetView.GET_FLIGHT_PLAN)
        {
          int flightIndex = stream.readInt();
          short numWayPoints = stream.readShort();						

          if (logger.isDebugEnabled())
            logger.debug("Reading flight plan: "+ flightIndex + ", "+ numWayPoints);

          float[] wayPoints = new float[numWayPoints];
          // The map is keyed by the flight index as a decimal string.
          ClientFlight flight = (ClientFlight)fFlightsToRetrieve.get(Integer.toString(flightIndex));
          // An empty plan is reported but still set on the flight. Entries are comma-separated,
          // and a newline starts every group of ten.
          if (numWayPoints == 0) {
            if (numberOfBadFlights > 0)
              badFlights.append(",");

            if (numberOfBadFlights % 10 == 0)
              badFlights.append("\n");
            badFlights.append(flight.getFlightIDText());
            numberOfBadFlights++;

          }

          for (int j=0; j < wayPoints.length; j++) {
            wayPoints[j] = Util.readCompressedFloat(stream);
          }

          ClientFlightPlan clientFP = new ClientFlightPlan(flight.getFlightID(), wayPoints,
              flight.getETA());
          clientFP.setFlightIndex(flight.getIndex());	
          flight.setFlightPlan(clientFP);
          numOfFlightsReceived++;
        }
        else if (fType == FlightFilterSetView.GET_FLIGHT_HISTORY)
        {
          int flightIndex = stream.readInt();
          ClientFlight flight = (ClientFlight)fFlightsToRetrieve.get(Integer.toString(flightIndex));

          if (logger.isDebugEnabled())
            logger.debug("Reading flight history for: "+ flightIndex + ", "+ flight.getFlightID());

          NavigableSet<PositionUpdate> positions = ClientFlight.readFlightHistory(stream);
          // An empty history is reported and leaves the flight unchanged.
          if (positions.size() == 0) {
            if (numberOfBadFlights > 0)
              badFlights.append(",");

            if (numberOfBadFlights % 10 == 0)
              badFlights.append("\n");
            badFlights.append(flight.getFlightIDText());
            numberOfBadFlights++;
          } else  {
            flight.positions = positions;
            flight.setHasFlightHistory(true);
          }
          numOfFlightsReceived++;
        }
      }			

      //Plans have arrived! Notify observers!
      fActionListener.actionPerformed(null);
    }
    catch (Exception e)
    {
      logger.error(e.getMessage(), e);
    }
    finally
    {
      if (stream != null)
      {
        try {
          stream.close();
        } catch (IOException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }

    // Thrown after logging or notifying, listing the ids of flights that came back empty.
    if (numberOfBadFlights > 0)
      throw new NoSuchElementException(badFlights.toString());
  }
}
