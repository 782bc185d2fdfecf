package com.valnevan.webasd.taps.event;

import java.util.EventListener;
import java.util.List;

/**
 * This is the interface for whenever an advisory is created
 */
public interface AdvisoryListener extends EventListener {
	
    /**
     * Sent whenever an advisory is added to the list of active Level 1 
     * advisories
     */    
    public void levelOneAdvisoryAdded(AdvisoryEvent event);
    
    /**
     * A listener may register for when the active advisories were updated
     */
    public void advisoryListChanged(List advisories);
}
