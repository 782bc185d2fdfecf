/*
 * Lets the user pick the data block color: the panel is a color chooser that starts at the view's
 * current color, and accept copies the chosen color back into the view, while cancel changes
 * nothing.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.Configurable;
import com.valnevan.webasd.SharedColorChooser;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;

public class TAPSDataBlockColorConfigurable implements Configurable{
    public static final String COLOR_COMMAND = "Color";

		private JColorChooser jColorChooser;
		private TAPSDataBlockView view;

		public TAPSDataBlockColorConfigurable(TAPSDataBlockView view){
				this.view = view;
		}

    public Component getConfigurationPanel() {
			  // Each call builds a new chooser and replaces the stored one, so accept reads the
			  // most recently built panel.
			  SharedColorChooser chooser = new SharedColorChooser(view.getColor());
			  jColorChooser = chooser.getComponent();
        jColorChooser.setName(COLOR_COMMAND);
        return jColorChooser;
    }

    public List getConfigurationPanels() {
        List panels = new ArrayList();
        panels.add(getConfigurationPanel());
        return panels;
    }

    public void configurationAccepted() {
			view.setColor( jColorChooser.getColor() );
    }

    public void configurationCancelled() {
    }
}
