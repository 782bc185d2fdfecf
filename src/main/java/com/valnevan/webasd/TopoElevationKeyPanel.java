package com.valnevan.webasd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

class TopoElevationKeyPanel extends JPanel
{
	/**
	 * Elevation legend strip: draws each colour in turn as an equal-width vertical bar.
	 */
	protected Logger logger = Logger.getLogger(TopoElevationKeyPanel.class);
	public static final Dimension DIMENSION = new Dimension(12, 12);
	
	Color[] colors;
	
	public TopoElevationKeyPanel(Color[] topoColors)
	{
		setColors(topoColors);
		setMinimumSize(DIMENSION);
	}
	
	/**
	 * setColors
	 *
	 * The topoColors array contains the topo colors plus one for sea level.
	 * The one for sea level isn't shown on the legend.
	 * 
	 * Put all but the sea level color in the colors array.
	 */
	public void setColors(Color[] topoColors){
		// A null array is ignored, so the colours set earlier are kept.
		if(topoColors==null)
			return;
		// Index 0 is the sea level entry and is dropped, e.g. 5 colours give 4 bars. With one or
		// no colour there is no sea level entry, so the array is copied as it is.
		if(topoColors.length>1){
			int sizeWithoutSealevel = topoColors.length - 1;			
			colors = new Color[sizeWithoutSealevel];
			for(int i=0;i<sizeWithoutSealevel;i++){
				colors[i] = topoColors[i+1];
			}
		}else{
			colors = new Color[topoColors.length];
			for(int i=0;i<topoColors.length;i++){
				colors[i] = topoColors[i];
			}
		}
	}

	/**
	 * Uses the same rule as setColors: a single colour is compared directly, otherwise topoColors
	 * must hold one more leading entry than colors.
	 */
	public boolean sameColors(Color[] topoColors){
		if(topoColors==null)
			return false;
		if((colors.length==1)&&(colors.length == topoColors.length)){
			return colors[0].equals(topoColors[0]);
		}else{
			if(colors.length+1!=topoColors.length)
				return false;
			for(int i=0;i<topoColors.length-1;i++){
				if(!colors[i].equals(topoColors[i+1]))
					return false;
			}
		}
		return true;
	}

	public void paint(Graphics g){
		super.paint(g);
		// The bar width divides by the number of colours, e.g. 120 px wide with 4
		// colours gives 30 px bars.
		int width = getWidth()/java.lang.Math.max(colors.length,1);
		int height = getHeight();
		int x=0;
		for(int i=0;i<colors.length;i++){
			g.setColor(colors[i]);
			g.fillRect(x,0,width,height);
			x += width;
		}
	}
}
