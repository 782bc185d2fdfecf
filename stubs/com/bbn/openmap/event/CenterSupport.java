// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

import java.util.ArrayList;
import java.util.List;

/** Sends centring requests to its listeners. */
public class CenterSupport {

    private final Object source;
    private final List listeners = new ArrayList();

    public CenterSupport(Object source) {
        this.source = source;
    }

    public void addCenterListener(CenterListener l) {
        listeners.add(l);
    }

    public void removeCenterListener(CenterListener l) {
        listeners.remove(l);
    }

    public void fireCenter(float lat, float lon) {
        CenterEvent e = new CenterEvent(source, lat, lon);
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((CenterListener) ls[i]).center(e);
        }
    }
}
