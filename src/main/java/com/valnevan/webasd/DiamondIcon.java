/*
 * Swing Icon that outlines a diamond with four lines centered on the paint point. It draws with
 * its own stroke width and then restores the caller's stroke.
 */
package com.valnevan.webasd;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.Icon;

public class DiamondIcon implements Icon{
	private static final int DEFAULT_WIDTH = 6;
	private static final int DEFAULT_HEIGHT = 8;
	private static final int DEFAULT_LINE_WIDTH=1;
	private int fWidth;
	private int fHeight;
	private BasicStroke stroke;
	
	public DiamondIcon(){
		this(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_LINE_WIDTH);
	}
	public DiamondIcon(int width, int height, int lineWidth){
		// Stores half-sizes, so odd sizes round down: width 7 gives fWidth 3 and getIconWidth 6.
		fWidth = width/2;
		fHeight = height/2;
		stroke = new BasicStroke(lineWidth);
	}
	public DiamondIcon(int width, int height){
		this(width, height, DEFAULT_LINE_WIDTH);
	}
	public void paintIcon(Component c, Graphics g, int x, int y){
		Graphics2D graphics = (Graphics2D)g;
		// Saved here and restored at the end so the Graphics passed in keeps its stroke for later
		// painting.
		Stroke savedStroke = graphics.getStroke();
		graphics.setStroke(stroke);
		
        // (x, y) is the diamond's center, not its top-left corner, so points span x-fWidth to
        // x+fWidth.
        g.drawLine(x-fWidth, y, x, y-fHeight);
        g.drawLine(x, y-fHeight, x+fWidth, y);
        g.drawLine(x+fWidth, y, x, y+fHeight);
        g.drawLine(x, y+fHeight, x-fWidth, y);

        graphics.setStroke(savedStroke);
    }
    
    public int getIconWidth(){
        return fWidth*2;
    }
    
    public int getIconHeight(){
        return fHeight*2;
    }

}
