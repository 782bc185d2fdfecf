/*
 * Builds and runs a dialog that edits one FlightFilter, either as a display group or as an
 * advanced find. setup lays out one row per criterion the filter allows, moving a shared array of
 * grid constraints down a row after each one. It then loads the filter's saved values into the
 * fields and combos, and hooks customer-type changes to enable or disable the controls. Picker
 * buttons open ItemSelectionDialog with the field's current entries and write the chosen list back
 * as comma-separated text. OK runs processComponents, which validates user filters, asks about
 * risky settings, and writes everything back through FlightFilter.setAll before disposing. Cancel
 * only disposes and sets the cancelled flag.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.client.FlightImageManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import dalretia.awt.FocusDialog;
import dalretia.awt.MessageDialog;
import dalretia.util.Util;

/**
 * The EditFilterDialog controls a very complicated dialog box that allows
 * the user to create new filters or modify existing ones.
 */
 
public final class EditFilterDialog extends FocusDialog
{
	Logger logger = Logger.getLogger(EditFilterDialog.class);
    /**
     * The two items of every choice combo, added in this order, so index 0 means Equals and index
     * 1 means Doesn't Equal. SetChoiceTextField, updateFilterSettings and toString all depend on
     * that order.
     */
    private static final String EQUALS = "Equals";
    private static final String NOT_EQUAL = "Doesn't Equal";
      
    /**
     * Items of the express limit combo. mapChoiceToFilterType turns them into the filter's limit
     * types "aircraft" and "airport".
     */
    private static final String FLIGHT_LIMIT = "Flight ID";
    private static final String AIRPORT_LIMIT = "Airport";
    
    private static final int MAX_WIDTH = 512;

    private ApplicationServices fAppServices;
    

    /**
     * When true, the Make Permanent button is never offered.
     */
    private boolean fNewFilter;
    /**
     * Created only when express is true. Every read of it, in setup, validateExpress and
     * updateFilterSettings, is behind that same flag, so it is never touched while null.
     */
    private JComboBox fExpressLimitChoice;
    
    private JTextField fNameTextField;
    

    private JComboBox fAirlinesChoice;
    private JTextField fAirlinesTextField;
    
    private JComboBox fDeparturesChoice;
    private JTextField fDeparturesTextField;
    
    private JComboBox fArrivalsChoice;
    private JTextField fArrivalsTextField;

    private JComboBox fAirframeChoice;
    private JTextField fAirframeTextField;

    private JComboBox fFlightIdChoice;

    private JTextField fFlightIdTextField;

    private JTextField fSpeedLowerTextField;
    private JTextField fSpeedUpperTextField;
    private JTextField fAltitudeLowerTextField;
    private JTextField fAltitudeUpperTextField;

    private JCheckBox fShowCheckbox;
    private JCheckBox fListCheckbox;
    private ColorPanel fColorPanel;
    /**
     * Copied from the filter in the constructor. It adds the limit-type row, hides every picker
     * button except Pick Airlines, Pick Airports and More Colors, and turns on validateExpress.
     */
    private boolean express = false;
    
    protected JCheckBox fAutoDataBlockCheckBox;
    protected JButton                fOKButton;
    
    protected JComboBox fIconTypeComboBox;
    
    /**
     * Built-in icon names. getIconNames puts them ahead of the image names from
     * FlightImageManager, so they head the icon combo.
     */
    protected static final String[] ICON_CHOICES = 
    {
            "Triangles", 
            "Dots" 
        };


    protected Drawable fView;
    
    /**
     * Fixed in the constructor. When set, setup leaves out the name row, the hint line, the AND
     * labels and the airframe, source and media rows. It also puts the airline and airport pickers
     * where their text fields would be.
     */
    protected boolean fAdvancedFind;
    
    /**
     * The filter being edited. setup reads it, and it is written only by updateFilterSettings and
     * by the Make Permanent button.
     */
    private FlightFilter flightFilter;

	private JTextField sourcesTextField;
	private JComboBox sourcesChoice;

	private JTextField mediaTextField;
	private JComboBox mediaChoice;

	/**
	 * Becomes true only through cancelOperation. A dialog closed by a successful OK leaves it
	 * false.
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	private boolean cancelled = false;
    
    public EditFilterDialog(FlightFilter filter, boolean newFilter)
    {
        this(filter, newFilter, false);
    }
    
    
    /**
     * The fields are assigned before setup because setup reads flightFilter, fAppServices,
     * fAdvancedFind, express and fNewFilter while building the rows.
     */
    public EditFilterDialog(FlightFilter filter, boolean newFilter, boolean advancedFind)
    {
        super(null, null, advancedFind ? "Advanced Find" : "Edit Display Group",  true);
        
		this.flightFilter = filter;
		fAppServices = DalreTiaBase.getApplicationServices();
		
		this.fAdvancedFind = advancedFind;
		
		express = filter.isExpress();
		this.fNewFilter = newFilter;
		setup();
    }
    
	/**
	 * Indices 0 to 5 of the constraint array are plain cells in grid columns 0 to 5. These name
	 * the five extra entries that span columns or right-align.
	 */
	private static final int CON_0_WIDE = 6;
	private static final int CON_0_ALL = 7;
	private static final int CON_1_WIDE = 8;
	private static final int CON_0_RIGHT = 9;
	private static final int CON_3_RIGHT = 10;
	
    //builds an array of constraints for the dialog box
	private static GridBagConstraints[] getConstraints()
	{
		GridBagConstraints[] array = new GridBagConstraints[11];
		
		for(int i = 0; i < array.length; i++)
		{
    		array[i] = new GridBagConstraints();
    		array[i].gridx = i;
    		array[i].gridy = 0;
    		array[i].gridwidth = 1;
    		array[i].gridheight = 1;
    		array[i].weightx = 1.0;
    		array[i].weighty = 1.0;
    		array[i].anchor = GridBagConstraints.WEST;
    		array[i].fill = GridBagConstraints.HORIZONTAL;
    		array[i].insets = new Insets(5,5,5,5);
		}
		
		
		// Column 3 gets three times the horizontal weight of the others, so it takes most of any
		// extra width. This widens the spanning text fields and the upper speed and level fields.
		array[3].weightx = 3.0;

		// Starts at column 0 and spans three columns.
		array[CON_0_WIDE].gridx = 0;
		array[CON_0_WIDE].gridwidth = 3;
		
		array[CON_0_ALL].gridx = 0;
		// This cell spans to the end of its row.
		array[CON_0_ALL].gridwidth = GridBagConstraints.REMAINDER;
		
		// Spans columns 1 to 3, the width used for text fields, the express combo, the color panel
		// and advanced-find pickers. This leaves column 4 for a picker button and column 5 for the
		// AND label.
		array[CON_1_WIDE].gridx = 1;
		array[CON_1_WIDE].gridwidth = 3;
		
		// Right-aligned and unstretched, so a lone checkbox sits against the label in the next
		// column.
		array[CON_0_RIGHT].gridx = 0;
		array[CON_0_RIGHT].anchor = GridBagConstraints.EAST;
		array[CON_0_RIGHT].fill = GridBagConstraints.NONE;
		
		array[CON_3_RIGHT].gridx = 3;
		array[CON_3_RIGHT].anchor = GridBagConstraints.EAST;
		array[CON_3_RIGHT].fill = GridBagConstraints.NONE;
		
		return array;
	}
	
	//moves the constraints all one row down
	private static void incConstraints(GridBagConstraints[] array)
	{
		for(int i = 0; i < array.length; i++)
		{
			array[i].gridy++;
		}
	}
	/**
	 * Builds every row from top to bottom. It then loads the filter's values into all fields,
	 * including ones not shown, and applies the customer type. pack runs last so the window is
	 * sized to the finished content.
	 */
	private void setup()	
	{
        
        super.setMaxWidth(MAX_WIDTH);
        
	    Container pane = getContentPane();
	    
	    GridBagLayout layout = new GridBagLayout();
	    pane.setLayout(layout);
	    JComponent component = null;
	    
	    GridBagConstraints[] cons = getConstraints();
	    
	    //airline choice picker
        fAirlinesChoice = new JComboBox();
        fAirlinesChoice.setEditable(false);
        fAirlinesChoice.addItem(EQUALS);
        fAirlinesChoice.addItem(NOT_EQUAL);
        
	    //departure choice picker
        fDeparturesChoice = new JComboBox();
        fDeparturesChoice.setEditable(false);
        fDeparturesChoice.addItem(EQUALS);
        fDeparturesChoice.addItem(NOT_EQUAL);
        
        //source choice picker
        sourcesChoice = new JComboBox();
        sourcesChoice.setEditable(false);
        sourcesChoice.addItem(EQUALS);
        sourcesChoice.addItem(NOT_EQUAL);
       
        mediaChoice = new JComboBox();
        mediaChoice.setEditable(false);
        mediaChoice.addItem(EQUALS);
        mediaChoice.addItem(NOT_EQUAL);
        
        //arrival choice picker
        fArrivalsChoice = new JComboBox();
        fArrivalsChoice.setEditable(false);
        fArrivalsChoice.addItem(EQUALS);
        fArrivalsChoice.addItem(NOT_EQUAL);
        
        //airframe choice picker
        fAirframeChoice = new JComboBox();
        fAirframeChoice.setEditable(false);
        fAirframeChoice.addItem(EQUALS);
        fAirframeChoice.addItem(NOT_EQUAL);
        
        //flight ID choice picker
        fFlightIdChoice = new JComboBox();
        fFlightIdChoice.setEditable(false);
        fFlightIdChoice.addItem(EQUALS);
        fFlightIdChoice.addItem(NOT_EQUAL);
        
        
        // Created even when the name row is hidden, because checkForInputErrors and
        // updateFilterSettings always read it.
        fNameTextField = new JTextField();
        
        if (! fAdvancedFind && flightFilter.isDisplayName())
        {
            layout.setConstraints(component = new JLabel("Group Name"), cons[0]);
            pane.add(component);
            layout.setConstraints(fNameTextField, cons[CON_1_WIDE]);
            pane.add(fNameTextField);
            
            addTabPos(fNameTextField);
            
            incConstraints(cons);
	        // Filters that are not user filters show their name read-only.
	        if (! flightFilter.isUserFilter())
	        {
	            fNameTextField.setEditable(false);
	        }
        }
        
        final String FILTER_TYPE = "Filter Type:";
        
        if (express)
        {
            layout.setConstraints(component = new JLabel(FILTER_TYPE), cons[0]);
            pane.add(component);
            
            fExpressLimitChoice = new JComboBox();
            fExpressLimitChoice.setEditable(false);
            layout.setConstraints(fExpressLimitChoice, cons[CON_1_WIDE]);
            pane.add(fExpressLimitChoice);
            
            addTabPos(fExpressLimitChoice);
            
            // Each limit type is offered only when the client database reports a limit above zero
            // for it. If both are zero the combo is empty, its selected item is null, and
            // mapChoiceToFilterType maps that to "airport".
            if (fAppServices.getClientDatabase().expressLimit("aircraft") > 0)
            {
            	fExpressLimitChoice.addItem(FLIGHT_LIMIT);
            }
            
            if (fAppServices.getClientDatabase().expressLimit("airport") > 0)
            {
	            fExpressLimitChoice.addItem(AIRPORT_LIMIT);
            }
            
            incConstraints(cons);
        }
        
        if (! fAdvancedFind)
        {
	        component = new JLabel("Separate multiple entries with commas.  Blanks imply no filtering.");
	        layout.setConstraints(component, cons[CON_0_ALL]);
	        pane.add(component);
	        incConstraints(cons);
        }

        
        // Created before the display check so the saved flight IDs have somewhere to live even
        // when this row is not shown.
        fFlightIdTextField = new JTextField();
        if (flightFilter.isDisplayFlightIds())
        {
	        layout.setConstraints(component = new JLabel("Flight ID(s)"), cons[0]);
	        pane.add(component);
	        layout.setConstraints(fFlightIdTextField, cons[CON_1_WIDE]);
	        pane.add(fFlightIdTextField);
	        addTabPos(fFlightIdTextField);
	
	        // The flight picker appears only on a normal, non-express edit.
	        if (!express && !fAdvancedFind)
	        {
                final JButton editFlightsButton = new JButton("Pick Flights");
                editFlightsButton.addActionListener(new ActionListener()
                {

                    @SuppressWarnings("unchecked")
                    public void actionPerformed(ActionEvent e)
                    {
                        setReturnPosition(editFlightsButton);
                        // Splits the field on commas. For example, "dal123,ual45" becomes
                        // ["dal123", "ual45"], and each entry is uppercased and shown with its
                        // airframe, as in "DAL123 (B738)". The list is read back after the
                        // ItemSelectionDialog constructor returns.
                        List<String> selectedList = convertStringToList(fFlightIdTextField.getText());

                        for (int i = 0; i < selectedList.size(); i++)
                        {
                            //show each selected ID with its airframe, if known, in the picker
                            
                            String id = selectedList.get(i).toUpperCase();
                            
                            // The value returned by getFlightData is dereferenced directly for
                            // every ID typed into the field.
                            String airframe = fAppServices.getClientDatabase().getFlightData(id).getEquipment();
                            if ( airframe != null )
                            {
                                id = id + " (" + airframe + ")";
                            }
                            selectedList.set(i,id);
                        }
                        List<String> flightIDs = fAppServices.getClientDatabase().getFlightIDs();

                        new ItemSelectionDialog("Flight IDs", selectedList, (List) flightIDs);

                        // Keeps only the text before the first space, turning "DAL123 (B738)" back
                        // into "DAL123". An entry with no space, or one whose first character is a
                        // space, is kept as it is.
                        for (int i = 0; i < selectedList.size(); i++) {
                            String value = selectedList.get(i);
                            int index = value.indexOf(" ");
                            if (index > 0)
                            {
                                value = value.substring(0, index);
                                selectedList.set(i, value);
                            }
                        }
                        EditFilterDialog.this.fFlightIdTextField.setText(convertListToString(selectedList));
                    }
                });
                
                // Column 4 is the picker column on every criterion row.
                layout.setConstraints(editFlightsButton, cons[4]);
                pane.add(editFlightsButton);
                addTabPos(editFlightsButton);

	        }
	
	        if (!fAdvancedFind)
	        {
	            // Column 5 holds the AND label that joins this row's criterion to the next one.
	            layout.setConstraints(component = new JLabel("AND"), cons[5]);
	            pane.add(component);
	        }
	
	        incConstraints(cons);
        }
        
        
        fAirlinesTextField = new JTextField();
        if (flightFilter.isDisplayAirlines())
        {
	        layout.setConstraints(component = new JLabel("Airline(s)"), cons[0]);
	        pane.add(component);
	        
	        
	        // In advanced find the text field is not laid out but still holds the filter's value.
	        // The picker below reads and rewrites it, and updateFilterSettings saves it.
	        if (!fAdvancedFind)
	        {
		        layout.setConstraints(fAirlinesTextField, cons[CON_1_WIDE]);
		        pane.add(fAirlinesTextField);
		        addTabPos(fAirlinesTextField);
	        }
	        if (!express)
	        {
                final JButton editAirlinesButton = new JButton("Pick Airlines");
                editAirlinesButton.addActionListener(new ActionListener()
                {
                    
                    @SuppressWarnings("unchecked")
                    public void actionPerformed(ActionEvent e)
                    {
                        setReturnPosition(editAirlinesButton);
                        Map airlineMap = fAppServices.getAirlineMap();
                        
                        
                        //airlines are stored as symbol only, we need to convert them to readable
                        //names when displaying in the picker dialog window
                        List airlineList = convertStringToList(fAirlinesTextField.getText());
                        for (int i = 0; i < airlineList.size(); i++)
                        {
                            String symbol = (String) airlineList.get(i);
                            symbol = symbol.toUpperCase();
                            String name = (String) airlineMap.get(symbol);
                            
                            //unknown symbols get an empty name
                            if (name == null)
                            {
                                name = "";
                            }
                            // Shown as "name (SYMBOL)", for example "Delta (DAL)", or " (XYZ)"
                            // when the map has no name for XYZ.
                            airlineList.set(i, name + " (" + symbol + ")"); 
                        }
                        
                        //Master list
                        List availableList = new LinkedList();
                        
                        //map airline symbols with their names
                        Iterator airlineKeys  = airlineMap.keySet().iterator();
                        while (airlineKeys.hasNext()) {
                            String key = (String) airlineKeys.next();
                            String value = (String) airlineMap.get(key);
                            
                            availableList.add(value + " (" + key + ")");
                        }
                        
                        new ItemSelectionDialog("Airlines", airlineList, availableList);
                                                
                        //strip away airline name before storing

                        for (int i = 0; i < airlineList.size(); i++) {
                            
                            String temp = (String) airlineList.get(i);
                            
                            //end and begin point
                            int intBegin = temp.indexOf("(");
                            int intEnd = temp.indexOf(")");
                           
                            //strip it 
                            temp = temp.substring(intBegin + 1, intEnd);
                            
                            //update values
                            airlineList.set(i, temp);
                        }
                        
                        EditFilterDialog.this.fAirlinesTextField.setText(convertListToString(airlineList));
                    }
                });
                // Without the text field, the button takes the field's spanning cell in advanced
                // find.
                layout.setConstraints(editAirlinesButton, fAdvancedFind ? cons[CON_1_WIDE] : cons[4]);
                pane.add(editAirlinesButton);
                addTabPos(editAirlinesButton);
	        }
	
	        if (!fAdvancedFind)
	        {
	            layout.setConstraints(component = new JLabel("AND"), cons[5]);
	            pane.add(component);
	        }
	
	        incConstraints(cons);
        }

        fDeparturesTextField = new JTextField();
        if (flightFilter.isDisplayDepartureAirports())
        {
	        layout.setConstraints(component = new JLabel("Departure Airport(s)"), cons[0]);
	        pane.add(component);
	        
	        if (!fAdvancedFind)
	        {	        
		        layout.setConstraints(fDeparturesTextField, cons[CON_1_WIDE]);
		        pane.add(fDeparturesTextField);
		        addTabPos(fDeparturesTextField);
	        }
	        if (!express)
	        {
                final JButton departuresButton = new JButton("Pick Airports");
                departuresButton.addActionListener(new ActionListener()
                {
                    @SuppressWarnings("unchecked")
                    public void actionPerformed(ActionEvent e)
                    {
                        setReturnPosition(departuresButton);

                        // Same round trip as the other pickers. The comma-split field becomes the
                        // selected list, and afterwards the list is joined back into the field
                        // with commas.
                        List selectedList = convertStringToList(fDeparturesTextField.getText());
                        List availableList = fAppServices.getClientDatabase().getDepartures();
                        new ItemSelectionDialog("Departure Airports", selectedList, availableList);

                        EditFilterDialog.this.fDeparturesTextField.setText(convertListToString(selectedList));
                    }
                });
                layout.setConstraints(departuresButton, fAdvancedFind ? cons[CON_1_WIDE] : cons[4]);
                pane.add(departuresButton);
                addTabPos(departuresButton);
	        }
	        if (!fAdvancedFind)
	        {
	            layout.setConstraints(component = new JLabel("AND"), cons[5]);
	            pane.add(component);
	        }
	
	        incConstraints(cons);
        }
        
        fArrivalsTextField = new JTextField();
        if (flightFilter.isDisplayArrivalAirports())
        {
	        layout.setConstraints(component = new JLabel("Arrival Airport(s)"), cons[0]);
	        pane.add(component);
	        if (!fAdvancedFind)
	        {
		        layout.setConstraints(fArrivalsTextField, cons[CON_1_WIDE]);
		        pane.add(fArrivalsTextField);
		        addTabPos(fArrivalsTextField);
	        }
	        if (!express)
	        {
                final JButton arrivalsButton = new JButton("Pick Airports");          
                arrivalsButton.addActionListener(new ActionListener()
                {
                    @SuppressWarnings("unchecked")
                    public void actionPerformed(ActionEvent e)
                    {
                        setReturnPosition(arrivalsButton);               
                        List selectedList = convertStringToList(fArrivalsTextField.getText());
                        List availableList = fAppServices.getClientDatabase().getArrivals();
                        new ItemSelectionDialog("Arrival Airports", selectedList, availableList);
                        
                        EditFilterDialog.this.fArrivalsTextField.setText(convertListToString(selectedList));
                    }
                });
                layout.setConstraints(arrivalsButton, fAdvancedFind ? cons[CON_1_WIDE] : cons[4]);
                pane.add(arrivalsButton);
                addTabPos(arrivalsButton);
	        }
	        if (!fAdvancedFind)
	        {
	            layout.setConstraints(component = new JLabel("AND"), cons[5]);
	            pane.add(component);
	        }
	
	        incConstraints(cons);
        }
        
        // The whole airframe row, picker included, exists only outside advanced find. In advanced
        // find the row count does not advance for it.
        fAirframeTextField = new JTextField();
        if (flightFilter.isDisplayAirFrames())
        {
        	if (!fAdvancedFind)
        	{
		        layout.setConstraints(component = new JLabel("Airframes(s)"), cons[0]);
		        pane.add(component);
		        layout.setConstraints(fAirframeTextField, cons[CON_1_WIDE]);
		        pane.add(fAirframeTextField);
		        addTabPos(fAirframeTextField);
		        if (!express)
		        {
	                final JButton airframeButton = new JButton("Pick Airframes");
	                    	                
	                airframeButton.addActionListener(new ActionListener()
	                {
	                    @SuppressWarnings("unchecked")
	                    public void actionPerformed(ActionEvent e)
	                    {
	                        setReturnPosition(airframeButton); 
		                    List selectedList = convertStringToList(fAirframeTextField.getText());
		                    List availableList = fAppServices.getClientDatabase().getEquipments();
		                    new ItemSelectionDialog("Airframes", selectedList, availableList);
	
		                    EditFilterDialog.this.fAirframeTextField.setText(convertListToString(selectedList));
	                    }
	                });
	                layout.setConstraints(airframeButton, cons[4]);
	                pane.add(airframeButton);
	                
	                addTabPos(airframeButton);
		        }
		        if (!fAdvancedFind)
		        {
		            layout.setConstraints(component = new JLabel("AND"), cons[5]);
		            pane.add(component);
		        }
		        incConstraints(cons);
        	}
        }
//        source filter        

        sourcesTextField = new JTextField();
        // Sources and media are always shown for normal edits, with no display flag on the filter,
        // and never in advanced find.
        if (!fAdvancedFind)
        {
            layout.setConstraints(component = new JLabel("Source(s)"), cons[0]);
            pane.add(component);
            layout.setConstraints(sourcesTextField, cons[CON_1_WIDE]);
            pane.add(sourcesTextField);
            addTabPos(sourcesTextField);
            if (!express)
            {
                final JButton sourcesButton = new JButton("Pick Sources");
                                    
                sourcesButton.addActionListener(new ActionListener()
                {
                    @SuppressWarnings("unchecked")
                    public void actionPerformed(ActionEvent e)
                    {
                        setReturnPosition(sourcesButton); 
	                    List selectedList = convertStringToList(sourcesTextField.getText());
	                    List availableList = fAppServices.getClientDatabase().getSources();
	                    new ItemSelectionDialog("Sources", selectedList, availableList);
	                    EditFilterDialog.this.sourcesTextField.setText(convertListToString(selectedList));
                    }
                });
                layout.setConstraints(sourcesButton, cons[4]);
                pane.add(sourcesButton);
                
                addTabPos(sourcesButton);
            }
            if (!fAdvancedFind)
            {
                layout.setConstraints(component = new JLabel("AND"), cons[5]);
                pane.add(component);
            }
            incConstraints(cons);
        }

        
//        media filter        

        mediaTextField = new JTextField();
        if (!fAdvancedFind)
        {
	        layout.setConstraints(component = new JLabel("Media"), cons[0]);
	        pane.add(component);
	        layout.setConstraints(mediaTextField, cons[CON_1_WIDE]);
	        pane.add(mediaTextField);
	        addTabPos(mediaTextField);
	
	        if (!express)
	        {
                final JButton mediaButton = new JButton("Pick Media");
                                    
                mediaButton.addActionListener(new ActionListener()
                {
                    @SuppressWarnings("unchecked")
                    public void actionPerformed(ActionEvent e)
                    {
                        setReturnPosition(mediaButton); 
	                    List selectedList = convertStringToList(mediaTextField.getText());
	                    List availableList = fAppServices.getClientDatabase().getMedia();
	                    new ItemSelectionDialog("Media", selectedList, availableList);
	                    EditFilterDialog.this.mediaTextField.setText(convertListToString(selectedList));
                    }
                });
                layout.setConstraints(mediaButton, cons[4]);
                pane.add(mediaButton);
                
                addTabPos(mediaButton);
	        }
	        if (!fAdvancedFind)
	        {
	            layout.setConstraints(component = new JLabel("AND"), cons[5]);
	            pane.add(component);
	        }
	        incConstraints(cons);
        }
        
        // These defaults are replaced near the end of setup by the filter's own low and high
        // speeds.
        fSpeedLowerTextField = new JTextField("0", 5);
        fSpeedUpperTextField = new JTextField("9999", 5);
        if (flightFilter.isDisplaySpeed())
        {
	        layout.setConstraints(component = new JLabel("Speed between"), cons[0]);
	        pane.add(component);
	        layout.setConstraints(fSpeedLowerTextField, cons[1]);
	        pane.add(fSpeedLowerTextField);
	        addTabPos(fSpeedLowerTextField);
	        
	        layout.setConstraints(component = new JLabel("kts and"), cons[2]);
	        pane.add(component);
	        layout.setConstraints(fSpeedUpperTextField, cons[3]);
	        pane.add(fSpeedUpperTextField);
	        addTabPos(fSpeedUpperTextField);
	        
	        layout.setConstraints(component = new JLabel("kts"), cons[4]);
	        pane.add(component);
	
	        if (!fAdvancedFind)
	        {
	            layout.setConstraints(component = new JLabel("AND"), cons[5]);
	            pane.add(component);
	        }
	        incConstraints(cons);
        }

        fAltitudeLowerTextField = new JTextField ("0", 4);
        fAltitudeUpperTextField = new JTextField ("9999", 4);
        

        // The level row is followed by a blank label on its own row, which adds vertical space
        // before the display options.
        if (flightFilter.isDisplayFlightLevel())
        {
	        layout.setConstraints(component = new JLabel ("Flight Level between"), cons[0]);
	        pane.add(component);
	        layout.setConstraints( fAltitudeLowerTextField, cons[1]);
	        pane.add(fAltitudeLowerTextField);
	        addTabPos(fAltitudeLowerTextField);
	        
	        layout.setConstraints(component = new JLabel ("and"), cons[2]);
	        pane.add(component);
	        layout.setConstraints( fAltitudeUpperTextField, cons[3]);
	        pane.add(fAltitudeUpperTextField);
	        addTabPos(fAltitudeUpperTextField);
	        
	        
	        incConstraints(cons);
	        
	        layout.setConstraints(component = new JLabel (" "), cons[0]);
	        pane.add(component);
	        incConstraints(cons);
        }
        
        fIconTypeComboBox = new JComboBox(getIconNames());
        fAutoDataBlockCheckBox = new JCheckBox();
        fShowCheckbox = new JCheckBox();
        // Both checkboxes start from the filter even if their row is hidden, so setAll writes the
        // filter's current values back unchanged.
        fShowCheckbox.setSelected(flightFilter.isDrawable());
        fListCheckbox = new JCheckBox();
        fListCheckbox.setSelected(flightFilter.isListed());
        if (flightFilter.isDisplayShowFlightAs())
        {
        
	        layout.setConstraints(component = new JLabel("Show flights as"), cons[0]);
	        pane.add(component);
	        layout.setConstraints(fIconTypeComboBox, cons[1]);
	        pane.add(fIconTypeComboBox);
	
	        // The data-block checkbox sits right-aligned in column 3, and its label is in column
	        // 4.
	        layout.setConstraints(fAutoDataBlockCheckBox, cons[CON_3_RIGHT]);
	        pane.add(fAutoDataBlockCheckBox);
	        
	        addTabPos(fAutoDataBlockCheckBox);
	        
	        layout.setConstraints(component = new JLabel("show data blocks"), cons[4]);
	        pane.add(component);
	        
	        incConstraints(cons);
	       
	        layout.setConstraints(fShowCheckbox, cons[CON_0_RIGHT]);
	        pane.add(fShowCheckbox);
	        
	        addTabPos(fShowCheckbox);
	        
	        layout.setConstraints(component = new JLabel("on display"), cons[1]);
	        pane.add(component);
	        
	        layout.setConstraints(fListCheckbox, cons[CON_3_RIGHT]);
	        pane.add(fListCheckbox);
	        addTabPos(fListCheckbox);
	        
	        layout.setConstraints(component = new JLabel("on flight list"), cons[4]);
	        pane.add(component);
	        incConstraints(cons);
        }
        
        if (flightFilter.isDisplayColor())
        {
	        layout.setConstraints(component = new JLabel("Color"), cons[0]);
	        pane.add(component);
	        // The color panel exists only when this row is shown. Otherwise it stays null and
	        // updateFilterSettings passes the filter's existing color.
	        fColorPanel = new ColorPanel();
	        fColorPanel.setColor(flightFilter.getColor());
	        fIconTypeComboBox.setSelectedItem(flightFilter.getName());
	        layout.setConstraints(fColorPanel, cons[CON_1_WIDE]);
	        pane.add(fColorPanel);
	        
	        addTabPos(fColorPanel);
	        
            final JButton moreButton = new JButton("More Colors");
            moreButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setReturnPosition(moreButton);
                    // JColorChooser.showDialog returns null when the chooser is cancelled, so the
                    // panel keeps its color in that case.
                    Color newColor = JColorChooser.showDialog(EditFilterDialog.this, "Select Color",
                            fColorPanel.getColor());
                    if (newColor != null)
                    {
                        fColorPanel.setColor(newColor);
                    }
                }
            });
            layout.setConstraints(moreButton, cons[4]);
            pane.add(moreButton);
	        incConstraints(cons);
        }
          
        fOKButton = new JButton("OK");
        fOKButton.setMnemonic('O');
        fOKButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processComponents();
            }
        });
        // OK goes in column 0 of the last row, with the optional Make Permanent button in the
        // spanning cell and Cancel in column 4.
        layout.setConstraints(fOKButton, cons[0]);
        pane.add(fOKButton);
        
        addTabPos(fOKButton);
        
        // Offered only for an existing filter that is not already permanent.
        if (! fNewFilter && ! flightFilter.isPermanent())
        {
	        JButton permButton = new JButton("Make Permanent");
	        permButton.addActionListener(new ActionListener()
				{
					
					public void actionPerformed(ActionEvent event)
					{
						// This changes the filter at once. A later Cancel does not undo it.
						flightFilter.setPermanent(true);
						Object o = event.getSource();
						if (o instanceof JButton)
						{
						    JButton button = (JButton) o;
						    // The button hides itself after one press, so it cannot be pressed
						    // again in this dialog.
						    button.setVisible(false);
						}
					}
				});

			layout.setConstraints(permButton, cons[CON_1_WIDE]);
	        pane.add(permButton);
        }

        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelOperation(e);
            }
        });
        layout.setConstraints(cancelButton, cons[4]);
        pane.add(cancelButton);
        
        addTabPos(cancelButton);

        // Values are loaded only after all components exist. The text fields and combos are filled
        // whether or not their rows were laid out.
        fNameTextField.setText(flightFilter.getName());
        fAutoDataBlockCheckBox.setSelected(flightFilter.getAutoDataBlock());
        
        // Each criterion string is a one-digit flag, a comma, and the entries. See
        // SetChoiceTextField for how the flag picks the choice.
        SetChoiceTextField(fAirlinesTextField, flightFilter.getAirline(), fAirlinesChoice);
        
        SetChoiceTextField(fDeparturesTextField, flightFilter.getDepartureAirport(), fDeparturesChoice);
        
        SetChoiceTextField(sourcesTextField, flightFilter.getSource(), sourcesChoice);
        
        SetChoiceTextField(mediaTextField, flightFilter.getMedia(), mediaChoice);

        SetChoiceTextField(fArrivalsTextField, flightFilter.getArrivalAirport(), fArrivalsChoice);
        
        SetChoiceTextField(fFlightIdTextField, flightFilter.getAircraftID(), fFlightIdChoice);

        SetChoiceTextField(fAirframeTextField, flightFilter.getEquipment(), fAirframeChoice);
        
        // These overwrite the "0" and "9999" defaults set when the fields were built.
        fSpeedLowerTextField.setText(flightFilter.getLowSpeed());
        fSpeedUpperTextField.setText(flightFilter.getHighSpeed());
        fAltitudeLowerTextField.setText(flightFilter.getLowAltitude());
        fAltitudeUpperTextField.setText(flightFilter.getHighAltitude());
        
        fIconTypeComboBox.setSelectedItem(flightFilter.getIconName());
        
        // A limit type of "aircraft" selects Flight ID, and any other value selects Airport. If
        // that item was not added to the combo, setSelectedItem on this non-editable combo leaves
        // the selection as it was.
        if (express)
        {
        	String selection;
        	if (flightFilter.getLimitType().equals("aircraft"))
        	{
        		selection = FLIGHT_LIMIT;
        	}
        	else
        	{
        	    selection = AIRPORT_LIMIT;
        	}
        	logger.debug("Filter limit Type: " + flightFilter.getLimitType());
        	fExpressLimitChoice.setSelectedItem(selection);
        }
        
        
        // Runs again on every later customer-type change, for as long as the listener stays
        // registered with the application services.
        fAppServices.addCustomerTypeListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
               handleCustomerType(fAppServices.getCustomerType());
           }
        });

        // Applies the current customer type now, because the listener fires only on later changes.
        handleCustomerType(fAppServices.getCustomerType());
        pack();
    }
    
    /**
     * Returns the built-in icon names followed by FlightImageManager's image names. For example,
     * three images give a five-element array. The array is sized from getImageCount, so the
     * image-name iterator is expected to yield exactly that many names.
     */
    public static String[] getIconNames()
    {
        String[] iconChoices = 
                new String[ICON_CHOICES.length + FlightImageManager.getImageCount()];

        // Copies the built-in names into the first slots, so image names start at index
        // ICON_CHOICES.length.
        System.arraycopy(ICON_CHOICES, 0, iconChoices, 0, ICON_CHOICES.length);
        
        Iterator names = FlightImageManager.getImageNames();
        
        int index = ICON_CHOICES.length;
        
        while(names.hasNext())
        {
            String name = (String) names.next();
            
            iconChoices[index++] = name;
        }
        return iconChoices;
    }
    
    /**
     * Takes the same path as the OK button, so validation and saving behave the same.
     */
    protected void acceptOperation(AWTEvent event)
    {
        processComponents();
    }

    /**
     * The filter is left untouched apart from any earlier Make Permanent press, and isCancelled
     * reports true afterwards.
     */
    protected void cancelOperation(AWTEvent event)
    {
        dispose();
        cancelled = true;

    }
    
    /**
     * "admin user" and "normal user" enable every control, and "restricted user" disables all of
     * them except OK. Any other customer type leaves the enabled states as they are.
     */
    protected void handleCustomerType(String customerType)
    {
        if (customerType.equals("admin user") || 
            customerType.equals("normal user"))
        {
            FlightFilterSetUI.setAllComponentsEnabledStatus(getContentPane(), true);
        }
        else if (customerType.equals("restricted user"))
        {
            FlightFilterSetUI.setAllComponentsEnabledStatus(getContentPane(), false);
            // Re-enabled after the blanket disable so a restricted user can still close the dialog
            // through OK.
            fOKButton.setEnabled(true);
        }
    }

    /**
     * Splits on commas only, with no trimming, and drops empty pieces. For example, "DAL,,UAL"
     * gives ["DAL", "UAL"], "DAL, UAL" gives ["DAL", " UAL"], and "" gives an empty list. The
     * result is a new mutable ArrayList, which the picker handlers update in place with set.
     */
    protected List convertStringToList(String string)
    {
        StringTokenizer s = new StringTokenizer(string, ",");
        
        List list = new ArrayList();
        
        while (s.hasMoreElements())
        {
            list.add(s.nextToken());
        }
 
        return list;
    }
    
    /**
     * Joins the elements with commas and no trailing comma. ["BOS", "JFK"] gives "BOS,JFK", and an
     * empty list gives "".
     */
    protected String convertListToString(List list)
    {
        Iterator iterator = list.iterator();
        
        StringBuffer buffer = new StringBuffer();
        
        while(iterator.hasNext())
        {
            buffer.append(iterator.next());
            
            if (iterator.hasNext())
            {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }
    
    /**
     * Writes each choice's raw index, not the flipped flag that updateFilterSettings saves,
     * followed by a comma and the field text with spaces turned into commas. Criteria are
     * separated by spaces. For example, Equals with "DAL UAL" becomes "0,DAL,UAL". The source and
     * media text is added unchanged, without choice indices.
     */
    public String toString()
    {
        return
            fFlightIdChoice.getSelectedIndex() + "," + fFlightIdTextField.getText().replace(' ', ',') + " " + 
            fDeparturesChoice.getSelectedIndex() + "," + fDeparturesTextField.getText().replace(' ', ',') + " " + 
            fArrivalsChoice.getSelectedIndex() + "," + fArrivalsTextField.getText().replace(' ', ',') + " " + 
            fAirlinesChoice.getSelectedIndex() + "," + fAirlinesTextField.getText().replace(' ', ',') + " " +
            fAirframeChoice.getSelectedIndex() + "," + fAirframeTextField.getText().replace(' ', ',') + " " +
            fAltitudeLowerTextField.getText() + " " + fAltitudeUpperTextField.getText() + " " +
            fSpeedLowerTextField.getText() + " " + fSpeedUpperTextField.getText() + " " +
            sourcesTextField.getText() + " " + mediaTextField.getText();
    }
    
    /**
     * A filter string starting with "0," selects Doesn't Equal (index 1), and any other string
     * selects Equals (index 0). This is the reverse of the flip in updateFilterSettings, so a
     * saved "0,DAL" comes back as Doesn't Equal with "DAL".
     */
    private void SetChoiceTextField(final JTextField textField, final String filterString, final JComboBox comboBox)
    {
        comboBox.setSelectedIndex(filterString.startsWith("0,") ? 1 : 0);
        // Everything after the first two characters is the entry text. For a bare flag such as
        // "1," the length is 2, so the field keeps whatever it already held.
        if (filterString.length() > 2)
        {
            textField.setText(filterString.substring(2));
        }
    }
    
    /**
     * On any error the dialog stays open so the user can correct the fields. It is disposed only
     * after the filter has been updated.
     */
    private void processComponents()
    {
        // Only user filters get the error checks and warnings. Other filters go straight to
        // updateFilterSettings.
        if (flightFilter.isUserFilter())
        {
            try 
            {
                checkForInputErrors();
            } 
            catch (UserInputException e) 
            {
                showInputErrorDialog(e.getMessage());
                return;
            }
           
            // A true result means the user chose Cancel or closed a warning, so nothing is saved
            // and the dialog stays open.
            if (checkForInputWarnings()) return;
        }
        
	    // A NumberFormatException here can only come from the Integer.parseInt calls on the speed
	    // and level fields. For a user filter those were already checked, so this mainly catches
	    // non-numeric input on other filters.
	    try 
	    {
	        updateFilterSettings(flightFilter);
	    } 
	    catch (PropertyVetoException e) 
	    {
	        showInputErrorDialog(e.getMessage());
	        return;
	    }
	    catch (NumberFormatException e)
	    {
	        showInputErrorDialog("Speeds and flight levels must be whole numbers.");
	        return;
	    }
	    dispose();
    }
 
    /**
     * @return true if canceled by user
     */
    private boolean checkForInputWarnings()
    {
          
        // This warning fires only when all seven choices match and the flight ID choice is Doesn't
        // Equal. Choosing Cancel stops the save, as with the empty-fields warning below.
        if (fAirlinesChoice.getSelectedIndex() == sourcesChoice.getSelectedIndex() &&
        		sourcesChoice.getSelectedIndex() == mediaChoice.getSelectedIndex() &&
        		mediaChoice.getSelectedIndex() == fDeparturesChoice.getSelectedIndex() &&
                fDeparturesChoice.getSelectedIndex() == fArrivalsChoice.getSelectedIndex() && 
                fArrivalsChoice.getSelectedIndex() == fAirframeChoice.getSelectedIndex() && 
                fAirframeChoice.getSelectedIndex() == fFlightIdChoice.getSelectedIndex() && 
                fFlightIdChoice.getSelectedItem().equals(NOT_EQUAL))
        {
            // The message quotes the selected item, which this branch has already required to be
            // Doesn't Equal.
            String[] message = {"You have entered '" + fFlightIdChoice.getSelectedItem()+ "' for all of the filters in this Dialog.", "This could potentially result in a very large number of flights being displayed."};
            if (showInputWarningDialog(message)) return true;
        }
		
        // Only the seven criterion text fields are tested, and the speed and level limits play no
        // part. The warning fires when none of them holds any text.
        if (fAirlinesTextField.getText().length() == 0 && 
    		fDeparturesTextField.getText().length() == 0 &&
    		fArrivalsTextField.getText().length() == 0 &&
            fAirframeTextField.getText().length() == 0 &&
            sourcesTextField.getText().length() == 0 &&
            mediaTextField.getText().length() == 0 &&
    		fFlightIdTextField.getText().length() == 0)
        {
            String[] message = {"You have not entered any text in the first seven fields.", "This could potentially result in a very large number", "of flights being displayed.  Click 'Cancel' to return", "to the Edit Display Group dialog."};
            return showInputWarningDialog(message);
        }
        return false;
    }
    
    /**
     * Returns true when the user picks Cancel or closes the window, and false for OK.
     */
    private boolean showInputWarningDialog(String[] message)
    {    
      String ok = "OK";    
      String c = "Cancel";    
    
      String[] options = {ok, c};    
    
            // The options are {OK, Cancel} with Cancel as the default. showOptionDialog returns
            // the chosen option's index, so OK gives 0 and Cancel gives 1.
            int userAction = JOptionPane.showOptionDialog(null, message,       
      "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,    
      null, options, c);    
    
      // Index 1 equals JOptionPane.NO_OPTION, so this catches Cancel. CLOSED_OPTION (-1) catches
      // closing the window.
      if (userAction == JOptionPane.NO_OPTION || userAction == JOptionPane.CLOSED_OPTION) {    
        return true;    
      }    
      return false;    
    }
    
    private void showInputErrorDialog(String message)
    {
        
        new MessageDialog(null, this, message, "Error", true);
    }
    
    /**
     * The checks run in a fixed order: group name, the four numeric fields, then express rules.
     * The first failure is thrown, and its message becomes the error dialog text.
     */
    private void checkForInputErrors() throws UserInputException
    {
        if (fNameTextField.getText().length() < 1)
        {
            throw new UserInputException("Must Enter A Group Name");
        }
    	
        checkIfFieldIsAnInteger(fSpeedLowerTextField.getText(), "Bad Low Speed");
        checkIfFieldIsAnInteger(fSpeedUpperTextField.getText(), "Bad High Speed");
        checkIfFieldIsAnInteger(fAltitudeLowerTextField.getText(), "Bad Low Altitude");
        checkIfFieldIsAnInteger(fAltitudeUpperTextField.getText(), "Bad High Altitude");
        
        if ( express )
        {
            validateExpress();
        }
        
    }
    
    /**
     * Accepts only what Integer.parseInt accepts. "250" and "-5" pass, while "", "12.5", " 250"
     * and values beyond the int range throw a UserInputException with the given message.
     */
    private void checkIfFieldIsAnInteger(String field, String message) throws UserInputException
	{
	    try
	    {
	        Integer.parseInt(field);
	    }
	    catch (Exception e)
	    {
	        throw new UserInputException(message);
	    }
	}
    
    
    /**
     * Applies the rules of the chosen express limit type and throws on the first rule broken. A
     * null selection is treated as an airport limit.
     */
    private void validateExpress() throws UserInputException
    {
        Vector limitItems = null;
        String limitType = null;
    	limitItems = new Vector();
        logger.error("Express Choice: " + fExpressLimitChoice.getSelectedItem());  
        limitType = mapChoiceToFilterType((String) fExpressLimitChoice.getSelectedItem());
    	// An aircraft limit needs at least one flight ID and the Equals choice for flight IDs.
    	if (limitType.equals("aircraft"))
		{
    		if ( fFlightIdTextField.getText().length() == 0 )
    		{
    			throw new UserInputException("Flight ID filters must contain a FlightID.");
    		}
    		
    		if ( fFlightIdChoice.getSelectedItem().equals(NOT_EQUAL) )
    		{
    			throw new UserInputException("Flight ID filters must use an Equals Flight ID choice.");
    		}
    		
    		// Flight IDs may be separated by commas, periods or spaces, and each one is
    		// uppercased.
    		StringTokenizer flightIDs = new StringTokenizer(fFlightIdTextField.getText(), ",. ");
    		
    		while ( flightIDs.hasMoreElements() )
    		{
    			limitItems.addElement(((String) flightIDs.nextElement()).toUpperCase());
    		}
    		
		}
		else
		{
		    // Only the airport fields whose choice is Equals count toward the airport text. A
		    // Doesn't Equal field contributes nothing even if it is filled in.
		    String airportText = "";
		    
		    if ( fDeparturesChoice.getSelectedItem().equals(EQUALS) )
		    {
		        airportText += fDeparturesTextField.getText();
		    }
		    if ( fArrivalsChoice.getSelectedItem().equals(EQUALS) )
            {
                airportText += fArrivalsTextField.getText();
            }
		    
		    // The check throws when neither airport field is set to Equals, or when the ones that
		    // are hold no text.
		    if ( airportText.length() == 0 )
		    {
		        throw new UserInputException("Airport filters must contain at least one airport in either\nthe Arival or Departure text fields and must be set to\nan Equals choice.");
		    }
		    
            StringTokenizer airports = new StringTokenizer(airportText, ",. ");
		    
		    while ( airports.hasMoreElements() )
		    {
		    	// Tokens are split on commas, periods and spaces, then uppercased. "bos" becomes
		    	// "BOS" and then "KBOS" below, while a four-letter code such as "EGLL" is kept as
		    	// entered.
		    	String airport = ((String) airports.nextElement()).toUpperCase();
		    			    	
		    	//three-letter airport ids get a K prefix
		    	if (airport.length() == 3)
		    		airport = "K" + airport;
		    	
	    		limitItems.addElement(airport);
		    }
		    
		}
    }
    
    /**
     * Returns "aircraft" only for the Flight ID item. Every other value, including the Airport
     * item and null, maps to "airport".
     */
    public static String mapChoiceToFilterType(String choice)
    {
        String limitType;
        if (FLIGHT_LIMIT.equals(choice))
        {
            limitType = "aircraft";
    	}
    	else 
    	{
    		limitType = "airport";
    	}
        return limitType;
    }


    /**
     * The limit type is set first for express filters, then everything else goes in one setAll
     * call. Each criterion is saved as the choice index XOR 1, a comma, and the field text. Equals
     * (index 0) is therefore stored as "1,..." and Doesn't Equal (index 1) as "0,...". The four
     * Integer.parseInt calls can throw NumberFormatException, which processComponents reports.
     */
    private void updateFilterSettings(FlightFilter flightFilter) throws PropertyVetoException
    {
        
        if (express)
        {
            String filterType = mapChoiceToFilterType((String)fExpressLimitChoice.getSelectedItem()); 
            flightFilter.setLimitType(filterType);
        }
        
        // The color panel may be null when the color row was hidden, and in that case the filter's
        // own color is passed back unchanged.
        flightFilter.setAll(fNameTextField.getText(), 
                fColorPanel != null ? fColorPanel.getColor() : flightFilter.getColor(), 
                fShowCheckbox.isSelected(), 
                fListCheckbox.isSelected(), 
                fAutoDataBlockCheckBox.isSelected(), 
                (fFlightIdChoice.getSelectedIndex() ^ 1) + "," + getFormatCheckFlightIDs(),

                (fDeparturesChoice.getSelectedIndex() ^ 1) + "," + fDeparturesTextField.getText(),
                (fArrivalsChoice.getSelectedIndex() ^ 1) + "," + fArrivalsTextField.getText(),
                (fAirlinesChoice.getSelectedIndex() ^ 1) + "," + fAirlinesTextField.getText(),
                (fAirframeChoice.getSelectedIndex() ^ 1) + "," + fAirframeTextField.getText(),
                Integer.parseInt(fAltitudeLowerTextField.getText()),   
                Integer.parseInt(fAltitudeUpperTextField.getText()),
                Integer.parseInt(fSpeedLowerTextField.getText()),
                Integer.parseInt(fSpeedUpperTextField.getText()),
                (String) fIconTypeComboBox.getSelectedItem(),
                (sourcesChoice.getSelectedIndex() ^ 1) + "," + sourcesTextField.getText(),
                (mediaChoice.getSelectedIndex() ^ 1) + "," + mediaTextField.getText());
    }

    /** Return the flight IDs entered by user in the format used by FlightFilter */
    private String getFormatCheckFlightIDs() {
        
        // Builds the saved flight-ID text. Each token, split on commas, periods or spaces, is
        // added after a leading comma. An all-digit token is expanded once per airline in the
        // airline field. For example, IDs "123 ABC9" with airlines "DAL,UAL" give
        // ",DAL123,UAL123,ABC9". With the airline field empty, all-digit tokens add nothing.
        String formattedFlightIDs = new String();
        
        //get flight IDs and loop through each one
        StringTokenizer flightIDs = new StringTokenizer(fFlightIdTextField.getText(), ",. ");
        while ( flightIDs.hasMoreElements() )
        {
            String flightID = (String) flightIDs.nextElement();
                        
            //an all-digit flight ID gets each entered airline prefixed to it
            if (Util.allDigits(flightID))
            {
                //Get list of airlines
                StringTokenizer airlines = new StringTokenizer(fAirlinesTextField.getText(), ",. ");

                while (airlines.hasMoreElements())
                {
                    String airline = (String) airlines.nextElement();

                    // The airline symbol is prefixed to the number, so "DAL" and "123" give
                    // "DAL123".
                    formattedFlightIDs += "," + airline + flightID;
                }
            }
            else {
                formattedFlightIDs += "," + flightID;
            }                
        }
        
        return formattedFlightIDs;
    }
}
