package com.valnevan.webasd;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * BaseController is an abstract class that implements basic Controller functionality.
 */
abstract public class BaseController implements Controller, PreferencesUI 
{
	/** The UI this Controller is using. */
	protected UI ui;

	/**
	 * {@inheritDoc} 
	 */
	public void setUI(UI ui) 
	{
		this.ui = ui;

	}
	/**
	 * {@inheritDoc} 
	 */
	public UI getUI() 
	{
		return ui;

	}

	/**
	 * {@inheritDoc} 
	 */
	public void close()
	{
		if(ui != null)
		{
			ui.close();				
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	public Iterator getConfigurables() 
	{ 
		// Returns null when there is no UI or the UI is not a PreferencesUI, so callers must check
		// for null.
		if (ui != null && ui instanceof PreferencesUI) 
		{
			return ((PreferencesUI) ui).getConfigurables(); 
		}
		else
		{
			return null; 
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	public Drawable getView() { return null; }

	/**
	 * {@inheritDoc} 
	 */
	public Iterator getActions() 
	{
		if(ui != null) 
		{
			return ui.getActions(); 
		}	
		else
		{
			// Never returns null: without a UI an empty iterator is returned.
			return new LinkedList().iterator();
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	public List getSelectionActions() 
	{  
		// A new Vector is built on each call, so callers may change it freely.
		List actions = new Vector();
		addSelectionActions(actions);
		return actions;
	}

	/**
	 * Adds selection actions to the specified List.
	 * @param actions the List to be added to.
	 */
	protected void addSelectionActions(List actions) 
	{
		// Without a UI the list is left unchanged.
		if (ui != null) ui.addSelectionActions(actions);
	}
}
