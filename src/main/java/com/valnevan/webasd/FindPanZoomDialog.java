/*
 * Yes/No prompt shown when found flights lie off screen, which also lets the user turn on
 * automatic pan/zoom. The checkbox starts from the controller's current setting and both answers
 * write it back. So No with the box ticked still makes later finds pan and zoom without asking.
 * Yes also pans and zooms to the stored flights.
 */
package com.valnevan.webasd;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import dalretia.awt.FocusDialog;
import dalretia.awt.WrappingLabel;

/**
 * A dialog which displays after a successful search operation in the "Find"
 * dialog, but where the matching flights are not currently displayed in
 * the center window.  Asks whether or not to change the map view so that
 * any matching aircraft display on the current center window.
 */
public final class FindPanZoomDialog extends FocusDialog {

/**
 * The matches passed in by FindDialog, handed unchanged to panZoomToFlights on Yes.
 */
protected Vector fFlights;

protected JCheckBox fAutoPanZoomCheckbox;

protected FlightFilterSetController fFilterDatbaseController;

protected FlightFilterSetController fFilterDatabaseController;

protected FlightFilterSetView fFilterDatabaseView;

protected Frame fFrame;

public FindPanZoomDialog(Frame frame, FlightFilterSetController filterDatabaseController, FlightFilterSetView filterDatabaseView, Vector flights) {
	super(frame, null, "Pan/Zoom to Flights?", true);
	
	fFrame = frame;
	fFilterDatabaseController = filterDatabaseController;
	fFilterDatabaseView = filterDatabaseView;
	fFlights = flights;
	
	// The label takes a whole row through REMAINDER; the buttons and checkbox are added with the
	// layout's default constraints and follow on the row below.
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints endOfLineConstraints = new GridBagConstraints();
	endOfLineConstraints.gridwidth = GridBagConstraints.REMAINDER;
		
	getContentPane().setLayout(layout);
	JComponent component;
	getContentPane().add(
		component= new WrappingLabel(
			"Flights have been located by the Find operation\n" +
			"that are not currently displayed in the view window.\n" +
			"Would you like to pan/zoom to them?"));
	layout.setConstraints(component, endOfLineConstraints);
		
	JButton yesButton = new JButton("Yes");
	yesButton.setMnemonic('Y');
	getContentPane().add(yesButton);
	yesButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Yes stores the checkbox state, pans and zooms, then closes the dialog.
			yesHandler();
			dispose();
		}
	});
	
	JButton noButton = new JButton("No");
	noButton.setMnemonic('N');
	getContentPane().add(noButton);
	noButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			noHandler();
			dispose();
		}
	});
	
	getContentPane().add(fAutoPanZoomCheckbox = new JCheckBox("Automatically Pan/Zoom in future"));
	fAutoPanZoomCheckbox.setMnemonic('A');
	fAutoPanZoomCheckbox.setSelected(fFilterDatabaseController.getAutoPanZoom());
	
	// Enter and Escape run the same handlers as Yes and No, but unlike the buttons they do not
	// dispose the dialog.
	addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER )
				yesHandler();
			else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				noHandler();
		}
	});
	
	pack();
	center();	
}

protected void yesHandler() {
	fFilterDatabaseController.setAutoPanZoom(fAutoPanZoomCheckbox.isSelected());
	fFilterDatabaseController.panZoomToFlights(fFrame, fFilterDatabaseView, fFlights);
}

protected void noHandler() {
	// No only records the checkbox state; the map view is left as it is.
	fFilterDatabaseController.setAutoPanZoom(fAutoPanZoomCheckbox.isSelected());
}

}
