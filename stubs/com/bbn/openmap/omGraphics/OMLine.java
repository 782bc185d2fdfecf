// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;

/** A line between two screen points, optionally with a filled arrow head. */
public class OMLine extends OMGraphic {

    private final int x1;
    private final int y1;
    private final int x2;
    private final int y2;
    private int[] headX;
    private int[] headY;

    public OMLine(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * direction 0 points the head towards the second point, any other value towards the first.
     * The tip sits location percent of the way along; tipWidth is the half-width of the head
     * and arrowLength its length, in pixels.
     */
    public void addArrowHead(int direction, int location, int tipWidth, int arrowLength) {
        int fromX = direction == 0 ? x1 : x2;
        int fromY = direction == 0 ? y1 : y2;
        double dx = (direction == 0 ? x2 : x1) - fromX;
        double dy = (direction == 0 ? y2 : y1) - fromY;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0) {
            return;
        }
        double tipX = fromX + dx * location / 100.0;
        double tipY = fromY + dy * location / 100.0;
        double baseX = tipX - dx / len * arrowLength;
        double baseY = tipY - dy / len * arrowLength;
        double wx = -dy / len * tipWidth;
        double wy = dx / len * tipWidth;
        headX = new int[] {(int) Math.round(tipX), (int) Math.round(baseX + wx),
                (int) Math.round(baseX - wx)};
        headY = new int[] {(int) Math.round(tipY), (int) Math.round(baseY + wy),
                (int) Math.round(baseY - wy)};
    }

    /** The line is in screen pixels already, so there is nothing to project. */
    public boolean generate(Projection p) {
        return true;
    }

    public void render(Graphics g) {
        if (visible) {
            Graphics2D g2 = prepare(g);
            g2.drawLine(x1, y1, x2, y2);
            if (headX != null) {
                g2.fillPolygon(headX, headY, 3);
            }
        }
    }
}
