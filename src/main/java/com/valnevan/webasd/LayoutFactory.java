/*
 * Supplies GridBagConstraints for laying out forms. The four create methods without "Instance" in
 * their names each build one static object on first call and return that same object on every
 * later call. The preference-tab method builds a new object each time. A caller who changes a
 * shared instance, for example by setting gridx, changes it for every later caller too;
 * GridBagLayout copies constraints when a component is added, so components already added keep
 * their settings.
 */
package com.valnevan.webasd;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * The LayoutFactory class is responsible for reusable GridBagLayout
 * constraints.
 */

public class LayoutFactory {

    /**
     * These stay null until their matching create method is first called.
     */
    protected static GridBagConstraints fWestEOLConstraints;
    protected static GridBagConstraints fWestConstraints;
    protected static GridBagConstraints fCenterConstraints;
    protected static GridBagConstraints fCenterEOLConstraints;
    
    public static GridBagConstraints createWestEOLConstraints() {
        if (fWestEOLConstraints==null) {
            fWestEOLConstraints = new GridBagConstraints();
            fWestEOLConstraints.anchor = GridBagConstraints.WEST;
            fWestEOLConstraints.weightx = 1;
            fWestEOLConstraints.weighty = 1;
            // REMAINDER makes this the last cell in its row, so the next component starts a new
            // row; the EOL variants differ from the others only in this setting.
            fWestEOLConstraints.gridwidth = GridBagConstraints.REMAINDER;
        }
        return fWestEOLConstraints;
    }
    
    public static GridBagConstraints createWestConstraints() {
        if (fWestConstraints==null) {
            fWestConstraints = new GridBagConstraints();
            fWestConstraints.anchor = GridBagConstraints.WEST;
            fWestConstraints.weightx = 1.0;
            fWestConstraints.weighty = 1;
        }
        return fWestConstraints;
    }
    
    public static GridBagConstraints createCenterConstraints() {
        if (fCenterConstraints==null) {
            fCenterConstraints = new GridBagConstraints();
            fCenterConstraints.anchor = GridBagConstraints.CENTER;
            fCenterConstraints.weightx = 1.0;
            fCenterConstraints.weighty = 1;
        }
        
        return fCenterConstraints;
    }
    
    public static GridBagConstraints createCenterEOLConstraints() {
        if (fCenterEOLConstraints==null) {
            fCenterEOLConstraints = new GridBagConstraints();
            fCenterEOLConstraints.anchor = GridBagConstraints.CENTER;
            fCenterEOLConstraints.weightx = 1.0;
            fCenterEOLConstraints.weighty = 1;
            fCenterEOLConstraints.gridwidth = GridBagConstraints.REMAINDER;
        }
        return fCenterEOLConstraints;
    }

    /**
     * Returns a new object each time, so the caller may change it freely. It fills the full row
     * width horizontally, with zero padding and zero insets.
     */
    public static GridBagConstraints createPrefereneceTabConstraintsInstance() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.ipadx = 0; 
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets (0, 0, 0, 0);
        
        return gridBagConstraints;
    }

}
