/*
 * Builds a Swing panel where a user sets a report display time and a minimum turbulence severity,
 * and writes the chosen values to the TAPS overlay view when the configuration is accepted. Each
 * setting pairs a slider with a text field. Moving a slider rewrites its text field, and typing in
 * a field moves its slider once focus leaves or Enter is pressed. getConfigurationPanel must run
 * before configurationAccepted, because the sliders read there are created only when the panel is
 * built.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.Configurable;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides the slider configuration screen for configuration of
 * TAPSOverlayView.
 * 
 */
public class SliderConfigurable implements Configurable {

    private JPanel slidePanel;
    private JSlider displayTimeSlider;
    private JTextField displayTimeTextField;
    private JSlider turbulenceSeveritySlider;
    private JTextField turbulenceSeverityTextField;
    /**
     * Uses the default locale and pads to exactly two integer digits, so 5 minutes prints as "05".
     */
    private NumberFormat timeNumberFormat = NumberFormat.getInstance();
    private NumberFormat turbulenceSeverityNumberFormat;

    private TAPSOverlayView view;

    public SliderConfigurable(TAPSOverlayView view) {

        timeNumberFormat.setMinimumIntegerDigits(2);
        timeNumberFormat.setMaximumIntegerDigits(2);

        // Locale.US keeps the decimal separator a period, which matches what Float.parseFloat
        // expects when the text is read back.
        turbulenceSeverityNumberFormat = NumberFormat.getInstance(Locale.US);
        turbulenceSeverityNumberFormat.setMinimumFractionDigits(3);
        turbulenceSeverityNumberFormat.setMaximumFractionDigits(3);

        this.view = view;
    }

    /**
     * @see Configurable#configurationAccepted()
     */
    public void configurationAccepted() {
        // The slider holds severity scaled up to an integer, so dividing by the same scale turns
        // it back into the force value the view uses.
        view.setMinForce(turbulenceSeveritySlider.getValue() / TAPSDefaultValues.SEVERITY_SLIDER_SCALE);
        // Display time is passed through unchanged, in the same minutes the slider uses.
        view.setExpiration(displayTimeSlider.getValue());
    }

    /**
     * @see Configurable#configurationCancelled()
     */
    public void configurationCancelled() {
    }

    /**
     * Retrieves the list of configuration panels for this configurable. At this
     * time, there is only one panel.
     * 
     * @see Configurable#getConfigurationPanels()
     */
    public List getConfigurationPanels() {
        // A new panel is built on every call, so the returned list never reuses components from an
        // earlier call.
        List panels = new ArrayList();
        panels.add(getConfigurationPanel());
        return panels;
    }

    /**
     * Retrieves the panel that manages configuration for the TAPS overlay view.
     * 
     * @return Component the TAPS overlay view configuration panel
     */
    public Component getConfigurationPanel() {

        // Each call replaces all slider and text field references, so accept and the listeners
        // always act on the most recently built panel.
        slidePanel = new JPanel();
        slidePanel.setLayout(new BoxLayout(slidePanel, BoxLayout.Y_AXIS));

        //
        // display time
        //
        JPanel displayTimeLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        displayTimeLabelPanel.add(new JLabel("Report Display Time"));
        slidePanel.add(displayTimeLabelPanel);

        JPanel displayTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        // The slider value is the display time in minutes, from 0 up to the view's maximum
        // expiration.
        displayTimeSlider = new JSlider(0, TAPSDefaultValues.MAX_EXPIRATION, view.getExpiration());
        displayTimeSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                displayTimeTextField.setText(getFormattedDisplayTime());
            }
        });
        displayTimePanel.add(displayTimeSlider);

        // The field is created after the slider because its initial text is read from the slider's
        // value. The slider's listener first fires only on a later change, after this field
        // exists.
        displayTimeTextField = new JTextField(getFormattedDisplayTime(), 4);
        displayTimeTextField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                // Edits are committed both on losing focus and on Enter, so a typed value is not
                // lost when the user tabs away.
                updateTimeSlider();
            }
        });
        displayTimeTextField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateTimeSlider();
            }
        });
        displayTimePanel.add(displayTimeTextField);
        slidePanel.add(displayTimePanel);

        //
        // turbulence severity
        //
        JPanel turbulenceSeverityLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        turbulenceSeverityLabelPanel.add(new JLabel("Minimum Turbulence Severity"));
        slidePanel.add(turbulenceSeverityLabelPanel);

        JPanel turbulenceSeverityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        // The severity is scaled to an integer in 0..1000 because JSlider only works with ints.
        // The cast truncates any fraction left after scaling.
        turbulenceSeveritySlider = new JSlider(0, 1000, (int) (view.getMinForce() * TAPSDefaultValues.SEVERITY_SLIDER_SCALE));
        turbulenceSeveritySlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                turbulenceSeverityTextField.setText(getFormattedTurbulenceSeverity());
            }
        });
        turbulenceSeveritySlider.setPaintTicks(true);
        turbulenceSeveritySlider.setMajorTickSpacing(333);
        turbulenceSeveritySlider.setLabelTable(TAPSDefaultValues.getSliderLabelTable());
        turbulenceSeveritySlider.setPaintLabels(true);
        turbulenceSeverityPanel.add(turbulenceSeveritySlider);

        turbulenceSeverityTextField = new JTextField(getFormattedTurbulenceSeverity(), 4);
        turbulenceSeverityTextField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                updateTurbulenceSlider();
            }
        });
        turbulenceSeverityTextField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateTurbulenceSlider();
            }
        });
        turbulenceSeverityPanel.add(turbulenceSeverityTextField);
        turbulenceSeverityPanel.add(new JLabel("g"));
        slidePanel.add(turbulenceSeverityPanel);

        return slidePanel;
    }

    /**
     * Update the turbulence slider based on a valid text slider change.
     */
    private void updateTurbulenceSlider() {

        try {
            String text = turbulenceSeverityTextField.getText();
            float floatVal = Float.parseFloat(text);

            // Values outside 0 to 0.300 are rejected, and the range error is raised as an
            // exception so it reaches the same error dialog as unparseable text.
            if (floatVal < 0.0f || floatVal > 0.300f) {
                throw new Exception();
            }

            // Rounds to the nearest slider step rather than truncating.
            int sliderVal = Math.round(floatVal * TAPSDefaultValues.SEVERITY_SLIDER_SCALE);

            turbulenceSeveritySlider.setValue(sliderVal);
        } catch (Exception e) {
            // Reached for both unparseable text and out-of-range values. The field keeps the
            // user's text, and the slider keeps its old value.
            JOptionPane.showMessageDialog(null, "You must enter a number\n" + "between 0 and 0.300");
        }
    }

    /**
     * Update the display time slider
     */
    private void updateTimeSlider() {

        try {

            // StringUtils.split treats runs of ":" as one separator and drops empty tokens, so
            // "2:" yields one part and is rejected.
            String[] parts = StringUtils.split(displayTimeTextField.getText(), ":");
            if (parts.length != 2) {
                throw new Exception();
            }

            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);

            if (hours < 0) {
                throw new Exception();
            }

            // Large hours and minutes are clamped rather than rejected. Only negative values and
            // bad formats show the error.
            if (hours > 12) {
                hours = 12;
            }

            if (minutes < 0) {
                throw new Exception();
            }

            if (minutes > 59) {
                minutes = 59;
            }

            // Example: "3:70" clamps minutes to 59, giving 3*60+59 = 239. JSlider.setValue also
            // clamps the result to the slider's maximum.
            int timeValue = (hours * 60) + (minutes);
            displayTimeSlider.setValue(timeValue);

        } catch (Exception e1) {
            JOptionPane.showMessageDialog(null, "Bad time format, must be:\n" + "HH:MM");
        }
    }

    /**
     * Gets the time in hh:mm format.
     * 
     * @return the current time in hours:minutes format.
     */
    private String getFormattedDisplayTime() {

        // Example: a slider value of 135 gives 2 hours and 15 minutes, formatted as "02:15".
        int hours = displayTimeSlider.getValue() / 60;
        int remainderMinutes = displayTimeSlider.getValue() % 60;
        String hoursMinutes = timeNumberFormat.format(hours) + ":" + timeNumberFormat.format(remainderMinutes);

        return hoursMinutes;
    }

    /**
     * Gets the turbulence severity as a float
     * 
     * @return the turberance severity as a float, for example, "0.127"
     */
    private String getFormattedTurbulenceSeverity() {
        // Reverses the scaling used for the slider and prints exactly three decimal places.
        return turbulenceSeverityNumberFormat.format(turbulenceSeveritySlider.getValue() / TAPSDefaultValues.SEVERITY_SLIDER_SCALE);
    }
}
