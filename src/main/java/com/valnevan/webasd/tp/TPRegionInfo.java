package com.valnevan.webasd.tp;

/**
 * Gives read access to a region's name.
 */
public interface TPRegionInfo {
	/**
	 * Method getRegionName.
	 * @return String
	 */
	public String getRegionName();
}
