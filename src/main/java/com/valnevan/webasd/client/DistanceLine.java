/*
 * A Swing component that draws a white line between two screen points, labelled with a distance
 * and an angle worked out from their latitude/longitude. A caller first sets the start point,
 * which also sets the end to the same point, then moves the end point. Each setter turns the
 * points into latitude/longitude through the given projection, rebuilds the label, and resizes and
 * places the component so it spans both points plus the label size. paintComponent only draws from
 * the local coordinates cached by those setters.
 */
package com.valnevan.webasd.client;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import dalretia.util.Util;

public class DistanceLine extends JComponent {
	
	private static final Logger logger = Logger.getLogger(DistanceLine.class);
	
	private GeneralPath path;
	
	private DecimalFormat format;
	
	private Point startPoint;
	
	private Point endPoint;
	
	private String distanceText;

	/**
	 * Line ends in the component's own coordinates, each 0 or the span along its axis, set by
	 * updateDrawPoints.
	 */
	private int startX;
	private int endX;
	
	private int startY;
	private int endY;

	/**
	 * Label text height, used both to place the label's baseline and to enlarge the bounds.
	 */
	private int distanceTextHeight;
	
	public DistanceLine()
	{
		format = new DecimalFormat();
		format.setDecimalSeparatorAlwaysShown(false);
		format.setMaximumFractionDigits(1);
		format.setMinimumFractionDigits(1);
		
		path = new GeneralPath();
		startPoint = new Point();
		endPoint = new Point();
		distanceText = "";
	}

	private void updateDistanceText(Projection projection)
	{
		LatLonPoint startLL = new LatLonPoint();
		LatLonPoint endLL = new LatLonPoint();
		projection.inverse(startPoint, startLL);
		projection.inverse(endPoint, endLL);
		double [] distanceAzimuth = Util.gcDistAndBearing(startLL.getLatitude(),
			                                                startLL.getLongitude(),
			                                                endLL.getLatitude(),
			                                                endLL.getLongitude());
		double distance = distanceAzimuth[0];
		// Subtracts the second value returned by Util.gcDistAndBearing from 360, e.g. 90 gives
		// 270.
		double azimuth = 360 - distanceAzimuth[1];
		// distance with one decimal, azimuth without
		format.setMaximumFractionDigits(1);
		format.setMinimumFractionDigits(1);
		distanceText = format.format(distance);
		// The one DecimalFormat is shared, so its fraction digits are reset on every call. For
		// example, distance 12.34 and azimuth 270.6 give "12.3 271".
		format.setMaximumFractionDigits(0);
		distanceText += " " + format.format(azimuth);
	}
	
	protected void paintComponent(Graphics g)
	{
		if (logger.isDebugEnabled())
			logger.debug("Painting DistanceLine component: " + distanceText + ", " + startPoint + ", " + endPoint);
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(Color.white);
		
		g2.drawLine(startX, startY, endX, endY);
		
		// The baseline sits one text height below startY. The extra height added in
		// updateDrawPoints keeps the label inside the bounds.
		g2.drawString(distanceText, startX, startY + distanceTextHeight);
	}
	
	private void updateDrawPoints()
	{
		int width, height;
		
		width = height = 0;
		int x, y;
		// On each axis the smaller coordinate becomes the origin, and the start and end become 0
		// or the span. For example, start (50,80) and end (20,30) give origin (20,30), startX 30,
		// endX 0, startY 50, endY 0.
		if (startPoint.x < endPoint.x)
		{
			width = endPoint.x - startPoint.x;
			x = startPoint.x;
			startX = 0;
			endX = width;
			
		}
		else
		{
			width = startPoint.x - endPoint.x;
			x = endPoint.x;			
			startX = width;
			endX = 0;
		}
		
		if (startPoint.y < endPoint.y)
		{
			height = endPoint.y - startPoint.y;
			y = startPoint.y;
			startY = 0;
			endY = height;
		}
		else
		{
			height = startPoint.y - endPoint.y;			
			y = endPoint.y;
			startY = height;
			endY = 0;
		}
	
		FontMetrics metrics = getFontMetrics(getFont());
		Rectangle2D stringBounds = metrics.getStringBounds(distanceText, getGraphics());
		width += (int)Math.ceil(stringBounds.getWidth());
		height += (int)Math.ceil(stringBounds.getHeight());

		distanceTextHeight = (int)Math.ceil(stringBounds.getHeight());
		
		// setBounds takes parent coordinates, so the points must share the parent's coordinate
		// space.
		setBounds(x, y, width, height);
	}
	
	public Point getEndPoint()
	{
		return endPoint;
	}

	public void setEndPoint(Point endPoint, Projection projection)
	{
		// Keeps the caller's Point object itself. The label is rebuilt before the bounds because
		// the bounds depend on the label size.
		this.endPoint = endPoint;
		updateDistanceText(projection);
		updateDrawPoints();
	}

	public Point getStartPoint()
	{
		return startPoint;
	}

	public void setStartPoint(Point startPoint, Projection projection)
	{
		this.startPoint = startPoint;
		// Collapses the line to one point, so label and bounds describe zero length until
		// setEndPoint is called.
		setEndPoint(startPoint, projection);
	}
}
