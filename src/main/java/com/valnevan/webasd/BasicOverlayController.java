package com.valnevan.webasd;

/**
 * BasicOverlayController is a class that implements basic OverlayController functionality. 
 */
public class BasicOverlayController extends BaseController implements OverlayController
{
	/** ".Visible" */
	public static final String VISIBILITY_PREF = ".Visible";

	/**The view for this controller. */
	protected BasicOverlayView fView;

	/**
	 * {@inheritDoc} 
	 */
	public void initialize(OverlayModel overlayModel) 
	{
		// getView, getSortValue and the preference methods all need fView, so this must run first.
		fView = new BasicOverlayView(overlayModel);
	}

	/**
	 * {@inheritDoc} 
	 */
	public Drawable getView() { return fView; }

	/**
	 * {@inheritDoc} 
	 */
	public int getSortValue() { return fView.getModel().getDrawPriority(); }


	/**
	 * {@inheritDoc} 
	 */
	public void loadPreferences(DalreTiaProperties props)
	{
		// Keys are the view name plus a suffix. Example: a view named "Weather" uses
		// "Weather.Color" and "Weather.Visible". The current value is the default when the key is
		// absent.
		if (fView.getColor() != null)
			fView.setColor(props.getColor(fView.getName()+".Color", fView.getColor()));
		if ((fView.getModel()).isHideable())
			fView.setVisible(props.getBoolean(fView.getName()+VISIBILITY_PREF, fView.isVisible()));
	}

	/**
	 * {@inheritDoc} 
	 */
	public void storePreferences(DalreTiaProperties props)
	{
		// Keys and conditions mirror loadPreferences, so stored values are read back under the
		// same names.
		if (fView.getColor() != null)
			props.setColor(fView.getName()+".Color", fView.getColor());
		if ((fView.getModel()).isHideable())
			props.setBoolean(fView.getName()+VISIBILITY_PREF, fView.isVisible());
	}

	/**
	 * Gets the OverlayModel for this controller.
	 * @return the OverlayModel for this controller.
	 */
	public OverlayModel getOverlayModel() { return fView.getModel(); }

}
