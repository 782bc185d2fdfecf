package com.valnevan.webasd;

import java.util.Iterator;

import javax.swing.event.ChangeListener;

/**
 * Contract for a view that notifies ChangeListeners, can be closed, and iterates its drawable
 * items.
 */
public interface Viewable {
	public void addChangeListener(ChangeListener listener);
	public void removeChangeListener(ChangeListener listener);

	public void close();
	
	public Iterator getDrawables();
}
