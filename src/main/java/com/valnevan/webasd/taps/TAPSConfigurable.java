/*
 * Groups child Configurables and an optional advisory configurable into one settings entry for a
 * TAPS overlay view. Accept and cancel go to each child in the order added, then to the advisory
 * configurable; only accept then asks the view to reapply its preferences and filters. The child
 * panels are stacked in one grid-bag panel named after the view, while getConfigurationPanels
 * returns the advisory panel as a separate second page.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.Configurable;
import com.valnevan.webasd.LayoutFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * This class is basically a wrapper for a list of {@link com.valnevan.webasd.Configurable}s.
 */
public class TAPSConfigurable implements Configurable {
    /**
     * Children in the order added, which sets both the order they are notified and the order their
     * panels stack; the same child added twice is notified twice.
     */
    private List configurables = new ArrayList();
    private TAPSOverlayView view;
    /**
     * Stays null until addAdvisoryConfigurable is called, which is why every use checks for null.
     */
    private AdvisoryConfigurable advisoryConfigurable;

    public TAPSConfigurable(TAPSOverlayView view) {
        this.view = view;
    }

    public void addConfigurable(Configurable configurable) {
        configurables.add(configurable);
    }

    /**
     * @see com.valnevan.webasd.Configurable#configurationAccepted()
     */
    public void configurationAccepted() {
        Iterator configurableIterator = configurables.iterator();
        while (configurableIterator.hasNext()) {
            Configurable configurable = (Configurable) configurableIterator.next();
            configurable.configurationAccepted();
        }

        // The advisory configurable is accepted after the children, so the view refresh that
        // follows runs once everything has been applied.
        if (advisoryConfigurable != null) {
            advisoryConfigurable.configurationAccepted();
        }

        //need to notify the view that we've changed.
        view.applyPreferencesAndFilters();
    }

    public void configurationCancelled() {
        Iterator configurableIterator = configurables.iterator();
        while (configurableIterator.hasNext()) {
            Configurable configurable = (Configurable) configurableIterator.next();
            configurable.configurationCancelled();
        }

        if (advisoryConfigurable != null) {
            advisoryConfigurable.configurationCancelled();
        }
    }

    public Component getConfigurationPanel() {
        GridBagLayout gridBag = new GridBagLayout();
        JPanel tapsPanel = new JPanel(gridBag);
        tapsPanel.setName(view.getName());

        // One constraints object serves every child and separator, since
        // GridBagLayout.setConstraints keeps its own copy.
        GridBagConstraints constraints = LayoutFactory.createPrefereneceTabConstraintsInstance();

        Iterator configurableIterator = configurables.iterator();
        while (configurableIterator.hasNext()) {
            Configurable configurable = (Configurable) configurableIterator.next();
            Component panel = configurable.getConfigurationPanel();

            gridBag.setConstraints(panel, constraints);
            tapsPanel.add(panel);

            // A separator goes only between neighbours, so three children give two separators;
            // with no children the panel is empty.
            if (configurableIterator.hasNext()) {
                JSeparator separator = new JSeparator();
                gridBag.setConstraints(separator, constraints);
                tapsPanel.add(separator);
            }
        }

        return tapsPanel;
    }

    public List getConfigurationPanels() {
        List panels = new ArrayList();
        // The grouped panel always comes first, giving a list of one or two entries.
        panels.add(getConfigurationPanel());
        if (advisoryConfigurable != null) {
            panels.add(advisoryConfigurable.getConfigurationPanel());
        }
        return panels;
    }

    /**
     * Replaces any earlier advisory configurable; passing null drops it from later accept, cancel
     * and panel calls.
     */
    public void addAdvisoryConfigurable(AdvisoryConfigurable advisoryConfigurable) {
        this.advisoryConfigurable = advisoryConfigurable;
    }
}
