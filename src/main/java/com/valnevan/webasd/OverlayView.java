package com.valnevan.webasd;

import com.bbn.openmap.event.ProjectionEvent;

import javax.swing.event.ChangeListener;

/**
 * The methods needed to implement OverlayView.
 */
public interface OverlayView
	extends Drawable, ModelEventListener {

	/**
	* Sets to visible or not visible.
	* @param b The boolean value to set it to.
	*/
	public void setVisible(boolean b);

	/**
	* Is this view set to visible.
	* @return <code>boolean</code> The view's visible value.
	*/
	public boolean isVisible();

	/**
	 * Get the name of this OverlayView.
	 * @return String
	 */
	public String getName();

	/**
	 * Set this OverlayView's OverlayModel.
	 * @param om The OverlayModel to use.
	 */
	public void setModel(OverlayModel om);

	/**
	 * The overlay dialog lists control panels in ascending order of this value.
	 */
	public int getSelectionPriority();

	/**
	 * Listener to listen for changes in the view.
	 */
	public void addChangeListener(ChangeListener l);
	/**
	 * Pairs with addChangeListener and takes the same listener instance that was added.
	 */
	public void removeChangeListener(ChangeListener l);

	public void close();

	/**
	 * Called when the projection changes.
	 * @param e ProjectionEvent contains the new Projection.
	 */
	public void projectionChanged(ProjectionEvent e);

	/**
	 * The display name of this view.
	 * @return String
	 */
	public String getDisplayName();

}
