package com.valnevan.webasd.taps.event;

import com.valnevan.webasd.taps.TAPSFilterLevel;

/**
 * An event for when the TAPS Filter Level changes
 */
public class FilterLevelEvent 
{ 
    private TAPSFilterLevel level;
    
    /**
     * TRUE if a scaled altitude filter is in use
     */
    private boolean scaled;

    /**
     * The same event type goes to both activation and deactivation, recording whether a scaled
     * altitude filter was in use at that moment.
     */
    public FilterLevelEvent(TAPSFilterLevel level, boolean scaledActivated) 
    {
        this.level = level;
        this.scaled = scaledActivated;
    }
    
    public TAPSFilterLevel getLevel() 
    {
        return level;
    }

    public boolean isScaled() 
    {    
        return scaled;
    }
}
