package com.valnevan.webasd;

import javax.swing.event.ChangeListener;

/**
 * Implementations of this interface support notification to ChangeListeners
 * when the implementation has made changes.
 *
 */
public interface ChangeSupport
{
    /**
     * Add a ChangeListener
     * @param listener the listener to be added
     * @see javax.swing.event.ChangeListener
     */
    public void addChangeListener(ChangeListener listener);

    
    /**
     * Remove a ChangeListener
     * @param listener the listener to be removed
     */
    public void removeChangeListener(ChangeListener listener);
}
