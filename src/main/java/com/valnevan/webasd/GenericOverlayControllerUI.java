/*
 * Builds the appearance controls and the selection actions for a generic overlay. When the view
 * has a single color, the base class handles appearance. Otherwise a color chooser and a
 * MultiColorPreviewPanel named "Colors" are offered. appearanceAccepted later finds that panel by
 * name, writes the chosen colors back into the view's color table and has the view apply them. A
 * "Show Info" action shows the selected item's info text and point label in a modal dialog.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

import dalretia.util.Util;

public class GenericOverlayControllerUI extends BasicOverlayControllerUI {
private static final Logger logger = Logger.getLogger(GenericOverlayControllerUI.class);

	// If the fView does not have a Color, create a component to set
	// the colors the fView has, using a MultiColorPreviewPanel.
	protected void addAppearanceControls(List controls, boolean prefs) {
		// When prefs is true nothing is added, not even the base class controls.
		if (!prefs) {
			if (((GenericOverlayView) fView).getColor() != null) {
				super.addAppearanceControls(controls, prefs);
			} else {
				JPanel containerPanel = new JPanel(new BorderLayout());
				JColorChooser chooser = new JColorChooser();
				Hashtable viewColors = ((GenericOverlayView) fView).getColors();
				Enumeration colors = viewColors.elements();
				Enumeration names = viewColors.keys();
				MultiColorPreviewPanel preview = new MultiColorPreviewPanel(chooser, colors, names, viewColors.size());

				controls.add(new JLabel("Choose overlay colors:"));
				// appearanceAccepted looks the panel up by this exact name; if the two names
				// differ it logs "No panel found." and no colors are stored.
				preview.setName("Colors");

				containerPanel.add(chooser, BorderLayout.NORTH);
				containerPanel.add(preview, BorderLayout.SOUTH);
				controls.add(containerPanel);
			}
		}
	}

	// Stores the colors chosen in the panel in the fView Colors,
	// pairing them with the keys in enumeration order.
	protected void appearanceAccepted(Container container) {
	Color colors[];
	MultiColorPreviewPanel panel;

		if (((GenericOverlayView) fView).getColor() != null) {
			super.appearanceAccepted(container);
		} else {
			panel = (MultiColorPreviewPanel) Util.getNamedComponent(container, "Colors");
			if (panel != null) {
				// The returned colors are matched to the table's keys in the order keys() yields
				// them. The table must not change between building the panel and accepting it. The
				// array must not be longer than the number of keys, or nextElement runs out of
				// elements.
				colors = panel.applyChanges();
				Hashtable viewColors = ((GenericOverlayView) fView).getColors();
				Enumeration keys = viewColors.keys();
				// For each chosen color, put it back into
				// the view's Hashtable.
				for (int i = 0; i < colors.length; i++) {
					viewColors.put(keys.nextElement(), colors[i]);
				}
				((GenericOverlayView) fView).applyChanges();
			} else {
				logger.warn("No panel found.");
			}
		}
	}

	public void addSelectionActions(List actions) {
		super.addSelectionActions(actions);
		// The action is offered only if something is selected when the action list is built.
		if (((GenericOverlayView) fView).getSelection() != null) {
			actions.add(new ShowInfoAction());
		}
	}
	
	class ShowInfoAction extends DalreTiaAction {
		
		ShowInfoAction() {
			super("Show Info", null, "Overlay", 1, (char) 0, null);
			setMenuBar(false);
		}

		public void actionPerformed(ActionEvent e) {

			// The selection can be cleared after the action was added, so it is checked again
			// here.
			if (((GenericOverlayView) fView).getSelection() == null) {
				return;
			}

			// The initial text is the item's info string, which stays null if the item named no
			// InfoType or named one that was never defined.
			JTextArea ta = new JTextArea(((GenericOverlayView) fView).getSelection().info, 4, 25);

			ta.setEditable(false);
			ta.setFont(new Font("Monospaced", Font.PLAIN, 13));
			JScrollPane sp = new JScrollPane(ta);

			JDialog dialog = new JDialog((Frame) null, ((GenericOverlayView) fView).getName());
			// Because the dialog is modal, setVisible below blocks until the dialog is closed.
			dialog.setModal(true);
			dialog.getContentPane().add(sp);

			// The appended label belongs to the point whose index inside() recorded when the item
			// was selected.
			ta.append(((GenericOverlayView) fView).getSelection().getSelectedItemLabel());

			// Size the dialog first so it can be centered on the screen.
			dialog.pack();
			Toolkit tk = Toolkit.getDefaultToolkit();
			Dimension d = tk.getScreenSize();
			Dimension d2 = dialog.getSize();
			// For a 1920x1080 screen and a 400x200 dialog, x is 760 and y is 440.
			int x = (d.width - d2.width) / 2;
			int y = (d.height - d2.height) / 2;

			dialog.setLocation(x, y);
			dialog.setVisible(true);
		}
	}
}
