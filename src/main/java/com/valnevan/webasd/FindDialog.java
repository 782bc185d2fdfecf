/*
 * Search dialog that selects each unmasked drawn flight whose fields fit a typed regular
 * expression, then brings the matches into view. acceptOperation compiles the text as a
 * case-insensitive Perl5 pattern and scans the view's draw-flight map under its lock. It tests
 * flight id, airline, both airports, equipment, speed and altitude by whole-field matching or
 * substring search, depending on the checkbox. If auto pan/zoom is off and a match lies outside
 * the projection, FindPanZoomDialog asks first; otherwise the controller pans and zooms at once.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import dalretia.awt.FocusDialog;
import dalretia.awt.MessageDialog;

/**
 * A "Find" dialog - used to search for specific flights in the ASD
 * view.
 */
public final class FindDialog extends FocusDialog {

// //////////////////////////////////////////////////////////////////////
// Fields
// //////////////////////////////////////////////////////////////////////

/**
 * Text to find.
 */
JTextField fTextField = new JTextField();

/**
 * Whether or not to do a regular match.
 */
JCheckBox fCheckbox = new JCheckBox("Whole Words");

/**
 * The button that finds the pattern.
 */
JButton fFindButton = new JButton("Find");

/**
 * The button that cancels out of this dialog.
 */
JButton fCancelButton = new JButton("Cancel");

public static final String autoPanZoom = "autoPanZoom.Boolean";

protected FlightFilterSetController fFilterDatabaseController;

protected FlightFilterSetView fFilterDatabaseView;

protected Frame fFrame;

public FindDialog(Frame frame, FlightFilterSetController filterDatabaseController, FlightFilterSetView filterDatabaseView) {
	super(frame, null, "Find Aircraft", false);
	
	fFrame = frame;
	fFilterDatabaseController = filterDatabaseController;
	fFilterDatabaseView = filterDatabaseView;
	
	Container pane = getContentPane();
	GridBagLayout grid = new GridBagLayout();
	pane.setLayout(grid);
	
	// One constraints object is reused and only gridwidth changes, so RELATIVE then REMAINDER
	// pairs the text field with Find on the first row and the checkbox with Cancel on the second.
	GridBagConstraints con = new GridBagConstraints();

	con.gridwidth = 1;
	con.gridheight = 1;
	con.weightx = 1.0;
	con.weighty = 1.0;
	con.anchor = GridBagConstraints.WEST;
	con.fill = GridBagConstraints.HORIZONTAL;
	con.insets = new Insets(10, 10, 10, 10);

	con.gridwidth = GridBagConstraints.RELATIVE;
	grid.setConstraints(fTextField, con);
	pane.add(fTextField);
	
	fFindButton.setMnemonic('F');
	fFindButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			acceptOperation(event);
		}
	});
	
	con.gridwidth = GridBagConstraints.REMAINDER;
	grid.setConstraints(fFindButton, con);
	pane.add(fFindButton);
	
	// Whole-field matching is the default.
	fCheckbox.setSelected(true);
	con.gridwidth = GridBagConstraints.RELATIVE;
	grid.setConstraints(fCheckbox, con);
	pane.add(fCheckbox);
	
	fCancelButton.setMnemonic('C');
	fCancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Cancel only disposes the dialog.
			dispose();
		}
	});
	con.gridwidth = GridBagConstraints.REMAINDER;
	grid.setConstraints(fCancelButton, con);
	pane.add(fCancelButton);
	
	pack();
	center();
}

protected void acceptOperation(AWTEvent event) {
	Vector matchingFlights = new Vector();
	
	Pattern pattern;
	// A malformed pattern shows an error and returns before any flight is selected.
	try {
		pattern = new Perl5Compiler().compile(fTextField.getText(),Perl5Compiler.CASE_INSENSITIVE_MASK);
	} catch (MalformedPatternException e) {
		new MessageDialog(null, this,
				"Error - Bad Pattern\n" + e.getMessage(),
				"Error - Bad Pattern",
				true);
		return;
	}
	
	Perl5Matcher matcher = new Perl5Matcher();
	
	Map drawFlights = fFilterDatabaseView.getDrawFlights();
	// Iterating under the map's monitor keeps other code that locks the same map from changing it
	// mid-scan.
	synchronized (drawFlights) {
		Iterator iterator = drawFlights.values().iterator();
		while (iterator.hasNext() ) {
			// Checked, the pattern must match a whole field; unchecked, it may match anywhere
			// inside one: pattern ab fits airline ABC only in the second mode, and case is ignored
			// either way.
			ViewFlight flight = (ViewFlight)iterator.next();
			
			// Must not be masked.
			if( ( fCheckbox.isSelected() && flight.Flight().isMasked() == false && flightMatchesPattern( flight.Flight() ,matcher, pattern ) )
			   ||
				( ( fCheckbox.isSelected() == false ) && flight.Flight().isMasked() == false && flightContainsPattern( flight.Flight(), matcher, pattern )))
			{
				fFilterDatabaseView.selectFlight(flight);
				matchingFlights.addElement(flight);
			}
		}
	}
	
	// An empty result is reported but does not return; it reaches the pan/zoom branch with an
	// empty vector, for which areThereOffScreenFlights yields false.
	if (matchingFlights.size() == 0 ) {
		new MessageDialog(null, this,
				"No flights were found for that pattern.",
				"No Matching Flights",
				true);
	}
	
	// With auto pan/zoom on, or with every match already on screen, the controller pans and zooms
	// without asking.
	if( fFilterDatabaseController.getAutoPanZoom() == false && areThereOffScreenFlights( matchingFlights ))
	{
		new FindPanZoomDialog( fFrame, fFilterDatabaseController, fFilterDatabaseView, matchingFlights ).show();
	} else {
		fFilterDatabaseController.panZoomToFlights( fFrame, fFilterDatabaseView, matchingFlights );
	}
}

/**
 * Substring test over seven fields, speed as its decimal text; one hit is enough.
 */
private boolean flightContainsPattern(ClientFlight flight, Perl5Matcher matcher, Pattern pattern) {
	if ((matcher.contains(flight.getFlightIDText(),pattern)) ||
			(matcher.contains(flight.Airline(),pattern)) ||
			(matcher.contains(flight.ArrivalAirport(),pattern)) ||
			(matcher.contains(flight.DepartureAirport(),pattern)) ||
			(matcher.contains(flight.getEquipmentText(),pattern)) ||
			(matcher.contains(new Integer(flight.Speed()).toString(),pattern)) ||
			(matcher.contains(flight.getAltitudeText(),pattern)))
				return true;
	else
			return false;
}

/**
 * Same fields as flightContainsPattern, but a field must fit the pattern from start to end.
 */
private boolean flightMatchesPattern(ClientFlight flight, Perl5Matcher matcher, Pattern pattern) {
	if ((matcher.matches(flight.getFlightIDText(),pattern)) ||
			(matcher.matches(flight.Airline(),pattern)) ||
			(matcher.matches(flight.ArrivalAirport(),pattern)) ||
			(matcher.matches(flight.DepartureAirport(),pattern)) ||
			(matcher.matches(flight.getEquipmentText(),pattern)) ||
			(matcher.matches(new Integer(flight.Speed()).toString(),pattern)) ||
			(matcher.matches(flight.getAltitudeText(),pattern)))
				return true;
	else
			return false;
}

// find all the flights not in given view
// we are interested in the matching flights not in view
private boolean areThereOffScreenFlights (Vector flights) {
	// Positions are compared with the projection size; a flight exactly on an edge counts as on
	// screen, and the scan stops at the first off-screen flight.
	Projection projection = fFilterDatabaseView.getProjection();
	
	for (int i = 0; i < flights.size(); i++) {
		ViewFlight flight= (ViewFlight)flights.elementAt(i);
		if (flight.getX() < 0 || flight.getX() > projection.getWidth() || flight.getY() < 0 || flight.getY() > projection.getHeight())
			return true;
	}
	return false;
}
}
