package com.valnevan.webasd;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the value of the slider it listens to, followed by the unit that followed the number in
 * the initial text, e.g. "5 miles".
 */
class ChangeLabel extends JLabel implements ChangeListener {

    private String fUnit;

    public ChangeLabel(String text) {
        super(text);
        int i = 0;
        while (i < text.length() && Character.isDigit(text.charAt(i))) {
            i++;
        }
        fUnit = text.substring(i);
    }

    public void stateChanged(ChangeEvent changeEvent) {
        Object source = changeEvent.getSource();
        if (source instanceof JSlider) {
            setText(((JSlider) source).getValue() + fUnit);
        }
    }
}
