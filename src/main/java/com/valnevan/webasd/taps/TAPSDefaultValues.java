/*
 * Holds fixed TAPS settings and builds the labels for a severity slider.
 */
package com.valnevan.webasd.taps;

import java.awt.Font;
import java.util.Hashtable;

import javax.swing.JLabel;

public class TAPSDefaultValues
{

   public final static int MAX_EXPIRATION = 720;

   public static final float SEVERITY_SLIDER_SCALE = 3333.33f;

   /**
    * Builds the severity labels for a slider.
    */
   public static java.util.Hashtable getSliderLabelTable()
   {
      // Keys are slider values and values are JLabel components, the Hashtable shape
      // JSlider.setLabelTable takes; a new table is built on each call, so each slider gets its
      // own labels at 0, 333, 666 and 999.
      java.util.Hashtable tbl = new java.util.Hashtable();
      Font font = new Font("Dialog", Font.BOLD, 8);
      JLabel labz = new JLabel("LtL");
      JLabel labv = new JLabel("LGT");
      JLabel labm = new JLabel("MOD");
      JLabel labs = new JLabel("SEV");
      labz.setFont(font);
      labv.setFont(font);
      labm.setFont(font);
      labs.setFont(font);
      tbl.put(new Integer(0), labz);
      tbl.put(new Integer(333), labv);
      tbl.put(new Integer(666), labm);
      tbl.put(new Integer(999), labs);
      return tbl;
   }
}
