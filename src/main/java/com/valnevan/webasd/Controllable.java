package com.valnevan.webasd;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

/**
 * An interface to a class that is side by side with Viewable
 * The MainWindow uses this interface to discover what actions to place in certain menus.
 * the Controllable.getViewable method is use to retrieve the multicast target for the site of interests of the controllable.
 * presumedly this site of interests was setup in the initialize method of the Controllable.
 **/
public interface Controllable
{
  /**
   * The actions the main window places in its menus.
   */
  public List getAllActions ();
  
  /**
   * The target that the site of interest set up for this controllable is sent to.
   */
  public Viewable getViewable ();

  public void close ();
  
  public List getControllers ();

  public Map getToolBarPanels ();

  public List getMainPanelComponents (Dimension initialSize);
}
