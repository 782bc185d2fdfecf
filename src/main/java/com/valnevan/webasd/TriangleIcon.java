package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Line-drawn triangle icon. Unlike the usual Icon top-left convention, (x, y) is its horizontal
 * centre and vertical middle. It extends half the size left of and above that point.
 */
public class TriangleIcon implements Icon {

  /**
   * Triangle icon with a predetermined size  
   */
  private static final int DEFAULT_WIDTH = 7;
  private static final int DEFAULT_HEIGHT = 7;
  
  private int fWidth;
  private int fHeight;

  /**
   * Constructor to create icon instance with default size
   */
  public TriangleIcon() {
    this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }


  /**
   * Constructor to create icon instance, overriding the default values for size
   * 
   * @param width The width to paint the icon
   * @param height The height to paint the icon
   */
  public TriangleIcon(int width, int height) {
    fWidth = width;
    fHeight = height;
  }


  /**
   * Paint the icon, Graphics is the state specified by JComponent. This paints a triangle at the
   * specified location, the actual shape of the painted icon is determined by the internal
   * iconWidth and iconHeight. Be sure to obey the JComponents clipping rectangle when painting on
   * the graphics context.
   * 
   * @param graphics The graphics context of the component painting the icon
   * @param x X value to paint the icon
   * @param y Y value to paint the icon
   * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int) paintIcon
   *      in interface Icon
   */
  public void paintIcon(Component component, Graphics graphics, int x, int y) {
    // Integer halving. Size 7 gives offsets of 3, so the triangle spans 6 pixels, one less than
    // the reported size when the size is odd.
    int xOff = fWidth / 2;
    int yOff = fHeight / 2;

    // Apex at the top centre, with the base along the bottom edge.
    graphics.drawLine(x, y - yOff, x + xOff, y + yOff); // top to bottom right
    graphics.drawLine(x + xOff, y + yOff, x - xOff, y + yOff); // bottom right to bottom left
    graphics.drawLine(x - xOff, y + yOff, x, y - yOff); // bottom left to top
  }


  /**
   * Get the width of the icon.
   * 
   * @return Width of the icon
   * @see javax.swing.Icon#getIconWidth() getIconWidth in interface Icon
   */
  public int getIconWidth() {
    return fWidth;
  }


  /**
   * Get the height of the icon.
   * 
   * @return Height of the icon
   * @see javax.swing.Icon#getIconHeight() getIconHeight in interface Icon
   */
  public int getIconHeight() {
    return fHeight;
  }
}
