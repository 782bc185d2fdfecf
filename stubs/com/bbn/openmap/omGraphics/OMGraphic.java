// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/** A shape drawn in the line paint: generate it for a projection, then render it. */
public abstract class OMGraphic {

    /** Positions are lat/lon and sizes ground distances (the only kind OMCircle has). */
    public static final int RENDERTYPE_LATLON = 1;

    protected int renderType = RENDERTYPE_LATLON;
    protected Paint linePaint = Color.black;
    protected boolean visible = true;

    public void setRenderType(int t) {
        renderType = t;
    }

    public void setLinePaint(Paint p) {
        linePaint = p;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    /** Works out the screen shape; true if it can be rendered. */
    public abstract boolean generate(Projection p);

    /** Draws the shape from the last generate, if visible. */
    public abstract void render(Graphics g);

    /** g, set to the line paint. */
    protected Graphics2D prepare(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(linePaint);
        return g2;
    }
}
