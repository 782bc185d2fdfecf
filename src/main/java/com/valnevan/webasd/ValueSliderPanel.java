/*
 * A panel with an optional caption, a value label and a JSlider; stateChanged keeps the label
 * showing the current value. The int constructor uses the slider range as is. The float
 * constructor maps [min, max] onto 0..Integer.MAX_VALUE through fScale, and getFloatValue maps it
 * back. fScale equal to zero marks integer mode.
 */
package com.valnevan.webasd;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//TODO should make a toggle to change between int and float slider

public class ValueSliderPanel extends JPanel implements ChangeListener {
  private final static float INTEGER_SLIDER = 0;

  protected JSlider fSlider;
  protected JLabel fLabel;

  protected float fScale = INTEGER_SLIDER;
  protected float fMin;

  protected DecimalFormat fFormat;

  public ValueSliderPanel(String label, int min, int max, int value) {
    this(label);

    // The label first shows max so that its preferred size is fixed to fit that text before the
    // real value replaces it.
    fLabel.setText("" + max);
    fLabel.setPreferredSize(fLabel.getPreferredSize());

    fSlider.setMinimum(min);
    fSlider.setMaximum(max);
    fSlider.setValue(value);
    fLabel.setText("" + fSlider.getValue());
  }

  public ValueSliderPanel(String label, float min, float max, float value) {
    this(label);

    // The format must exist before setValue, since that change reaches stateChanged, which formats
    // with it.
    fFormat = new DecimalFormat("#.00");
    fLabel.setText(fFormat.format( (double) max));
    fLabel.setPreferredSize(fLabel.getPreferredSize());

    // For example, min 0 and max 2 give fScale of about 1.07e9, so value 0.5 becomes a slider
    // position of about 5.4e8, and getFloatValue divides it back to about 0.5.
    fScale = Integer.MAX_VALUE / (max - min);
    fMin = min;
    fSlider.setMinimum(0);
    fSlider.setMaximum(Integer.MAX_VALUE);
    fSlider.setValue( (int) ( (value - min) * fScale));
  }

  public ValueSliderPanel(String label) {
    super();

    if (label != null) {
      add(new JLabel(label));
    }

    fSlider = new JSlider();
    fLabel = new JLabel("");
    add(fLabel);
    add(fSlider);

    fSlider.addChangeListener(this);
  }

  public void stateChanged(ChangeEvent event) {
    if (fScale == INTEGER_SLIDER) {
      fLabel.setText("" + fSlider.getValue());
    }
    else {
      fLabel.setText(fFormat.format((double) getFloatValue()));
    }
  }

  public JSlider getSlider() {
    return fSlider;
  }

  /**
   * Raw slider position; in float mode this is the scaled 0..Integer.MAX_VALUE value, not the
   * float value.
   */
  public int getValue() {
    return fSlider.getValue();
  }

  public float getFloatValue() {
    return (fSlider.getValue() / fScale) + fMin;
  }
}
