/*
 * Wraps a Map in a dynamic proxy that implements ObservableMap. The proxy's handler forwards calls
 * to the map and notifies registered listeners after put, remove and clear.
 */
package com.talvarex.collections;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public class CollectionUtils
{
    static Class observableMapClass;

    public static ObservableMap getObservableMap(Map map, Object eventSource)
    {
	InvocationHandler handler =
	    new ObservableMapProxyInvocationHandler(map,eventSource);

	// The class-loader argument is evaluated first and fills the static cache, so the interface
	// array reuses that value and later calls skip the lookup.
	return (ObservableMap)Proxy.newProxyInstance(
	    (observableMapClass!=null?
	      observableMapClass:
	      (observableMapClass = findClass("com.talvarex.collections.ObservableMap"))).getClassLoader(),
            new Class[] { observableMapClass != null ? 
		          observableMapClass :
		          (observableMapClass = findClass("com.talvarex.collections.ObservableMap")) },
            handler);
    }

    static Class findClass(String className)
    {
	try 
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException ex)
	{
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

}
