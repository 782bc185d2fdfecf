/*
 * Mouse-over display settings that add an enabled flag to the inherited data block settings and
 * persist it alongside them.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.DalreTiaProperties;

/**
 * Class containing display settings for the mouse over.
 */
public class TAPSMouseOverView extends TAPSBaseDataBlockView
{
   private static final String MOUSE_OVER_ENABLED = "MouseOverEnabled";
   
	private boolean enabled = true;
	
	public TAPSMouseOverView() { super("TAPS Pop-Up"); }
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public void loadPreferences(DalreTiaProperties props, String baseName)
	{
		super.loadPreferences(props,baseName);
		
		// The key is baseName.name.MouseOverEnabled, and a missing key leaves the pop-up enabled.
		this.enabled = props.getBoolean(baseName + "." + getName() + "." + MOUSE_OVER_ENABLED, true);
	}
	
	public void storePreferences (DalreTiaProperties props, String baseName)
	{
		super.storePreferences(props,baseName);
		
		props.setBoolean(baseName + "." + getName() + "." + MOUSE_OVER_ENABLED, enabled);
	}
}
