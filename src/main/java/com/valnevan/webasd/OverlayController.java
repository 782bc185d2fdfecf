package com.valnevan.webasd;

/**
 * OverlayDatabase creates one instance through a no-argument constructor for each configured
 * overlay model. It then calls initialize(model) before the UI is set. An overlay with no
 * controller class configured is logged and left out of the controllable.
 */
public interface OverlayController extends Controller, Sortable, OverlayConstants {
	/**
	 * Receives a reference to an <code>OverlayModel</code> and should take the
	 * following actions:
	 * <ol>
	 * <li>Cast <code>model</code> to the appropriate type defined by the persistent class,
	 *  or to the interface implemented by the persistent class.
	 * <li>Set the created view's model to <code>model</code>.
	 * <li>Call <code>setUI(UI ui)</code>, which establishes this instance's <code>UI</code>,
	 *  if one exists. This method will be called after <code>initialize()</code> by the
	 *  <code>OverlayDatabase</code> object.
	 * </ol>
	 * @param model the <code>OverlayModel</code> that the view will display
	 */
	public void initialize(OverlayModel model);

	/**
	 * Provides an interface through which saved preferences are loaded, and upon which new values
	 * can be saved.
	 * @param props the <code>Properties</code> object holding the saved preferences
	 */
	public void loadPreferences(DalreTiaProperties props);

	/**
	 * Saves the internal preferences for this controller to the supplied <code>Properties</code>
	 * object.
	 * @param props the <code>Properties</code> object the preferences are stored to
	 */
	public void storePreferences(DalreTiaProperties props);

	/**
	 * Returns the <code>OverlayModel</code> managed by this Controller. This method should simply
	 * return the persistent class.
	 * @return the <code>OverlayModel</code> managed by this Controller. This method should simply
	 * return the persistent class
	 */
	public OverlayModel getOverlayModel();
}
