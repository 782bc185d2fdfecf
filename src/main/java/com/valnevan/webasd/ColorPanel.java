/*
 * A row of eight colour buttons, one of which is selected and shown with a border. Clicking a
 * button selects it. setColor selects a button already showing the colour, or else paints the next
 * slot in rotation with it, so new colours overwrite the palette one slot at a time. getColor
 * reads the selected button's background.
 */
package com.valnevan.webasd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ColorPanel extends JPanel {

static final int     THICK = 1;
static final Border      BORDER_ON = BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder( Color.black,     THICK ),
						BorderFactory.createLineBorder( Color.lightGray, THICK ));
static final Border      BORDER_OFF = new EmptyBorder( 0, 0, 0, 0 );
static final Dimension   DIMENSION = new Dimension( 15, 15 );
static final Color[]    COLORS = {
    Color.red,     Color.orange,
    Color.yellow,  Color.cyan,
    Color.green,   Color.blue,
    Color.white,   Color.black,
  };

  JButton[] fButtons = new JButton[ COLORS.length ];
  int      fSelected;
  int      fNext;

  // constructor ------

public ColorPanel() {
  super();
  this.setLayout( new GridLayout( 1, COLORS.length, 3, 3 ));

  ActionListener alist = new ActionListener() { 
                           public void actionPerformed( ActionEvent ae ) { 
                               Object o = ae.getSource(); 
                               for ( int i = 0; i < fButtons.length; i++ ) { 
                                 if ( o == fButtons[ i ] ) {
                                   selectIndex( i ); 
                                   return; 
                                 }
                               }
                           }
                         };

  for ( int i = 0; i < COLORS.length; i++ ) {
    fButtons[ i ] = new JButton();
    fButtons[ i ].setMinimumSize( DIMENSION );
    fButtons[ i ].setPreferredSize( DIMENSION );
    fButtons[ i ].setBackground( COLORS[ i ] );
    fButtons[ i ].setBorder( BORDER_OFF );
    fButtons[ i ].addActionListener( alist );
    this.add( fButtons[ i ] );
  }
  // Starting at -1 makes the first unmatched colour go to slot 0; red in the line below matches
  // button 0, so fNext is unchanged.
  fNext = -1;
  this.setColor( Color.red );
}



void selectIndex( int i ) {
  // Out-of-range indexes are ignored; fSelected starts at 0, so the first call clears button 0's
  // border.
  if (( 0 <= i )&&( i < fButtons.length )) {
    fButtons[ fSelected ].setBorder( BORDER_OFF );
    fButtons[ i ].setBorder( BORDER_ON );
    fSelected = i;
  }
}



	// public --------------------------------------

public void setColor( Color c ) {
  for ( int i = 0; i < fButtons.length; i++ ) {
    if ( fButtons[ i ].getBackground().equals( c )) {
      this.selectIndex( i );
      return;
    }
  }
  // The slot wraps round, e.g. from 7 to 8, reset to 0, replacing the first colour.
  fNext++;
  if (( 0 > fNext )||( fNext >= fButtons.length )) {
    fNext = 0;
  }
  fButtons[ fNext ].setBackground( c );
  this.selectIndex( fNext );
}

public Color getColor() {
  return fButtons[ fSelected ].getBackground();
}

}
