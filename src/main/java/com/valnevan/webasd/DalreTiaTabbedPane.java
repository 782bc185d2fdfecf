package com.valnevan.webasd;

import java.awt.Color;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Provides some formatting to the normal JTabbedPane
 */
public class DalreTiaTabbedPane extends JTabbedPane {

    /**
     * Constructor that adds a ChangeListener to handle styling
     */
    public DalreTiaTabbedPane() {
        // Tab colors are reapplied on every selection change.
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JTabbedPane pane = (JTabbedPane) e.getSource();
                setTabColors();
            }
        });
        // At construction no tabs exist yet, so this call changes nothing.
        setTabColors();
    }

    /**
     * Sets the foreground color of the tabs
     */
    public void setTabColors() {
        for (int i=0; i<getComponentCount(); i++) {
            if (getSelectedIndex() == i)
                setForegroundAt(i, Color.black);
            else
                setForegroundAt(i, Color.black);
        }
    }
}
