package com.valnevan.webasd;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Describes one legend entry: the component to show, and change listeners that tell the legend
 * when to rebuild.
 */
public interface LegendItem {
    
    void addLegendItemListener (ChangeListener listener);

    void removeLegendItemListener (ChangeListener listener);
    
    JComponent getLegendComponent();
    
}
