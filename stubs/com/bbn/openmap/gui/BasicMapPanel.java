// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.gui;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.MapHandler;
import com.bbn.openmap.MultipleSoloMapComponentException;

import java.awt.BorderLayout;

/** A borderless panel filled by its MapBean, with a MapHandler that holds the MapBean. */
public class BasicMapPanel extends javax.swing.JPanel {

    private final MapBean mapBean = new MapBean();
    private final MapHandler mapHandler = new MapHandler();

    public BasicMapPanel() {
        super(new BorderLayout());
        add(mapBean, BorderLayout.CENTER);
        try {
            mapHandler.add(mapBean);
        } catch (MultipleSoloMapComponentException e) {
            throw new IllegalStateException(e); // cannot happen: the handler is new
        }
    }

    /**
     * The program resizes this panel with setSize alone, inside a JLayeredPane that lays out
     * nothing, so the MapBean is laid out here on every resize.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        doLayout();
    }

    public MapBean getMapBean() {
        return mapBean;
    }

    public MapHandler getMapHandler() {
        return mapHandler;
    }
}
