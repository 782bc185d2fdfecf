/*
 * Keeps the advisory display and filter settings, reads and writes them under fixed keys in a
 * DalreTiaProperties object, and turns the boolean column flags into ordered lists of column
 * descriptors that pair each enabled field with its Advisory getter. loadPreferences fills every
 * field and then calls preferencesChanged, which rebuilds both column lists in place and notifies
 * registered AdvisoryModelListeners. storePreferences writes the fields back without touching the
 * lists. Range and lateral separation are held in nautical miles next to a radian copy that only
 * their setters refresh, and consumers read the column lists and invoke each column's getter
 * reflectively on an advisory.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.DalreTiaProperties;
import com.valnevan.webasd.taps.event.AdvisoryModelEvent;
import com.valnevan.webasd.taps.event.AdvisoryModelListener;
import com.bbn.openmap.proj.Length;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Holds the advisory settings, persists them through DalreTiaProperties, and derives the column
 * lists for level one and level two advisories. The plain setters neither rebuild the columns nor
 * notify listeners, so callers changing flags must call preferencesChanged afterwards.
 */
public class AdvisoryModel {

	/**
	 * storePreferences writes under exactly the keys loadPreferences reads, so renaming a key
	 * leaves any value stored under the old name unread and the load default in effect.
	 */
	private static final String RANGE_FIELD_PREF = "TAPS.Advisory.range";
	private static final String LATERAL_SEPARATION_FIELD_PREF = "TAPS.Advisory.lateralSeparation";
	private static final String VERTICAL_SEPARATION_FIELD_PREF = "TAPS.Advisory.verticalSeparation";
	private static final String VERTICAL_SEPARATION_ALL_BOX_PREF = "TAPS.Advisory.verticalSeparation.all";
	private static final String LEVEL_II_SEVERITY_THRESHOLD_PREF = "TAPS.Advisory.LevelII.Severity.threshold";
	private static final String LEVEL_II_ENABLED_PREF = "TAPS.Advisory.LevelII.enabled";
	private static final String LEVEL_II_FLIGHT_NUMBER_PREF = "TAPS.Advisory.LevelII.flightNumber";
	private static final String LEVEL_II_REPORT_AIRCRAFT_TYPE_PREF = "TAPS.Advisory.LevelII.reportAircraftType";
	private static final String LEVEL_II_TURBULENCE_SEVERITY_PREF = "TAPS.Advisory.LevelII.turbulenceSeverity";
	private static final String LEVEL_II_REPORT_ALTITUDE_PREF = "TAPS.Advisory.LevelII.reportAltitude";
	private static final String LEVEL_II_RANGE_FROM_AIRCRAFT_PREF = "TAPS.Advisory.LevelII.rangeFromAircraft";
	private static final String LEVEL_II_REPORT_AGE_PREF = "TAPS.Advisory.LevelII.reportAge";
	private static final String LEVEL_I_ENABLED_PREF = "TAPS.Advisory.LevelI.enabled";
	private static final String LEVEL_I_FLIGHT_NUMBER_PREF = "TAPS.Advisory.LevelI.flightNumber";
	private static final String LEVEL_I_REPORT_AIRCRAFT_TYPE_PREF = "TAPS.Advisory.LevelI.reportAircraftType";
	private static final String LEVEL_I_REPORT_ALTITUDE_PREF = "TAPS.Advisory.LevelI.reportAltitude";
	private static final String LEVEL_I_RANGE_FROM_AIRCRAFT_PREF = "TAPS.Advisory.LevelI.rangeFromAircraft";
	private static final String LEVEL_I_REPORT_AGE_PREF = "TAPS.Advisory.LevelI.reportAge";
	private static final String FONT_SIZE_PREF = "TAPS.Advisory.fontSize";
	
	private float range;
	/**
	 * Radian form of range, kept in step only by setRange; assigning range directly would leave
	 * this value stale.
	 */
	private float rangeRadian;
	private float lateralSeparation;
	/**
	 * Same pairing for lateral separation: only setLateralSeparation recomputes this value.
	 */
	private float lateralSeparationRadian;
	private float verticalSeparation;
	private boolean verticalSeparationAll;
	
	/**
	 * Loaded with 0.09 as its default and stored back, but not used in building columns.
	 */
	private float severityThreshold;
	
	/**
	 * Of the seven level two flags, six each add one column in preferencesChanged, and
	 * levelTwoEnabled adds none.
	 */
	private boolean levelTwoEnabled;
	private boolean levelTwoFlightNumber;
	private boolean levelTwoReportAircraftType;
	private boolean levelTwoTurbulenceSeverity;
	private boolean levelTwoReportAltitude;
	private boolean levelTwoRangeFromAircraft;
	private boolean levelTwoReportAge;

	/**
	 * The five field flags each map to one level one column, and levelOneEnabled is checked by
	 * LevelOneAdvisoryHandler before it builds a message.
	 */
	private boolean levelOneEnabled;
	private boolean levelOneFlightNumber;
	private boolean levelOneReportAircraftType;
	private boolean levelOneReportAltitude;
	private boolean levelOneRangeFromAircraft;
	private boolean levelOneReportAge;

	private int fontSize;
	
	/**
	 * Holds AdvisoryModelListener registrations as class/listener pairs, which is the layout
	 * firePreferencesChangedEvent walks.
	 */
	protected EventListenerList eventListenerList;
	/**
	 * Both lists are created once and then cleared and refilled in place, so a reference taken
	 * from a getter stays current after each rebuild.
	 */
	private List levelTwoColumns;
	private List levelOneColumns;
	
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(AdvisoryModel.class);
	
	/**
	 * Leaves every setting at its Java default of zero or false and both column lists empty until
	 * loadPreferences or preferencesChanged runs.
	 */
	public AdvisoryModel() {
		eventListenerList = new EventListenerList();
		levelTwoColumns = new ArrayList();
		levelOneColumns = new ArrayList();
	}

	public float getLateralSeparation() {
		return lateralSeparation;
	}
	
	public void setLateralSeparation(float lateralSeparation) {
		this.lateralSeparation = lateralSeparation;
		// Length.NM converts nautical miles to an angle, so the default 5 nm comes to roughly
		// 0.00145 radians.
		lateralSeparationRadian = Length.NM.toRadians(lateralSeparation);
	}
	
	public float getRange() {
		return range;
	}
	
	public void setRange(float range) {
		this.range = range;
		// With the default range of 100 nm this comes to roughly 0.029 radians.
		rangeRadian = Length.NM.toRadians(range);
	}
	
	public float getVerticalSeparation() {
		return verticalSeparation;
	}
	
	public void setVerticalSeparation(float verticalSeparation) {
		this.verticalSeparation = verticalSeparation;
	}
	
	public boolean isVerticalSeparationAll() {
		return verticalSeparationAll;
	}
	
	public void setVerticalSeparationAll(boolean verticalSeparationAll) {
		this.verticalSeparationAll = verticalSeparationAll;
	}
	
	public float getSeverityThreshold() {
		return severityThreshold;
	}
	
	public void setSeverityThreshold(float severityThreshold) {
		this.severityThreshold = severityThreshold;
	}
	
	public boolean isLevelOneEnabled() {
		return levelOneEnabled;
	}
	
	public void setLevelOneEnabled(boolean levelOneEnabled) {
		this.levelOneEnabled = levelOneEnabled;
	}
	
	public boolean isLevelOneFlightNumber() {
		return levelOneFlightNumber;
	}
	
	public void setLevelOneFlightNumber(boolean levelOneFlightNumber) {
		this.levelOneFlightNumber = levelOneFlightNumber;
	}
	
	public boolean isLevelOneRangeFromAircraft() {
		return levelOneRangeFromAircraft;
	}
	
	public void setLevelOneRangeFromAircraft(boolean levelOneRangeFromAircraft) {
		this.levelOneRangeFromAircraft = levelOneRangeFromAircraft;
	}
	
	public boolean isLevelOneReportAge() {
		return levelOneReportAge;
	}
	
	public void setLevelOneReportAge(boolean levelOneReportAge) {
		this.levelOneReportAge = levelOneReportAge;
	}
	
	public boolean isLevelOneReportAircraftType() {
		return levelOneReportAircraftType;
	}
	
	public void setLevelOneReportAircraftType(boolean levelOneReportAircraftType) {
		this.levelOneReportAircraftType = levelOneReportAircraftType;
	}
	
	public boolean isLevelOneReportAltitude() {
		return levelOneReportAltitude;
	}
	
	public void setLevelOneReportAltitude(boolean levelOneReportAltitude) {
		this.levelOneReportAltitude = levelOneReportAltitude;
	}
	
	public boolean isLevelTwoEnabled() {
		return levelTwoEnabled;
	}
	
	public void setLevelTwoEnabled(boolean levelTwoEnabled) {
		this.levelTwoEnabled = levelTwoEnabled;
	}
	
	public boolean isLevelTwoFlightNumber() {
		return levelTwoFlightNumber;
	}
	
	public void setLevelTwoFlightNumber(boolean levelTwoFlightNumber) {
		this.levelTwoFlightNumber = levelTwoFlightNumber;
	}
	
	public boolean isLevelTwoRangeFromAircraft() {
		return levelTwoRangeFromAircraft;
	}
	
	public void setLevelTwoRangeFromAircraft(boolean levelTwoRangeFromAircraft) {
		this.levelTwoRangeFromAircraft = levelTwoRangeFromAircraft;
	}
	
	public boolean isLevelTwoReportAge() {
		return levelTwoReportAge;
	}
	
	public void setLevelTwoReportAge(boolean levelTwoReportAge) {
		this.levelTwoReportAge = levelTwoReportAge;
	}
	
	public boolean isLevelTwoReportAircraftType() {
		return levelTwoReportAircraftType;
	}
	
	public void setLevelTwoReportAircraftType(boolean levelTwoReportAircraftType) {
		this.levelTwoReportAircraftType = levelTwoReportAircraftType;
	}
	
	public boolean isLevelTwoReportAltitude() {
		return levelTwoReportAltitude;
	}
	
	public void setLevelTwoReportAltitude(boolean levelTwoReportAltitude) {
		this.levelTwoReportAltitude = levelTwoReportAltitude;
	}
	
	public boolean isLevelTwoTurbulenceSeverity() {
		return levelTwoTurbulenceSeverity;
	}
	
	public void setLevelTwoTurbulenceSeverity(boolean levelTwoTurbulenceSeverity) {
		this.levelTwoTurbulenceSeverity = levelTwoTurbulenceSeverity;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Returns the live list, not a copy, holding AdvisoryColumn entries in the order
	 * preferencesChanged adds them.
	 */
	public List getLevelOneColumns() {
		return levelOneColumns;
	}

	/**
	 * Entries are LevelTwoAdvisoryColumn instances, so callers can cast them to read the name, the
	 * comparator and the sortable and colored flags.
	 */
	public List getLevelTwoColumns() {
		return levelTwoColumns;
	}

	public float getLateralSeparationRadian() {
		return lateralSeparationRadian;
	}

	public float getRangeRadian() {
		return rangeRadian;
	}

	public void loadPreferences(DalreTiaProperties props) {
		// Range and lateral separation go through their setters so the radian copies are
		// recomputed, while the remaining fields are assigned directly; the values passed
		// alongside each key, such as 100, 5 and 2000 here, are the defaults.
		setRange(props.getFloat(RANGE_FIELD_PREF, 100));
		setLateralSeparation(props.getFloat(LATERAL_SEPARATION_FIELD_PREF, 5));
		setVerticalSeparation(props.getFloat(VERTICAL_SEPARATION_FIELD_PREF, 2000));
		verticalSeparationAll = props.getBoolean(VERTICAL_SEPARATION_ALL_BOX_PREF, true);
		severityThreshold = props.getFloat(LEVEL_II_SEVERITY_THRESHOLD_PREF, .09f);
		
		levelTwoEnabled = props.getBoolean(LEVEL_II_ENABLED_PREF, true);
		levelTwoFlightNumber = props.getBoolean(LEVEL_II_FLIGHT_NUMBER_PREF, true);
		levelTwoRangeFromAircraft = props.getBoolean(LEVEL_II_RANGE_FROM_AIRCRAFT_PREF, true);
		levelTwoReportAircraftType = props.getBoolean(LEVEL_II_REPORT_AIRCRAFT_TYPE_PREF, false);
		levelTwoReportAltitude = props.getBoolean(LEVEL_II_REPORT_ALTITUDE_PREF, false);
		levelTwoReportAge = props.getBoolean(LEVEL_II_REPORT_AGE_PREF, false);
		levelTwoTurbulenceSeverity = props.getBoolean(LEVEL_II_TURBULENCE_SEVERITY_PREF, true);
		
		levelOneEnabled = props.getBoolean(LEVEL_I_ENABLED_PREF, true);
		levelOneFlightNumber = props.getBoolean(LEVEL_I_FLIGHT_NUMBER_PREF, true);
		levelOneRangeFromAircraft = props.getBoolean(LEVEL_I_RANGE_FROM_AIRCRAFT_PREF, true);
		levelOneReportAircraftType = props.getBoolean(LEVEL_I_REPORT_AIRCRAFT_TYPE_PREF, false);
		levelOneReportAltitude = props.getBoolean(LEVEL_I_REPORT_ALTITUDE_PREF, true);
		levelOneReportAge = props.getBoolean(LEVEL_I_REPORT_AGE_PREF, false);
		
		fontSize = props.getInt(FONT_SIZE_PREF, 12);
		// Called last so the columns are built from the fully loaded flags and listeners see the
		// complete state.
		preferencesChanged();
	}

	/**
	 * Writes only the entered values, because the radian copies and the column lists are derived
	 * again on load. Does not notify listeners.
	 */
	public void storePreferences(DalreTiaProperties props) {
		props.setFloat(RANGE_FIELD_PREF, range);
		props.setFloat(LATERAL_SEPARATION_FIELD_PREF, lateralSeparation);
		props.setFloat(VERTICAL_SEPARATION_FIELD_PREF, verticalSeparation);
		props.setBoolean(VERTICAL_SEPARATION_ALL_BOX_PREF, verticalSeparationAll);
		props.setFloat(LEVEL_II_SEVERITY_THRESHOLD_PREF, severityThreshold);
		
		props.setBoolean(LEVEL_II_ENABLED_PREF, levelTwoEnabled);
		props.setBoolean(LEVEL_II_FLIGHT_NUMBER_PREF, levelTwoFlightNumber);
		props.setBoolean(LEVEL_II_RANGE_FROM_AIRCRAFT_PREF, levelTwoRangeFromAircraft);
		props.setBoolean(LEVEL_II_REPORT_AIRCRAFT_TYPE_PREF, levelTwoReportAircraftType);
		props.setBoolean(LEVEL_II_REPORT_ALTITUDE_PREF, levelTwoReportAltitude);
		props.setBoolean(LEVEL_II_REPORT_AGE_PREF, levelTwoReportAge);
		props.setBoolean(LEVEL_II_TURBULENCE_SEVERITY_PREF, levelTwoTurbulenceSeverity);

		props.setBoolean(LEVEL_I_ENABLED_PREF, levelOneEnabled);
		props.setBoolean(LEVEL_I_FLIGHT_NUMBER_PREF, levelOneFlightNumber);
		props.setBoolean(LEVEL_I_RANGE_FROM_AIRCRAFT_PREF, levelOneRangeFromAircraft);
		props.setBoolean(LEVEL_I_REPORT_AIRCRAFT_TYPE_PREF, levelOneReportAircraftType);
		props.setBoolean(LEVEL_I_REPORT_ALTITUDE_PREF, levelOneReportAltitude);
		props.setBoolean(LEVEL_I_REPORT_AGE_PREF, levelOneReportAge);

		props.setInt(FONT_SIZE_PREF, fontSize);
	}

	public void preferencesChanged() {
		// Both lists are emptied first so repeated calls never duplicate columns, and the order of
		// the if blocks below fixes the column order.
		levelTwoColumns.clear();
		levelOneColumns.clear();
		// A missing getter makes getMethod throw, which skips that column and every later one, but
		// the columns already added stay and the event below still fires.
		try {
			if ( isLevelTwoFlightNumber() ) {
				// The arguments after the getter are sortable, comparator and colored; with the
				// default flags the level two list becomes Flight No., Severity, Range (nm).
				levelTwoColumns.add(new LevelTwoAdvisoryColumn("Flight No.", Advisory.class.getMethod("getFlightNumber", new Class[] {}), true, new Advisory.SortByFlightNumber(), false ));
			}
			if ( isLevelTwoTurbulenceSeverity() ) {
				// Severity is the only column built with colored set to true.
				levelTwoColumns.add(new LevelTwoAdvisoryColumn("Severity", Advisory.class.getMethod("getSeverity", new Class[] {}), true, new Advisory.SortBySeverity(), true ));
			}
			if ( isLevelTwoRangeFromAircraft() ) {
				levelTwoColumns.add(new LevelTwoAdvisoryColumn("Range (nm)", Advisory.class.getMethod("getRangeString", new Class[] {}), false, null, false ));
			}
			if ( isLevelTwoReportAircraftType() ) {
				levelTwoColumns.add(new LevelTwoAdvisoryColumn("Report A/C Type", Advisory.class.getMethod("getAircraftType", new Class[] {}), false, null, false ));
			}
			if ( isLevelTwoReportAltitude() ) {
				levelTwoColumns.add(new LevelTwoAdvisoryColumn("Report Altitude", Advisory.class.getMethod("getReportAltitude", new Class[] {}), false, null, false ));
			}
			if ( isLevelTwoReportAge() ) {
				// Report Age carries a comparator but is built with sortable false.
				levelTwoColumns.add(new LevelTwoAdvisoryColumn("Report Age", Advisory.class.getMethod("getReportAge", new Class[] {}), false, new Advisory.SortByMessageTime(), false ));
			}
			
			// Level one uses a different order from level two: flight number, report altitude,
			// range, aircraft type, age; the defaults yield the first three.
			if ( isLevelOneFlightNumber() ) {
				levelOneColumns.add(new AdvisoryColumn(Advisory.class.getMethod("getFlightNumber", new Class[] {})));
			}
			if ( isLevelOneReportAltitude() ) {
				levelOneColumns.add(new AdvisoryColumn(Advisory.class.getMethod("getReportAltitude", new Class[] {})));
			}
			if ( isLevelOneRangeFromAircraft() ) {
				levelOneColumns.add(new AdvisoryColumn(Advisory.class.getMethod("getRangeString", new Class[] {})));
			}
			if ( isLevelOneReportAircraftType() ) {
				levelOneColumns.add(new AdvisoryColumn(Advisory.class.getMethod("getAircraftType", new Class[] {})));
			}
			if ( isLevelOneReportAge() ) {
				levelOneColumns.add(new AdvisoryColumn(Advisory.class.getMethod("getReportAge", new Class[] {})));
			}
		} catch (NoSuchMethodException e) {
			logger.error("Advisory class is out of date", e);
		}
		// Runs even when the catch block was taken, so listeners are told of whatever columns were
		// built.
		firePreferencesChangedEvent();
	}

	/**
	 * EventListenerList keeps duplicates, so a listener added twice is notified twice per event.
	 */
	public void addAdvisoryModelListener(AdvisoryModelListener advisoryModelListener) {
		eventListenerList.add(AdvisoryModelListener.class, advisoryModelListener);
	}

	public void removeAdvisoryModelListener(AdvisoryModelListener advisoryModelListener) {
		eventListenerList.remove(AdvisoryModelListener.class, advisoryModelListener);
	}
	
	private void firePreferencesChangedEvent() {
		// getListenerList returns alternating class and listener entries, so the loop steps by two
		// from the end and notifies the most recently added listener first.
		Object listeners[] = eventListenerList.getListenerList();
		
		AdvisoryModelEvent advisoryModelEvent = null;
		// The event is created only when someone is registered; with an empty array the loop below
		// never runs.
		if ( listeners.length > 0 ) {
			advisoryModelEvent = new AdvisoryModelEvent(this);
		}
		
		for (int i=listeners.length-2; i>=0; i-=2) {
	        if (listeners[i]==AdvisoryModelListener.class) {
	            ((AdvisoryModelListener)listeners[i+1]).preferencesChanged(advisoryModelEvent);
	       }
	    }
	}
}
