package com.valnevan.webasd.taps.event;

import java.util.EventListener;

/**
 * Listener for when filter levels have been activated or deactivated 
 */
public interface TAPSFilterLevelListener extends EventListener    
{
    /**
     * Notification that a filter level has been activated on this model.
     */
    public void levelActivated(FilterLevelEvent event);
    
    /**
     * Notification that a filter level has been deactivated 
     */
    public void levelDeactivated(FilterLevelEvent event);
    
}
