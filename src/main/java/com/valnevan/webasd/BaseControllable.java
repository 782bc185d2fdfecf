package com.valnevan.webasd;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * BaseControllable is an abstract class that implements basic Controllable 
 * functionality.
 */
abstract public class BaseControllable extends BaseController implements Controllable
{
	/** The list of Controllers (List of Controller). */
	protected List fControllers;

	/** The list of All Actions. */
	protected List fAllActions;

	/** 
	 * Creates a new BaseControllable with a List of Controllers. 
	 * @param controllers the list of Controllers (List of Controller).
	 */
	public BaseControllable(List controllers)
	{
		// ui is still null here, so the first setControllers pass collects only the controllers'
		// own actions; setUI rebuilds the list once a UI is set.
		super();
		setControllers(controllers);
	}

	/** 
	 * Sets the List of Controllers on this BaseControllable.
	 * @param controllers the list of Controllers (List of Controller).
	 */
	protected void setControllers(List controllers) 
	{
		// The caller's list is kept, not copied, and Collections.sort reorders it in place; a null
		// list throws NullPointerException.
		fControllers = controllers;

		Sort sort = new Sort();
		Collections.sort(fControllers,sort);

		// fAllActions is rebuilt from scratch: the UI's actions come first, then each controller's
		// in sorted order, with any action already present (by equals) skipped.
		fAllActions = new LinkedList();
		if (ui != null)
		{
			Iterator i = ui.getActions();
			while (i.hasNext()) { fAllActions.add(i.next()); }
		}
		synchronized(fControllers)		
		{
			for (Iterator i = fControllers.iterator(); i.hasNext(); ) 
			{	
				for (Iterator j = ((Controller) i.next()).getActions(); j.hasNext(); )
				{
					Object action = j.next();
					if (!fAllActions.contains(action))	fAllActions.add(action); 
				}
			}	
		}
	}

	/** 
	 * Sets the UI on this BaseControl.
	 * @param ui the UI to be used with this Controllable.
	 */
	public void setUI(UI ui) 
	{ 
		// super.setUI must run first because setControllers reads ui to gather the new UI's
		// actions.
		super.setUI(ui);
		setControllers(fControllers);
	}

	/** 
	 * Gets the List of Controllers for this BaseControllable.
	 * @return the List of Controllers. (List of Controller)	 
	 */
	public List getControllers() { return fControllers; }

	/** 
	 * @inheritDoc
	 */
	public Map getToolBarPanels() { return null; }

	/** 
	 * @inheritDoc
	 */
	public List getMainPanelComponents(Dimension dim) { return null; }


	/** 
	 * @inheritDoc
	 */
	public List getAllActions() { return fAllActions; }

	/** 
	 * @inheritDoc
	 */
	public void close() 
	{
		// The UI is closed before the controllers, and the controllers are closed while holding
		// the list's lock.
		super.close();
		synchronized(fControllers)		
		{
			for (Iterator i = fControllers.iterator(); i.hasNext(); ) 
			{	
				((Controller) i.next()).close();
			}
		}
	}
}
