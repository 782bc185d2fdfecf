package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * BaseUI is a class that implements basic UI 
 * functionality. 
 */
public class BaseUI implements UI
{
	/** The controller this UI is associated with. */
	protected Controller fController;

	/** The view this UI is paired with. */
	protected Drawable fView;
	
	/** The ApplicationServices. */
	protected ApplicationServices fAppServices;
	
	/** The List of initial Actions (Vector of AbstractAction) */
	protected Vector fActions;

	/**
	 * {@inheritDoc} 
	 */
	public void initialize(ApplicationServices appServices, Controller aController) 
	{
		// initialize must run before getActions or addSelectionActions, which would otherwise fail
		// on a null fActions.
		fAppServices = appServices;
		fController = aController;
		// The view is read once here, so the controller's view must already exist. For
		// BasicOverlayController that means initialize(OverlayModel) has run.
		fView = fController.getView();
		fActions = new Vector();
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public Component getToolBarPanel() { return null; }
	
	/**
	 * {@inheritDoc} 
	 */
	public List getMainPanelComponents(Dimension dim) { return null; }

	/**
	 * {@inheritDoc} 
	 */
	public void close() { }
	
	/**
	 * {@inheritDoc} 
	 */
	public Iterator getActions() { return fActions.iterator(); }

	/**
	 * {@inheritDoc} 
	 */
	public void addSelectionActions(List actions)
	{  
		// Actions are appended in order, and duplicates already in the list are not removed.
		for (int i=0;i<fActions.size();i++) { actions.add(fActions.elementAt(i)); }
	}
}
