package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Mercator;

/**
 * A topography mosaic of two tiles drawn in high resolution, as TopoOverlayView names them, where
 * the second tile has no ".HR" file yet: it is drawn from its low-resolution file.
 */
public class TopoMapMosaicTest {

    private final Map files = new HashMap();

    private final ApplicationServices services = (ApplicationServices) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {ApplicationServices.class}, (proxy, method, args) -> {
            byte[] bytes = method.getName().equals("getResourceStream") ? (byte[]) files.get(args[0]) : null;
            return bytes != null ? new ByteArrayInputStream(bytes) : null;
        });

    /** One row of ten one-degree cells from 40 N down to 30 N, all of one level. */
    private static byte[] tile(double west, int level) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(10);
        out.writeByte(0);
        out.writeDouble(40);
        out.writeDouble(10);
        out.writeDouble(west);
        out.writeDouble(1);
        out.writeLong(0);
        out.writeInt(1);
        out.writeByte(level << 5 | 9);
        return bytes.toByteArray();
    }

    @Test
    public void aTileWithoutItsHighResolutionFileIsDrawnInLowResolution() throws Exception {
        files.put("maps/ONE.HR", tile(-100, 6));
        files.put("maps/TWO", tile(-90, 5));
        Color[] colours = new Color[8];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = new Color(i * 30, 0, 0);
        }
        Mercator projection = new Mercator(new LatLonPoint(35f, -90f), 3.9e7f, 640, 480);
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, 640, 480);
        new TopoMapMosaic("maps/ONE.HR", services).draw(g, projection, 0, colours);
        new TopoMapMosaic("maps/TWO.HR", services).draw(g, projection, 0, colours);

        Point point = new Point();
        projection.forward(35f, -95f, point);
        assertEquals(colours[6].getRGB(), image.getRGB(point.x, point.y));
        projection.forward(35f, -85f, point);
        assertEquals(colours[5].getRGB(), image.getRGB(point.x, point.y));
    }
}
