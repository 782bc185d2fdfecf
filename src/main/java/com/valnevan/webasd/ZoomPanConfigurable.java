/*
 * Builds a settings panel with sliders for the controller's zoom and pan factors, and writes the
 * chosen values back when the configuration is accepted. getConfigurationPanel must run before
 * configurationAccepted, because it creates the labels whose values are read; cancelling leaves
 * the controller unchanged.
 */
package com.valnevan.webasd;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public class ZoomPanConfigurable implements Configurable {

	/**
	 * The ends of each slider map to these factor bounds: zoom from 1.01 to 2.0, and pan from 1.01
	 * to 3.0.
	 */
	protected static final float MIN_ZOOM = 1.01f;
	protected static final float MAX_ZOOM = 2.0f;
	protected static final float MIN_PAN = 1.01f;
	protected static final float MAX_PAN = 3.0f;

	protected JSlider fZoomSlider;
	protected JSlider fPanSlider;
	protected FloatChangeLabel fZoomLabel;
	protected FloatChangeLabel fPanLabel;

	protected DalreTiaController fDalreTiaController;

	public ZoomPanConfigurable(DalreTiaController dalreTiaController) {
		fDalreTiaController = dalreTiaController;
	}

	public List getConfigurationPanels() {
		List panels = new ArrayList();
		panels.add(getConfigurationPanel());
		return panels;
	}

	public Component getConfigurationPanel() {
		JPanel internalPanel = new JPanel(new GridBagLayout());
		JPanel returnPanel = new JPanel();
		internalPanel.setName("Zoom/Pan");
				
			GridBagConstraints c = LayoutFactory.createWestEOLConstraints();		
			GridBagConstraints justleft = new GridBagConstraints();
			justleft.anchor = GridBagConstraints.WEST;

		internalPanel.add(new JLabel(internalPanel.getName()), c);
	
		JLabel nameLabel = null;
		JPanel panel = null;
		
		DecimalFormat format = new DecimalFormat("#.00");
		nameLabel = new JLabel("Zoom Ratio  ", SwingConstants.LEFT);
	    fZoomLabel = new FloatChangeLabel(MIN_ZOOM, MAX_ZOOM, fDalreTiaController.getZoomFactor(), format);
	    panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    panel.add(nameLabel, justleft);
	    panel.add(fZoomLabel, c);
	    // The slider spans 0 to Integer.MAX_VALUE, and the start position scales the current
	    // factor linearly. For example, zoom 1.505 gives (1.505-1.01)/(2.0-1.01)=0.5, which is
	    // about MAX_VALUE/2. The label listens for slider changes and holds the value that is
	    // later applied.
	    fZoomSlider = new JSlider(JSlider.HORIZONTAL, 0, Integer.MAX_VALUE,
	    												 (int)(Integer.MAX_VALUE * (fDalreTiaController.getZoomFactor()- MIN_ZOOM) / (MAX_ZOOM - MIN_ZOOM)));
      fZoomSlider.addChangeListener(fZoomLabel);
      internalPanel.add(panel, justleft);
      internalPanel.add(fZoomSlider, c);
	
		nameLabel = new JLabel("Pan Ratio  ", SwingConstants.LEFT);
		fPanLabel = new FloatChangeLabel(MIN_PAN, MAX_PAN, fDalreTiaController.getPanFactor(), format);
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(nameLabel, justleft);
		panel.add(fPanLabel, c);
		// The pan slider uses the same mapping over 1.01 to 3.0; for example, pan 2.005 starts at
		// about half of Integer.MAX_VALUE.
		fPanSlider = new JSlider(JSlider.HORIZONTAL, 0, Integer.MAX_VALUE,
                                         (int)(Integer.MAX_VALUE * (fDalreTiaController.getPanFactor()- MIN_PAN) / (MAX_PAN - MIN_PAN)));
		fPanSlider.addChangeListener(fPanLabel);
    
		internalPanel.add(panel, justleft);
		internalPanel.add(fPanSlider, c);

    returnPanel.add(internalPanel, justleft);
		

		return internalPanel;
	}

	/**
	 * Values come from the labels' getValue, not from the sliders, so only changes the labels have
	 * received are applied.
	 */
	public void configurationAccepted() {
		fDalreTiaController.setZoomFactor(fZoomLabel.getValue());
		fDalreTiaController.setPanFactor(fPanLabel.getValue());
	}

	public void configurationCancelled() {
		//Do nothing
	}

}
