/*
 * Adds a Show Labels check box and a grid-spacing combo box to the overlay's appearance controls
 * and names each one. The names let appearanceAccepted find both controls again in the accepted
 * container and push their values into the LatLonOverlayView before the base class handles the
 * rest.
 */
package com.valnevan.webasd;

import java.awt.Container;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dalretia.util.Util;

public class LatLonOverlayControllerUI extends BasicOverlayControllerUI {
	private static final int[] SPACINGS = { 1, 2, 5, 10, 15, 20 };

	private static final String LABEL_APPEARANCE_COMPONENT = "ShowLabels";

	private static final String SPACING_COMPONENT = "GridSpacing";

	protected void addAppearanceControls(List controls, boolean prefs){
		super.addAppearanceControls(controls, prefs);
		
		JCheckBox label = new JCheckBox("Show Labels", ((LatLonOverlayView)fView).getShowLabels());
		label.setName(LABEL_APPEARANCE_COMPONENT);
		controls.add(label);

		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.add(new JLabel("Grid Spacing  "));
		JComboBox spacing = new JComboBox();
		// Only spacings in SPACINGS can be preselected. For any other view spacing, such as 3, the
		// combo stays on its first item, 1, and accepting would then set the spacing to 1.
		for (int i = 0; i < SPACINGS.length; i++){
			spacing.addItem(new Integer(SPACINGS[i]));
			
			if (((LatLonOverlayView)fView).getSpacing() == SPACINGS[i]){
				spacing.setSelectedIndex(i);
			}
		}
		spacing.setName(SPACING_COMPONENT);
		panel.add(spacing);
		controls.add(panel);
	}
	

	protected void appearanceAccepted(Container container){
		JCheckBox label = (JCheckBox)Util.getNamedComponent(container, LABEL_APPEARANCE_COMPONENT);
		((LatLonOverlayView)fView).setShowLabels(label.isSelected());
		
		JComboBox spacing = (JComboBox)Util.getNamedComponent(container, SPACING_COMPONENT);
		((LatLonOverlayView)fView).setSpacing(((Integer)spacing.getSelectedItem()).intValue());
		
		super.appearanceAccepted(container);
	}


}
