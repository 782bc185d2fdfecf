/*
 * Builds the legend entry for a topographic overlay view and keeps it in step with that view. The
 * constructor reads the view's visibility, type and colors, builds a color key and lays it out in
 * a bordered panel. A change listener on the view calls reset, which compares the cached
 * visibility, key colors and label text with the view's current state, recolors or rebuilds only
 * what differs, and fires a legend-changed notice when anything did. getLegendComponent returns
 * the bordered panel while visible and a thin empty panel otherwise.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TopoLegendPanel  extends LegendItemAdapter implements LegendItem,ActionListener
{
  protected TopoOverlayView topoOverlayView;
  private boolean visible;
  private JPanel jPanel;
  private JPanel emptyJPanel;
  private JLabel jLabel;
  private TopoElevationKeyPanel topoElevationKeyPanel;

  public TopoLegendPanel(TopoOverlayView topoOverlayView)
  {
    this.topoOverlayView = topoOverlayView;
    visible = topoOverlayView.isVisible();
    
    emptyJPanel = new JPanel();
    // Placeholder 20 pixels wide and 1 high, so a hidden overlay takes almost no legend space.
    emptyJPanel.setPreferredSize(new Dimension(20,1));
    
    jLabel = new JLabel();
    // The "Topographic" type shows its full color array in the key; any other type gets a
    // one-color key built from getColor.
    if(topoOverlayView.getType().equals("Topographic"))
    {
      topoElevationKeyPanel = new TopoElevationKeyPanel(topoOverlayView.getColors());      
    }
    else
    {
      topoElevationKeyPanel = new TopoElevationKeyPanel(new Color[]{topoOverlayView.getColor()});
    }
    
    jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout());
    jPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
    addComponents(jPanel);
    
    topoOverlayView.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        reset();
      }
    });
    
  }
  
  /**
   * Adds components without clearing the panel, so reset calls removeAll before calling it again.
   * "Topographic" puts the key in the center with a TopoLabelPanel below it; other types put the
   * key at the bottom.
   */
  private void addComponents(JPanel jPanel)
  {
    jLabel.setText(topoOverlayView.getType()+":");
    
    boolean topo = false;
    if(topoOverlayView.getType().equals("Topographic"))
    {
      topo = true;
    }
    jPanel.add("North", jLabel);
    if(topo)
    {
      jPanel.add("Center", topoElevationKeyPanel);
      jPanel.add("South",new TopoLabelPanel());
    }
    else
    {
      jPanel.add("South", topoElevationKeyPanel);
    }
  }
  
  protected void reset()
  {
    boolean change = false;
    // The cached flag is updated even when the overlay turns off. Colors and label are checked
    // only while visible, so changes made while hidden are picked up on the first reset after it
    // shows again.
    if(topoOverlayView.isVisible() != visible)
    {
      change = true;
      visible = topoOverlayView.isVisible();
    }
    if(visible)
    {
      Color[] colors;
      if(topoOverlayView.getType().equals("Topographic"))
      {
        colors = topoOverlayView.getColors();
      }
      else
      {
        colors = new Color[]{topoOverlayView.getColor()};
      }
      if(!topoElevationKeyPanel.sameColors(colors))
      {
        topoElevationKeyPanel.setColors(colors);
        change = true;
      }
      // The label holds the type, so a mismatch means the type changed; that needs a full relayout
      // because the key's position and the extra label panel depend on the type.
      if(!jLabel.getText().equals(topoOverlayView.getType()+":"))
      {
        jPanel.removeAll();
        addComponents(jPanel);
        change = true;
      }
    }    
    if(change)
    {
      fireLegendItemChanged();
    }
  }

  /**
   * Decides by the cached flag, which only the constructor and reset update.
   */
  public JComponent getLegendComponent()
  {
    return visible ? (JComponent)jPanel : (JComponent)emptyJPanel; 
  }

  public void actionPerformed(ActionEvent e) 
  {
  }

  public void close() 
  {
  }
  
  public void fireLegendItemChanged()
  {
    super.fireLegendItemChanged();
  }
}
