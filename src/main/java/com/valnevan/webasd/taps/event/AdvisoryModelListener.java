/*
 * Callback interface through which listeners receive an AdvisoryModelEvent when model preferences
 * change.
 */
package com.valnevan.webasd.taps.event;

import java.util.EventListener;

public interface AdvisoryModelListener extends EventListener 
{
    public void preferencesChanged(AdvisoryModelEvent event);
}
