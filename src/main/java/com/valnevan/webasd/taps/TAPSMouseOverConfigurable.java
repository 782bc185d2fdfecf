package com.valnevan.webasd.taps;

/**
 * Configuration panel for the mouse over.
 */
public class TAPSMouseOverConfigurable extends TAPSBaseDataBlockConfigurable
{
	/**
	 * @param dataBlockView must be of type TAPSMouseOverView
	 */
	public TAPSMouseOverConfigurable(TAPSBaseDataBlockView dataBlockView)
	{
		super(dataBlockView, true, false, false);
	}
	
	protected void setStates()
	{
		super.setStates();
		// The cast assumes the view passed in is a TAPSMouseOverView. Any other type throws
		// ClassCastException here and in configurationAccepted.
		setEnabled(((TAPSMouseOverView)dataBlockView).isEnabled());
	}

	public void configurationAccepted()
	{
		super.configurationAccepted();
		
		((TAPSMouseOverView)dataBlockView).setEnabled(isEnabled());
	}
}
