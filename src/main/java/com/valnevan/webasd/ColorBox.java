package com.valnevan.webasd;

import java.awt.Dimension;

import javax.swing.JPanel;

/** A small opaque swatch that shows its background colour. */
public class ColorBox extends JPanel {

    public ColorBox() {
        setOpaque(true);
        setPreferredSize(new Dimension(15, 15));
    }
}
