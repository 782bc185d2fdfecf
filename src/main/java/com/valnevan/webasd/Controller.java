package com.valnevan.webasd;

import java.util.Iterator;
import java.util.List;

/**
 * The controller represents one set of actions that fundamentally work on one Viewable<br>
 * So if the actions of this interface happen, they change the semantics of the data for<br>
 * that viewable.  This covers really common sense things - things like reversing altitude sort on lists<br>
 * to calculation speed from two positions to color sources of list items when inside one list viewable section<br>
 **/
public interface Controller
{
  /**
   * Actions on this controller's one viewable. Unlike getSelectionActions, they do not depend on
   * the current selection.
   */
  public Iterator getActions ();

  public Drawable getView ();
  
  // this method allows the Controller to inspect the current selections
  // and return an action list based on the state of the selection in the viewable.
  public List getSelectionActions ();

  public void close ();

  public void setUI (UI ui);
  
  public UI getUI ();
}
