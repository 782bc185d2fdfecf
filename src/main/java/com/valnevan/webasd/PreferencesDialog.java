/*
 * Builds a modal preferences dialog out of the configuration panels that Configurable objects
 * supply. It sorts each panel onto one of six named tabs, then tells every contributing
 * Configurable whether the user accepted or cancelled. The constructor walks a list of iterators
 * and passes each panel to TabInfo.add. TabInfo.populate then lays out each tab in slot order with
 * separators, and a tab left with only its filler panel is not shown. The constructor ends by
 * packing and showing the modal dialog. Closing the window counts as Cancel.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * A container for one or more PreferencePages.
 *
 */
@SuppressWarnings({"serial","unchecked"})
public final class PreferencesDialog extends JDialog implements ActionListener
{
    private static final Logger logger = Logger.getLogger(PreferencesDialog.class);

    // Maps panels to a tab and slot by name prefix: fOrderings[i][j] is the prefix for slot j of
    // tab i.
    static public class TabInfo {

        static public final String[] NAMES = new String[] { "Flight", "Map",
                "Overlays", "Weather", "TAPS", "TAPS Advisory"};
       
        static public final int FLIGHT = 0;
        static public final int MAP = 1;
        static public final int OVERLAYS = 2;
        static public final int WEATHER = 3;

        /**
         * Slots per tab. The overlays tab uses its 4 named slots plus up to 6 overflow slots for
         * unmatched panels; any unmatched panel after that is dropped.
         */
        static final int MAX_ITEMS = 10;
        
        static final String[][] fOrderings = {
            new String[] { "Flight", "Flight Pop", "Data Blocks" }, 
            new String[] { "TOPO", "Lakes", "Lat", "Zoom"}, 
            new String[] { "Airports", "Navaids", "Fixes", "Airways" }, 
            new String[] { "Radar", "Satellite" }, 
            new String[] { "TAPS" },
            new String[] { "Advisory" }, 
        };
                       
        Component[][] fInventory;
        
        public TabInfo()
        {
            fInventory = new Component[NAMES.length][];
            for ( int i = 0; i < fInventory.length; ++i )
                fInventory[ i ] = new Component[ MAX_ITEMS ];
        }
        
        public void add( Component comp )
        {
            boolean matched = false;
            // The match ignores case and needs a non-null component name. Prefixes are tried from
            // last to first, so "Flight Pop Colors" takes slot 1 ("Flight Pop") before it reaches
            // slot 0 ("Flight"). The break leaves only the inner loop, so a name that matches on
            // several tabs is stored in each. A later panel with the same prefix overwrites the
            // earlier one in its slot.
            String name = comp.getName().toUpperCase();
            for ( int i = 0; i < fInventory.length; ++i )
                for ( int j = fOrderings[ i ].length - 1; j >= 0; --j )
                    if ( name.startsWith( fOrderings[ i ][ j ].toUpperCase() ) ) {
                        matched = true;
                        fInventory[ i ][ j ] = comp;
                        break;
                    }
            // unmatched components go into the first free slot of the overlays tab
            if ( !matched )             
                for ( int i = fOrderings[ 2 ].length; i < fInventory[ 2 ].length; ++i )
                    if ( fInventory[ 2 ][ i ] == null ) {
                        fInventory[ 2 ][ i ] = comp;
                        break;
                    }
        }
        
        public void populate( Container[] tabs )
        {
            // Each tab container must use GridBagLayout, because its layout is cast without a
            // check.
            if ( tabs.length < fInventory.length )
                throw new IllegalArgumentException( "too few tabs" );
                            
            GridBagConstraints con = LayoutFactory.createPrefereneceTabConstraintsInstance();
            for ( int i = 0; i < tabs.length; ++i ) {
                GridBagLayout gridbag = ( GridBagLayout ) tabs[ i ].getLayout();
                for ( int j = 0; j < fInventory[ i ].length; ++j ) {
                    Component comp = fInventory[ i ][ j ];
                    if ( comp == null )
                        continue;
                                                                        
                    // A separator goes above every placed panel except one in slot 0, so if slot 0
                    // is empty, the first panel shown still gets one.
                    if ( j > 0 ) {
                        JSeparator separator = new JSeparator();                            
                        gridbag.setConstraints( separator, con );                            
                        tabs[ i ].add( separator );
                    }
                    
                    // The single constraints object is reused, so weighty is reset to 1 for each
                    // panel after the filler below sets it to 100.
                    con.weighty = 1.0d;
                    gridbag.setConstraints( comp, con );                        
                    tabs[ i ].add( comp );
                }
 
                // The trailing empty panel with a heavy weighty takes up the spare height and
                // keeps the real panels at the top. It also leaves an empty tab holding exactly
                // one component, which the constructor checks for.
                JPanel panel = new JPanel();
                con.weighty = 100.0f;
                tabs[ i ].add( panel, con );
            }
        }
    }
    
    private static final String OK_BUTTON = "OK";

    private static final String APPLY_BUTTON = "Apply";

    protected JTabbedPane	fPane;

    // Gets one entry per non-null panel, so a Configurable with two panels is stored twice and is
    // notified twice.
    protected Vector		fConfigurables;
    
    // Set by OK or Apply and never cleared.
    protected boolean fModified;

    protected Container[] fTabs;
    
    public PreferencesDialog( String title, List configurables ) {
                
        setTitle( title );
        setModal( true );

        fConfigurables = new Vector(); 
        fPane = new DalreTiaTabbedPane();        

        
        fTabs = new Container[ TabInfo.NAMES.length ];
        for ( int i = 0; i < TabInfo.NAMES.length; ++i ) {
            JPanel panel = new JPanel( new GridBagLayout() );
            panel.setName( TabInfo.NAMES[ i ] );
            fTabs[ i ] = panel;
        }

        TabInfo tinfo = new TabInfo();
        
        Iterator items;
        for ( int i = 0; i < configurables.size(); ++i ) {
            // Each element must be an Iterator over Configurable objects; null elements are
            // skipped.
            items = ( Iterator ) configurables.get( i );
            if ( items == null )
                continue;
            
            addPages( tinfo, items );            
        }
        
        tinfo.populate( fTabs );
       
        
        for ( int i = 0; i < TabInfo.NAMES.length; ++i ) {
            
            // Only the filler panel is present, so no panel landed here and the tab gets no page.
            if ( fTabs[ i ].getComponents().length <= 1 )
                continue;
            
            JScrollPane scroller = new JScrollPane( fTabs[ i ], 
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            
            scroller.setName( TabInfo.NAMES[ i ] );        
            scroller.setPreferredSize( new Dimension( 360, 430 ) );
            
            fPane.add( scroller );
            
            // The overlays page, when present, is the one shown first.
            if ( i == TabInfo.OVERLAYS )
                fPane.setSelectedComponent( scroller );
        }
        
        if ( logger.isDebugEnabled() )
            logger.debug( "Pref pages: " + fConfigurables.size() );

        JPanel panel = new JPanel();
        JButton button = new JButton( OK_BUTTON );
        button.addActionListener( this );
        panel.add( button );

        button = new JButton( APPLY_BUTTON );
        button.addActionListener( this );
        panel.add( button );

        button = new JButton( "Cancel" );
        button.addActionListener( this );
        panel.add( button );

        JComponent content = ( JComponent ) getContentPane();
        content.add( fPane, BorderLayout.CENTER );
        content.add( panel, BorderLayout.SOUTH );

        addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                fireEvent( false );                
            }
        } );
        
        pack();        
        setVisible( true );
    }
    
    protected void addPages( TabInfo tinfo, Iterator items ) 
    {                
        while ( items.hasNext() ) {
        // A Configurable whose panels are all null is never recorded, so it receives no accept or
        // cancel call.
        Configurable configurable = ( Configurable ) items.next();
        List panelList = configurable.getConfigurationPanels();
        for ( int i = 0; i < panelList.size(); i++ ) {

            Component panel = ( Component ) panelList.get( i );
            if ( panel == null )
                continue;
            
            fConfigurables.add( configurable );
            tinfo.add( panel );
            
        }
    }
    }

    public void actionPerformed( ActionEvent e ) {        
        // OK and Apply report acceptance and anything else reports cancellation; every button
        // except Apply then hides and disposes the dialog.
        if ( e.getActionCommand() == OK_BUTTON || e.getActionCommand() == APPLY_BUTTON ) {
            fModified = true;
            fireEvent( true );
        }
        else            
            fireEvent( false );
        if ( e.getActionCommand() != APPLY_BUTTON ) {
            setVisible( false );
            dispose();
        }
    }

    public boolean getModified() {
    	return fModified;
    }
    
    protected void fireEvent( boolean accept ) {
        Configurable conf;
         
        // Notifies in the order the panels were added.
        for ( int i = 0; i < fConfigurables.size(); ++i ) {
            conf = ( Configurable ) fConfigurables.get( i );                        
            if ( accept )
                conf.configurationAccepted();
            else
                conf.configurationCancelled();
        }        
        
    }
}
