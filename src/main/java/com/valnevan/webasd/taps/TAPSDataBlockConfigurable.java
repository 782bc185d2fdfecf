/*
 * Adds font size and default label position to the base data block settings, reading them from the
 * view after the base states and writing them back after the base accept. The view must be a
 * TAPSDataBlockView or the casts throw.
 */
package com.valnevan.webasd.taps;

public class TAPSDataBlockConfigurable extends TAPSBaseDataBlockConfigurable{

		public TAPSDataBlockConfigurable(TAPSBaseDataBlockView dataBlockView) {
        super(dataBlockView, false, true, true);
    }

		protected void setStates(){
				super.setStates();

        setFontSizeState(((TAPSDataBlockView)dataBlockView).getFontSize());
        setDefaultDataBlockLocation(((TAPSDataBlockView)dataBlockView).getDefaultLocation());
		}

    public void configurationAccepted() {
        super.configurationAccepted();

        ((TAPSDataBlockView)dataBlockView).setFontSize(getDataBlockFontSize());
        ((TAPSDataBlockView)dataBlockView).setDefaultLocation(getDefualtDataBlockLocation());
    }

}
