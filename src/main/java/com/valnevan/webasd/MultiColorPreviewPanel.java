package com.valnevan.webasd;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * This class implements a means of choosing multiple colors from a JColorChooser.
 * Each color is shown as a button; clicking a button makes it the target of
 * the chooser's color selection.
 * 
 */
public class MultiColorPreviewPanel extends JPanel {

    private static final Logger logger = Logger
    .getLogger(MultiColorPreviewPanel.class);

    /**
     * The array is the caller's own, not a copy. Only indices fBegin to fBegin+fCount-1 are shown
     * as buttons and written back by applyChanges.
     */
    protected Color[] fColors;
    protected int fBegin, fCount;
    protected JColorChooser fChooser;
    protected ColorListener fListener;

    /**
     * Constructor.
     * @param chooser the color chooser panel
     * @param colors the color array
     * @param labels the button labels
     * @param begin the first color index
     * @param count the number of colors
     */
    public MultiColorPreviewPanel(JColorChooser chooser, Color[] colors,
            String[] labels, int begin, int count) {
        super();
        initialize(chooser, colors, labels, begin, count);
    }

    /**
     * Constructor.
     * @param layout the layout manager
     * @param chooser the color chooser panel
     * @param colors the color array
     * @param labels the button labels
     * @param begin the first color index
     * @param count the number of colors
     */
    public MultiColorPreviewPanel(LayoutManager layout,
            JColorChooser chooser, Color[] colors, String[] labels, int begin,
            int count) {
        setLayout(layout);
        initialize(chooser, colors, labels, begin, count);
    }

    /**
     * Constructor.
     * @param chooser the color chooser panel
     * @param colors the enumeration of colors
     * @param labels the enumeration of labels
     * @param count the number of colors
     */
    public MultiColorPreviewPanel(JColorChooser chooser, Enumeration colors, Enumeration labels, int count) {
        super();
        // Both enumerations must yield at least count elements. They are read in step, so color i
        // pairs with label i. The new arrays start at index 0, so begin is 0 below.
        Color[] colorArray = new Color[count];
        String[] stringArray = new String[count];
        for (int i = 0; i < count; i++) {
            colorArray[i] = (Color)colors.nextElement();
            stringArray[i] = (String)labels.nextElement();
        }
        initialize(chooser, colorArray, stringArray, 0, count);
    }

    /**
     * Called from the constructor, initializes the color array, and
     * sets sets up the listener for changing colors.
     * @param chooser the color chooser panel
     * @param colors the color array
     * @param labels the button labels
     * @param begin the first color index
     * @param count the number of colors
     */
    protected void initialize(JColorChooser chooser, Color[] colors,
            String[] labels, int begin, int count) {
        fColors = colors;
        fBegin = begin;
        fCount = count;
        fChooser = chooser;
        // The listener registers itself on fChooser's selection model when it is built, so
        // fChooser must be assigned first.
        fListener = new ColorListener();

        // Buttons are added in index order, so child component k holds color fBegin+k, which
        // applyChanges relies on. The first button starts as the chooser's target.
        for (int i = fBegin; i < (fBegin + fCount); i++) {
            JButton button = new JButton(labels[i]);
            button.setBackground(fColors[i]);
            button.addActionListener(fListener);
            add(button);
            if (i == fBegin)
                fListener.setButton(button);
        }
        // An empty panel takes the place of the chooser's own preview area; the buttons show the
        // colors instead.
        fChooser.setPreviewPanel(new JPanel());
    }

    /**
     * Copies the button colors back into the color array.
     * This method should be called when the user hits the Apply button.
     * 
     * @return the updated array of colors
     */
    public Color[] applyChanges() {
        for (int i = fBegin; i < (fBegin + fCount); i++) {
            // Relies on the panel holding only the buttons, in the order initialize added them.
            fColors[i] = getComponent(i - fBegin).getBackground();
        }
        return fColors;
    }

    /**
     * Sets the preview panel to null, and removes the listener
     */
    public void resetPreviewPanel() {
    	if (logger.isDebugEnabled()) {
    		logger.debug("Preview panel reset");
    	}
        // Undoes the setup done in initialize; after this, chooser changes no longer recolor any
        // button.
        fChooser.setPreviewPanel(null);
        fChooser.getSelectionModel().removeChangeListener(fListener);
    }

    /**
     * @return the color chooser.
     */
    public JColorChooser getChooser() {
        return fChooser;
    }

    /**
     * Links buttons and chooser: a click picks the target button, and each later chooser change
     * repaints that button's background.
     */
    class ColorListener implements ActionListener, ChangeListener {

        private JButton fCurrentButton = null;

        public ColorListener() {
            fChooser.getSelectionModel().addChangeListener(this);
        }

        /**
         * Changes the display color of the selected button
         * @param change the change event generated.
         */
        public void stateChanged(ChangeEvent change) {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Color change: " + change.getSource());
        	}
            // Still null if no button was ever set, e.g. when count is 0.
            if (fCurrentButton != null)
                fCurrentButton.setBackground(fChooser.getColor());
        }

        /**
         * Selects the clicked button and makes its color the chooser's current color
         */
        public void actionPerformed(ActionEvent event) {
            setButton((JButton) event.getSource());
            // This can fire stateChanged, which writes the color back to the current button, so
            // setButton must run first.
            fChooser.setColor(fCurrentButton.getBackground());
        }

        public void setButton(JButton button) {
            fCurrentButton = button;
        }
    }
}
