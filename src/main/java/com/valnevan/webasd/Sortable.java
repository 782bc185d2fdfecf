package com.valnevan.webasd;

/**
 * An interface to provide sorting capability
 */
public interface Sortable {
	/**
	 * Returns a sortValue used to sort lists.
	 * 
	 * @return a sortValue
	 */
	public int getSortValue();
}
