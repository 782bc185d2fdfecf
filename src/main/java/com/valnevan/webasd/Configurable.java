package com.valnevan.webasd;

import java.awt.Component;
import java.util.List;

/**
 * an Interface that as Components are created<br>
 * and added to the GUI it's MainWindow implements<br>
 * so that you can have a small amount of configuration that is available via the menu<br>
 * this configuration is optional at this point in time.
 **/
public interface Configurable
{
  /**
   * Optional panels offered through the menu.
   */
  public Component getConfigurationPanel ();
  public List getConfigurationPanels ();
  
  /**
   * The two outcomes of a configuration made through these panels.
   */
  public void configurationAccepted ();
  public void configurationCancelled ();
}
