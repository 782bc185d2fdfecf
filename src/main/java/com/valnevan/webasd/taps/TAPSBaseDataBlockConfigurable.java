package com.valnevan.webasd.taps;

import com.valnevan.webasd.BaseDataBlockConfigurable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Base configurable for the TAPS data block views.
 */
public abstract class TAPSBaseDataBlockConfigurable extends BaseDataBlockConfigurable {

	private JCheckBox flightNumberCheckBox;
	private JCheckBox outsideAirTempCheckBox;
	private JCheckBox acGrossWeightCheckBox;
	private JCheckBox acTypeCheckBox;
	private JCheckBox verticalAccelerationsCheckBox;
	private JCheckBox trueAirspeedCheckBox;
	private JCheckBox timeOfReportCheckBox;
	private JCheckBox hazardMetricCheckBox;
	private JCheckBox lateralAccelerationsCheckBox;
	private JCheckBox altitudeCheckBox;
	private JCheckBox turbulenceSeverityCheckBox;
	private JCheckBox flapSettingsCheckBox;
	private JCheckBox windCheckBox;
	private JCheckBox latLongCheckBox;
	/**
	 * Subclasses use this view to read and save their own settings.
	 */
	protected TAPSBaseDataBlockView dataBlockView; 

	/**
	 * Base constructor for the data block configurables.
	 * 
	 * @param dataBlockView the data block view whose settings are shown and saved.
	 * @param enableable true if the view can enabled and disabled.
	 * @param includeFontSize true if the slider to adjust the font is included on the panel.
	 * @param includePosition true if the offset of the text relative to the aircraft symbol is adjustable in the view.
	 */
	protected TAPSBaseDataBlockConfigurable(TAPSBaseDataBlockView dataBlockView, boolean enableable, boolean includeFontSize,
			boolean includePosition) {
		
		// The configurable takes its name from the view it edits.
		super(dataBlockView.getName(), enableable, includeFontSize, includePosition);
		this.dataBlockView = dataBlockView;
	}

  /**
   * Adds a check box for each data block field.
   * 
   * @return the check boxes
   */
  protected List addComponents() {
	  // The check box fields stay null until this method runs. setStates and configurationAccepted
	  // dereference them, so this method must be called first.
	  List components = new ArrayList();

	  components.add(flightNumberCheckBox = new JCheckBox("Flight Number"));
	  components.add(outsideAirTempCheckBox = new JCheckBox("Outside Air Temp"));
	  components.add(acGrossWeightCheckBox = new JCheckBox("A/C Gross Weight"));
	  components.add(acTypeCheckBox = new JCheckBox("A/C Type"));
	  components.add(verticalAccelerationsCheckBox = new JCheckBox("Vertical Accelerations"));
	  components.add(trueAirspeedCheckBox = new JCheckBox("True Airspeed"));
	  components.add(timeOfReportCheckBox = new JCheckBox("Time of Report"));
	  components.add(hazardMetricCheckBox = new JCheckBox("Hazard Metric/Maintenance Flag"));
	  components.add(lateralAccelerationsCheckBox = new JCheckBox("Lateral Accelerations"));
	  components.add(altitudeCheckBox = new JCheckBox("Altitude"));
	  components.add(turbulenceSeverityCheckBox = new JCheckBox("Turbulence Severity"));
	  components.add(flapSettingsCheckBox = new JCheckBox("Flap Settings/IAS"));
	  components.add(windCheckBox = new JCheckBox("Wind Dir/Spd"));
	  components.add(latLongCheckBox = new JCheckBox("Latitude/Longitude"));

	  return components;
  }

  /**
   * Copies each of the view's fourteen flags into its matching check box, so the panel opens
   * showing the current settings.
   */
  protected void setStates() {
	  flightNumberCheckBox.setSelected(dataBlockView.isFlightNumber());
	  outsideAirTempCheckBox.setSelected(dataBlockView.isOutsideAirTemp());
	  acGrossWeightCheckBox.setSelected(dataBlockView.isAcGrossWeight());
	  acTypeCheckBox.setSelected(dataBlockView.isAcType());
	  verticalAccelerationsCheckBox.setSelected(dataBlockView.isVerticalAccelerations());
	  trueAirspeedCheckBox.setSelected(dataBlockView.isTrueAirspeed());
	  timeOfReportCheckBox.setSelected(dataBlockView.isTimeOfReport());
	  hazardMetricCheckBox.setSelected(dataBlockView.isHazardMetric());
	  lateralAccelerationsCheckBox.setSelected(dataBlockView.isLateralAccelerations());
	  altitudeCheckBox.setSelected(dataBlockView.isAltitude());
	  turbulenceSeverityCheckBox.setSelected(dataBlockView.isTurbulenceSeverity());
	  flapSettingsCheckBox.setSelected(dataBlockView.isFlapSettings());
	  windCheckBox.setSelected(dataBlockView.isWind());
	  latLongCheckBox.setSelected(dataBlockView.isLatLong());
  }

 /**
   * Called to indicate that the user accepted the changes made by this
   * configurable.
   */
  public void configurationAccepted() {
	  // The view's flags change only here. Cancelling leaves the view as it was, because no change
	  // is written back until acceptance.
	  dataBlockView.setFlightNumber(flightNumberCheckBox.isSelected());
	  dataBlockView.setOutsideAirTemp(outsideAirTempCheckBox.isSelected());
	  dataBlockView.setAcGrossWeight(acGrossWeightCheckBox.isSelected());
	  dataBlockView.setAcType(acTypeCheckBox.isSelected());
	  dataBlockView.setVerticalAccelerations(verticalAccelerationsCheckBox.isSelected());
	  dataBlockView.setTrueAirspeed(trueAirspeedCheckBox.isSelected());
	  dataBlockView.setTimeOfReport(timeOfReportCheckBox.isSelected());
	  dataBlockView.setHazardMetric(hazardMetricCheckBox.isSelected());
	  dataBlockView.setLateralAccelerations(lateralAccelerationsCheckBox.isSelected());
	  dataBlockView.setAltitude(altitudeCheckBox.isSelected());
	  dataBlockView.setTurbulenceSeverity(turbulenceSeverityCheckBox.isSelected());
	  dataBlockView.setFlapSettings(flapSettingsCheckBox.isSelected());
	  dataBlockView.setWind(windCheckBox.isSelected());
	  dataBlockView.setLatLong(latLongCheckBox.isSelected());
  }

  /**
   * Called to indicate that the user cancelled the changes made by this
   * configurable.
   */
  public void configurationCancelled() {
  }
}
