/*
 * Installs a LatLonOverlayView and saves or restores its label flag and grid spacing under the
 * view name plus .Label and .Spacing.
 */
package com.valnevan.webasd;

public class LatLonOverlayController extends BasicOverlayController implements OverlayConstants {
	
	public void initialize(OverlayModel model){
		fView = new LatLonOverlayView(model);
	}
	
	/**
	 * Missing keys fall back to the view's current values; initialize must have run first, because
	 * fView is cast to LatLonOverlayView.
	 */
	public void loadPreferences(DalreTiaProperties props){
		super.loadPreferences(props);
		((LatLonOverlayView)fView).setShowLabels(props.getBoolean(fView.getName() + ".Label", ((LatLonOverlayView)fView).getShowLabels()));
		((LatLonOverlayView)fView).setSpacing(props.getInt(fView.getName() + ".Spacing", ((LatLonOverlayView)fView).getSpacing()));	
	}
	
	public void storePreferences(DalreTiaProperties props){
		super.storePreferences(props);
		props.setBoolean(fView.getName() + ".Label", ((LatLonOverlayView)fView).getShowLabels());
		props.setInt(fView.getName() + ".Spacing", ((LatLonOverlayView)fView).getSpacing());
	}

}
