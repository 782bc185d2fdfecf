/*
 * A modal dialog for typed bulk selection: the user enters item names, and the matching entries
 * move from available lists to selected lists. The text is split on spaces and punctuation and
 * upper-cased. Each token is matched against the toString of the available entries. The lists are
 * either flat or Lists of parallel sublists, indexed in step with the listeners list; at each flat
 * level, listeners.get(0) is the ChangeListener for that list. Each list that changes registers
 * its listener on fChangeSupport, and the handler fires one change event after each apply.
 */
package com.valnevan.webasd;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class QuickChoiceDialog extends JDialog implements ChangeSupport {
    private static final Logger logger = Logger.getLogger(QuickChoiceDialog.class);  
    
    private static final String ADD = "Add";
    
    private static final String REPLACE = "Replace";
    
    private static final String REPLACE_ALL = "Replace All";
    
    private List fSelected;

    private List fAvailable;

    private List fListeners;

    private boolean fModified = false;

    /**
     * Handles both Apply, which keeps the dialog open, and Enter in the text field, which applies
     * and then closes it.
     */
    class QuickChoiceHandler implements ActionListener {
        protected boolean fDispose;   
        
        public QuickChoiceHandler( boolean dispose ) {
            fDispose = dispose;
        }
        
        public void actionPerformed( ActionEvent e ) {
            fApply.requestFocus();
            selectItems( fField.getText() );
            if ( fDispose ) {
                setVisible( false );
                dispose();
            }            
            // Fires after dispose in the Enter case, reaching the listeners that selectItems
            // registered.
            fChangeSupport.fireChangeEvent();
        }
    }
    
    protected JTextField fField;
    
    protected ChangeSupportAdapter fChangeSupport = new ChangeSupportAdapter( this );
    
    protected ButtonGroup fModTypeGroup;
    
    protected JButton fApply;
        
    public QuickChoiceDialog( String name, List selected, List available, List listeners ) {
        
        fSelected = selected;
        fAvailable = available;
        fListeners = listeners;
        
        setTitle( name );
        setModal( true );                    
        
        Container content = getContentPane();
        content.setLayout( new BoxLayout( content, BoxLayout.Y_AXIS ) );

        JPanel panel;        
        fApply = new JButton( "Apply" );
        fApply.addActionListener( new QuickChoiceHandler( false ) );
        fApply.setMnemonic( 'A' );
        panel = new JPanel();
        panel.add( fApply );
        
        fModTypeGroup = new ButtonGroup();
        
        JRadioButton addButton = new JRadioButton( ADD );
        addButton.setActionCommand( ADD );
        panel.add( addButton );
        fModTypeGroup.add( addButton );
        
        JRadioButton button = new JRadioButton( REPLACE );
        button.setActionCommand( REPLACE );
        panel.add( button );
        fModTypeGroup.add( button );
                
        // Replace All is offered only for several listeners or nested lists; listeners must not be
        // empty, or get(0) throws.
        if ( listeners.size() > 1 || listeners.get( 0 ) instanceof List ) {
            button = new JRadioButton( REPLACE_ALL );
            button.setActionCommand( REPLACE_ALL );
            fModTypeGroup.add( button );
            panel.add( button );
        }
                
        addButton.setSelected( true );
        
        JLabel label = new JLabel( "New items:" );
        Box hbox = Box.createHorizontalBox();
        hbox.add( label );
        hbox.add( Box.createHorizontalGlue() );
                        
        fField = new JTextField();
        fField.setColumns( 20 );
        fField.addActionListener( new QuickChoiceHandler( true ) );
                
        content.add( hbox );
        content.add( fField );
        content.add( panel );
        
        pack();
        
        setVisible( true );
    }

    /**
     * True after any apply, even one where no token matched.
     */
    public boolean isModified() {
        return fModified;
    }
       
    protected void selectItems( String items ) {
        
        fModified = true;
        
        // "abc, def;ghi" gives the tokens ABC, DEF and GHI.
        StringTokenizer tokens = new StringTokenizer( items, " ,.;:-_+\\/|#^*&!?~" );
        
        // Replace All first moves every selected entry back to its available list, so the typed
        // items become the whole selection.
        if ( fModTypeGroup.getSelection().getActionCommand().equals( REPLACE_ALL ) )            
            unselectLists( fAvailable, fSelected, fListeners );
        
        Vector itemList = new Vector();
        while ( tokens.hasMoreTokens() ) {
            // Tokens are upper-cased and compared by exact equals, so an available entry whose
            // toString has lower-case letters never matches.
            String strItem = tokens.nextToken().toUpperCase();
            itemList.add( strItem );
        }
        
        selectItems( itemList, fAvailable, fSelected, fListeners );
    }
    
    protected void selectItems( List items, List available, List selected, List listeners ) 
    {
        // The nesting is detected from the first selected element, so an empty top-level selected
        // list is treated as flat. Sublists are paired by index across available, selected and
        // listeners.
        if ( selected.size() > 0 && selected.get( 0 ) instanceof List ) {
            for ( int i = 0; i < available.size(); ++i )
            {
                Object check = available.get( i );
                if ( !( check instanceof List ) )
                    throw new IllegalArgumentException( "Expected a List" );
                selectItems( items, ( List ) check, ( List ) selected.get( i ), ( List ) listeners.get( i ) );
            }
        } else {
            // In Replace mode only the first match in a flat list clears it; later matches add.
            // With the tokens A and B, A empties the list and is selected, then B is added beside
            // it.
            boolean replace = fModTypeGroup.getSelection().getActionCommand() == REPLACE;
            Object item;
            for ( int i = 0; i < items.size(); ++i ) {
                item = items.get( i );
                if ( selectItem( item, available, selected, listeners, replace ) )
                    replace = false;
            }
        }
    }
    
    /**
     * Returns true on a match so that the caller can stop replacing. A token that is already
     * selected is not in available, so it matches nothing and clears nothing.
     */
    protected boolean selectItem( Object item, List available, List selected, List listeners, boolean replace ) 
    {
        if ( logger.isDebugEnabled() )
            logger.debug( item + ", " + listeners.get( 0 ) + ", " + selected.size() + ", " + available.size() );
        
        for ( int i = 0; i < available.size(); ++i ) {
            Object target = available.get( i );
            String value = target.toString();
            
            if ( value.equals( item ) )
            {
                if ( logger.isDebugEnabled() )
                    logger.debug( listeners.get( 0 ) + " contains: " + item );
                
                // unselectLists appends the old selection with addAll, so index i still points at
                // the matched entry.
                if ( replace )
                    unselectLists( available, selected, listeners );          
                
                addChangeListener( ( ChangeListener ) listeners.get( 0 ) );    
                selected.add( available.remove( i ) );
                
                return true;
            }
            
        }
        
        return false;
    }
    
    /**
     * Puts every selected entry back at the end of its available list, recursing through nested
     * lists, and registers each affected listener.
     */
    protected void unselectLists( List available, List selected, List listeners ) {
        if ( selected.size() > 0 && selected.get( 0 ) instanceof List ) {
            for ( int i = 0; i < selected.size(); ++i )
                unselectLists( ( List ) available.get( i ), ( List ) selected.get( i ), ( List ) listeners.get( i ) );
        }
        else
        {
            available.addAll( selected );
            selected.clear();            
            addChangeListener( ( ChangeListener ) listeners.get( 0 ) );
        }
    }

    public void addChangeListener( ChangeListener listener ) {
        fChangeSupport.addChangeListener( listener );
    }

    public void removeChangeListener( ChangeListener listener ) {
        fChangeSupport.removeChangeListener( listener );
    }

}
