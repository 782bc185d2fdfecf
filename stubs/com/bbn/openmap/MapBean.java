// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap;

import com.bbn.openmap.event.CenterEvent;
import com.bbn.openmap.event.CenterListener;
import com.bbn.openmap.event.PanListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.event.ZoomEvent;
import com.bbn.openmap.event.ZoomListener;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * The map component. It owns the current (immutable) projection, keeps its size equal to the
 * component's, and sends every new projection to its listeners, the layers among them. The
 * layers are its children, all sized to the whole map; index 0 is painted last, so it is on top.
 */
public class MapBean extends javax.swing.JComponent
        implements PanListener, CenterListener, ZoomListener {

    /** Kept for the program, which sets it; no copyright text is ever drawn. */
    public static boolean suppressCopyright;

    // Until the program sets its own: centred at 0,0 at the program's default scale, size 0x0.
    private Projection projection = new Mercator(new LatLonPoint(), 38094908f, 0, 0);
    private final List listeners = new ArrayList();
    private Layer[] layers = new Layer[0];

    public MapBean() {
        setOpaque(true);
        // The program sets none; a sea blue, on which its white distance line shows as well as
        // its black flights.
        setBackground(new Color(150, 180, 210));
    }

    public Projection getProjection() {
        return projection;
    }

    /** Replaces the projection, tells every listener and repaints. */
    public void setProjection(Projection p) {
        projection = p;
        ProjectionEvent e = new ProjectionEvent(this, p);
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((ProjectionListener) ls[i]).projectionChanged(e);
        }
        repaint();
    }

    public LatLonPoint getCenter() {
        return projection.getCenter();
    }

    public void setCenter(LatLonPoint c) {
        remake(c, getScale(), projection.getWidth(), projection.getHeight());
    }

    public float getScale() {
        return projection.getScale();
    }

    public void setScale(float s) {
        remake(getCenter(), s, projection.getWidth(), projection.getHeight());
    }

    private void remake(LatLonPoint center, float scale, int width, int height) {
        setProjection(new Mercator(center, scale, width, height));
    }

    /** Registers l and sends it the current projection at once. */
    public void addProjectionListener(ProjectionListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
        l.projectionChanged(new ProjectionEvent(this, projection));
    }

    public void removeProjectionListener(ProjectionListener l) {
        listeners.remove(l);
    }

    /** Replaces all layers; every one is added, visible or not, with index 0 on top. */
    public void setLayers(Layer[] newLayers) {
        for (int i = 0; i < layers.length; i++) {
            remove(layers[i]);
            removeProjectionListener(layers[i]);
        }
        layers = newLayers.clone();
        for (int i = 0; i < layers.length; i++) {
            add(layers[i]);
            addProjectionListener(layers[i]);
        }
        doLayout();
        revalidate();
        repaint();
    }

    /** Every resize, whatever its path, comes here; the projection follows the new size. */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        doLayout();
        if (width != projection.getWidth() || height != projection.getHeight()) {
            remake(getCenter(), getScale(), width, height);
        }
    }

    public void doLayout() {
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setBounds(0, 0, getWidth(), getHeight());
        }
    }

    /** The layers overlap, so Swing must not assume children can be painted independently. */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void center(CenterEvent e) {
        setCenter(new LatLonPoint(e.getLatitude(), e.getLongitude()));
    }

    /** Type 301 (ZoomEvent.RELATIVE) multiplies the scale; any other type sets it. */
    public void zoom(ZoomEvent e) {
        setScale(e.getType() == ZoomEvent.RELATIVE ? getScale() * e.getAmount() : e.getAmount());
    }
}
