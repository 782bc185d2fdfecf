/*
 * A border-only Swing component, a black outer line around a white inner line, drawn by the
 * default paint. paint is overridden only to log the bounds at debug level.
 */
package com.valnevan.webasd.client;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

public class ZoomBox extends JComponent {
	
	private static final Logger logger = Logger.getLogger(ZoomBox.class);
	
	public ZoomBox()
	{
		LineBorder outside = new LineBorder(Color.black);
		LineBorder inside  = new LineBorder(Color.white);
		
		setBorder(new CompoundBorder(outside, inside));
	}
	
	public void paint(Graphics g)
	{
		if (logger.isDebugEnabled())
			logger.debug("Painting the zoom box: " + getBounds());
		super.paint(g);
	}

}
