package com.valnevan.webasd;

import java.awt.Color;
import java.util.Properties;

/**
 * The overlay model for the radar overlay.
 */
public class RadarOverlayModel extends BasicOverlayModel implements OverlayConstants {

	// Member variables.
	protected RadarDatabase fDatabase;
	private int fDefaultMinLevel;
	private Color[] fDefaultColors;
	protected ApplicationServices fServices;

	/*
	 * (non-Javadoc)
	 * @see com.valnevan.webasd.BasicOverlayModel#initializeOverlay(java.util.Properties, com.valnevan.webasd.ApplicationServices)
	 */
	public void initializeOverlay(Properties props, ApplicationServices services) {
		fServices = services;
		DalreTiaProperties skyProps = (DalreTiaProperties) props;

		super.initializeOverlay(props, services);

		fDatabase = retrieveRadarDatabase();
		// DefaultMinLevel must be present and numeric, because Integer.parseInt throws
		// NumberFormatException otherwise.
		fDefaultMinLevel = Integer.parseInt(props.getProperty(fName + ".DefaultMinLevel"));
		fDefaultColors = skyProps.getColors(fName + ".DefaultColors", null);
	}

	/**
	 * Retrieve the radar database.
	 */
	protected RadarDatabase retrieveRadarDatabase() {
		return fServices.getRadarDatabase();
	}

	/**
	 * Compute the age of the data relative to the server time.
	 * @param radarAge the time stamp of the radar data.
	 * @return the age of the data in server time.
	 */
	public long getDataAge(long radarAge) {
		// The age is measured on the server clock. A server time of 1,000,000 and a stamp of
		// 940,000 give 60,000 ms.
		return fServices.getClientDatabase().getServerTime() - radarAge;
	}

	/* Getters and setters */

	/**
	 * Provides access to the RadarDatabase used by this model.
	 * @return the database for this radar overlay
	 */
	public RadarDatabase getRadarDatabase() {
		return fDatabase;
	}

	/**
	 * @return Returns the fDefaultMinLevel.
	 */
	public int getDefaultMinLevel() {
		return fDefaultMinLevel;
	}

	public Color[] getDefaultColors() {
		// Returns a new array, so callers can change entries without altering the defaults. The
		// Color objects themselves are shared.
		Color[] colors = new Color[ fDefaultColors.length ];
		for ( int i = 0; i < colors.length; i++ ) {
			colors[i] = fDefaultColors[ i ];
		}
		return colors;
	}
}
