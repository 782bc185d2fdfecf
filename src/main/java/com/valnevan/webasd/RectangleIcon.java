package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that draws a rectangle centered on the given point. This icon is
 * drawn at the specified width and height.
 */
public class RectangleIcon implements Icon {
  /** Default width of icon, in pixels. */
  private static final int DEFAULT_WIDTH = 7;

  /** Default height of icon, in pixels. */
  private static final int DEFAULT_HEIGHT = 7;

  /**
   * The width of the icon.
   */
  private int fWidth;

  /**
   * The height of the icon.
   */
  private int fHeight;

  /** Create an icon at default width and height. */
  public RectangleIcon() {
    this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  /**
   * Create an icon at specified width and height.
   * 
   * @param width the width of this icon, in pixels
   * @param height the height of this icon, in pixels
   */
  public RectangleIcon(int width, int height) {
    fWidth = width;
    fHeight = height;
  }

  // @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
  // int, int)
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The icon is centred on (x, y) rather than placed with its top-left corner there. With width
    // 7, xCoord is x - 3. drawRect outlines width + 1 pixels, so 8 across.
    int xCoord = x - fWidth / 2;
    int yCoord = y - fHeight / 2;
    g.drawRect(xCoord, yCoord, fWidth, fHeight);
  }

  // @see javax.swing.Icon#getIconWidth()
  public int getIconWidth() {
    // The size reported is the configured size, not the extra pixel that drawRect covers.
    return fWidth;
  }

  // @see javax.swing.Icon#getIconHeight()
  public int getIconHeight() {
    return fHeight;
  }
}
