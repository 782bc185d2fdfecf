// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

public class GreatCircle {

    /**
     * The point reached from (phi1, lambda0) after an arc of c on azimuth Az (clockwise from
     * north), all in radians; the result is in degrees.
     */
    public static LatLonPoint spherical_between(float phi1, float lambda0, float c, float Az) {
        double sinPhi2 = Math.sin(phi1) * Math.cos(c) + Math.cos(phi1) * Math.sin(c) * Math.cos(Az);
        double phi2 = Math.asin(Math.max(-1.0, Math.min(1.0, sinPhi2)));
        double lambda2 = lambda0 + Math.atan2(Math.sin(Az) * Math.sin(c) * Math.cos(phi1),
                Math.cos(c) - Math.sin(phi1) * sinPhi2);
        return new LatLonPoint((float) Math.toDegrees(phi2), (float) Math.toDegrees(lambda2));
    }
}
