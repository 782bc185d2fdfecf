/*
 * Projects a radian lat/lon array into screen polylines and strokes each one; forwardPoly returns
 * alternating x and y arrays, which the loop reads two at a time.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics2D;
import java.util.List;

public class GraphicsUtil {

	public static List paintPolyLine(Projection projection, float[] points, Graphics2D g){
	
		// line type 1: straight lines
		List polyList = projection.forwardPoly(points, 1, 0, false);
		int j = 0;
		while (j < polyList.size()){
			int[] x = (int[]) polyList.get(j++);
			int[] y = (int[]) polyList.get(j++);
			g.drawPolyline(x, y, x.length);
		}
		
		return polyList;
	}

}
