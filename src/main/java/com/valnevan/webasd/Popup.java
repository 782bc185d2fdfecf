/*
 * Shows one or more lines of text in a borderless window with a pale yellow background and a
 * one-pixel frame in the foreground colour. setText swaps the lines and calls pack, which sizes
 * the window from getPreferredSize. setBottomCenter reads the current width and height, so it
 * gives the right spot only after setText. paint and getPreferredSize use the same font metrics,
 * insets and fBorder padding, so the drawn lines fit the computed size.
 */
package com.valnevan.webasd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class Popup extends JWindow {
    int desiredLocationX;

    int desiredLocationY;

    protected String[] fText = new String[0];

    /**
     * Padding inside the window insets: 1 pixel top and bottom, 4 pixels left and right.
     */
    protected Insets fBorder;

    public Popup(Window owner) {
        super(owner);

        setBackground(new Color(0xff, 0xff, 0xcc));
        setForeground(Color.black);
        fBorder = new Insets(1, 4, 1, 4);
    }

    public void setText(String[] text) {
        if (text == null) {
            // Null empties the popup; a non-null array is stored by reference, so later changes to
            // it show on the next paint.
            fText = new String[0];
        } else {
            fText = text;
        }
        pack();
    }

    public void setBottomCenter(int x, int y) {
        // Puts the bottom edge on y and centres the window on x; a 100x40 popup at (300, 200) goes
        // to (250, 160).
        setLocation(x - getWidth() / 2, y - getHeight());
    }

    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(getForeground());
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        Insets insets = getInsets();
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        // Baseline of the first line; each later line drops by the font's full line height.
        int y = insets.top + fm.getAscent() + fBorder.top;

        for (int i = 0; i < fText.length; i++) {
            g.drawString(fText[i], insets.left + fBorder.left, y);
            y += fm.getHeight();
        }
    }

    public void pack() {
        setSize(getPreferredSize());
    }

    public Dimension getPreferredSize() {
        Insets insets = getInsets();

        // Height starts from the insets plus 2 pixels of padding, and width from the insets only.
        // The loop widens to the longest line plus 8 pixels of side padding and adds one line
        // height per string.
        Dimension pref = new Dimension(insets.left + insets.right, insets.top
                + insets.bottom + fBorder.top + fBorder.bottom);

        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());

        for (int i = 0; i < fText.length; i++) {
            int width = SwingUtilities.computeStringWidth(fm, fText[i]);
            if (width + insets.left + insets.right + fBorder.left
                    + fBorder.right > pref.width) {
                pref.width = width + insets.left + insets.right + fBorder.left
                        + fBorder.right;
            }

            pref.height += fm.getHeight();
        }

        return pref;
    }

}
