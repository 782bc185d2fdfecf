package com.valnevan.webasd.taps;

import com.valnevan.webasd.DalreTiaProperties;

/**
 * The base configurable for a taps data block.  In other words, this class holds all the possible
 * aircraft report data values which can be displayed in the label of a aircraft presentation item.
 */
public abstract class TAPSBaseDataBlockView {
    /**
     * Key suffixes appended to "baseName.name." when loading and storing. Renaming one means
     * values saved under the old key are no longer read.
     */
    private static final String FLIGHT_NUMBER = "FlightNumber";
    private static final String OUTSIDE_AIR_TEMP = "OutsideAirTemp";
    private static final String AC_GROSS_WEIGHT = "AcGrossWeight";
    private static final String AC_TYPE = "AcType";
    private static final String VERTICAL_ACCELERATIONS = "VerticalAccelerations";
    private static final String TRUE_AIRSPEED = "TrueAirspeed";
    private static final String TIME_OF_REPORT = "TimeOfReport";
    private static final String HAZARD_METRIC = "HazardMetric";
    private static final String LATERAL_ACCELERATIONS = "LateralAccelerations";
    private static final String ALTITUDE = "Altitude";
    private static final String TURBULENCE_SEVERITY = "TurbulenceSeverity";
    private static final String FLAP_SETTINGS = "FlapSettings";
    private static final String WIND = "Wind";
    private static final String LAT_LONG = "LatLong";
    private String name;
    /**
     * These initial values match the defaults in loadPreferences. Flight number, outside air temp,
     * type, vertical accelerations, time, hazard metric, altitude and wind start on, and the rest
     * start off.
     */
    private boolean flightNumber = true;
    private boolean outsideAirTemp = true;
    private boolean acGrossWeight;
    private boolean acType = true;
    private boolean verticalAccelerations = true;
    private boolean trueAirspeed;
    private boolean timeOfReport = true;
    private boolean hazardMetric = true;
    private boolean lateralAccelerations;
    private boolean altitude = true;
    private boolean turbulenceSeverity;
    private boolean flapSettings;
    private boolean wind = true;
    private boolean latLong;

    /**
     * The name becomes the middle segment of every preference key, so two views with the same name
     * read and write the same stored settings.
     */
    protected TAPSBaseDataBlockView(String name) {
        this.name = name;
    }

    /**
     * Subclasses use this to build their own preference keys under the same prefix.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns <code>true</code> if the aircraft gross weight (<tt>AcGrossWeight</tt>) will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isAcGrossWeight() {
        return acGrossWeight;
    }

    /**
     * Determines if the aircraft gross weight (<tt>AcGrossWeight</tt>) should be shown in the label of the
     * tracked aircraft.
     */
    public void setAcGrossWeight(boolean acGrossWeight) {
        this.acGrossWeight = acGrossWeight;
    }

    /**
     * Returns <code>true</code> if the aircraft type (<tt>AcType</tt>) will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isAcType() {
        return acType;
    }

    /**
     * Determines if the aircraft type (<tt>AcType</tt>) should be shown in the label of the
     * tracked aircraft
     */
    public void setAcType(boolean acType) {
        this.acType = acType;
    }

    /**
     * Returns <code>true</code> if the altitude will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isAltitude() {
        return altitude;
    }

    /**
     * Determines if the altitude should be shown in the label.
     */
    public void setAltitude(boolean altitude) {
        this.altitude = altitude;
    }

    /**
     * Returns <code>true</code> if the flap settings will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isFlapSettings() {
        return flapSettings;
    }

    /**
     * Determines if the flap settings should be displayed in the label.
     */
    public void setFlapSettings(boolean flapSettings) {
        this.flapSettings = flapSettings;
    }

    /**
     * Returns <code>true</code> if the flight number will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isFlightNumber() {
        return flightNumber;
    }

    /**
     * Determine if the flight number should be displayed in the label.
     */
    public void setFlightNumber(boolean flightNumber) {
        this.flightNumber = flightNumber;
    }

    /**
     * Returns <code>true</code> if the hazard metric will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isHazardMetric() {
        return hazardMetric;
    }

    /**
     * Determine if the hazard metric should be shown in the label.
     */
    public void setHazardMetric(boolean hazardMetric) {
        this.hazardMetric = hazardMetric;
    }

    /**
     * Returns <code>true</code> if the lateral acceleration of the aircraft will be shown
     * in the label, otherwise, <code>false</code> is returned.
     */
    public boolean isLateralAccelerations() {
        return lateralAccelerations;
    }

    /**
     * Determines if the lateral acceleration of the aircraft should be shown in the label.
     */
    public void setLateralAccelerations(boolean lateralAccelerations) {
        this.lateralAccelerations = lateralAccelerations;
    }

    /**
     * Returns <code>true</code> if the latitude/longitude location of the aircraft will be shown
     * in the label, otherwise, <code>false</code> is returned.
     */
    public boolean isLatLong() {
        return latLong;
    }

    /**
     * Determines if the latitude and longitude position of the aircraft should be shown in the label.
     */
    public void setLatLong(boolean latLong) {
        this.latLong = latLong;
    }

    /**
     * Returns <code>true</code> if the temperature of the outside air will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isOutsideAirTemp() {
        return outsideAirTemp;
    }

    /**
     * Determines if the temperature of the outside air should be shown in the label.
     */
    public void setOutsideAirTemp(boolean outsideAirTemp) {
        this.outsideAirTemp = outsideAirTemp;
    }

    /**
     * Returns <code>true</code> if the time of the report will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isTimeOfReport() {
        return timeOfReport;
    }

    /**
     * Determines if the time of the report should be shown in the label.
     */
    public void setTimeOfReport(boolean timeOfReport) {
        this.timeOfReport = timeOfReport;
    }

    /**
     * Returns <code>true</code> if the true airspeed of the aircraft will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isTrueAirspeed() {
        return trueAirspeed;
    }

    /**
     * Determines if the true airspeed of the aircraft should be shown in the label.
     */
    public void setTrueAirspeed(boolean trueAirspeed) {
        this.trueAirspeed = trueAirspeed;
    }

    /**
     * Returns <code>true</code> if the turbulence severity metric will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isTurbulenceSeverity() {
        return turbulenceSeverity;
    }

    /**
     * Determines if the turbulence severity metric should be displayed in the label.
     */
    public void setTurbulenceSeverity(boolean turbulenceSeverity) {
        this.turbulenceSeverity = turbulenceSeverity;
    }

    /**
     * Returns <code>true</code> if the vertical acceleration of the aircraft will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isVerticalAccelerations() {
        return verticalAccelerations;
    }

    /**
     * Determines if the vertical acceleration of the aircraft should be displayed in the label.
     */
    public void setVerticalAccelerations(boolean verticalAccelerations) {
        this.verticalAccelerations = verticalAccelerations;
    }

    /**
     * Returns <code>true</code> if the wind will be shown in the label,
     * otherwise, <code>false</code> is returned.
     */
    public boolean isWind() {
        return wind;
    }

    /**
     * Determines if the wind should be displayed in the label.
     */
    public void setWind(boolean wind) {
        this.wind = wind;
    }

    /**
     * Reads every flag from keys of the form baseName.name.Field. For example, with baseName
     * "taps" a TAPSDataBlockView reads "taps.Data Blocks.Wind". A missing key falls back to the
     * same default as the field's initial value. All fourteen flags are overwritten, including any
     * set through the setters beforehand.
     */
    public void loadPreferences(DalreTiaProperties props, String baseName) {
        flightNumber = props.getBoolean(baseName + "." + name + "." + FLIGHT_NUMBER, true);
        outsideAirTemp = props.getBoolean(baseName + "." + name + "." + OUTSIDE_AIR_TEMP, true);
        acGrossWeight = props.getBoolean(baseName + "." + name + "." + AC_GROSS_WEIGHT, false);
        acType = props.getBoolean(baseName + "." + name + "." + AC_TYPE, true);
        verticalAccelerations = props.getBoolean(baseName + "." + name + "." + VERTICAL_ACCELERATIONS, true);
        trueAirspeed = props.getBoolean(baseName + "." + name + "." + TRUE_AIRSPEED, false);
        timeOfReport = props.getBoolean(baseName + "." + name + "." + TIME_OF_REPORT, true);
        hazardMetric = props.getBoolean(baseName + "." + name + "." + HAZARD_METRIC, true);
        lateralAccelerations = props.getBoolean(baseName + "." + name + "." + LATERAL_ACCELERATIONS, false);
        altitude = props.getBoolean(baseName + "." + name + "." + ALTITUDE, true);
        turbulenceSeverity = props.getBoolean(baseName + "." + name + "." + TURBULENCE_SEVERITY, false);
        flapSettings = props.getBoolean(baseName + "." + name + "." + FLAP_SETTINGS, false);
        wind = props.getBoolean(baseName + "." + name + "." + WIND, true);
        latLong = props.getBoolean(baseName + "." + name + "." + LAT_LONG, false);
    }

    /**
     * Writes all fourteen flags under exactly the keys loadPreferences reads. Adding a flag means
     * adding it to both methods, or its value will not survive a reload.
     */
    public void storePreferences(DalreTiaProperties props, String baseName) {
        props.setBoolean(baseName + "." + name + "." + FLIGHT_NUMBER, flightNumber);
        props.setBoolean(baseName + "." + name + "." + OUTSIDE_AIR_TEMP, outsideAirTemp);
        props.setBoolean(baseName + "." + name + "." + AC_GROSS_WEIGHT, acGrossWeight);
        props.setBoolean(baseName + "." + name + "." + AC_TYPE, acType);
        props.setBoolean(baseName + "." + name + "." + VERTICAL_ACCELERATIONS, verticalAccelerations);
        props.setBoolean(baseName + "." + name + "." + TRUE_AIRSPEED, trueAirspeed);
        props.setBoolean(baseName + "." + name + "." + TIME_OF_REPORT, timeOfReport);
        props.setBoolean(baseName + "." + name + "." + HAZARD_METRIC, hazardMetric);
        props.setBoolean(baseName + "." + name + "." + LATERAL_ACCELERATIONS, lateralAccelerations);
        props.setBoolean(baseName + "." + name + "." + ALTITUDE, altitude);
        props.setBoolean(baseName + "." + name + "." + TURBULENCE_SEVERITY, turbulenceSeverity);
        props.setBoolean(baseName + "." + name + "." + FLAP_SETTINGS, flapSettings);
        props.setBoolean(baseName + "." + name + "." + WIND, wind);
        props.setBoolean(baseName + "." + name + "." + LAT_LONG, latLong);
    }
}
