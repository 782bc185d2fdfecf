/*
 * Draws a flight's vertical profile as a line chart of flight level against great-circle distance
 * from the flight's first position. The constructor registers the dialog as the flight's listener,
 * then builds the chart and shows the dialog. Each position or flight change rebuilds the whole
 * chart. A removed event disposes the dialog, and dispose unregisters the listener.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.event.FlightEvent;
import com.valnevan.webasd.event.FlightListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.Iterator;

import dalretia.awt.FocusDialog;
import dalretia.util.Util;

import talletia.charts.LineChart;
import talletia.charts.LineChartDisplay;
import talletia.charts.LineChartItem;
import talletia.charts.LineChartLayout;

/**
 *
 * Dialog that allows user to view the vertical profile of a flight.
 */
public final class FlightProfileDialog extends FocusDialog implements FlightListener
{
	private static final int NUM_OF_TICK_MARKS = 10;
	private ViewFlight fViewFlight;
	private LineChartDisplay fLineChartDisplay;

	/**
	 * Constructor
	 */
	public FlightProfileDialog(Frame frame,ViewFlight viewFlight)
	{
		super(frame, null, "Flight Profile: " + viewFlight.Flight().getFlightIDText() , false);

		fViewFlight = viewFlight;
		resize(500,400);

		viewFlight.Flight().addFlightListener(this);

		getContentPane().setLayout(new BorderLayout());
		update();
		show();
	}

	/**
	 * Closes dialog and unlistens to flight events
	 */
	public void dispose()
	{
		fViewFlight.Flight().removeFlightListener(this);
		super.dispose();
	}		

	public void positionChanged(FlightEvent flightEvent)
	{
		update();
	}
	
	/**
	 * Updates flight profile.
	 */
	private void update()
	{
		fViewFlight.Flight().getNumberOfPositionUpdates();
		int index = 0;
		double distance = 0, points[] = new double[2];
		short altitude = 0, prevAltitude = 0, largestAltitude = 0;
		PositionUpdate first = fViewFlight.Flight().getFirstPosition();
		LineChartItem lineChartItem = new LineChartItem(fViewFlight.Flight().getFlightIDText(), Color.black);
		Iterator i = fViewFlight.Flight().getLocations();

		int distTicks = 0, altTicks = 0;

		while (i.hasNext()) 
		{
			PositionUpdate location = (PositionUpdate)i.next();
			// Element 0 of the result is taken as the distance. After the loop, distance holds the
			// last location's value, which sets the x-axis extent.
			points = Util.gcDistAndBearing(location.getLatitude(), 
						       location.getLongitude(), 
						       first.getLatitude(), 
						       first.getLongitude());
			distance = points[0];
			altitude = location.getAltitude();
			
			if (index==0)
			{
			    // Short.MAX_VALUE means no altitude: the first point plots 0 and later points
			    // repeat the previous altitude, so 100, MAX, 120 plot as 100, 100, 120.
			    if (altitude == Short.MAX_VALUE)
				altitude = 0;
			}
			else if (altitude == Short.MAX_VALUE)
			    altitude = prevAltitude;
			
			if (altitude > largestAltitude)
			    largestAltitude = altitude;
			lineChartItem.addPoint(distance, altitude);
			prevAltitude = altitude;
			++index;
		}
	    
		// The step is value/10, rounded down to a multiple of 10, plus 10, and the axis spans ten
		// steps. For a distance of 873: 87 - 7 + 10 = 90, giving an axis of 0 to 900. For an
		// altitude of 350: 35 - 5 + 10 = 40, giving an axis of 0 to 400.
		distTicks = (int)distance / NUM_OF_TICK_MARKS - (int)distance / NUM_OF_TICK_MARKS % NUM_OF_TICK_MARKS + NUM_OF_TICK_MARKS;
		altTicks = largestAltitude / NUM_OF_TICK_MARKS - largestAltitude / NUM_OF_TICK_MARKS % NUM_OF_TICK_MARKS + NUM_OF_TICK_MARKS;
		// Removes the previous chart so the centre holds only the new one.
		if (fLineChartDisplay != null)
			getContentPane().remove(fLineChartDisplay);
		    
		LineChartLayout lineChartLayout = new LineChartLayout(0,
								      NUM_OF_TICK_MARKS * distTicks,
								      distTicks,
								      0,
								      NUM_OF_TICK_MARKS * altTicks,
								      altTicks,
								      "Distance from " + fViewFlight.Flight().DepartureAirport() + " in nm.",
								      "Flight Level",
								      "Flight Profile for " + fViewFlight.Flight().getFlightIDText());
		LineChart lineChart = new LineChart(lineChartLayout);
		fLineChartDisplay = new LineChartDisplay(lineChart);
		fLineChartDisplay.showDots(true);
		lineChart.addItem(lineChartItem);
		getContentPane().add("Center", fLineChartDisplay);
		fLineChartDisplay.notifyDisplay();

		// Growing and then shrinking by one pixel leaves the size unchanged but makes the dialog
		// lay out and repaint with the new display.
		resize(bounds().width + 1, bounds().height + 1);
		resize(bounds().width - 1, bounds().height - 1);
	}		

	public void removed(FlightEvent flightEvent)
	{
		dispose();
	}	

	public void flightChanged(FlightEvent flightEvent)
	{
		update();
	}
}
