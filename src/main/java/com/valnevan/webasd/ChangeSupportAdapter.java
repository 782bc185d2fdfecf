package com.valnevan.webasd;

import com.talvarex.util.EventSupportAdapter;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An adapter class that simplfies implementation of the ChangeSupport interface.
 *
 */
public class ChangeSupportAdapter extends EventSupportAdapter
{
    /**
     * A ChangeEvent object to associate with all generated ChangeEvents.
     */
    protected ChangeEvent fEvent;

    /**
     * Create a ChangeSupportAdapter that will generate ChangeEvent objects
     * from the source object provided.
     * @param source the object to use as the source of all generated ChangeEvents
     */
    public ChangeSupportAdapter(Object source)
    {
       // One ChangeEvent is created here and reused for every fire. All listeners get the same
       // instance, with this source.
       fEvent = new ChangeEvent(source);
    }

    /**
     * @see ChangeSupport#addChangeListener
     */
    public void addChangeListener(ChangeListener listener)
    {
      addEventListener(listener);
    }

    /**
     * @see ChangeSupport#removeChangeListener
     */
    public void removeChangeListener(ChangeListener listener)
    {
      removeEventListener(listener);
    }

    /**
     * This method fires the ChangeEvent object that was initialized via
     * the ChangeSupportAdapter(Object) constructor.
     */
    public void fireChangeEvent()
    {
        fireEventObject(fEvent);
    }

    /**
     * Fire the ChangeEvent object passed in.
     * @param event  the ChangeEvent to be fired
     */
    protected void fireEventObject(EventListener listener, EventObject event)
    {
      // The casts rely on listeners being added through addChangeListener and on events coming
      // from fireChangeEvent. Any other type throws ClassCastException.
      ChangeListener theChangeListener = (ChangeListener)listener;
      ChangeEvent changeEvent = (ChangeEvent )event;
      theChangeListener.stateChanged(changeEvent);
    }
}
