// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.layer;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;

/** A concrete Layer that keeps each new projection and repaints. */
public class OMGraphicHandlerLayer extends Layer {

    public OMGraphicHandlerLayer() {
    }

    public void projectionChanged(ProjectionEvent e) {
        setProjection(e.getProjection());
        repaint();
    }
}
