// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

import java.awt.Point;
import java.util.ArrayList;

/**
 * An immutable spherical Mercator projection. At scale s there are K / s pixels per radian of
 * longitude; x grows east from the centre meridian, y grows south.
 */
public class Mercator implements Projection {

    /** Pixels per radian at scale 1: the program's ZOOM_CONVERSION (scale x magnification). */
    private static final double K = 22285520000.0;
    /** Latitudes are clamped here so that y stays finite. */
    private static final float MAX_LAT = 85.0511f;
    private static final double LIMIT = 1e9;

    private final LatLonPoint center;
    private final float scale;
    private final int width;
    private final int height;
    private final double lon0;
    private final double y0;
    private final double ppr;

    public Mercator(LatLonPoint center, float scale, int width, int height) {
        float lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, center.getLatitude()));
        this.center = new LatLonPoint(lat, center.getLongitude());
        this.scale = scale >= 1f ? scale : 1f;
        this.width = Math.max(0, width);
        this.height = Math.max(0, height);
        lon0 = Math.toRadians(this.center.getLongitude());
        y0 = mercY(Math.toRadians(lat));
        ppr = K / this.scale;
    }

    private static double mercY(double phi) {
        double limit = Math.toRadians(MAX_LAT);
        phi = Math.max(-limit, Math.min(limit, phi));
        return Math.log(Math.tan(Math.PI / 4 + phi / 2));
    }

    /** Wraps radians into [-PI, PI). */
    private static double wrap(double a) {
        return a - 2 * Math.PI * Math.floor((a + Math.PI) / (2 * Math.PI));
    }

    private static int pixel(double v) {
        return (int) Math.round(Math.max(-LIMIT, Math.min(LIMIT, v)));
    }

    /** x of a longitude dLambda radians east of the centre meridian (not wrapped). */
    private int x(double dLambda) {
        return pixel(width / 2.0 + dLambda * ppr);
    }

    private int y(double phi) {
        return pixel(height / 2.0 - (mercY(phi) - y0) * ppr);
    }

    public Point forward(float lat, float lon) {
        return forward(lat, lon, new Point(), false);
    }

    public Point forward(float lat, float lon, Point p) {
        return forward(lat, lon, p, false);
    }

    public Point forward(float lat, float lon, Point p, boolean isRadian) {
        double phi = isRadian ? lat : Math.toRadians(lat);
        double lambda = isRadian ? lon : Math.toRadians(lon);
        p.x = x(wrap(lambda - lon0));
        p.y = y(phi);
        return p;
    }

    public Point forward(LatLonPoint llp, Point p) {
        return forward(llp.getLatitude(), llp.getLongitude(), p, false);
    }

    public boolean forwardRaw(float[] rawllpts, int rawoff, int[] xcoords, int[] ycoords,
            boolean[] visible, int copyoff, int copylen) {
        Point p = new Point();
        for (int i = 0; i < copylen; i++) {
            forward(rawllpts[rawoff + 2 * i], rawllpts[rawoff + 2 * i + 1], p, true);
            xcoords[copyoff + i] = p.x;
            ycoords[copyoff + i] = p.y;
            visible[copyoff + i] = true;
        }
        return true;
    }

    /**
     * The first vertex is placed nearest the centre meridian; each later one moves by the
     * shortest longitude step from the previous, so lines crossing 180 degrees stay whole.
     * Only straight segments are drawn: ltype, nsegs and isFilled make no difference.
     */
    public ArrayList forwardPoly(float[] rawllpts, int ltype, int nsegs, boolean isFilled) {
        int n = rawllpts.length / 2;
        int[] xs = new int[n];
        int[] ys = new int[n];
        double dLambda = 0;
        for (int i = 0; i < n; i++) {
            double from = i == 0 ? lon0 : rawllpts[2 * i - 1];
            dLambda += wrap(rawllpts[2 * i + 1] - from);
            xs[i] = x(dLambda);
            ys[i] = y(rawllpts[2 * i]);
        }
        ArrayList list = new ArrayList();
        list.add(xs);
        list.add(ys);
        return list;
    }

    public ArrayList forwardLine(LatLonPoint ll1, LatLonPoint ll2, int ltype, int nsegs) {
        float[] pts = {ll1.radlat_, ll1.radlon_, ll2.radlat_, ll2.radlon_};
        return forwardPoly(pts, ltype, nsegs, false);
    }

    public LatLonPoint inverse(Point p) {
        return inverse(p, new LatLonPoint());
    }

    public LatLonPoint inverse(Point p, LatLonPoint llp) {
        double lambda = lon0 + (p.x - width / 2.0) / ppr;
        double phi = Math.atan(Math.sinh(y0 - (p.y - height / 2.0) / ppr));
        float lat = (float) Math.toDegrees(phi);
        llp.setLatLon(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)), (float) Math.toDegrees(lambda));
        return llp;
    }

    public float getScale() {
        return scale;
    }

    public LatLonPoint getCenter() {
        return new LatLonPoint(center);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public LatLonPoint getUpperLeft() {
        return inverse(new Point(0, 0));
    }

    public LatLonPoint getLowerRight() {
        return inverse(new Point(width, height));
    }

    public Projection makeClone() {
        return new Mercator(center, scale, width, height);
    }

    public String toString() {
        return "Mercator[center=" + center + ",scale=" + scale + ",size=" + width + "x" + height
                + "]";
    }
}
