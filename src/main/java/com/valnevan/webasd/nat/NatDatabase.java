package com.valnevan.webasd.nat;

/**
 * Maintains a database of NatTrack objects. 
 */
public interface NatDatabase {
	
	/**
	 * Callback for track changes; update passes the database that changed.
	 */
	public interface Listener {
		/*
		 * @see addNatListener
		 */
		void update(NatDatabase database);
	}
	
	/*
	 * @param type specified type, e.g. NatTrack.TYPE.EAST or NatTrack.TYPE.WEST
	 * @return NatTrack[] returns all tracks in the database matching the specified type or 0-length array if none
	 */
	NatTrack[] getTracks(int type);
	
	/*
	 * Listener will be notified of changes to tracks in the database.
	 *
	 * @param listener
	 */
	void addNatListener(Listener listener);
	
	/*
	 * Removes specified listener from the list
	 * 
	 * @param listener
	 */
	void removeNatListener(Listener listener);
}
