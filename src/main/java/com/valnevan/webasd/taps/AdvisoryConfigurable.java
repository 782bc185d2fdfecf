/*
 * Builds a Swing settings page that edits an AdvisoryModel and writes the changes back when the
 * dialog is accepted. The constructor copies each model value into member text boxes and check
 * boxes. It also wires listeners that keep the severity slider and its text box in step, and that
 * disable the vertical separation box while "All Altitudes" is ticked. getConfigurationPanels lays
 * those same components out in one panel, and configurationAccepted reads them back into the
 * model, keeping old values for unparseable text, then calls preferencesChanged. Focus listeners
 * only warn about bad numbers, and the model is written nowhere but in configurationAccepted.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.Configurable;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AdvisoryConfigurable implements Configurable {

    private AdvisoryModel advisoryModel;
    private JTextField rangeField;
    private JTextField lateralSeperationField;
    private JTextField verticalSeperationField;
    private JCheckBox verticalSeperationAllBox;

    private JSlider severitySlider;
    private JTextField severityField;

    private JCheckBox levelTwoEnabled;
    private JCheckBox levelTwoFlightNumber;
    private JCheckBox levelTwoReportAircraftType;
    private JCheckBox levelTwoReportAltitude;
    private JCheckBox levelTwoRangeFromAircraft;
    private JCheckBox levelTwoReportAge;
    private JCheckBox levelTwoTurbulenceSeverity;

    private JCheckBox levelOneEnabled;
    private JCheckBox levelOneFlightNumber;
    private JCheckBox levelOneReportAircraftType;
    private JCheckBox levelOneReportAltitude;
    private JCheckBox levelOneRangeFromAircraft;
    private JCheckBox levelOneReportAge;

    /**
     * Fixed at exactly two decimals in US format, so a threshold of 0.3 shows as "0.30"; the
     * validation messages also use it to print their bounds.
     */
    private NumberFormat severityNumberFormat = NumberFormat.getInstance(Locale.US);

    public AdvisoryConfigurable(AdvisoryModel advisoryModel) {
	severityNumberFormat.setMinimumFractionDigits(2);
	severityNumberFormat.setMaximumFractionDigits(2);
	// Allows at most one decimal, with no grouping and a US locale, so the text parses back
	// through Float.parseFloat on accept. A value of 1500 shows as "1500" rather than "1,500", and
	// 15.75 shows as "15.8", which is then the value stored back.
	NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	numberFormat.setMaximumFractionDigits(1);
	numberFormat.setMinimumFractionDigits(0);
	numberFormat.setGroupingUsed(false);

	this.advisoryModel = advisoryModel;

	rangeField = new JTextField(numberFormat.format(advisoryModel
		.getRange()), 4);
	rangeField.addFocusListener(new NumberValidateListener("Range from Aircraft", rangeField));
	lateralSeperationField = new JTextField(numberFormat
		.format(advisoryModel.getLateralSeparation()), 4);
	lateralSeperationField.addFocusListener(new NumberValidateListener("Lateral Seperation from Flight Paht",
		lateralSeperationField));
	verticalSeperationField = new JTextField(numberFormat
		.format(advisoryModel.getVerticalSeparation()), 4);
	verticalSeperationField.addFocusListener(new NumberValidateListener("Vertical Seperation from Aircraft",
		verticalSeperationField));
	verticalSeperationAllBox = new JCheckBox("All Altitudes");
	verticalSeperationAllBox
		.setSelected(advisoryModel.isVerticalSeparationAll());
	verticalSeperationAllBox.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		verticalSeperationField
			.setEnabled(!verticalSeperationAllBox.isSelected());
	    }
	});
	// setSelected does not fire ActionEvents, so the listener above reacts only to clicks; this
	// sets the starting enabled state to match the model.
	verticalSeperationField
		.setEnabled(!verticalSeperationAllBox.isSelected());

	// The model threshold is scaled to the slider's 0 to 1000 integer range, and the cast
	// truncates toward zero; JSlider's constructor rejects a starting value outside that range.
	severitySlider = new JSlider(0, 1000, (int) (advisoryModel
		.getSeverityThreshold() * TAPSDefaultValues.SEVERITY_SLIDER_SCALE));
	severitySlider.setPaintTicks(true);
	// Gives ticks at 0, 333, 666 and 999.
	severitySlider.setMajorTickSpacing(333);
	severitySlider.setLabelTable(TAPSDefaultValues.getSliderLabelTable());
	severitySlider.setPaintLabels(true);
	// Rewrites the text box whenever the slider value changes, including when the focus listener
	// below pushes typed text into the slider.
	severitySlider.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		severityField.setText(getFormattedTurbulenceSeverity());
	    }
	});

	// Created after the slider listener is registered, which works because the slider value does
	// not change between the two.
	severityField = new JTextField(4);
	severityField.setText(getFormattedTurbulenceSeverity());
	// Arguments run max then min, so the allowed range is 0 to 0.3, and a rejected entry reports
	// "between 0.00 and 0.30".
	severityField.addFocusListener(new NumberValidateListener("Level II Advisory Threshold",
		severityField, new Float(.3), new Float(0)));
	// Pushes the typed value into the slider because configurationAccepted reads the threshold
	// from the slider, not from this box. JSlider.setValue clamps into 0 to 1000, so a value past
	// either end lands on that end, and the change listener then rewrites the box.
	severityField.addFocusListener(new FocusAdapter() {
	    public void focusLost(FocusEvent e) {
		// Set the slider acordingly
		try {
		    severitySlider.setValue((int) (Float.parseFloat(severityField
			    .getText()) * TAPSDefaultValues.SEVERITY_SLIDER_SCALE));
		} catch (NumberFormatException e1) {
		    // Do nothing, the validate number listener will handle this
		}
	    }
	});

	levelTwoEnabled = new JCheckBox("Enabled", advisoryModel
		.isLevelTwoEnabled());
	levelTwoFlightNumber = new JCheckBox("Flight Number", advisoryModel
		.isLevelTwoFlightNumber());
	levelTwoReportAircraftType = new JCheckBox("Report A/C Type",
		advisoryModel.isLevelTwoReportAircraftType());
	levelTwoReportAltitude = new JCheckBox("Report Altitude",
		advisoryModel.isLevelTwoReportAltitude());
	levelTwoRangeFromAircraft = new JCheckBox("Range From Aircraft",
		advisoryModel.isLevelTwoRangeFromAircraft());
	levelTwoReportAge = new JCheckBox("Report Age", advisoryModel
		.isLevelTwoReportAge());
	levelTwoTurbulenceSeverity = new JCheckBox("Turbulence Severity",
		advisoryModel.isLevelTwoTurbulenceSeverity());

	levelOneEnabled = new JCheckBox("Enabled", advisoryModel
		.isLevelOneEnabled());
	levelOneFlightNumber = new JCheckBox("Flight Number", advisoryModel
		.isLevelOneFlightNumber());
	levelOneReportAircraftType = new JCheckBox("Report A/C Type",
		advisoryModel.isLevelOneReportAircraftType());
	levelOneReportAltitude = new JCheckBox("Report Altitude", advisoryModel
		.isLevelOneReportAltitude());
	levelOneRangeFromAircraft = new JCheckBox("Range From Aircraft",
		advisoryModel.isLevelOneRangeFromAircraft());
	levelOneReportAge = new JCheckBox("Report Age", advisoryModel
		.isLevelOneReportAge());
    }

    public void configurationAccepted() {
	// The focus listener only reports bad input, so a field that holds no number keeps the
	// model's value.
	advisoryModel.setRange(parseField(rangeField, advisoryModel.getRange()));
	advisoryModel.setLateralSeparation(parseField(lateralSeperationField,
		advisoryModel.getLateralSeparation()));
	advisoryModel.setVerticalSeparation(parseField(verticalSeperationField,
		advisoryModel.getVerticalSeparation()));
	// The vertical separation number is still stored above even while All Altitudes has its field
	// disabled.
	advisoryModel
		.setVerticalSeparationAll(verticalSeperationAllBox.isSelected());
	// Text in the severity box that never reached the slider, because it failed to parse, has no
	// effect here.
	advisoryModel.setSeverityThreshold(((float) severitySlider.getValue()) / TAPSDefaultValues.SEVERITY_SLIDER_SCALE);

	advisoryModel.setLevelTwoEnabled(levelTwoEnabled.isSelected());
	advisoryModel.setLevelTwoFlightNumber(levelTwoFlightNumber
		.isSelected());
	advisoryModel
		.setLevelTwoTurbulenceSeverity(levelTwoTurbulenceSeverity
			.isSelected());
	advisoryModel
		.setLevelTwoRangeFromAircraft(levelTwoRangeFromAircraft
			.isSelected());
	advisoryModel
		.setLevelTwoReportAircraftType(levelTwoReportAircraftType
			.isSelected());
	advisoryModel.setLevelTwoReportAltitude(levelTwoReportAltitude
		.isSelected());
	advisoryModel.setLevelTwoReportAge(levelTwoReportAge.isSelected());

	advisoryModel.setLevelOneEnabled(levelOneEnabled.isSelected());
	advisoryModel.setLevelOneFlightNumber(levelOneFlightNumber
		.isSelected());
	advisoryModel
		.setLevelOneRangeFromAircraft(levelOneRangeFromAircraft
			.isSelected());
	advisoryModel
		.setLevelOneReportAircraftType(levelOneReportAircraftType
			.isSelected());
	advisoryModel.setLevelOneReportAltitude(levelOneReportAltitude
		.isSelected());
	advisoryModel.setLevelOneReportAge(levelOneReportAge.isSelected());

	// Called once, after every setter, so it sees the complete new configuration.
	advisoryModel.preferencesChanged();
    }

    /**
     * Returns current for empty or non-numeric text; Float.parseFloat trims surrounding
     * whitespace, so " 5 " gives 5.
     */
    private float parseField(JTextField field, float current) {
	try {
	    return Float.parseFloat(field.getText());
	} catch (NumberFormatException e) {
	    return current;
	}
    }

    /**
     * The model is written only on accept, so there is nothing to roll back here.
     */
    public void configurationCancelled() {
	// Do nothing
    }

    /**
     * Each call builds a new panel around the same member components; because a Swing component
     * has a single parent, a later call takes them away from the earlier panel.
     */
    public java.util.List getConfigurationPanels() {
	List panels = new ArrayList();
	panels.add(getConfigurationPanel());
	return panels;
    }

    public Component getConfigurationPanel() {
	JPanel mainPanel = new JPanel();
	mainPanel.setName("Advisory");
	mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
	mainPanel.add(getSettingsPanel());
	mainPanel.add(new JSeparator());
	mainPanel.add(getLevelTwoPanel());
	mainPanel.add(new JSeparator());
	mainPanel.add(getLevelOnePanel());

	return mainPanel;
    }

    private JPanel getFontPanel() {
	JPanel fontPanel = new JPanel();
	fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.Y_AXIS));
	JPanel fontSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 14,
		0));
	fontSizePanel.add(new JLabel("Font Size"));
	fontPanel.add(fontSizePanel);
	return fontPanel;
    }

    private JPanel getLevelTwoPanel() {
	JPanel levelTwoPanel = new JPanel();
	levelTwoPanel.setLayout(new BoxLayout(levelTwoPanel, BoxLayout.Y_AXIS));
	JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	labelPanel.add(new JLabel("Level II Window"));
	labelPanel.add(levelTwoEnabled);
	levelTwoPanel.add(labelPanel);
	// The grid fills row by row: flight number and turbulence severity, then range and aircraft
	// type, then altitude and age.
	JPanel displayPanel = new JPanel(new GridLayout(3, 2, 2, 2));
	displayPanel.add(levelTwoFlightNumber);
	displayPanel.add(levelTwoTurbulenceSeverity);
	displayPanel.add(levelTwoRangeFromAircraft);
	displayPanel.add(levelTwoReportAircraftType);
	displayPanel.add(levelTwoReportAltitude);
	displayPanel.add(levelTwoReportAge);
	levelTwoPanel.add(displayPanel);
	return levelTwoPanel;
    }

    private JPanel getLevelOnePanel() {
	JPanel levelOnePanel = new JPanel();
	levelOnePanel.setLayout(new BoxLayout(levelOnePanel, BoxLayout.Y_AXIS));
	JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	labelPanel.add(new JLabel("Level I Window"));
	labelPanel.add(levelOneEnabled);
	levelOnePanel.add(labelPanel);
	JPanel displayPanel = new JPanel(new GridLayout(3, 2, 2, 2));
	displayPanel.add(levelOneFlightNumber);
	displayPanel.add(levelOneReportAltitude);
	displayPanel.add(levelOneRangeFromAircraft);
	displayPanel.add(levelOneReportAircraftType);
	displayPanel.add(levelOneReportAge);
	levelOnePanel.add(displayPanel);
	return levelOnePanel;
    }

    /**
     * Each row is a left-aligned FlowLayout, so labels sit beside their fields and unit labels in
     * reading order.
     */
    private JPanel getSettingsPanel() {
	JPanel settingsPanel = new JPanel();
	settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
	JPanel labelRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	labelRow.add(new JLabel("Settings"));
	settingsPanel.add(labelRow);
	JPanel rangeRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	rangeRow.add(new JLabel("Range from aircraft"));
	rangeRow.add(rangeField);
	rangeRow.add(new JLabel("nm"));
	settingsPanel.add(rangeRow);
	JPanel lateralRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	lateralRow.add(new JLabel("Lateral Seperation from Flight Path +/-"));
	lateralRow.add(lateralSeperationField);
	lateralRow.add(new JLabel("nm"));
	settingsPanel.add(lateralRow);
	JPanel verticalRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	verticalRow.add(new JLabel("Vertical Seperation from Aircraft  +/-"));
	verticalRow.add(verticalSeperationField);
	verticalRow.add(new JLabel("ft "));
	verticalRow.add(verticalSeperationAllBox);
	settingsPanel.add(verticalRow);
	// The slider and its text box sit on their own row beneath this heading, because the slider
	// with its labels is wide.
	JPanel serverityRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	serverityRow.add(new JLabel("Level II Advisory Threshold"));
	settingsPanel.add(serverityRow);
	JPanel serveritySliderRow = new JPanel(new FlowLayout(
		FlowLayout.LEFT, 4, 0));
	serveritySliderRow.add(severitySlider);
	serveritySliderRow.add(severityField);
	settingsPanel.add(serveritySliderRow);
	return settingsPanel;
    }

    /**
     * Reads the slider rather than the model, so the box reflects slider moves that are not yet
     * accepted.
     */
    private String getFormattedTurbulenceSeverity() {
	return severityNumberFormat.format(severitySlider.getValue() / TAPSDefaultValues.SEVERITY_SLIDER_SCALE);
    }

    /**
     * Only warns: it never resets the text, so bad input stays in the field until the user edits
     * it.
     */
    private class NumberValidateListener implements FocusListener {
	private JTextField listenTo;
	private String fieldName;
	private Float min;
	private Float max;

	/**
	 * With no bounds, any parseable number passes.
	 */
	public NumberValidateListener(String fieldName, JTextField listenTo) {
	    this(fieldName, listenTo, null, null);
	}

	public NumberValidateListener(String fieldName, JTextField listenTo,
		Float max, Float min) {
	    this.fieldName = fieldName;
	    this.listenTo = listenTo;
	    this.max = max;
	    this.min = min;
	}

	public void focusGained(FocusEvent e) {
	    // Do nothing
	}

	public void focusLost(FocusEvent e) {
	    validateNumber(listenTo.getText(), fieldName);
	}

	/**
	 * Empty text fails to parse. The range check applies only when both bounds are set, and an
	 * out-of-range value throws NumberFormatException so it takes the same message path as
	 * unparseable text.
	 */
	private void validateNumber(String number, String fieldName) {
	    try {
		float parsed = Float.parseFloat(number);
		if (min != null && max != null)
		    if (parsed < min || parsed > max)
			throw new NumberFormatException();
	    } catch (NumberFormatException e) {
		String message = fieldName + " must be a valid number";
		if (min != null && max != null)
		    message += " between " + severityNumberFormat.format(min)
			    + " and " + severityNumberFormat.format(max);

		// A null parent shows the modal message centred on the screen rather than over the
		// settings dialog.
		JOptionPane.showMessageDialog(null, message);
	    }
	}
    }
}
