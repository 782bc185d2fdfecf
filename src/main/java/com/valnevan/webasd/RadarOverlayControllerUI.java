/*
 * Builds the Swing controls for the radar overlay and applies what the user accepts to the view.
 * initialize must run first, because it creates the legend panel that settingsAccepted, close and
 * getLegendItems use, and it makes every view change refresh that panel. addAppearanceControls
 * names the slider and the color panel with the controller's command strings, so that
 * appearanceAccepted can find them again by name in the accepted container.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dalretia.util.Util;

/**
 * User interface class for overlay controller of raster databases.
 */
public class RadarOverlayControllerUI extends BasicOverlayControllerUI {

	protected RadarLegendPanel fLegendPanel;

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.BasicOverlayControllerUI#initialize(com.valnevan.webasd.ApplicationServices, com.valnevan.webasd.Controller)
	 */
	public void initialize(ApplicationServices appServices, Controller controller) {
		super.initialize(appServices, controller);

		// Setup the legend panel.
		fLegendPanel = new RadarLegendPanel((RadarOverlayView) fView);
		((RadarOverlayView) fView).addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fLegendPanel.fireLegendItemChanged();
			}
		});
	}

	protected Component buildShowComponent() {
		RadarDatabase db = ((RadarOverlayModel) ((RadarOverlayView) fView).getModel()).getRadarDatabase();
		// Without access, the overlay is hidden and unsubscribed, and a payment button replaces
		// the usual show control.
		if (db.isRadarAccessPermitted()) {
			return super.buildShowComponent();
		}

		// no access: hide the overlay and stop listening to the database
		((RadarOverlayView) fView).setVisible(false);
		db.deleteRadarDatabaseListener((RadarDatabaseListener) fView);

		return buildMustPayButton();
	}

	protected void addAppearanceControls(List controls, boolean prefs) {

		//// Create the Color selection and levels /////////////
		if (!prefs) {
			JPanel containerPanel = new JPanel(new BorderLayout());
			JColorChooser chooser = new JColorChooser();

			Color[] colors = ((RadarOverlayView) fView).getColors();
			String[] labels = new String[colors.length];
			for (int i = 0; i < labels.length; i++)
				labels[i] = new String("Level " + i);

			// The colors array is passed with the bounds 1 and colors.length - 1. With eight
			// colors these are 1 and 7, the same range as the level slider.
			MultiColorPreviewPanel panel = new MultiColorPreviewPanel(chooser, colors, labels, 1, colors.length - 1);

			controls.add(new JLabel("Choose colors for levels:"));
			panel.setName(RadarOverlayController.COLORS_COMMAND);
			containerPanel.add(chooser, BorderLayout.NORTH);
			containerPanel.add(panel, BorderLayout.SOUTH);
			controls.add(containerPanel);
		}
		controls.add(new JLabel("Minimum Level to Display:"));
		// The first argument, 0, is the horizontal orientation. The slider runs from 1 to 7 and
		// starts at the view's current minimum level.
		JSlider slider = new JSlider(0, 1, 7, ((RadarOverlayView) fView).getMinLevel());
		slider.setName(RadarOverlayController.MIN_LEVEL_COMMAND);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(1);
		controls.add(slider);
	}

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.BasicOverlayControllerUI#appearanceAccepted(java.awt.Container)
	 */
	protected void appearanceAccepted(Container container) {
		JSlider minLevel = (JSlider) Util.getNamedComponent(container, RadarOverlayController.MIN_LEVEL_COMMAND);
		((RadarOverlayView) fView).setMinLevel(minLevel.getValue());

		MultiColorPreviewPanel panel = (MultiColorPreviewPanel) Util.getNamedComponent(container, RadarOverlayController.COLORS_COMMAND);
		// The color panel exists only when the appearance controls were built outside the
		// preferences form.
		if (panel != null) {
			panel.applyChanges();
		}
		((RadarOverlayView) fView).applyChanges();
	}

	public void settingsAccepted(JPanel panel) {
		boolean visible = false;
		boolean changed = false;
		// This is read before super.settingsAccepted runs, so the comparison uses the visibility
		// from before the accepted settings were applied.
		boolean visableBeforeAccepted = ((RadarOverlayView) fView).isVisible();

		super.settingsAccepted(panel);

		Component[] components = panel.getComponents();

		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JCheckBox) {
				visible = ((JCheckBox) components[i]).isSelected();
			}
			if (visableBeforeAccepted != visible) {
				changed = true;
			}
		}

		// The legend is refreshed only when the checkbox state differs from the earlier
		// visibility.
		if (changed) {
			fLegendPanel.fireLegendItemChanged();
		}
	}

	public void close() {
		super.close();
		fLegendPanel.close();
	}

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.LegendSupport#getLegendItems()
	 */
	public LegendItem[] getLegendItems() {
		// The result is one legend panel wrapped in a one-element array.
		RadarLegendPanel[] rlp = { fLegendPanel };
		return rlp;
	}

}
