/*
 * Modal Swing dialog that asks for a user name, a password and whether to remember the password.
 * Showing it blocks until OK or Cancel hides and disposes it; the caller then reads wasCanceled
 * and the getters. OK copies the field values into the result fields, while Cancel clears the name
 * and password and sets the cancel flag.
 */
package com.valnevan.webasd.authentication;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import dalretia.awt.FocusDialog;

public class PasswordDialog extends FocusDialog {
	private static final int FIELD_WIDTH = 16;	
	private String fUserName;
	private String fPassword;
	private boolean  fRememberPassword;
	protected boolean  fCanceled;
	protected JTextField fUserNameField;
	protected JPasswordField fPasswordField;
	protected JCheckBox fRememberBox;
	
	public PasswordDialog(String title, String user, boolean rememberPassword, boolean inhibitSave){
		// A null user name shows as an empty field.
		if ( user == null){
			user = "";			
		}
		fUserName = user;
		fCanceled = false;
		setTitle(title);
		setModal(true);
		
		fUserNameField = new JTextField (fUserName, FIELD_WIDTH);
		JLabel userNameLabel = new JLabel ("Username", JLabel.RIGHT);	
		userNameLabel.setDisplayedMnemonic('U');
		userNameLabel.setLabelFor( fUserNameField );

		fPasswordField = new JPasswordField( FIELD_WIDTH );
		JLabel passwordLabel = new JLabel ("Password", JLabel.RIGHT);
		passwordLabel.setDisplayedMnemonic('P');
		passwordLabel.setLabelFor( fPasswordField );
		
		// When saving is inhibited the box starts unchecked and is disabled, so
		// getRememberPassword stays false after OK.
		fRememberBox = new JCheckBox ("Remember Password", inhibitSave? false:rememberPassword);
		fRememberBox.setMnemonic( 'R' );
		fRememberBox.setEnabled(!inhibitSave);
		
		JButton ok = new JButton ("OK");
		ok.setMnemonic('O');
		// Makes Enter in the dialog trigger OK.
		getRootPane().setDefaultButton (ok);
		JButton cancel	 = new JButton ("Cancel");
		cancel.setMnemonic('C');

		ok.addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent event) {
				acceptOperation(event);
			}
		});

		cancel.addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent event) {
				cancelOperation(event);
			}
		});
		
		Container container = getContentPane();
		container.setLayout (new BoxLayout (container, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel.add (userNameLabel);
		panel.add (fUserNameField);
		container.add (panel);
		
		panel = new JPanel();
		panel.add (passwordLabel);
		panel.add (fPasswordField);
		container.add (panel);

		container.add (fRememberBox);
		
		panel = new JPanel ();
		panel.add (ok);
		panel.add (cancel);
		container.add (panel);
		
		pack();
		centerOnScreen();
	}

	protected void acceptOperation(AWTEvent e){
		fUserName = fUserNameField.getText();
		// The password field returns a char array, which is copied here into a String.
		fPassword = new String(fPasswordField.getPassword());
		fRememberPassword = fRememberBox.isSelected();
		setVisible (false);
		dispose();
	}

	protected void cancelOperation(AWTEvent e){
		// fRememberPassword is not reset here, so it keeps its last value, which is false if OK
		// was never pressed.
		fUserName = null;
		fPassword = null;
		setVisible (false);
		fCanceled = true;
		dispose();
	}

	/**
	 * True only once Cancel has been pressed.
	 */
	public boolean wasCanceled(){
		return fCanceled;
	}

	/**
	 * Returns the initial name until OK replaces it with the field text, or null after Cancel.
	 */
	public String getUserName() {
		return fUserName;
	}

	public String getPassword() {
		return fPassword;
	}
	
	public boolean getRememberPassword(){
		return fRememberPassword;
	}
}
