/*
 * Combines a list of OverlayView objects into one viewable. The constructor subscribes this object
 * to each overlay's change events, and every such event is re-fired to this object's own listeners
 * through a ChangeSupportAdapter. getDrawables yields the overlays visible at call time, and close
 * closes each overlay in list order. The Vector is kept by reference, so getOverlays returns that
 * same list.
 */
package com.valnevan.webasd;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OverlayViewable implements Viewable, ChangeSupport, ChangeListener {

    private Vector fOverlays;
    private transient ChangeSupportAdapter fChangeSupport;

    public OverlayViewable(Vector overlayViews) {
        fOverlays = overlayViews;

        fChangeSupport = new ChangeSupportAdapter(this);

        // We need to listen for changes in these items, and
        // then fire an event to our own listeners.
        for (int i = 0; i < fOverlays.size(); i++) {
            OverlayView overlay = (OverlayView) fOverlays.get(i);
            overlay.addChangeListener(this);
        }
    }

    public List getOverlays() {
        return fOverlays;
    }

    public void addChangeListener(ChangeListener listener) {
        fChangeSupport.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        fChangeSupport.removeChangeListener(listener);
    }

    public void stateChanged(ChangeEvent event) {
        fChangeSupport.fireChangeEvent();
    }

    public void close() {
        for (int i = 0; i < fOverlays.size(); i++) {
            OverlayView view = (OverlayView) fOverlays.get(i);
            view.close();
        }
    }

    public Iterator getDrawables() {
        // A new Vector is built on each call, so the iterator reflects visibility at the moment of
        // the call.
        Vector drawables = new Vector();
        for (int i = 0; i < fOverlays.size(); i++) {
            OverlayView overlay = (OverlayView) fOverlays.get(i);
            if (overlay.isVisible())
                drawables.add(overlay);
        }
        return drawables.iterator();
    }
}
