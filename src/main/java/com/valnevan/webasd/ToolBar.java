package com.valnevan.webasd;

import com.talvarex.swing.UpperCaseField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * ToolBar  provides tool bar functionality for the application. 
 * It groups the appearance, find, zoom, TAPS and navigation panels and can be
 * compressed to a single expand button.
 */
public class ToolBar extends JToolBar implements ActionListener
{
 	private static final Logger		logger = Logger.getLogger(ToolBar.class);

	static final String		PREFIX = "toolbar";
	/**
	 * TEXT_COMPRESS - Static variable for storing the String "Compress Toolbar" - text of the button that compresses the toolbar
	 */
	static final String		TEXT_COMPRESS = "Compress Toolbar";
	/**
	 * TEXT_EXPAND Static variable for storing the String "Expand Toolbar" - text of the button that expands the toolbar
	 */
	static final String		TEXT_EXPAND = "Expand Toolbar";
	/**
	 * TEXT_SELECT - Static Variable that stores the "Select" entry - the first item of the departure and arrival combos
	 */
	public static final String TEXT_SELECT = "Select";
    /**
     * COL_DISPLAY - Static column reference for the menu tool within the tool bar ( 0 )
     */
    static final int COL_DISPLAY        = 0;
    /**
     * COL_AIRCRAFT - Static column reference for the aircraft menu within the tool bar ( 4 )
     */
    static final int COL_AIRCRAFT       = 4;
    /**
     * COL_QUICKZOOM - Static column reference for the Quick Zooms menu tool with in the tool bar ( 7 )
     */
    static final int COL_QUICKZOOM      = 7;
    /**
     * COL_ZOOM - Static column reference for the Zoom tools within the tool bar ( 10 )
     */
    static final int COL_ZOOM           = 10;
    /**
     * EMPTY_INSETS - Static reference for the insets to be used within this overlay viewer when need be no space between
     */
    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
    /**
     * SEPARATOR - Static reference for the size of the separator between the toolbar sections
     */
	public static final Dimension SEPARATOR = new Dimension(1, 0);
	

    /**
     * Font - font of the tool components in the tool bar
     * 
     */
    protected Font fFont;
    
    /**
     * fActions - The list of actions associated with this overlay viewer -  They are used to create interactivity with the tool bar objects
     */
    protected List	fActions;
    
    /**
     * fIsCompressed - boolean variable to indicate if the toolbar is compressed
     * 
     */
    boolean		fIsCompressed = false;
    
    /**
     * The action to move the cursor from the application to the find panel;
     */
	private Action goToFindAction;
    
    /**
     * fExpandButton - JButton used for expanding the tool bar components (like Filter Control, Zoom, Overlays etc.)
     */
    JButton			fExpandButton;
    
    /**
     * fCompressButton - JButton used for compressing the tool bar components (like Filter Control, Zoom, Overlays etc.)
     */
    JButton			fCompressButton;
    
    /**
     * fAppServices - Toolbar connects to the core functionality of the overlay viewer
     * through the Web Application Services framework {@link com.valnevan.webasd.ApplicationServices}
     */
    ApplicationServices fAppServices;
    
    /**
     * fAircraftText - reference for the filter of the Aircraft Text Id's
     * 
     */
    JTextField			fAircraftText;
    /**
     * fDepartureCombo - reference for the filter of aircraft departures
     * 
     */
    JComboBox			fDepartureCombo;
    /**
     * fArrivalCombo - reference for the filter of Aircraft arrivals 
     */
    JComboBox			fArrivalCombo;
	FlightFilterSetControllerUI.AdvancedFindNewFilterAction	fAdvancedFindNewFilterAction;
    /**
     *  A reference to the quick new filter action
     * 
     */
	FlightFilterSetControllerUI.QuickNewFilterAction	fQuickNewFilterAction;

    
    /**
     * fappearancePanel - reference to the appearance components within the toolbar panel
     * 
     */
    protected JPanel fAppearancePanel;
    /**
     * fFindPanel -  reference to the filter components within the toolbar panel
     * 
     */
    protected JPanel fFindPanel;
    /**
     * fZoomPanel - reference to the zoom components within the toolbar panel
     * 
     */
    protected JPanel fZoomPanel;
    /**
     * fMiscPanel - reference to the generic navigation within the toolbar panel
     * 
     */
    protected JPanel fMiscPanel;
	/**
	 * The TAPS panel supplied by the caller, may be null.
	 */
	protected JPanel tapsPanel;
	/**
	 * Constructor for the overlay viewer toolbar.
	 * 
	 * @param appServices - reference for the core functionality of the overlay viewer {@link com.valnevan.webasd.ApplicationServices}
	 * @param anAppActions - list of actions associated with the toolbar functionality
	 * @param toolBarPanels - additional panels by key; the "TAPS" entry is shown in the toolbar
	 */
	public ToolBar(ApplicationServices appServices, List anAppActions, Map toolBarPanels)
	{
		// Order matters below. fActions must be set before any panel asks
		// DalreTiaAction.getAction for its buttons. The compress button must exist before
		// createMiscPanel adds it. fFont must be set before relayout applies it.
		super();
		
		setName("WebASD Toolbar");

		fAppServices	        = appServices;
		fActions				= anAppActions;
		
		fExpandButton  = new JButton(TEXT_EXPAND);
		fExpandButton.setToolTipText("Restore Toolbar");
		fExpandButton.addActionListener(this);
		
		fCompressButton = new JButton(TEXT_COMPRESS);
		fCompressButton.setToolTipText("Minimize Toolbar");
		fCompressButton.addActionListener(this);
		
		Font anOldFont = fExpandButton.getFont();
		// One point smaller than the default button font, e.g. 12 pt becomes 11 pt plain. It is
		// applied to every component in the toolbar.
		this.fFont = new Font(anOldFont.getFamily(), Font.PLAIN, anOldFont.getSize() - 1);
		
		this.fAppearancePanel = this.createAppearancePanel();
		this.fFindPanel = this.createFindPanel();
		this.fZoomPanel = this.createZoomPanel();
		// Stays null when the map has no "TAPS" entry, and relayout then leaves that panel out.
		this.tapsPanel = this.createTapsPanel(toolBarPanels);
		fMiscPanel = this.createMiscPanel();
		
		// Created after the panels because it focuses fAircraftText, which createFindPanel sets.
		this.relayout();
		
		// Create an action to jump from the application to the find fields.
		goToFindAction =
			new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (logger.isDebugEnabled()) {	logger.debug("Jump to FlightText Action called"); }
					fAircraftText.requestFocus();
				}
			}
			;
		
	}


	/**
	 * Action that keeps an overlay check box and its overlay view visibility in sync.
	 */
	static class OverlayAction implements Action, ChangeListener
	{
	    OverlayView fView;
	    JCheckBox	fBox;
		
	    /**
	     * Action for the overlay toolbar selections
	     * 
	     * @param aView - the overlay view controlled by the check box
	     * @param aText - text of the check box in the toolbar
	     */
	    public OverlayAction(OverlayView aView, String aText)
		{
			fView = aView;
			// Registered before the box exists. stateChanged checks fBox for null for that reason.
			fView.addChangeListener(this);
			
			fBox = new JCheckBox(this);
			fBox.setText(aText);
			fBox.setSelected(fView.isVisible());
		}
		
	    public void setCheckBox(JCheckBox aBox)
		{
			fBox = aBox;
		}
		
	    public JCheckBox getCheckBox()
		{
			return fBox;
		}
		
	    public void addPropertyChangeListener(PropertyChangeListener listener)
		{
		}
		
	    public void removePropertyChangeListener(PropertyChangeListener listener)
		{
		}
		
	    /**
	     * Only NAME is answered, taken from the view. Every other key gives null. putValue,
	     * setEnabled and the listener methods do nothing, and the action is always enabled.
	     */
	    public Object getValue(String key)
		{
			if (key.equals(Action.NAME)) {
				return fView.getName();
			}
			return null;
		}
		
	    public void putValue(String key, Object value)
		{
		}
		
	    public boolean isEnabled()
		{
			return true;
		}
		
	    public void setEnabled(boolean isEnabled)
		{
		}
		
	    public void actionPerformed(ActionEvent ev)
		{
			Object source = ev.getSource();
			if (source instanceof JCheckBox) {
				JCheckBox box = (JCheckBox)source;
				fView.setVisible(box.isSelected());
			}
		}
		
	    public void stateChanged(ChangeEvent ev)
		{
			if (fBox != null) {
				// Setting the box fires no action event, so updating it here does not call back
				// into fView.setVisible. The comparison skips redundant box updates.
				if (fBox.isSelected() != fView.isVisible()) {
					fBox.setSelected(fView.isVisible());
				}
			}
		}
		
	}





    /**
     * Builds the aircraft id field. Pressing Enter in it runs the same quick filter as the "Show"
     * button.
     */
    protected JTextField initAircraftText() {
        fAircraftText = new UpperCaseField("");
        fAircraftText.setToolTipText("Enter Aircraft ID To be displayed with \"Show\" button Below.");
        fAircraftText.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent anEvent)
            {
                Action tempAction = null;	// to search for specific action objects

                // make the Quick Nav and Quick Choice overlay actions disabled when the aircraft text field
                // is in focus
                Iterator iter = fAppServices.getOverlayControllable().fAllActions.iterator();
                while (iter.hasNext())
                {
                    tempAction = (Action) iter.next();
                    if (tempAction instanceof ChoosableOverlayControllerAdapterUI.QuickChoiceAction ||
                        tempAction instanceof OverlayControllableUI.QuickNavAction)
                    {
                        tempAction.setEnabled(false);
                    }
                }
            }

            public void focusLost(FocusEvent anEvent)
            {
                Action tempAction = null;	// to search for specific action objects

                // make the Quick Nav and Quick Choice overlay actions enabled when the aircraft text field
                // is moved out of focus
                Iterator iter = fAppServices.getOverlayControllable().fAllActions.iterator();
                while (iter.hasNext())
                {
                    tempAction = (Action) iter.next();
                    if (tempAction instanceof ChoosableOverlayControllerAdapterUI.QuickChoiceAction ||
                        tempAction instanceof OverlayControllableUI.QuickNavAction)
                    {
                        tempAction.setEnabled(true);
                    }
                }
            }
        });
        fAircraftText.addActionListener(new FilterListener());
        return fAircraftText;
    }

	/**
	 * Return the action that moves the user to the find fields
	 */
	public Action getGoToFindAction() {
		return goToFindAction;
	}

	/**
	 * Create the overlays panel.
	 */
	protected JComponent createOverlayPanel()
	{
		// Overlay check boxes, matched to views by name.
		JPanel aPanel = new JPanel(new GridBagLayout());
		aPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		
		GridBagConstraints west = LayoutFactory.createWestConstraints();
		GridBagConstraints westEOL = LayoutFactory.createWestEOLConstraints();
		Border emptyBorder = BorderFactory.createEmptyBorder();
		
		// Display label.
		aPanel.add(new JLabel("Display"), westEOL);
		
		// Overlay check boxes, three per row.
			String[] names = {"Radar", "Turbulence", "Airways", "Airports", "Navaids", "Fixes"};
		OverlayControllable cable = fAppServices.getOverlayControllable();
		OverlayView[] views = cable.getOverlayViews();
		
		for (int i = 0; i < names.length; i++) {
			
			String name = names[i];
			
			OverlayView view = null;
			for (int j = 0; j < views.length; j++) {
				// The first view whose name contains the label text is used.
				if (views[j].getName().indexOf(name) != -1) {
					view = views[j];
					break;
				}
			}
			
			OverlayAction action = new OverlayAction(view, name);
			JCheckBox chBox = action.getCheckBox();
			chBox.setBorder(emptyBorder);
			// Indices 2 and 5 end a row, giving two rows of three boxes.
			aPanel.add(chBox, (((i % 3) == 2) ? westEOL : west));
		}
		
		return aPanel;
	}
	
	/**
	 * Create the appearance controls panel.
	 */
	protected JPanel createAppearanceControlsPanel()
	{
		JPanel aPanel = new JPanel();
		aPanel.setLayout(new BoxLayout(aPanel, BoxLayout.X_AXIS));
		
		// Create modify button.
		aPanel.add(Box.createHorizontalGlue());
			createButtonInPanel(aPanel, "Overlays", "Select Overlays & Configure Maps ", DalreTiaAction.OVERLAY_ACTION_ID);
			createButtonInPanel(aPanel, "Legend", "Toggle Display of the Legend", DalreTiaAction.LEGEND_ACTION_ID);
			createButtonInPanel(aPanel, "Groups", "Manage Aircraft Display Groups (This is how you show your Aircraft on the map)", DalreTiaAction.FILTER_GROUPS_ACTION_ID);
			
		return aPanel;
	}
	
	/**
	 * 
	 * @param aPanel buttons panel
	 * @param buttonName name to place the button
	 * @param toolTip the tool tip text
	 * @param sourceType of type {@link DalreTiaAction}
	 */
	protected void createButtonInPanel(JPanel aPanel, String buttonName, String toolTip, int sourceType)
	{
		// Adds one button wired to the action for sourceType, followed by glue, so the buttons
		// spread evenly across the panel.
		JButton modifyOverlayButton = new JButton(buttonName);
		DalreTiaAction modifyAction = DalreTiaAction.getAction(sourceType,fActions);
		modifyOverlayButton.addActionListener(modifyAction);
		modifyOverlayButton.setToolTipText(toolTip);
		aPanel.add(modifyOverlayButton);
		aPanel.add(Box.createHorizontalGlue());
	}

	/**
	 * Create the complete appearance panel.
	 */
	protected JPanel createAppearancePanel()
	{

		JPanel appearancePanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints lc = LayoutFactory.createCenterEOLConstraints();
		// Cloned so the fill change stays local to this panel.
		lc = (GridBagConstraints)lc.clone();
		lc.fill = GridBagConstraints.BOTH;
		
		appearancePanel.add(createOverlayPanel(), lc);
		appearancePanel.add(createAppearanceControlsPanel(), lc);
					
		return appearancePanel;
	}

	/**
	 * Create the filter panel.
	 */
	protected JPanel createQuickFilterPanel()
	{
		// Grid: row 0 holds "Show", "Aircraft" and the text field. Rows 1 and 2 hold a label and a
		// combo spanning two columns, so each combo sits under the "Aircraft" label and field.
		GridBagConstraints lc = LayoutFactory.createWestConstraints();
		lc = (GridBagConstraints)lc.clone();
		lc.weightx = .5;
		
		GridBagConstraints wc = LayoutFactory.createWestConstraints();
		wc = (GridBagConstraints)wc.clone();
		
		GridBagConstraints cc = (GridBagConstraints)lc.clone();
		cc.gridwidth = 2;
		cc.fill = GridBagConstraints.HORIZONTAL;
		
		// Create the panel.
		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);
		
		// Aircraft contraints.
		panel.add(new JLabel("Show"), lc);
		panel.add(new JLabel("Aircraft"), lc);
		wc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(initAircraftText(), wc);
		
		// Departures constraints.
		cc.gridy = 1;
		lc.gridy = 1;
		panel.add(new JLabel("Departures"), lc);
		fDepartureCombo = new DepartureCombo();
		fDepartureCombo.setToolTipText("Select \"Quick Show\" Departure Airports");
		panel.add(fDepartureCombo, cc);
		
			// Arrivals constraints.
			cc.gridy++;
			lc.gridy++;
			panel.add(new JLabel("Arrivals"), lc);
			fArrivalCombo = new ArrivalCombo();
			fArrivalCombo.setToolTipText("Select \"Quick Show\" Arrival Airports");
			panel.add(fArrivalCombo, cc);
		
		// Return the panel.
		return panel;
	}
	
	/**
	 * Create the filter controls panel.
	 */
	protected JPanel createFindControlsPanel()
	{
		// Create the panel.
		JPanel panel = new JPanel();
		
		JButton button = new JButton("Advanced Find");
		button.setToolTipText("Create Temporary Aircraft Display Group with All possible parameters");
		button.addActionListener(DalreTiaAction.getAction(DalreTiaAction.ADVANCED_FIND_ACTION_ID,fActions));
		panel.add(button);

		// The cast throws ClassCastException if id 1003 maps to another action type. A null result
		// makes the "Show" button and Enter do nothing.
		fQuickNewFilterAction = (FlightFilterSetControllerUI.QuickNewFilterAction) DalreTiaAction.getAction(DalreTiaAction.QUICK_FILTER_ACTION_ID,fActions);
		JButton quickNewFilterButton = new JButton("Show");
		quickNewFilterButton.setToolTipText("Create Temporary Aircraft Display Group for above defined parameters");
		panel.add(quickNewFilterButton);
		quickNewFilterButton.addActionListener(new FilterListener());

		return panel;
	}
	
	
	  // This action listener fires the quick new filter action with the values of the find fields.
	class FilterListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{

		if (fQuickNewFilterAction != null)
		{
			//! The QuickNewFilterAction requires the aircraft ID, origin and destination set before fired.
			fQuickNewFilterAction.setAircraftID(fAircraftText.getText());
			// With no choice made, the text passed is TEXT_SELECT.
			fQuickNewFilterAction.setDeparture((String) fDepartureCombo.getSelectedItem());
			fQuickNewFilterAction.setArrival((String) fArrivalCombo.getSelectedItem());

			fQuickNewFilterAction.actionPerformed(e);

		}

	}
		}


	/**
	 * Create the find panel.
	 */
	protected JPanel createFindPanel()
	{

		JPanel findPanel = new JPanel();
		
		// Set a nice border and layout.
		findPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		findPanel.setLayout(new BoxLayout(findPanel, BoxLayout.Y_AXIS));
		
		findPanel.add(createQuickFilterPanel());
		findPanel.add(createFindControlsPanel());
					
		return findPanel;
	}


	/**
	 * Create the zoom panel.
	 */
	protected JPanel createZoomPanel()
	{
		
		JPanel zoomPanel = new JPanel();
		
		// Set a nice border.
		zoomPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		zoomPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints lc = LayoutFactory.createWestEOLConstraints();
		JLabel label = new JLabel("Zoom");
		label.setAlignmentX(Component.RIGHT_ALIGNMENT);
		zoomPanel.add(label, lc);
		zoomPanel.add(createZoomButtonPanel(), lc);
		zoomPanel.add(createZoomControlsPanel(), lc);
					
		return zoomPanel;
	}
	/**
	 * Strictly taps panel. Use tapsPanel only
	 */
	protected JPanel createTapsPanel(Map menutoolbarPanels)
	{
		
		return (JPanel)menutoolbarPanels.get("TAPS");
	}
	
	/**
	 * Create the zoom button panel.
	 */
	protected JPanel createZoomButtonPanel()
	{
		// Two fixed rows. Columns grow with the number of buttons, e.g. 9 buttons give 5 columns.
		GridLayout layout = new GridLayout(2, 4);
		JPanel panel = new JPanel(layout);

		Iterator it = fActions.iterator();

		while (it.hasNext())
		{
			// Every entry of fActions must be a DalreTiaAction, or this cast throws.
			DalreTiaAction action = (DalreTiaAction) it.next();

			// Only the custom quick zoom views get a button.
			if (action instanceof DalreTiaControllerUI.QuickPanAction)
			{
				Component comp = action.getComponent();

				if (comp instanceof JButton)
				{
					((JButton) comp).setMargin(EMPTY_INSETS);
					((JButton) comp).setToolTipText("Display Custom Defined Geographic Views");
				}


				panel.add(comp);
			}
		}

		return panel;
	}

	/**
	 * Create the zoom controls
	 */
	protected JPanel createZoomControlsPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		panel.add(Box.createHorizontalGlue());
		JButton showAllButton = new JButton("Save Current Zoom");
		showAllButton.setToolTipText("Save Current Geographic View");
		showAllButton.addActionListener(DalreTiaAction.getAction(DalreTiaAction.QUICK_PAN_SAVE_ACTION_ID, fActions));
		
		panel.add(showAllButton);
		panel.add(Box.createHorizontalGlue());
		JButton quickNavButton = new JButton("Quick Nav");
		quickNavButton.setToolTipText("Display Airports, NavAids, & Airways Overlays on Map");
		quickNavButton.addActionListener(DalreTiaAction.getAction(DalreTiaAction.QUICK_NAV_ACTION_ID, fActions));
		panel.add(quickNavButton);

		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	/**
	 * Create the well-known panel.
	 */
	protected JPanel createMiscPanel()
	{
		JPanel wellknownPanel = new JPanel();
		wellknownPanel.setLayout(new BoxLayout(wellknownPanel, BoxLayout.Y_AXIS));

		wellknownPanel.add(createNavigationPanel());
		wellknownPanel.add(createToolBarPanel());

		return wellknownPanel;

	}	// End createMiscPanel


	/**
	 * Create the zoom in/out, re-center and fit-to-aircraft panel.
	 */
	protected JPanel createNavigationPanel()
	{
		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);

		// Set a nice border.
		panel.setBorder(BorderFactory.createLineBorder(Color.black));

		// Alternating lc and cc lays out a 2 x 2 grid: zoom in and zoom out, then re-center and
		// zoom to all aircraft.
		GridBagConstraints lc = LayoutFactory.createCenterConstraints();
		GridBagConstraints cc = LayoutFactory.createCenterEOLConstraints();

		DalreTiaAction dalreTiaAction = DalreTiaAction.getAction(DalreTiaAction.ZOOM_IN_ACTION_ID, fActions);
		JButton zoomIn = new JButton(dalreTiaAction);
		// Removes the action's name text. The tool tip carries the label instead.
		zoomIn.setText(null);
		zoomIn.setToolTipText("Zoom In");
		panel.add(zoomIn, lc);

		dalreTiaAction = DalreTiaAction.getAction(DalreTiaAction.ZOOM_OUT_ACTION_ID, fActions);
		JButton zoomOut = new JButton(dalreTiaAction);
		zoomOut.setText(null);
		zoomOut.setToolTipText("Zoom Out");
		panel.add(zoomOut, cc);

		dalreTiaAction = DalreTiaAction.getAction(DalreTiaAction.PAN_ACTION_ID, fActions);
		JButton reCenter = new JButton(dalreTiaAction);
		reCenter.setText(null);
		reCenter.setToolTipText("Re-Center Screen");
		panel.add(reCenter, lc);

		dalreTiaAction = DalreTiaAction.getAction(DalreTiaAction.SHOW_ALL_ACTION_ID, fActions);
		JButton showFiltered = new JButton(dalreTiaAction);
		showFiltered.setText(null);
		showFiltered.setToolTipText("Zoom to Show All Configured Aircraft");
		panel.add(showFiltered, cc);

		return panel;
	}


	/**
	 * Create the tool bar panel.
	 */
	protected JPanel createToolBarPanel()
	{
		JPanel panel = new JPanel();

		// Add the control button.
		fCompressButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel.add(fCompressButton);

		return panel;
	}

	/**
	 * Walks the tree depth first. Each JComponent gets zero margins (for buttons) and fFont.
	 * Returns the number of components visited at every level, e.g. 5 top-level items, one with 3
	 * children, give 8. Children of components that are not JComponents are neither adjusted nor
	 * counted.
	 */
	protected int adjustComponents(Component[] comps){
	int totalComponents = comps.length;
		if(comps!=null){
			for(int i=0;i<comps.length;i++){
				if(comps[i] instanceof JComponent){
					JComponent component = (JComponent)comps[i];
					adjustComponent(component);
					Component[] children = component.getComponents();
					if(children.length>0){
						totalComponents += adjustComponents(children);
					}
				}
			}
		}
	return totalComponents;
	}
	
	protected void adjustComponent(JComponent comp){
		if(comp instanceof JButton){
			JButton button = (JButton)comp;
			button.setMargin(EMPTY_INSETS);
		}
		if(fFont != null)
			comp.setFont(fFont);
	}
	
	/**
	 * Rebuilds the toolbar from scratch for the current state. removeAll comes first so toggling
	 * does not pile up panels.
	 */
	protected void relayout()
		{
			
			// Reset the tool bar.
			removeAll();
			
			int numComponents = 0;
				
				if (!fIsCompressed)
							{
							// Add the panels.
							add(fAppearancePanel);
								addSeparator(SEPARATOR);						
							
							add(fFindPanel);
							addSeparator(SEPARATOR);						
						
							add(fZoomPanel);
							addSeparator(SEPARATOR);						
							
								if (tapsPanel != null) {
									add(tapsPanel);
									addSeparator(SEPARATOR);						
									
								}
								add(fMiscPanel);
						
							// Set font and margin in each child button.		
							numComponents = adjustComponents(getComponents());
							}
							else 
								{
								// Glue pushes the lone expand button to the far end.
								add(Box.createGlue());
								add(fExpandButton);
								// Applied again because the expand button was never added before
								// and still has its default font and margin.
								numComponents = adjustComponents(getComponents());
								
								}
			
			logger.info("Adjusted components: " + numComponents);
			// Makes the new children show without waiting for a later layout pass.
			validate();
			
		}
	

	/**
	 * Looks up the current overlay views; no per-view refresh is performed.
	 */
	public void refresh(){
		
		OverlayControllable cable = fAppServices.getOverlayControllable();
		OverlayView[] views = cable.getOverlayViews();
		
		for (int j = 0; j < views.length; j++) {
		}
		
}


	/**
	 * Handle an action event.
	 * Action events are from the expand and compress buttons and toggle the compressed state.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Does not check the source. Only one of the expand and compress buttons is ever on the
		// toolbar, so a toggle always matches the button pressed.
		fIsCompressed = !fIsCompressed;
		relayout();
	}
	
	/**
	 * Runs on every look-and-feel change, so the key bindings installed by the toolbar UI are
	 * removed each time.
	 */
	public void updateUI() {
		super.updateUI();
		// Remove the key bindings installed by the toolbar UI.
		try {
			SwingUtilities.replaceUIActionMap(this, null);
			SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		} catch (Exception all) {
			// Fallback when replacing the maps throws: clears the registered keyboard actions
			// instead.
			resetKeyboardActions();
		}
	}
    
	/**
	 * The built-in airport list applies until the combo first gains focus. After that the list
	 * comes from the client database.
	 */
	class DepartureCombo extends JComboBox implements FocusListener
    {
        public DepartureCombo()
        {
            super(new String[] { TEXT_SELECT, "ATL", "BOS", "DEN", "IAD", "JFK", "LAX", "MSP", "SFO" });

            // A combo that does not take focus itself gets the listener on each child, so
            // reloading still happens when a child gains focus.
            if (this.isFocusTraversable())
            {
                addFocusListener(this);
            }
            else
            {
                int compCount = getComponentCount();
                for (int i = 0; i < compCount; i++)
                {
                    getComponent(i).addFocusListener(this);
                }
            }
        }

        /**
         *	Invoked when a component gains the keyboard focus.
         */
        public void focusGained(FocusEvent e)
        {
            // Reload the departure values from the client database
            List deparList = fAppServices.getClientDatabase().getDepartures();
            if (deparList != null)
            {
                // The list returned by the database is sorted in place. A null list keeps the
                // current items. An empty list leaves only TEXT_SELECT.
                Collections.sort(deparList);
                fDepartureCombo.removeAllItems();
                // TEXT_SELECT is always the first entry, and it is selected after a reload.
                fDepartureCombo.addItem(TEXT_SELECT);
                for (Iterator iter = deparList.iterator(); iter.hasNext(); )
                    fDepartureCombo.addItem(iter.next());
            }
        }

        /**
        *	Invoked when a component loses the keyboard focus.
        */
        public void focusLost(FocusEvent e)
        {
        }
    }

    /**
     * Same as DepartureCombo, using arrivals.
     */
    class ArrivalCombo extends JComboBox implements FocusListener
    {
        public ArrivalCombo()
        {
            super(new String[] { TEXT_SELECT, "ATL", "BOS", "DEN", "IAD", "JFK", "LAX", "MSP", "SFO" });

            if (this.isFocusTraversable())
            {
                addFocusListener(this);
            }
            else
            {
                int compCount = getComponentCount();
                for (int i = 0; i < compCount; i++)
                {
                    getComponent(i).addFocusListener(this);
                }
            }
        }

        /**
        *	Invoked when a component gains the keyboard focus.
        */
        public void focusGained(FocusEvent e)
        {
            // Reload the arrival values from the client database
            List arrList = fAppServices.getClientDatabase().getArrivals();
            if (arrList != null)
            {
                // The list returned by the database is sorted in place. A null list keeps the
                // current items. An empty list leaves only TEXT_SELECT.
                Collections.sort(arrList);
                fArrivalCombo.removeAllItems();
                fArrivalCombo.addItem(TEXT_SELECT);
                for (Iterator iter = arrList.iterator(); iter.hasNext(); )
                    fArrivalCombo.addItem(iter.next());
            }
        }

        /**
        *	Invoked when a component loses the keyboard focus.
        */
        public void focusLost(FocusEvent e)
        {
        }
    }

}
