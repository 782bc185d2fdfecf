package com.talvarex.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <b>EventSupportAdapter</b> manages a <code>Set</code> of 
 * EventListeners. Event Listeners may get added or removed from the 
 * adapter. When an Event 
 * happens, the adapter fires it to all of its listeners by invoking
 * the notify <code>Method</code>.
 */

public class EventSupportAdapter {
	
	private static final Logger logger = Logger.getLogger(EventSupportAdapter.class);
	protected HashSet fListeners = new HashSet();
	protected Method fNotifyMethod;
	
	
	/* CONSTRUCTORS ************************************************************/
	
	/**
	 * Creates a  <b>EventSupportAdapter</b>.
	 *      
	 * @param listenerClass java.lang.Class - Must be derived from 
	 * 			java.util.EventListener
	 * @param eventClass java.lang.Class - Must be derived from 
	 * 			java.util.EventObject
	 * @param notifyMethod java.lang.String - Output method to be invoked
	 */
	public EventSupportAdapter(

		Class listenerClass, 
		Class eventClass, 
		String notifyMethod

	) throws NoSuchMethodException {
			
		this();
		Class[] params = { eventClass };
		fNotifyMethod = listenerClass.getMethod(notifyMethod, params);
	}
	
	
	public EventSupportAdapter(){}
	
	
	/**
	 * Adds a listener to the list of invocation targets.
	 * @param listener EventListener to be added.
	 */
	public void addEventListener( EventListener listener ) {
		
		synchronized (fListeners) {
			fListeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener from the list of invocation targets.
	 * @param listener EventListener to be removed.
	 */
	public void removeEventListener( EventListener listener ) {
		
		synchronized (fListeners) {
			fListeners.remove(listener);
		}
	}
	
	/**
	 * Fires a message out to all of the listeners
	 * @param event EventObject to be fired.
	 */
	public void fireEventObject(EventObject event) {
		
		// a copy: a listener may add or remove listeners, here or on another thread, while it is fired
		Iterator listeners;
		synchronized (fListeners) {
			listeners = new ArrayList(fListeners).iterator();
		}
		
		while (listeners.hasNext()) {
			
			EventListener listener = (EventListener) listeners.next();
			fireEventObject(listener, event);
		}
	}
	
			
	/**
	 * Fires a message out to the given listener.
	 * @param event EventObject to be fired.
	 */
	protected void fireEventObject(EventListener listener, EventObject event) {
		
		Object[] params = {event};
		
		try {
			fNotifyMethod.invoke(listener, params);
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Removes all listeners.
	 */
	public void removeAllListeners() {
		synchronized (fListeners) {
			fListeners.clear();
		}
	}
	
	/**
	 * Returns the number of listeners.
	 * @return int the size of the listener set
	 */
	public int getNumListeners() {
		return fListeners.size();
	}
	
	
	/**
	 * Adds the given listeners.
	 * @param listeners The listeners to add
	 */
	public void setListeners(List listeners) {
		synchronized (fListeners) {
			fListeners.addAll(listeners);
		}
	}


}
