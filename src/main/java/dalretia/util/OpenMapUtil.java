/*
 * Computes a destination latitude and longitude from a start point, a great-circle distance and a
 * bearing, writing the result into a caller-supplied point, and tests whether a point falls inside
 * a polygon of latitude/longitude vertices. The two static methods share no state; the first takes
 * its Earth radius and degree/radian constants from Util, so distance is in the same unit as
 * Util.EARTH_RAD.
 */
package dalretia.util;

import com.bbn.openmap.LatLonPoint;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;

public class OpenMapUtil {
	
	/**
	 * Method latLonFromRangeBearing.
	 * @param source
	 * @param dest
	 * @param gc_dist
	 * @param azimuth
	 */
	public static void latLonFromRangeBearing(LatLonPoint source,LatLonPoint dest, double gc_dist, double azimuth) {
		double cos_gc, cos_bearing, cos_source, sin_source, sin_gc;
		double costheta, d;
		double cosphi, phi;
 
		cos_source = Math.cos(Util.PI_OVER_180 * (90.0f - source.getLatitude()));
		// Dividing distance by the Earth radius gives the central angle in radians.
		cos_gc = Math.cos(gc_dist/Util.EARTH_RAD);
		cos_bearing = Math.cos(Util.PI_OVER_180 * azimuth);
		sin_source = Math.sqrt(1.0 - (cos_source * cos_source));
		sin_gc = Math.sqrt(1.0 - (cos_gc * cos_gc));
		// Spherical law of cosines gives the cosine of the destination's colatitude.
		costheta = cos_source * cos_gc + sin_source * sin_gc * cos_bearing;
		// Rounding can push the value just past ±1, which would make acos return NaN.
		if (costheta > 1.0) costheta = 1.0;
		if (costheta < -1.0) costheta = -1.0;
		dest.setLatitude( (float) (90.0f - Math.acos(costheta) * Util.DEGS_PER_RAD));
		d = Math.sqrt(1.0 - (costheta * costheta));
	    // At a pole the longitude change is undefined, so cosphi of 1 keeps the source longitude.
	    if (((d < Util.EPSILON) && (d > -Util.EPSILON)) ||
			((sin_source < Util.EPSILON) && (sin_source > -Util.EPSILON))) 
			cosphi = 1.0;
		else {
		    cosphi = (cos_gc - cos_source * costheta) / (sin_source * d);
		    if (cosphi > 1.0) cosphi = 1.0;
		    if (cosphi < -1.0) cosphi = -1.0;
		}
	    phi = Util.DEGS_PER_RAD * Math.acos(cosphi);
	    // Bearings below 180 raise the longitude and the rest lower it.
	    if (azimuth < 180) dest.setLongitude( (float) (source.getLongitude() + phi));
	    else dest.setLongitude( (float) (source.getLongitude() - phi));
	}

	/**
	 * Method OpenMapUtil.contains
	 * @param latLonPoints
	 * @param pointToCheck
	 */
	public static boolean contains(List latLonPoints, LatLonPoint pointToCheck){
		if (latLonPoints.size() <= 2){
			throw new RuntimeException("points must form a shape that can be enclosed");
		}
	    // Scaling by 10000 and truncating keeps four decimal places, e.g. 1.5 degrees becomes
	    // 15000; longitude is x and latitude is y.
	    Polygon polygon = new Polygon();
	    for (Iterator iter = latLonPoints.iterator(); iter.hasNext();) {
	    	LatLonPoint latLonPoint = (LatLonPoint) iter.next();
	    	//Polygon can't handle fractions so "blow up" the numbers to add points
	    	polygon.addPoint((int) (latLonPoint.getLongitude() *10000f), 
    				         (int) (latLonPoint.getLatitude() * 10000f));
	    }
	    return polygon.contains((int) (pointToCheck.getLongitude() *10000f), 
				         (int) (pointToCheck.getLatitude() * 10000f));
	}
}
