/*
 * A row of two labels, "Light" at the left and "Heavy" at the right, that marks the ends of the
 * color scale.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

class RadarLabelPanel extends JPanel
{
    public static final Dimension DIMENSION = new Dimension(12, 12);

    public RadarLabelPanel()
    {
        super();

        setLayout(new BorderLayout());

        JLabel label = new JLabel("Light");
        add(BorderLayout.WEST, label);

        label = new JLabel("Heavy");
        add(BorderLayout.EAST, label);

        setMinimumSize(DIMENSION);
    }
}
