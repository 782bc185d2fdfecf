/*
 * Connects a radar view to the overlay framework and stores its minimum level and level colors as
 * preferences. The view is created in initialize, and loadPreferences and storePreferences depend
 * on that because they cast fView to RadarOverlayView. Legend items come from the attached UI
 * object.
 */
package com.valnevan.webasd;

/**
 * The controller for radar overlay.
 */
public class RadarOverlayController extends BasicOverlayController implements OverlayConstants, LegendSupport {

	/**
	 * The command for the slider which specifies the value of the current level
	 */
	public static final String MIN_LEVEL_COMMAND = "MinLevel";
	public static final String COLORS_COMMAND = "Colors";

	/* (non-Javadoc)
	 * @see com.valnevan.webasd.BasicOverlayController#initialize(com.valnevan.webasd.OverlayModel)
	 */
	public void initialize(OverlayModel model) {
		fView = new RadarOverlayView(model);
	}

	/**
	 * Returns null when no UI has been attached yet.
	 */
	public LegendItem[] getLegendItems() {
		if (ui != null) {
			return ((RadarOverlayControllerUI)ui).getLegendItems();
		}
		return null;
	}

	/**
	 * The keys are the view name plus a suffix. The view's current value is the fallback when a
	 * key is absent.
	 */
	public void loadPreferences( DalreTiaProperties props ) {
		super.loadPreferences( props );
		((RadarOverlayView)fView).setMinLevel(
			props.getInt(fView.getName() + ".DefaultMinLevel", ((RadarOverlayView)fView).getMinLevel()));
		((RadarOverlayView)fView).setColors( props.getColors(fView.getName() + ".DefaultColors", ((RadarOverlayView)fView).getColors()));
	}
	
	public void storePreferences( DalreTiaProperties props ) {
		super.storePreferences(props);
		props.setInt(fView.getName() + ".DefaultMinLevel", ((RadarOverlayView)fView).getMinLevel());
		props.setColors(fView.getName() + ".DefaultColors", ((RadarOverlayView)fView).getColors());
	}
}
