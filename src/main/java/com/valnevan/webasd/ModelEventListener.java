package com.valnevan.webasd;

import java.util.EventListener;

/**
 * Listens for changes in the WebASD model.
 */
public interface ModelEventListener extends EventListener
{
	void modelUpdated(ModelEvent event);
}
