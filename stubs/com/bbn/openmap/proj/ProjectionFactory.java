// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/** Makes projections; Mercator is the only kind there is. */
public class ProjectionFactory {

    public static Projection makeProjection(Class projClass, float centerLat, float centerLon,
            float scale, int width, int height) {
        if (projClass != Mercator.class) {
            throw new IllegalArgumentException("Unsupported projection: " + projClass);
        }
        return new Mercator(new LatLonPoint(centerLat, centerLon), scale, width, height);
    }
}
