/*
 * Overlay model that, in initializeOverlay, keeps the application services and takes the NAT
 * database from them for the view and control panel to query. getNatDatabase returns null until
 * initializeOverlay has run.
 */
package com.valnevan.webasd.nat;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.BasicOverlayModel;
import com.valnevan.webasd.OverlayConstants;

import java.util.Properties;

/**
 * NatOverlayModel 
 */
public class NatOverlayModel extends BasicOverlayModel implements OverlayConstants {
 
    protected NatDatabase fDatabase;
    protected ApplicationServices fServices;



    ////////////////////////////////////////////////////////////////////////
    // implementation of the BasicOverlayModel interface
    ////////////////////////////////////////////////////////////////////////

    /**
     *  Initialize the model and obtain the NAT database from the
     *  application services.
     */

    public void initializeOverlay (Properties overlayProperties, 
                             ApplicationServices services) 
     {
        fServices = services;
        super.initializeOverlay(overlayProperties, services);
        // Fetched after the superclass initialisation completes; the client database is stored as
        // the NatDatabase that the overlay reads tracks from.
        fDatabase = services.getClientDatabase();
     }


     public NatDatabase getNatDatabase()
     {  
        return fDatabase;
     }
}
