/*
 * Shows the legend components of all controllers and added items in one vertical internal frame.
 * reset discards every component and rebuilds the frame from the added items first and then the
 * controllers, holding each list's lock while it walks that list. While rebuilding, the frame
 * registers itself as a listener on each item. A later change event then schedules another full
 * reset on the Swing event thread, through invokeLater with this frame as the Runnable.
 */
package com.valnevan.webasd;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * This class listens to the legend items of the controllers and creates
 * a small legend window for the contained legend items
 * 
 */
public final class Legend
    extends JInternalFrame
        implements ChangeListener, Runnable {

    private static final Logger logger = Logger.getLogger (Legend.class);

    /**
     * The caller supplies this list. reset synchronizes on it, so code that changes it should lock
     * the same list.
     */
    private List fControllers;
    protected List fAdditionalItems;  // also synchronized

    public Legend (List controllers) {
        // The frame is closable but not resizable, maximizable or iconifiable. Closing only hides
        // it, so it can be shown again with the same contents.
        super ("Legend", false, true, false, false);
        fControllers = controllers;
        setDefaultCloseOperation (HIDE_ON_CLOSE);
        fAdditionalItems = Collections.synchronizedList (new ArrayList());
        Container content = getContentPane();
        content.setLayout (new BoxLayout (content, BoxLayout.Y_AXIS));
        reset();
    }

    public void add (LegendSupport item) {
        fAdditionalItems.add (item);
        reset();
    }

    /**
     * Item changes may arrive on any thread; the rebuild is deferred to the event thread through
     * run.
     */
    public void stateChanged (ChangeEvent e) {
        SwingUtilities.invokeLater (this);
    }

    public void run() {
        reset();
    }

    /**
     * iterator = list of Objects that may or may not support LegendSupport
     */
    protected void resetList (Iterator iterator) {
        Container content = getContentPane();
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            if (candidate instanceof LegendSupport) {
                LegendSupport legendSupport = (LegendSupport)candidate;        
                LegendItem[] items = legendSupport.getLegendItems();
                if (items !=null && items.length >= 1) {
                    for (int i=0; i<items.length; i++) {
                        JComponent component = items[i].getLegendComponent();
                        if (component != null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug ("Adding legend item: " + items);
                            }
                            content.add (component);
                            items[i].removeLegendItemListener (this);
                            items[i].addLegendItemListener (this);
                        }
                    }
                }
            }
        }
        
    }
    
    public void reset() {
        // The content is cleared first so that repeated resets do not stack duplicate components.
        getContentPane().removeAll();
        synchronized (fAdditionalItems) {
            resetList (fAdditionalItems.iterator());
        }
        synchronized (fControllers) {
            resetList (fControllers.iterator());
        }
        
        try {
        // Any exception from pack is swallowed, so a sizing failure leaves the rebuilt content in
        // place without stopping the reset.
        pack();
        } catch (Exception e) {
        }
    }
}
