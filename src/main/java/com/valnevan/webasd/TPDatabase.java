/*
 * Declares what a TP source exposes: access permission, region count and enumeration, and Observer
 * registration.
 */
package com.valnevan.webasd;

import java.util.Enumeration;
import java.util.Observer;

public interface TPDatabase 
{
	public boolean isTPAccessPermitted();
	public int getTPRegionCount();
	
	public void addObserver(Observer o);
	
	public void deleteObserver(Observer o);
	
	public Enumeration getTPRegions();
	
}
