/*
 * Binds the flight pop-up settings dialog to a FlightFilterSetView: setStates copies each pop-up
 * option from the view into the inherited check boxes and airport-code chooser, and
 * configurationAccepted writes every widget back through the matching setter. The two methods
 * mirror each other field for field, so a new option needs a line in both or it will not
 * round-trip.
 */
package com.valnevan.webasd;

public class MouseOverConfigurable extends BaseFlightDataBlockConfigurable
{
	/**
	 * The view that supplies the initial widget states and receives accepted changes; this dialog
	 * keeps no copy of the settings itself.
	 */
	protected FlightFilterSetView fFilterDatabaseView;

	public MouseOverConfigurable(FlightFilterSetView filterDatabase)
	{
		super("Flight Pop-Up", true, false, false, false);
		fFilterDatabaseView = filterDatabase;
	}
	
	protected void setStates()
	{
		enabledCheckBox.setSelected(fFilterDatabaseView.getMouseOverEnabled());
		showFlightIDAndDataAgeCheckBox.setSelected(fFilterDatabaseView.getMouseOverShowFlightIDAndDataAge());
		flightIDIncludesAirlineCheckBox.setSelected(fFilterDatabaseView.getMouseOverFlightIDIncludesAirline());
		showDepartureAndArrivalCheckBox.setSelected(fFilterDatabaseView.getMouseOverShowDepartureAndArrival());
		preferredAirportCode.setSelectedItem(fFilterDatabaseView.getMouseOverPreferredAirportCode());
		showETDAndETACheckBox.setSelected(fFilterDatabaseView.getMouseOverShowETDAndETA());
		showAltitudeCheckBox.setSelected(fFilterDatabaseView.getMouseOverShowAltitude());
		showEquipmentAndFlightSpeedCheckBox.setSelected(fFilterDatabaseView.getMouseOverShowEquipmentAndFlightSpeed());
		showLatLonCheckBox.setSelected(fFilterDatabaseView.getMouseOverShowLatLon());
		showLatLonAsDecimalCheckBox.setSelected(fFilterDatabaseView.isMouseOverShowLatLonAsDecimal());
		// Fuel and text use shared getters called with true, unlike the pop-up-specific getters
		// above, and are written back through setShowFuelOnBoardMouseOver and
		// setShowTextMouseOver.
		showFuelOnBoardCheckBox.setSelected(fFilterDatabaseView.getShowFuelOnBoard(true));
		showTextCheckBox.setSelected(fFilterDatabaseView.getShowText(true));
		showSourceAndMediaCheckBox.setSelected(fFilterDatabaseView.isMouseOverShowSourceAndMedia());

	}
	
	public void configurationAccepted()
	{
		fFilterDatabaseView.setMouseOverEnabled(enabledCheckBox.isSelected());
		fFilterDatabaseView.setMouseOverShowFlightIDAndDataAge(showFlightIDAndDataAgeCheckBox.isSelected());
		fFilterDatabaseView.setMouseOverFlightIDIncludesAirline(flightIDIncludesAirlineCheckBox.isSelected());
		fFilterDatabaseView.setMouseOverShowDepartureAndArrival(showDepartureAndArrivalCheckBox.isSelected());
		// The chooser's selection is cast to String, so its items must be strings or the cast
		// throws ClassCastException; a null selection passes through as null.
		fFilterDatabaseView.setMouseOverPreferredAirportCode((String)preferredAirportCode.getSelectedItem());
		fFilterDatabaseView.setMouseOverShowETDAndETA(showETDAndETACheckBox.isSelected());
		fFilterDatabaseView.setMouseOverShowAltitude(showAltitudeCheckBox.isSelected());
		fFilterDatabaseView.setMouseOverShowEquipmentAndFlightSpeed(showEquipmentAndFlightSpeedCheckBox.isSelected());
		fFilterDatabaseView.setMouseOverShowLatLon(showLatLonCheckBox.isSelected());
		fFilterDatabaseView.setMouseOverShowLatLonAsDecimal(showLatLonAsDecimalCheckBox.isSelected());
		fFilterDatabaseView.setShowFuelOnBoardMouseOver(showFuelOnBoardCheckBox.isSelected());
		fFilterDatabaseView.setShowTextMouseOver(showTextCheckBox.isSelected());
		fFilterDatabaseView.setMouseOverShowSourceAndMedia(showSourceAndMediaCheckBox.isSelected());
	}

}
