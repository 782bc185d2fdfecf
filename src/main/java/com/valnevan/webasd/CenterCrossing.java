package com.valnevan.webasd;

/**
 * Represents a predicted flight event over an ARTCC
 * 
 */
public final class CenterCrossing
{
   /**
    * These are plain public fields. No range or null checks are applied to them.
    */
   public int flightIndex;
   public String departure;
   public String arrival;
   public String equipment;
   public byte category;
}
