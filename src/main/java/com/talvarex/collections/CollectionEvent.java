/*
 * Event that carries only its source object, with no details of the change.
 */
package com.talvarex.collections;

import java.util.EventObject;

public class CollectionEvent extends EventObject
{
    public CollectionEvent(Object source)
    {
	super(source);
    }
}
