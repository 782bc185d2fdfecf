// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

import java.util.ArrayList;
import java.util.List;

/** Sends zoom requests to its listeners. */
public class ZoomSupport {

    private final Object source;
    private final List listeners = new ArrayList();

    public ZoomSupport(Object source) {
        this.source = source;
    }

    public void addZoomListener(ZoomListener l) {
        listeners.add(l);
    }

    public void fireZoom(int zoomType, float amount) {
        ZoomEvent e = new ZoomEvent(source, zoomType, amount);
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((ZoomListener) ls[i]).zoom(e);
        }
    }
}
