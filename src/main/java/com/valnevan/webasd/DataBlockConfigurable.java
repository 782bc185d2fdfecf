/*
 * Settings panel for the data-block preferences held in a FlightFilterSetView, using controls
 * inherited from BaseFlightDataBlockConfigurable. setStates copies the stored values into the
 * checkboxes, airport-code combo, location and font-size controls, and configurationAccepted
 * writes them back in one pass. Only the normal settings are handled; fuel and text are read with
 * the mouse-over flag false.
 */
package com.valnevan.webasd;

public class DataBlockConfigurable
	extends BaseFlightDataBlockConfigurable
{
	protected FlightFilterSetView fFilterDatabaseView;
	
	public DataBlockConfigurable(FlightFilterSetView filterDatabase)
	{
		super("Data Blocks", false, true, true, true);
		
		fFilterDatabaseView = filterDatabase;
	}
	
	/**
	 * Loads controls from the view, so it reflects whatever values the view currently holds.
	 */
	@Override
	protected void setStates()
	{
		showFlightIDAndDataAgeCheckBox.setSelected(fFilterDatabaseView.getShowFlightIDAndDataAge());
		flightIDIncludesAirlineCheckBox.setSelected(fFilterDatabaseView.getFlightIDIncludesAirline());
		showDepartureAndArrivalCheckBox.setSelected(fFilterDatabaseView.getShowDepartureAndArrival());
		showETDAndETACheckBox.setSelected(fFilterDatabaseView.getShowETDAndETA());
		showAltitudeCheckBox.setSelected(fFilterDatabaseView.getShowAltitude());
		showEquipmentAndFlightSpeedCheckBox.setSelected(fFilterDatabaseView.getShowEquipmentAndFlightSpeed());
		showLeaderLineCheckBox.setSelected(fFilterDatabaseView.getShowLeaderLine());
		showLatLonCheckBox.setSelected(fFilterDatabaseView.getShowLatLon());
		showLatLonAsDecimalCheckBox.setSelected(fFilterDatabaseView.isShowLatLonAsDecimal());
		showFuelOnBoardCheckBox.setSelected(fFilterDatabaseView.getShowFuelOnBoard(false));
		showTextCheckBox.setSelected(fFilterDatabaseView.getShowText(false));

		setDefaultDataBlockLocation(fFilterDatabaseView.getDefaultDataBlockLocation());
		setFontSizeState(fFilterDatabaseView.getDataBlockFontSize());
		
		// The selected item must be the same text DataBlock compares against, since only "IATA"
		// selects IATA codes there.
		preferredAirportCode.setSelectedItem(fFilterDatabaseView.getPreferredAirportCode());
		
		showSourceAndMediaCheckBox.setSelected(fFilterDatabaseView.isShowSourceAndMedia());
	}
	
	/**
	 * Writes every control back to the view; DataBlock reads these values on its next getLabels or
	 * draw call, with no other notification here.
	 */
	@Override
	public void configurationAccepted()
	{
		fFilterDatabaseView.setShowFlightIDAndDataAge(showFlightIDAndDataAgeCheckBox.isSelected());
		fFilterDatabaseView.setFlightIDIncludesAirline(flightIDIncludesAirlineCheckBox.isSelected());
		fFilterDatabaseView.setShowDepartureAndArrival(showDepartureAndArrivalCheckBox.isSelected());
		fFilterDatabaseView.setPreferredAirportCode((String) preferredAirportCode.getSelectedItem());
		fFilterDatabaseView.setShowETDAndETA(showETDAndETACheckBox.isSelected());
		fFilterDatabaseView.setShowAltitude(showAltitudeCheckBox.isSelected());
		fFilterDatabaseView.setShowEquipmentAndFlightSpeed(showEquipmentAndFlightSpeedCheckBox.isSelected());
		fFilterDatabaseView.setShowLeaderLine(showLeaderLineCheckBox.isSelected());
		fFilterDatabaseView.setShowLatLon(showLatLonCheckBox.isSelected());
		fFilterDatabaseView.setShowLatLonAsDecimal(showLatLonAsDecimalCheckBox.isSelected());
		fFilterDatabaseView.setShowFuelOnBoard(showFuelOnBoardCheckBox.isSelected());
		fFilterDatabaseView.setShowText(showTextCheckBox.isSelected());

		// The chosen location must be one of DataBlock's POSITION values to take effect.
		fFilterDatabaseView.setDefaultDataBlockLocation(getDefualtDataBlockLocation());
		fFilterDatabaseView.setDataBlockFontSize(getDataBlockFontSize());
		
		fFilterDatabaseView.setShowSourceAndMedia(showSourceAndMediaCheckBox.isSelected());
	}
}
