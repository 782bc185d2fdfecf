package com.valnevan.webasd;

//
//Notified when a view is destroyed.

public interface ViewWindowListener {
	/**
	 * Receives the controller whose view window was destroyed.
	 */
	void viewDestroyed(DalreTiaController view);
}
