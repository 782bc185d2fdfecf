/*
 * Builds the TAPS overlay view and copies its settings between DalreTiaProperties and the view in
 * both directions. initialize must run first, since it creates the view that both preference
 * methods use. Every key is prefixed with the view's name, and the data block and mouse-over views
 * store their own keys under the same prefix.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.BasicOverlayController;
import com.valnevan.webasd.OverlayModel;
import com.valnevan.webasd.DalreTiaProperties;

public class TAPSOverlayController extends BasicOverlayController
{
	private static final String SEVERITY = "Severity";
	private static final String REPORT_EXPIRATION_TIME = "ReportExpirationTime";
	private static final String MINIMUM_FLIGHT_LEVEL = "MinimumFlightLevel";
	private static final String MAXIMUM_FLIGHT_LEVEL  = "MaximumFlightLevel";
	private static final String ALL_MAINTENANCE_FLAGS = "AllMaintenanceFlags";
	
	private TAPSOverlayView tapsView;
	
	public void initialize(OverlayModel model)
	{
		fView = new TAPSOverlayView(model);
		tapsView = (TAPSOverlayView)fView;
	}
	
	public void loadPreferences(DalreTiaProperties props)
	{
		super.loadPreferences(props);
		
		// Defaults for missing keys are a minimum force of 0.09, an expiration of 60, flight
		// levels 0 to 9999 and the all-maintenance-flags option off.
		tapsView.setMinForce(props.getFloat(fView.getName() + "." + SEVERITY, 0.09f));
		tapsView.setExpiration(props.getInt(fView.getName() + "." + REPORT_EXPIRATION_TIME, 60));
		tapsView.setMinimumFlightLevel((props.getInt(fView.getName() + "." + MINIMUM_FLIGHT_LEVEL, 0)));
		tapsView.setMaximumFlightLevel(props.getInt(fView.getName() + "." + MAXIMUM_FLIGHT_LEVEL, 9999));
		tapsView.setMaintFlagsAll(props.getBoolean(fView.getName() + "." + ALL_MAINTENANCE_FLAGS, false));
		
		// Both display views load before applyPreferencesAndFilters so the filters see their new
		// settings; the advisory model loads last.
		tapsView.getDataBlockView().loadPreferences(props, fView.getName());
		tapsView.getMouseOverView().loadPreferences(props, fView.getName());
		tapsView.applyPreferencesAndFilters();
		
		tapsView.getAdvisoryModel().loadPreferences(props);
	}
	
	public void storePreferences(DalreTiaProperties props)
	{
		super.storePreferences(props);
		
		props.setFloat(fView.getName() + "." + SEVERITY, tapsView.getMinForce());
		props.setInt(fView.getName() + "." + REPORT_EXPIRATION_TIME, tapsView.getExpiration());
		props.setInt(fView.getName() + "." + MINIMUM_FLIGHT_LEVEL, tapsView.getMinimumFlightLevel());
		props.setInt(fView.getName() + "." + MAXIMUM_FLIGHT_LEVEL, tapsView.getMaximumFlightLevel());
		props.setBoolean(fView.getName() + "." + ALL_MAINTENANCE_FLAGS, tapsView.isMaintFlagsAll());		
		tapsView.getDataBlockView().storePreferences(props, fView.getName());
		tapsView.getMouseOverView().storePreferences(props, fView.getName());
		tapsView.getAdvisoryModel().storePreferences(props);
	}
	
	AdvisoryManager getAdvisoryManager()
	{
		return tapsView.getAdvisoryManager();
	}
}
