package com.talvarex.collections;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Backs the proxy built by CollectionUtils. A proxy call runs here when this class declares a
 * method with the same name and parameter types; otherwise it runs on the target map.
 */
class ObservableMapProxyInvocationHandler implements InvocationHandler
{
    protected Map target;
    protected List listeners;
    protected Map methodCache;
    protected Object eventSource;

    public static final Object NEW_METHOD_MARKER = new Object();
    
    public ObservableMapProxyInvocationHandler(Map target, Object eventSource)
    {
	this.target = target;
	this.listeners = new ArrayList();
	this.methodCache = new HashMap();
	this.eventSource = eventSource;
    }
    
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
	// This method is invoked by the proxy class everytime a method is invoked on this
	// proxy (which implements the ObservableMap interface). Here we intercept the invocation
	// and examine whether or not we have an 'increased functionality' version of the method
	// that was invoked.  We do this by trying to match the name and the parameters of the
	// invoked method to a method declared on this handler.
	Object methodToCall = getOverridenMethod(method);
	Object callee = this;

	if (methodToCall == null)
	{
	    // We do not have an 'increased functionality' version of the raw method
	    // so use the raw method on the target collection
	    methodToCall = method;
	    callee = target;
	}
	
	// An exception thrown by the callee is unwrapped and rethrown to the proxy caller.
	try
	{
	    return ((Method)methodToCall).invoke(callee,args);
	}
	catch (InvocationTargetException ex)
	{
	    throw ex.getCause();
	}
    }
    
    /** 
     *  Implements the Map.put method for the proxy and fires an objectAdded event
     */
    public Object put(Object key, Object value) throws Throwable
    {
	// Fires objectAdded after the change, even when an existing key's value is replaced.
	Object result = target.put(key,value);
	fireObjectAdded(new CollectionEvent(eventSource));
	return result;
    }
    
    public Object remove(Object key) throws Throwable
    {
	// Fires even if the key was absent and nothing was removed.
	Object result = target.remove(key);
	fireObjectRemoved(new CollectionEvent(eventSource));
	return result;
    }
    
    public void clear() throws Throwable
    {
	target.clear();
	fireCollectionCleared(new CollectionEvent(eventSource));
    }
    
    
    /**  Implements the ObservableMap.addCollectionEventListener method for the proxy */
    public void addCollectionEventListener(CollectionEventListener listener) throws Throwable
    {
	// Duplicates are kept, so a listener added twice is notified twice.
	listeners.add(listener);
    }
    
    
    /**  Implements the ObservableMap.removeCollectionEventListener method for the proxy */
    public void removeCollectionEventListener(CollectionEventListener listener) throws Throwable
    {
	// Removes one occurrence, matched with equals.
	listeners.remove(listener);
    }
    
    
    protected Method getOverridenMethod(Method targetMethod)
    {
	// Match the current 'increased functionality' method to the target class 'raw' method
	Method method = (Method)methodCache.get(targetMethod);
	
	if (method == null)
	{
	    try
	    {
		method = findMatchingMethod(this,targetMethod);
	    }
	    catch (NoSuchMethodException ex)
	    {
		// We don't have an increased functionality version of this method so use default
		return null;
	    }
	    
	    // Cache the new method
	    methodCache.put(targetMethod,method);
	}

	return method;
    }
    
    protected static Method findMatchingMethod(Object callee, Method method) throws NoSuchMethodException
    {
	// Match parmeters on the method
	Class clazz = callee.getClass();
	Class[] types = method.getParameterTypes();
	// Finds only methods declared on the callee's own runtime class, with exactly matching
	// parameter types.
	return clazz.getDeclaredMethod(method.getName(),types);
    }
    
    
    public void fireObjectAdded(CollectionEvent event) 
    {
	CollectionEventListener listener;
	
	// Runs listeners in order on the calling thread; an exception stops the rest. Adding or
	// removing a listener during dispatch makes the iterator throw
	// ConcurrentModificationException.
	for (Iterator i = listeners.iterator();i.hasNext();)
	{
	    listener = (CollectionEventListener)i.next();
	    listener.objectAdded(event);
	}
    }
    
    public void fireObjectRemoved(CollectionEvent event)	
    {
	CollectionEventListener listener;
	
	for (Iterator i = listeners.iterator();i.hasNext();)
	{
	    listener = (CollectionEventListener)i.next();
	    listener.objectRemoved(event);
	}
    }
    
    public void fireObjectModified(CollectionEvent event)
    {
	CollectionEventListener listener;
	
	for (Iterator i = listeners.iterator();i.hasNext();)
	{
	    listener = (CollectionEventListener)i.next();
	    listener.objectModified(event);
	}
    }
    
    public void fireCollectionCleared(CollectionEvent event)
    {
	CollectionEventListener listener;
	
	for (Iterator i = listeners.iterator();i.hasNext();)
	{
	    listener = (CollectionEventListener)i.next();
	    listener.collectionCleared(event);
	}
    }
    
    public void fireCollectionReordered(CollectionEvent event)
    {
	CollectionEventListener listener;
	
	for (Iterator i = listeners.iterator();i.hasNext();)
	{
	    listener = (CollectionEventListener)i.next();
	    listener.collectionReordered(event);
	}
    }

}
