// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

import java.util.ArrayList;
import java.util.List;

/** Keeps pan listeners; the program never fires a pan, so there is nothing to send. */
public class PanSupport {

    private final List listeners = new ArrayList();

    public PanSupport(Object source) {
    }

    public void addPanListener(PanListener l) {
        listeners.add(l);
    }

    public void removePanListener(PanListener l) {
        listeners.remove(l);
    }
}
