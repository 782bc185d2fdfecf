package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dalretia.util.Util;

/**
 * BasicOverlayControllerUI is a class that implements basic   
 * OverlayControllerUI functionality.
 */
public class BasicOverlayControllerUI extends BaseUI implements OverlayControllerUI 
{
	/** The message shown when the user is not subscribed to this product. */
	public static final String[] MUST_PAY_MESSAGE = 
	{
		"You are not currently subscribed to this product. ",
		"Please contact Example Aviation Services for assistance",
		"" 
	};

	/** "Visible" */
    public static final String VISIBLE_COMMAND = "Visible";
	/** "Color" */
    public static final String COLOR_COMMAND = "Color";

	/** The visible checkbox */
    private JCheckBox visible;

	/**
	 * {@inheritDoc} 
	 */    
	public void initialize(ApplicationServices appServices, Controller controller) 
	{
		// fView is set by super.initialize, so the listener can only be added after it.
		super.initialize(appServices,controller);

		((OverlayView)fView).addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent e) 
			{
				// Keep the visible checkbox in sync with the view on any change.
				if (visible != null)
				{
					// visible is set only when buildShowComponent has run for a hideable overlay,
					// so until then the listener does nothing.
					visible.setSelected(((OverlayView)fView).isVisible());
				}
			}

		});
	}	

	/**
	 * {@inheritDoc} 
	 */
	public void buildControlPanel(JPanel baseControls) 
	{
		baseControls.add(buildShowComponent(), BorderLayout.WEST);
		baseControls.add(buildLabelComponent(), BorderLayout.CENTER);
		baseControls.add(buildAppearanceComponent(), BorderLayout.EAST);
	}

	/**
	* Builds the Show component of the overlay.
	* @return The show component for the baseControls panel.
	*/
	protected Component buildShowComponent() 
	{
		// This local shadows the field. The field is assigned only for hideable overlays.
		JCheckBox visible = new JCheckBox();

		// If this is a hideable overlay, add a checkbox.
		if (((BasicOverlayView)fView).getModel().isHideable()) 
		{
			visible.setActionCommand(VISIBLE_COMMAND);

			visible.setSelected(((BasicOverlayView)fView).isVisible());

			this.visible = visible;
		}
		else 
		{
			// A non-hideable overlay gets an empty area of checkbox size so the label and color
			// columns stay aligned with other rows.
			return Box.createRigidArea(visible.getPreferredSize());
		}

		return visible;
	}

	/**
	 * Builds a button that is initialized with a message box saying that 
	 * the user's subscription is not paid up, which displays when the button
	 * is pressed.
	 * @return the button for handling unpaid subscriptions.
	 */
	protected JButton buildMustPayButton() 
	{
		JButton button = new JButton();
		// The check box is only used for its size, so the button takes the same space as a visible
		// checkbox.
		JCheckBox visible = new JCheckBox();
		
		// Add a button to the control panel.
		button.setPreferredSize(visible.getPreferredSize());
			// Popup a dialog if button is pressed.
			button.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
			 		// JOptionPane shows each array element on its own line.
			 		JOptionPane.showMessageDialog(null, MUST_PAY_MESSAGE);
				}
			});
		return button;
	}

	/**
	 * Builds the Label component of the overlay.
	 * @return The label component for the baseControls panel.
	 */
	protected JComponent buildLabelComponent() 
	{
		return new JLabel(((BasicOverlayView)fView).getDisplayName(), JLabel.CENTER);
	}



	/**
	 * Builds the Appearance component of the overlay, a color button that
	 * opens the appearance dialog.
	 * @return The appearance component for the baseControls panel.
	 */
	protected JComponent buildAppearanceComponent() 
	{
		final JButton color = new JButton();
		if (((BasicOverlayView)fView).getColor() != null)
			color.setBackground(((BasicOverlayView)fView).getColor());
		// Fixed 15 by 15 color swatch; with no view color the button keeps its default background.
		color.setPreferredSize(new Dimension(15, 15));
		color.setActionCommand(COLOR_COMMAND);
		color.addActionListener(new AbstractAction() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					// The dialog is modal, so this call returns only after OK or Cancel, and the
					// swatch then shows the resulting color.
					appearanceComponentActivated(event);
					if (((BasicOverlayView)fView).getColor() != null)
						color.setBackground(((BasicOverlayView)fView).getColor());
				}
			});
		return color;
	}

	/**
	 * Called when the Appearance component is activated.
	 * @param event ActionEvent
	 */
	protected void appearanceComponentActivated(ActionEvent event) 
	{
		// Show the non-preference configuration panel in a modal dialog.
		final JDialog dialog = new JDialog((Frame)null, ((BasicOverlayView)fView).getDisplayName() + " Appearance", false);
		// Modal, so setVisible below blocks until the dialog is disposed.
		dialog.setModal(true);
		// Appearance mode (false) always adds the color chooser, so the panel is not null here.
		final Container content = (Container)getConfigurable(false).getConfigurationPanel();
		dialog.setContentPane(content);

		JPanel panel = new JPanel();
		JButton button = new JButton("OK");
			button.addActionListener(new AbstractAction() 
				{
					public void actionPerformed(ActionEvent event) 
					{
						dialog.setVisible(false);
						dialog.dispose();
						// The dialog is closed before the changes are applied.
						appearanceAccepted(content);
					}
				});
		panel.add(button);

		button = new JButton("Cancel");
			button.addActionListener(new AbstractAction() 
				{
					public void actionPerformed(ActionEvent event) 
					{
						dialog.setVisible(false);
						dialog.dispose();
						appearanceCancelled();
					}
				});
		panel.add(button);
		content.add(panel);

		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * Adds panels for the specified configuration mode to the specified List.
	 * @param controls List of controls 
	 * @param prefs True if this is a preferences configuration; appearance controls are only added when false.
	 */
	protected void addAppearanceControls(List controls, boolean prefs) 
	{
		if (!prefs) 
		{
			controls.add(new JLabel("Overlay Color: "));
			SharedColorChooser chooser = new SharedColorChooser(((BasicOverlayView)fView).getColor());
			JColorChooser color = chooser.getComponent();
			// appearanceAccepted finds the chooser by this name, so the two must match.
			color.setName("Color");
			controls.add(color);
		}
	}

	/**
	 * Called when the Appearance panel changes have been accepted.
	 * @param container the container to be changed.
	 */
	protected void appearanceAccepted(Container container) 
	{
		JColorChooser color = (JColorChooser)Util.getNamedComponent(container, "Color");
		BasicOverlayView view = (BasicOverlayView)fView;

		// color is null when the container has no chooser, for example a preferences panel; only
		// the repaint happens then.
		if (color != null)
			view.setColor(color.getColor());

		view.repaint();
	}

	/**
	 * Called when the Appearance panel changes have been canceled.
	 */
	protected void appearanceCancelled() {}

	/**
	 * Called when changes to the Settings panel have been accepted.
	 * 
	 * @param panel The JPanel containing settings.
	 */
	public void settingsAccepted(JPanel panel) 
	{
		// Only direct children of the panel are scanned; buttons inside nested containers are not
		// seen.
		Component[] components = panel.getComponents();
		for (int i=0;i<components.length;i++) 
		{
			if (components[i] instanceof AbstractButton) 
			{
				String command = ((AbstractButton)components[i]).getActionCommand();

				if (command == VISIBLE_COMMAND) 
					((BasicOverlayView)fView).setVisible(((JToggleButton)components[i]).isSelected());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Configurable getConfigurable(boolean prefs) { return new BasicConfiguration(prefs); }

	/**
	 * The BasicConfiguration is a class that implements basic   
	 * Configurable functionality.
	 */
	class BasicConfiguration implements Configurable 
	{
		/** True if this is a preferences configuration. */
		private boolean fPrefs;
		/** The JPanel for this configuration. */
		private JPanel fPanel;

		/**
		 * Creates a new BasicConfiguration.
		 * @param prefs True if this is a preferences configuration.
		 */
		public BasicConfiguration(boolean prefs) { fPrefs = prefs; }

		/**
		 * {@inheritDoc}
		 */
		public Component getConfigurationPanel() 
		{
			Vector controls = new Vector();
			addAppearanceControls(controls, fPrefs);
			// In preferences mode the base class adds no controls, so null is returned and callers
			// must handle it.
			if (controls.size() == 0) { return null; }

			fPanel = new JPanel();
			GridBagLayout layout = new GridBagLayout();
			fPanel.setLayout(layout);
			fPanel.setName(((BasicOverlayView)fView).getDisplayName());

			GridBagConstraints constraints = LayoutFactory.createWestEOLConstraints();
			if (fPrefs)
			{
				JLabel name = new JLabel(((BasicOverlayView)fView).getDisplayName(), JLabel.LEFT);
				name.setVerticalAlignment(JLabel.TOP);
				// A leading check box is placed beside the title and removed from the list so it
				// is not added twice.
				if (controls.get(0) instanceof JCheckBox)
				{
					JPanel titlePanel = new JPanel();
					titlePanel.add(name);
					titlePanel.add((Component)controls.get(0));
					controls.remove(0);
					layout.setConstraints(titlePanel,constraints);
					fPanel.add(titlePanel);
				}
				else
				{
					layout.setConstraints(name,constraints);
					fPanel.add(name);
				}
			}

			for (int i=0;i<controls.size();i++) 
			{
				layout.setConstraints((Component)controls.get(i),constraints);
				fPanel.add((Component)controls.get(i));
			}

			// fPanel is replaced on each call, and configurationAccepted reads from the most
			// recent panel.
			return fPanel;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public List getConfigurationPanels()
		{
			List panels = new ArrayList();
			panels.add(getConfigurationPanel());
			return panels;
		}

		/**
		 * {@inheritDoc}
		 */
		public void configurationAccepted() { BasicOverlayControllerUI.this.appearanceAccepted(fPanel); }

		/**
		 * {@inheritDoc}
		 */
		public void configurationCancelled() { BasicOverlayControllerUI.this.appearanceCancelled(); }
	}

}
