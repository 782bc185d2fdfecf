/*
 * Builds the settings panel for the TAPS report filter and writes its values back to a
 * TAPSOverlayView when accepted. getConfigurationPanel creates fresh controls on each call and
 * fills them from the view's current flight levels and maint-flag choice. A flight-level field
 * that loses focus or gets Enter while its text is not an integer shows a warning dialog.
 * configurationAccepted then reads those same controls, so the panel must have been built first.
 * The view's setters only store the values, which take effect at its next visibility pass.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.Configurable;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TAPSReportFilteringConfigurable implements
        Configurable
{
    /**
     * Receives the accepted settings and supplies the values first shown in the panel.
     */
    private TAPSOverlayView view;
    private JTextField flightLevelMinimumField;
    private JTextField flightLevelMaximumField;
    private JRadioButton maintFlagsAllRadioButton;
    private JRadioButton maintFlagsTurbulenceRadioButton;
    /**
     * Makes the two radio buttons exclusive, so exactly one of All Flags and Turbulence Only is
     * selected once the panel is filled.
     */
    private ButtonGroup buttonGroup;

    public TAPSReportFilteringConfigurable(TAPSOverlayView view)
    {
        this.view = view;
    }

    public void configurationAccepted()
    {
        // Reads the fields from the most recent getConfigurationPanel call, which must have run.
        // The check methods only warn, so a field that holds no integer keeps the view's level.
        // Minimum and maximum are not compared with each other.
        view.setMinimumFlightLevel(parseFlightLevel(flightLevelMinimumField, view.getMinimumFlightLevel()));
        view.setMaximumFlightLevel(parseFlightLevel(flightLevelMaximumField, view.getMaximumFlightLevel()));
        // Turbulence Only is stored as false, which makes the view show only maint flags 0 and 1.
        view.setMaintFlagsAll(maintFlagsAllRadioButton.isSelected());
    }

    private int parseFlightLevel(JTextField field, int current)
    {
        try
        {
            // parseInt accepts only an optional sign and digits, so empty text or text with
            // spaces, such as " 350", falls back to the current level.
            return Integer.parseInt(field.getText());
        }
        catch (NumberFormatException nfe)
        {
            return current;
        }
    }

    /**
     * Nothing needs undoing, because the view only changes in configurationAccepted.
     */
    public void configurationCancelled()
    {

    }

    public List getConfigurationPanels()
    {
        List panels = new ArrayList();
        // A single panel, built anew on each call.
        panels.add(getConfigurationPanel());

        return panels;
    }

    public Component getConfigurationPanel()
    {
        JPanel reportFilteringPanel = new JPanel();
        reportFilteringPanel.setLayout(new BoxLayout(reportFilteringPanel, BoxLayout.Y_AXIS));

        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        titlePanel.add(new JLabel("TAPS Report Filtering"));
        reportFilteringPanel.add(titlePanel);

        JPanel flightRangePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        flightRangePanel.add(new JLabel("Flight Level Between"));
        // Each call replaces the stored fields, so accepting reads only the latest panel.
        flightLevelMinimumField = new JTextField(5);
        flightRangePanel.add(flightLevelMinimumField);
        // Enter and focus loss run the same check, which only shows a warning and leaves the text
        // in place.
        flightLevelMinimumField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkFlightLevelMinimum();
            }
        });
        flightLevelMinimumField.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {

            }

            public void focusLost(FocusEvent e)
            {
                checkFlightLevelMinimum();
            }

        });
        flightRangePanel.add(new JLabel("and"));
        flightLevelMaximumField = new JTextField(5);
        flightLevelMaximumField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkFlightLevelMaximum();
            }
        });
        flightLevelMaximumField.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }

            public void focusLost(FocusEvent e)
            {
                checkFlightLevelMaximum();
            }

        });
        flightRangePanel.add(flightLevelMaximumField);
        reportFilteringPanel.add(flightRangePanel);

        JPanel displayMaintFlagsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        displayMaintFlagsPanel.add(new JLabel("Display Maintenance Flags:"));

        maintFlagsAllRadioButton = new JRadioButton("All Flags");
        displayMaintFlagsPanel.add(maintFlagsAllRadioButton);
        maintFlagsTurbulenceRadioButton = new JRadioButton("Turbulence Only");
        displayMaintFlagsPanel.add(maintFlagsTurbulenceRadioButton);

        buttonGroup = new ButtonGroup();
        buttonGroup.add(maintFlagsAllRadioButton);
        buttonGroup.add(maintFlagsTurbulenceRadioButton);
        maintFlagsAllRadioButton.setSelected(view.isMaintFlagsAll());
        maintFlagsTurbulenceRadioButton.setSelected(!view.isMaintFlagsAll());

        // The fields are filled after their listeners are attached; setText fires neither the
        // action nor the focus listener, so the initial values raise no warning.
        flightLevelMinimumField.setText(new Integer(view.getMinimumFlightLevel())
                                            .toString());
        flightLevelMaximumField.setText(new Integer(view.getMaximumFlightLevel())
                                            .toString());

        reportFilteringPanel.add(displayMaintFlagsPanel);

        return reportFilteringPanel;
    }

    private void checkFlightLevelMinimum()
    {
        try
        {
            // The Integer is built only to see whether parsing throws and is then discarded.
            new Integer(flightLevelMinimumField.getText());
        }
        catch (NumberFormatException nfe)
        {
            // A null parent makes JOptionPane use its default frame as owner.
            JOptionPane.showMessageDialog(null,
                                          "Flight level minimum must be a valid number");
        }

    }

    private void checkFlightLevelMaximum()
    {
        try
        {
            new Integer(flightLevelMaximumField.getText());
        }
        catch (NumberFormatException nfe)
        {
            JOptionPane.showMessageDialog(null,
                                          "Flight level maximum must be a valid number");
        }

    }
}
