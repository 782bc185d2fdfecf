/*
 * Controller for the NAT track overlay. initialize creates a NatOverlayView over the given model.
 * The preference methods then save and restore that view's track direction, east or west, next to
 * the base controller's settings, under the view name plus ".NatType". initialize must run before
 * either preference method, because both cast fView to NatOverlayView and call it.
 */
package com.valnevan.webasd.nat;

import com.valnevan.webasd.BasicOverlayController;
import com.valnevan.webasd.OverlayConstants;
import com.valnevan.webasd.OverlayModel;
import com.valnevan.webasd.DalreTiaProperties;

/**
 * Nat Overlay Controller
 */
public class NatOverlayController
    extends BasicOverlayController
    implements OverlayConstants
   {
    ////////////////////////////////////////////////////////////////////////
    // attributes
    ////////////////////////////////////////////////////////////////////////

      public static final String NAT_TYPE_PROPERTY = ".NatType";

    ////////////////////////////////////////////////////////////////////////
    // constructor(s)
    ////////////////////////////////////////////////////////////////////////

        public NatOverlayController() {
            super();
        }


   
    ////////////////////////////////////////////////////////////////////////
    // overridden BasicOverlayController methods
    ////////////////////////////////////////////////////////////////////////


        public void initialize(OverlayModel overlayModel)
          {
            // fView is assigned here, and both preference methods below cast it to NatOverlayView.
            fView = new NatOverlayView(overlayModel);  
          }




        public void loadPreferences(DalreTiaProperties preferences)
          {
            // let the superclass do their thing first
            //
            super.loadPreferences(preferences);
           
            // The view's current type is the fallback, so a missing key keeps it; a fresh view
            // therefore stays east.
            int defaultNatType = 
                    ((NatOverlayView) fView).getNatType();

            ((NatOverlayView) fView).setNatType( 
                preferences.getInt(fView.getName() + NAT_TYPE_PROPERTY,
                defaultNatType));
              
          }

         


        public void storePreferences(DalreTiaProperties preferences)
          {
            // let the superclass do their thing first
            //
            super.storePreferences(preferences);


            // Uses the same key that loadPreferences reads, so a stored direction comes back on
            // the next load.
            preferences.setInt(fView.getName() + NAT_TYPE_PROPERTY,
                ((NatOverlayView) fView).getNatType());

          }
}
