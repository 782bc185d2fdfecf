/*
 * Reads the overlay's label flag and default grid spacing from properties keyed by the overlay
 * name.
 */
package com.valnevan.webasd;

import java.util.Properties;

public class LatLonOverlayModel extends BasicOverlayModel  implements OverlayConstants{
	
	private static final String DEFAULT_SPACING = ".DefaultSpacing";
	
	protected boolean fUseLabel;
	protected int fDefaultSpacing;
	
	
	public void initializeOverlay(Properties props, ApplicationServices services){
		super.initializeOverlay(props, services);
		// Any value other than "true" in any letter case, including a missing key, gives false.
		fUseLabel = Boolean.valueOf(props.getProperty(fName + ".Label")).booleanValue();
		String property = props.getProperty(fName + DEFAULT_SPACING);
		// A missing or non-integer value makes parseInt throw NumberFormatException out of
		// initializeOverlay.
		fDefaultSpacing = Integer.parseInt(property);
	}
	
	public boolean isLabel(){
		return fUseLabel;
	}

	public int getDefaultSpacing(){
		return fDefaultSpacing;
	}
}
