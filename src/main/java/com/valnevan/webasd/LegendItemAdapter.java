/*
 * Gives legend items listener support by delegating to a ChangeSupportAdapter created with this
 * item as its source. Subclasses call fireLegendItemChanged after their legend component changes,
 * and registered listeners such as Legend are notified.
 */
package com.valnevan.webasd;

import javax.swing.event.ChangeListener;

/**
 * This base class handles the listener bookkeeping for Legend Items
 * through a ChangeSupportAdapter.
 *
 */
public abstract class LegendItemAdapter
    implements LegendItem {
    
    protected transient ChangeSupportAdapter fChangeSupport;

    public LegendItemAdapter() {
        super();
        fChangeSupport = new ChangeSupportAdapter (this);
    }

    public void addLegendItemListener (ChangeListener listener) {
        fChangeSupport.addChangeListener (listener);
    }

    public void removeLegendItemListener (ChangeListener listener) {
        fChangeSupport.removeChangeListener (listener);
    }
    
    public void fireLegendItemChanged() {
        fChangeSupport.fireChangeEvent();
    }
}
