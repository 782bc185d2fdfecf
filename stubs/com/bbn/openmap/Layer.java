// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap;

import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.proj.Projection;

import java.util.Properties;

/**
 * A transparent map layer. The MapBean sizes it to its own bounds and sends it every new
 * projection; the layer paints itself in paint(Graphics) with getProjection().
 */
public abstract class Layer extends javax.swing.JComponent implements ProjectionListener {

    private Projection projection;
    private String propertyPrefix;

    protected Layer() {
        setOpaque(false);
    }

    /** The last projection received, or null before the first one. */
    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection p) {
        projection = p;
    }

    public void setPropertyPrefix(String prefix) {
        propertyPrefix = prefix;
    }

    /** Only the prefix is kept; nothing in the program reads the properties back. */
    public void setProperties(String prefix, Properties props) {
        setPropertyPrefix(prefix);
    }

    public abstract void projectionChanged(ProjectionEvent e);
}
