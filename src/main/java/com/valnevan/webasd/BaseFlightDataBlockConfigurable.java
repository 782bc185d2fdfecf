package com.valnevan.webasd;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 *             BaseFlightDataBlockConfigurable is an abstract class that implements 
 *             basic flight data block preferences functionality. 
 */
abstract public class BaseFlightDataBlockConfigurable extends BaseDataBlockConfigurable
{
	/** The show flight ID and data age check box. */
	protected JCheckBox showFlightIDAndDataAgeCheckBox;
	/** The show departure and arrival check box. */
	protected JCheckBox showDepartureAndArrivalCheckBox;
	/** The preferred airport code combo box. */
	protected JComboBox preferredAirportCode;
	/** The show ETD and ETA check box. */
	protected JCheckBox showETDAndETACheckBox;
	/** The show flight level check box. */
	protected JCheckBox showAltitudeCheckBox;
	/** The show equipment and flight speed check box. */
	protected JCheckBox showEquipmentAndFlightSpeedCheckBox;
	/** The show leader line check box. */
	protected JCheckBox showLeaderLineCheckBox;
	/** The show latitude and longitude check box. */
	protected JCheckBox showLatLonCheckBox;
	/** The show latitude and longitude as decimal check box. */
	protected JCheckBox showLatLonAsDecimalCheckBox;
	/** The include airline in the flight ID check box. */
	protected JCheckBox flightIDIncludesAirlineCheckBox;
	/** The show fuel on board check box. */
	protected JCheckBox showFuelOnBoardCheckBox;
	/** The show source and media check box. */
	protected JCheckBox showSourceAndMediaCheckBox;
	/** The show text in the data block check box. */
	protected JCheckBox showTextCheckBox;
	/** True if this data block can include a leader line. */
	protected boolean includeLeaderLine;
	
	/** 
	 * Sets the state of the data block configuration controls. 
	 */
	protected abstract void setStates();
	
	/** 
	 * @inheritDoc 
	 */
	public abstract void configurationAccepted();
		
	/**  
	 * @inheritDoc 
	 */
	public void configurationCancelled(){}
	
	/**
	 * Creates a new BaseFlightDataBlockConfigurable.
	 * @param name the name of the data block (not the type).
	 * @param enableable True if this data block is enableable.
	 * @param includeLeaderLine True if this data block includes a leader line.
	 * @param includePosition True if this data block includes position.
	 * @param includeFontSize True if this data block includes font size.
	 */
	public BaseFlightDataBlockConfigurable(String name, boolean enableable, boolean includeLeaderLine, boolean includePosition, boolean includeFontSize)
	{
		// The base constructor takes includeFontSize before includePosition, the reverse of this
		// constructor's parameter order.
		super(name, enableable, includeFontSize, includePosition);
		this.includeLeaderLine = includeLeaderLine;
	}
	
	/**
	 * Adds the correct list of JCheckBoxes to the configuration panel.
	 * @return A list of JCheckBoxes that need to be added to the configuration panel. List of <JCheckBoxes> 
	 */
	protected List addComponents()
	{
		// This order is the display order. The base class fills the grid two per row, after the
		// optional Enabled box. Inserting or removing an entry moves every later control to the
		// other column.
		List components = new ArrayList();
			// Each call creates new controls and reassigns these fields, so they always refer to
			// the most recently built panel.
			components.add((showFlightIDAndDataAgeCheckBox = new JCheckBox("Flight ID / Data Age")));
			components.add((flightIDIncludesAirlineCheckBox = new JCheckBox("Flight ID Includes Airline")));
			components.add((showDepartureAndArrivalCheckBox = new JCheckBox("Departure / Arrival Airport")));
			components.add(preferredAirportCode = new JComboBox(new String[] {"IATA", "ICAO" }));	
			components.add((showETDAndETACheckBox = new JCheckBox("ETD / ETA")));
			components.add((showAltitudeCheckBox = new JCheckBox("Flight Level")));
			components.add((showEquipmentAndFlightSpeedCheckBox = new JCheckBox("Equipment / Flight Speed")));
			// When includeLeaderLine is false, showLeaderLineCheckBox stays null and subclasses
			// must not use it. The count then drops from 13 to 12, which changes the padding in
			// the base class.
			if(includeLeaderLine)
			{
				components.add((showLeaderLineCheckBox = new JCheckBox("Leader Line")));
			}
			components.add((showLatLonCheckBox = new JCheckBox("Latitude / Longitude")));
			components.add((showLatLonAsDecimalCheckBox = new JCheckBox("Show Lat/Lon As Decimal")));
			components.add((showFuelOnBoardCheckBox = new JCheckBox("Fuel On Board")));	
			components.add((showTextCheckBox = new JCheckBox("Text")));		
			components.add((showSourceAndMediaCheckBox = new JCheckBox("Source / Media")));
		return components;
	
	}

}
