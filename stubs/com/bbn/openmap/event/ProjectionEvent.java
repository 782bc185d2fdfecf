// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

import com.bbn.openmap.proj.Projection;

/** Carries a new projection from the MapBean to its listeners. */
public class ProjectionEvent extends java.util.EventObject {

    private final Projection projection;

    public ProjectionEvent(Object source, Projection p) {
        super(source);
        projection = p;
    }

    public Projection getProjection() {
        return projection;
    }
}
