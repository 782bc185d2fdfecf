package com.valnevan.webasd;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import dalretia.awt.FocusDialog;
import dalretia.awt.MaxLengthDocument;

/**
 * This class shows a dialog box to input a name for a quick pan location.
 */
class SaveQuickPanDialog extends FocusDialog {
	private static final Logger logger = Logger.getLogger(SaveQuickPanDialog.class);		   

	/**
	 * Center latitude (degrees).
	 */
	protected float fLatitude;
	
	/**
	 * Center longitude (degrees).
	 */
	protected float fLongitude;
	
	/**
	 * The magnification.
	 */
	protected float fScale;
	
	/**
	 * The action associated with this quick pan sequence.
	 */
	protected DalreTiaControllerUI.QuickPanAction fQuickPanAction;
	
	/** The Swing text field. */
	protected JTextField fTextField;
				
	/**
	 * @param frame Swing parent
	 * @param quickPanAction action associated with this quick pan action.
	 * @param lat Center latitude (degrees).
	 * @param lon Center longitude (degrees).
	 * @param scale The magnification.
	 */
	public SaveQuickPanDialog(Frame frame, DalreTiaControllerUI.QuickPanAction quickPanAction, float lat, float lon, float scale) {			
		super(frame, null, "Create Quick Zoom", true);
		
		fQuickPanAction = quickPanAction;
		// The view values are captured when the dialog opens. Panning while it is open does not
		// change what gets saved.
		fLatitude = lat;
		fLongitude = lon;
		fScale = scale;

		Container pane = getContentPane();
		GridBagLayout grid = new GridBagLayout();
		pane.setLayout(grid);
		GridBagConstraints con = new GridBagConstraints();

		con.gridwidth = 1;
		con.gridheight = 1;
		con.weightx = 1.0;
		con.weighty = 1.0;
		con.anchor = GridBagConstraints.WEST;
		con.fill = GridBagConstraints.NONE;
		con.insets = new Insets(10, 10, 10, 10);
		
		JLabel label = new JLabel("Name");
		con.gridwidth = GridBagConstraints.RELATIVE;
		grid.setConstraints(label, con);
		pane.add(label);
		
		String name = "name";
		fTextField = new JTextField(name);
		MaxLengthDocument mld = new MaxLengthDocument(4);
		try {
			mld.insertString(0, name, null);
		} catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
		// setDocument discards the text given to the JTextField constructor, so the default text
		// is inserted into the new document first.
		fTextField.setDocument(mld);
		fTextField.setCaretPosition( 0 );
		// Caret at 0, then moved to the end, selects the whole default text so typing replaces it.
		fTextField.moveCaretPosition(name.length());
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(fTextField, con);
		pane.add(fTextField);
		
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event) {
		    	// An empty name is refused with a beep and the dialog stays open.
		    	if (fTextField.getText().length() > 0) {
		    		applyHandler();
		    		dispose();
		    	} else {
		    		Toolkit.getDefaultToolkit().beep();
		    	}
		    }
		});
		con.gridwidth = GridBagConstraints.RELATIVE;
		con.fill  = GridBagConstraints.NONE;
		grid.setConstraints(saveButton, con);
		pane.add(saveButton);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	dispose();
		    }
		});
		con.gridwidth = GridBagConstraints.REMAINDER;
		grid.setConstraints(cancelButton, con);
		pane.add(cancelButton);		
		
    // Enter saves, Escape closes the dialog
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        	saveButton.doClick(0);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        	dispose();
        }
      }
    });
		
		pack();
		center();
	}
	
	/**
	 * Handler for the Save button and the Enter key.
	 */
	protected void applyHandler() {
		// The name and the captured view are copied into the action before its component is made
		// visible.
		fQuickPanAction.putValue(Action.NAME, fTextField.getText());
		fQuickPanAction.setLatitude(fLatitude);
		fQuickPanAction.setLongitude(fLongitude);
		fQuickPanAction.setMagnification(fScale);
		fQuickPanAction.getComponent().setVisible(true);
	}
}
