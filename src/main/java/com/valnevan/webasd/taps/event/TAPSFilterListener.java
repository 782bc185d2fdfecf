package com.valnevan.webasd.taps.event;

import java.util.EventListener;

/**
 * This is the interface for when the altitude filter has changed on an
 * advisory model
 */
public interface TAPSFilterListener extends EventListener {
	
   /**
    * Whenever something in the model changes all of the listeners
    * should be updated.
    */
   public void filterChanged(FilterEvent event);
}
