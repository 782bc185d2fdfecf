/*
 * Adds a NAT direction chooser to the overlay's control panel and applies the user's choice when
 * settings are accepted. buildControlPanel adds a NatPanel holding a combo box with one east entry
 * and one west entry. Each entry carries the publication time of the first track of that type when
 * any exist. settingsAccepted later finds that panel among the given panel's children, reads the
 * selection, and resubscribes the view only if the direction differs from the current one. Both
 * methods need fView to be a NatOverlayView whose model is a NatOverlayModel.
 */
package com.valnevan.webasd.nat;

import com.valnevan.webasd.BasicOverlayControllerUI;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Nat Overlay Controller UI
 */
public class NatOverlayControllerUI extends BasicOverlayControllerUI
{
    public static Logger logger = 
                    Logger.getLogger(NatOverlayControllerUI.class);

    ////////////////////////////////////////////////////////////////////////
    // constants
    ////////////////////////////////////////////////////////////////////////

    public static final String NAT_TYPE_COMPONENT = "NatType";

    /**
     * The combo entries contain these labels; settingsAccepted matches on them.
     */
    public static final String EAST_LABEL = "EAST";

    public static final String WEST_LABEL = "WEST";
  

    ////////////////////////////////////////////////////////////////////////
    // constructor(s)
    ////////////////////////////////////////////////////////////////////////

    public NatOverlayControllerUI()
    {
        super();
    }

    ////////////////////////////////////////////////////////////////////////
    // overridden methods for the OverlayControllerUI interface
    ////////////////////////////////////////////////////////////////////////

    public void buildControlPanel(JPanel controlPanel)
    {
        super.buildControlPanel(controlPanel);

        // The view's current direction decides which entry the new combo shows as selected.
        int trackType = ((NatOverlayView) fView).getNatType();
        NatPanel nPanel = new NatPanel(trackType);
        controlPanel.add(nPanel);
    }  
 
    
    public void settingsAccepted (JPanel panel)
    {
        super.settingsAccepted(panel);
        
     
        // Only direct children are scanned, so a NatPanel nested deeper inside another container
        // would not be found.
        Component []comps = panel.getComponents();

        int currentNatType = ((NatOverlayView) fView).getNatType();
        int newNatType = currentNatType;
        boolean natSelected = false;
    
        for (int i = 0; i <  comps.length; i++)
        {
            if (comps[i] instanceof NatPanel)
            {
                // Assumes the combo box is the panel's first child, which the NatPanel constructor
                // guarantees by adding it alone.
                JComboBox ccb = (JComboBox)
                        ((NatPanel) comps[i]).getComponent(0);

                String selection  = (String) ccb.getSelectedItem();
                
                // Matched by substring because an entry may carry a time suffix, e.g. "NAT Tracks
                // EAST" followed by a time still contains "EAST". Any other entry counts as west.
                if (selection.indexOf(EAST_LABEL) != -1)
                        newNatType = NatTrack.TYPE.EAST;
                else
                    newNatType = NatTrack.TYPE.WEST;
                
                if (((NatOverlayView) fView).getNatType() != newNatType)
                    natSelected = true;
            }
        }

         // updateSubscription runs only on a real change, so reselecting the current direction
         // leaves the listener registration untouched.
         if (natSelected)
            ((NatOverlayView) fView).updateSubscription(newNatType);

    }



    //////////////////////////////////////////////////////////////////////////
    // private / utility classes
    //////////////////////////////////////////////////////////////////////////


    class NatPanel extends JPanel
    {

        /**
         * Labels are built from the database when the panel is created, so they show the
         * publication times current at that moment.
         */
        public NatPanel(int currentNatType)
        {
            NatDatabase ndb = ((NatOverlayModel) 
                             ((NatOverlayView) fView).getModel()).getNatDatabase();

            NatTrack [] eastTracks = ndb.getTracks(NatTrack.TYPE.EAST);
            NatTrack [] westTracks = ndb.getTracks(NatTrack.TYPE.WEST);

            String eastString = null;
            // The first track's time stands for the whole set; with no tracks the label has no
            // time.
            if (eastTracks.length > 0)
                eastString = "NAT Tracks EAST " + eastTracks[0].getTime();
            else
                eastString =  "NAT Tracks EAST";

            westTracks = ndb.getTracks(NatTrack.TYPE.WEST);
            String westString = null;
            if (westTracks.length > 0)
                westString = "NAT Tracks WEST " + westTracks[0].getTime();
            else
                westString =  "NAT Tracks WEST";


            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            JComboBox natCombo = new JComboBox(new String[] { eastString,
                    westString });

            // Selection works by equal text, so it picks one of the two strings just built above.
            natCombo.setSelectedItem(currentNatType == NatTrack.TYPE.EAST ? 
                                              eastString : westString);

            
            this.add(natCombo);
            
            // The name lets code find this panel by NAT_TYPE_COMPONENT, although settingsAccepted
            // matches it by class instead.
            setName(NAT_TYPE_COMPONENT);
            
        }
    }
}
