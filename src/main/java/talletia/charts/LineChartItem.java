/*
 * A named, coloured series whose points are kept in insertion order and joined in that order when
 * drawn.
 */
package talletia.charts;

import java.awt.Color;
import java.util.Vector;

public class LineChartItem 
{
	String name;
	Vector points;
	Color color;

	public LineChartItem(String name, Color color) 
	{
	    this.name = name;
	    this.points=new Vector();
	    this.color=color;
	}

	public Vector getPoints() 
	{
	    return points;
	}
	
	public void addPoint(double x, double y) 
	{
	    // Unnamed points get an empty name, so pointNames shows nothing for them.
	    addPoint(x, y, "");
	}

	public void addPoint(double x, double y, String name) 
	{
	    points.addElement(new LineChartItemPoint(x, y,name));
	}

	public String getName()
	{
	    return name;
	}

	public Color getColor()
	{
	    return color;
	}
}
