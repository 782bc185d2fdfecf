/*
 * Carries only its source object, passed unchanged to EventObject.
 */
package com.valnevan.webasd;

import java.util.EventObject;

/**
 * WebASD model change.
 */
public class ModelEvent extends EventObject
{
	public ModelEvent(Object source)
	{
		super(source);
	}
}
