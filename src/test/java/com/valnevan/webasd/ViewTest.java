package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

import com.bbn.openmap.proj.Projection;

/**
 * Dragging a selected item draws its outline in XOR at the offset and erases it again on the next
 * drag event, also when the click before the drag hit nothing.
 */
public class ViewTest {

    /** One item under (0,0)-(20,20) with a 10 px square outline at (5,5). */
    static class Item implements Drawable {
        public void clearSelection(boolean full) {}
        public int selection(Point point, boolean mapRelation) { return new Rectangle(20, 20).contains(point) ? 1 : 0; }
        public String[] mouseOver(Point point) { return null; }
        public int boxSelection(Rectangle rect, Projection map) { return 0; }
        public int modifySelection(Point p, Projection projection) { return 0; }
        public Shape getSelectedItemOutline() { return new Rectangle(5, 5, 10, 10); }
        public void moveSelectedItem(int dx, int dy) {}
    }

    @Test
    public void dragAfterAMissShowsAndMovesTheOutline() {
        View view = new View(null, new Drawables(null) {
            public Iterator iterator() {
                return Arrays.asList(new Item()).iterator();
            }
        });
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 100, 100);
        g.setColor(Color.black);
        Point pressed = new Point(10, 10);

        view.selection(new Point(50, 50), false); // a click on empty map
        // each drag event selects again at the pressed point, as the map's mouse handler does
        view.clearSelection(true);
        view.selection(pressed, true);
        view.performDrag(g, pressed, new Point(40, 40), true);
        assertEquals(Color.black.getRGB(), image.getRGB(35, 35));

        view.clearSelection(true);
        view.selection(pressed, true);
        view.performDrag(g, pressed, new Point(60, 60), true);
        assertEquals(Color.white.getRGB(), image.getRGB(35, 35));
        assertEquals(Color.black.getRGB(), image.getRGB(55, 55));
    }
}
