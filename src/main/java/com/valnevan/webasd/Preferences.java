package com.valnevan.webasd;

/**
 * Component that reads and writes its settings through DalreTiaProperties.
 */
public interface Preferences {
	public void loadPreferences(DalreTiaProperties propMgr);

	public void storePreferences(DalreTiaProperties propMgr);
}
