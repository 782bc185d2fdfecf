package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

/**
 * A sort icon that can be placed in a table header to display an arrow
 * representing the sort.
 */
public class SortIcon implements Icon {
    /**
     * Default icon dimensions
     */
    private static final int DEFAULT_WIDTH = 7;
    private static final int DEFAULT_HEIGHT = 7;

    /**
     * Instance members
     * ----------------
     */
    private int fWidth; // width of icon (pixels)
    private int fHeight;        // height of icon (pixels)

    /**
     * Creates a sort icon with the default dimensions.
     */
    public SortIcon() {
        this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Creates an sort icon.
     *
     * @param   width   width of icon (pixels)
     * @param   height  height of icon (pixels)
     */
    public SortIcon(int width, int height) {
        fWidth = width;
        fHeight = height;
    }

    /**
     * Paints the sorticon on-screen.
     *
     * @param   c       the component that is being painted
     * @param   g       a graphics object to draw into
     * @param   x       x offset of icon
     * @param   y       y offset of icon
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // paint icon
        y += 5;
        // Shifts the drawing away from the icon's origin before the triangle is placed.
        x += 2;

        // Integer halves, so the default 7x7 gives offsets of 3: a triangle 6 pixels wide and 6
        // tall. Odd sizes lose a pixel.
        int xOff = fWidth / 2;
        int yOff = fHeight / 2;

        Polygon polygon = new Polygon();
        // The apex is below the center and the flat edge is above, so the arrow points down.
        polygon.addPoint(x, y+yOff);
        polygon.addPoint(x+xOff, y-yOff);
        polygon.addPoint(x-xOff, y-yOff);
        // Repeating the first point is harmless, since fillPolygon closes the shape anyway.
        polygon.addPoint(x, y+yOff);

        g.fillPolygon(polygon);
    }

    /**
     * Returns the icon's width.
     *
     * @return  an int specifying the fixed width of the icon.
     */
    public int getIconWidth() {
        return fWidth;
    }

    /**
     * Returns the icon's height.
     *
     * @return  an int specifying the fixed height of the icon.
     */
    public int getIconHeight() {
        return fHeight;
    }
}
