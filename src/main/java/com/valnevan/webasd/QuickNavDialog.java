/*
 * Collects what the user wants to find and where: a comma-separated search string, any of three
 * overlay types, and whether to add the results to the default overlays. The button handler only
 * records whether OK was pressed and hides the dialog. Callers then read the choices through
 * getItems, wantOverlay, wantDefaults and isOk.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dalretia.awt.FocusDialog;

@SuppressWarnings("serial")
class QuickNavDialog extends FocusDialog implements
    ActionListener {

    /**
     * These indexes match the positions in OVERLAY_NAMES and fOverlayBoxes, and they are the
     * values wantOverlay expects.
     */
    final static int INDEX_AIRPORTS = 0;

    final static int INDEX_NAVAIDS = 1;

    final static int INDEX_AIRWAYS = 2;

    final static String[] OVERLAY_NAMES = { "Airports", "Navaids", "Airways" };

    JTextField fText;

    JCheckBox[] fOverlayBoxes;

    JCheckBox fAddDefaultsBox;

    JButton fOkButton;

    JButton fCancelButton;

    boolean fOk = false;

    public QuickNavDialog( Frame frame ) {

        super( frame, null, "Quick Nav", true );

        Container pane = getContentPane();
        // Five rows: hint, search field, overlay checkboxes, defaults checkbox and buttons.
        pane.setLayout( new GridLayout( 5, 1 ) );

        pane.add( new JLabel( "Separate multiple entries with commas." ) );

        JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        panel.add( new JLabel( "Find " ) );

        fText = new JTextField();
        fText.setColumns( 21 );
        panel.add( fText );
        pane.add( panel );

        panel = new JPanel( new GridLayout( 1, OVERLAY_NAMES.length ) );
        fOverlayBoxes = new JCheckBox[OVERLAY_NAMES.length];
        for ( int i = 0; i < OVERLAY_NAMES.length; ++i ) {
            fOverlayBoxes[i] = new JCheckBox( OVERLAY_NAMES[i], false );
            panel.add( fOverlayBoxes[i] );
        }
        pane.add( panel );

        fAddDefaultsBox = new JCheckBox( "Add to my default overlays", false );
        pane.add( fAddDefaultsBox );

        fOkButton = new JButton( "OK" );
        fOkButton.addActionListener( this );

        fCancelButton = new JButton( "Cancel" );
        fCancelButton.addActionListener( this );

        panel = new JPanel( new BorderLayout() );
        panel.add( BorderLayout.EAST, fCancelButton );
        panel.add( BorderLayout.WEST, fOkButton );
        pane.add( panel );

        pack();
        center();
    }

    public void actionPerformed( ActionEvent e ) {
        // Any other source counts as Cancel; fOk is set on every press, so a reused dialog reports
        // only the last choice.
        if ( e.getSource() == fOkButton ) {
            fOk = true;
        }
        else {
            fOk = false;
        }

        setVisible( false );
    }

    /**
     * Returns the raw text; the caller splits it at the commas.
     */
    public String getItems() {
        return fText.getText();
    }

    public boolean wantOverlay( int index ) {
        // An out-of-range index returns false instead of throwing.
        if ( 0 <= index && index < fOverlayBoxes.length ) {
            return fOverlayBoxes[index].isSelected();
        }
        else {
            return false;
        }
    }

    public boolean wantDefaults() {
        return fAddDefaultsBox.isSelected();
    }

    public boolean isOk() {
        return fOk;
    }
}
