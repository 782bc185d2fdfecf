// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

import java.awt.Point;

public class ProjMath {

    public static float degToRad(float deg) {
        return (float) Math.toRadians(deg);
    }

    public static double degToRad(double deg) {
        return Math.toRadians(deg);
    }

    /**
     * The scale at which ll1 and ll2 fit exactly within proj's width and height, or proj's own
     * scale when that cannot be worked out.
     */
    public static float getScale(LatLonPoint ll1, LatLonPoint ll2, Projection proj) {
        Point p1 = proj.forward(ll1, new Point());
        Point p2 = proj.forward(ll2, new Point());
        double fit = Math.max(Math.abs(p2.x - p1.x) / (double) proj.getWidth(),
                Math.abs(p2.y - p1.y) / (double) proj.getHeight());
        float scale = (float) (proj.getScale() * fit);
        return scale > 0f && !Float.isInfinite(scale) ? scale : proj.getScale();
    }
}
