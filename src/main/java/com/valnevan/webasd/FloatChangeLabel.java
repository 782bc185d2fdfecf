/*
 * Label showing a float that maps a slider's position onto the range min to max, in the given
 * DecimalFormat; each slider change event updates it.
 */
package com.valnevan.webasd;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displays a float in a label.
 */
class FloatChangeLabel extends JLabel implements ChangeListener
{
	float fMin, fMax, fValue;
	DecimalFormat fFormat;
	
	public FloatChangeLabel(float min, float max, float value, DecimalFormat format)
	{
		super(format.format(value), JLabel.LEFT);
		fMin = min;
		fMax = max;
		fValue = value;
		fFormat = format;
	}
	
	public void stateChanged(ChangeEvent changeEvent)
	{
		Object source = changeEvent.getSource();
		
		if (source instanceof JSlider)
		{
			JSlider slider = (JSlider) source;
			// Scales against Integer.MAX_VALUE: with min 0 and max 10, a slider value of
			// Integer.MAX_VALUE/2 gives about 5.
			fValue = fMin + (((fMax - fMin) * slider.getValue()) / Integer.MAX_VALUE);
			setText(fFormat.format(fValue));
		}
	}
	
	public float getValue()
	{
		return fValue;
	}
}
