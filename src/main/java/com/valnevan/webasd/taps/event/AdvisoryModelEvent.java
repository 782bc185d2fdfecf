package com.valnevan.webasd.taps.event;

import com.valnevan.webasd.taps.AdvisoryModel;

/**
 * This event should be fired whenever any of the Advisory Model
 * preferences are changed
 */
public class AdvisoryModelEvent 
{
    private AdvisoryModel advisoryModel;
    
    /**
     * Carries the model whose preferences changed, so listeners read the new values from it.
     */
    public AdvisoryModelEvent(AdvisoryModel advisoryModel) 
    {
        this.advisoryModel = advisoryModel;
    }
    
    public AdvisoryModel getAdvisoryModel() 
    {
        return advisoryModel;
    }
}
