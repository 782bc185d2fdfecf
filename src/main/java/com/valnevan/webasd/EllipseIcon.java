/*
 * Swing Icon that fills a fixed-size ellipse, 7 by 7 by default, centered on the point it is
 * given, in the graphics' current color.
 */
package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

public class EllipseIcon implements Icon
{
    private static final int DEFAULT_WIDTH = 7;
    private static final int DEFAULT_HEIGHT = 7;	
    
    /**
     * The width of this ellipse.
     */
	private double fWidth;
	
    /**
     * The height of this ellipse.
     */
	private double fHeight;
	
    /**
     * The ellipse itself (that's drawn).
     */
	private Ellipse2D.Double fEllipse;


    public EllipseIcon()
    {
        this( DEFAULT_WIDTH, DEFAULT_HEIGHT );
    }
    
    public EllipseIcon( double width, double height )
    {
		fWidth = width;
		fHeight = height;
		fEllipse = new Ellipse2D.Double( 0, 0, fWidth, fHeight );		
	}
	
	public void paintIcon( Component c, Graphics g, int x, int y )
	{
		// Centers the frame on (x, y), truncating the corner to whole pixels: a 7-wide ellipse at
		// x = 10 starts at 6 and reaches 13.
		fEllipse.setFrame(( int )( x - ( fWidth / 2.0 )), ( int )( y - ( fHeight / 2.0 )), fWidth, fHeight );
		( ( Graphics2D )g ).fill( fEllipse );
	}

	public int getIconWidth()
	{
		// The reported size is truncated, so a width of 7.9 reports 7.
		return ( int )fWidth;
	}
	
	public int getIconHeight()
	{	
		return ( int )fHeight;
	}
}
