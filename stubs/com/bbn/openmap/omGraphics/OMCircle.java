// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.GreatCircle;
import com.bbn.openmap.proj.Length;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.util.List;

/** A circle on the ground: a centre in lat/lon and a radius in great-circle radians. */
public class OMCircle extends OMGraphic {

    private float lat;
    private float lon;
    private float radius;
    private int nverts;
    private int[] xs;
    private int[] ys;
    private int x;
    private int y;

    public OMCircle() {
    }

    /** nverts below 3 means the default of 72 outline points. */
    public OMCircle(LatLonPoint center, float radius, Length units, int nverts) {
        setLatLon(center.getLatitude(), center.getLongitude());
        setRadius(radius, units);
        this.nverts = nverts;
    }

    public void setLatLon(float lat, float lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public void setRadius(float radius, Length units) {
        this.radius = units.toRadians(radius);
    }

    /**
     * Projects the centre and then the outline as one polyline, so the outline stays beside the
     * centre even across 180 degrees.
     */
    public boolean generate(Projection proj) {
        int n = nverts >= 3 ? nverts : 72;
        LatLonPoint c = new LatLonPoint(lat, lon);
        float[] pts = new float[2 * n + 2];
        pts[0] = c.radlat_;
        pts[1] = c.radlon_;
        for (int k = 0; k < n; k++) {
            LatLonPoint p = GreatCircle.spherical_between(c.radlat_, c.radlon_, radius,
                    (float) (2 * Math.PI * k / n));
            pts[2 * k + 2] = p.radlat_;
            pts[2 * k + 3] = p.radlon_;
        }
        List xy = proj.forwardPoly(pts, 1, 0, false);
        int[] px = (int[]) xy.get(0);
        int[] py = (int[]) xy.get(1);
        x = px[0];
        y = py[0];
        xs = new int[n];
        ys = new int[n];
        System.arraycopy(px, 1, xs, 0, n);
        System.arraycopy(py, 1, ys, 0, n);
        return true;
    }

    public void render(Graphics g) {
        if (visible && xs != null) {
            prepare(g).drawPolygon(xs, ys, xs.length);
        }
    }

    /** Screen x of the centre at the last generate. */
    public int getX() {
        return x;
    }

    /** Screen y of the centre at the last generate. */
    public int getY() {
        return y;
    }
}
