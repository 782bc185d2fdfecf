package com.valnevan.webasd.taps.event;

import com.valnevan.webasd.taps.Advisory;

/**
 * This event is passed to any <code>AdvisoryListeners</code> whenever a
 * new advisory is created
 */
public class AdvisoryEvent {
	public Advisory advisory;
	
	/**
	 * Wraps the newly created advisory handed to each AdvisoryListener.
	 */
	public AdvisoryEvent(Advisory advisory) {
		this.advisory = advisory;
	}

	public Advisory getAdvisory() {
		return advisory;
	}
}
