package com.valnevan.webasd.taps.event;

import com.valnevan.webasd.ViewFlight;

/**
 * This is an event interface for when the altitude filter has changed.
 * This is a wrapper class for the data.
 */
public class FilterEvent 
{
    
    private ViewFlight flight;
    private Integer negativeDifference;
    private Integer positiveDifference;
    
    /**
     * Scaled altitude filter
     */
    private boolean scaled;

    /**
     * Differential A becomes the lower-bound offset and B the upper one; either may be null to
     * leave that side of the filter unset.
     */
    public FilterEvent(ViewFlight flight, Integer altitudeDifferentialA,
            Integer altitudeDifferentialB, boolean scaledAltitudeFilter) 
    {
        this.flight = flight;
        this.negativeDifference = altitudeDifferentialA;
        this.positiveDifference = altitudeDifferentialB;
        this.scaled = scaledAltitudeFilter;
    }
    
    /**
     * Get the lower bound of the filter, relative to the flight's
     * current altitude. 
     */
    public Integer getLowerBound() 
    {
        // A null offset means this side of the filter is not set.
        if (negativeDifference == null) 
        {
            return null;    
        }
        
        // Altitude() is scaled by 100 before the offset is added, so 350 with an offset of -2000
        // gives 33000; the offset must be negative to land below the flight.
        return new Integer(flight.Altitude() * 100 + negativeDifference.intValue());
    }

    /**
     * Get the upper bound of the filter, relative to the flight's
     * current altitude
     */
    public Integer getUpperBound() 
    {
        if (positiveDifference == null) 
        {
            return null;    
        }
        
        return new Integer(flight.Altitude() * 100 + positiveDifference.intValue());
    }
    
    public ViewFlight getFlight() 
    {
        return flight;
    }
    
    /**
     * @return TRUE if both filter bounds are set, FALSE otherwise
     */
    public boolean isFiltered() 
    {
        return negativeDifference != null && positiveDifference != null;
    }
    
    public boolean isScaled() 
    {    
        return scaled;
    }
    
    public String toString()
    {
    	// The flight may be null here, and then it prints as null instead of its ID.
    	return (flight == null ? null : flight.ID()) + ", " +
    		   negativeDifference + ", " +
    	       positiveDifference + ", " +
    	       scaled;   
    }
    
}
