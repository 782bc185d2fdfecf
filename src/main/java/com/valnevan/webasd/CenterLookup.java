package com.valnevan.webasd;

/**
 * An interface into something that can convert an airport code into
 * an ARTCC code.
 */
public interface CenterLookup
{
   /**
    * Get the ID of the ARTCC where the given airport resides
    * @param airport The airport ID
    * @return The ID of the ARTCC
    */
   public String getCenterCode(String airport);
}
