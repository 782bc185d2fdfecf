package com.valnevan.webasd.taps;

/**
 * The <code>TAPSMessageViewListener</code> interface is used for notification 
 * of TAPS message view events, such as a TAPS 
 * message view being added to or removed from the TAPS data store.
 *
 */
public interface TAPSMessageViewListener {
	
	/**
	 * Notification that a TAPS message view was added in the TAPS data store.
	 * 
	 * @param view the TAPS message view that was added.
	 */
	public abstract void tapsMesssageViewAdded(TAPSMessageView view);
	
	/**
	 * Notification that a TAPS message view was removed from the TAPS data store.
	 * 
	 * @param view the TAPS message view that was removed.
	 */
	public abstract void tapsMessageViewRemoved(TAPSMessageView view);

}
