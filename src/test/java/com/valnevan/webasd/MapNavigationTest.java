/*
 * Drives the running client the way a user would and checks the outcome on the map's projection,
 * the flight selection and the overlay components. startProgram runs once and fills static fields
 * that every test shares: the UI singleton, its controller, the map's layered pane and a list fed
 * by a log appender. The input helpers hand Swing work to onEventThread, and settle follows a view
 * change before the flights' screen positions are read. Because the program stays up between
 * tests, tests that change shared settings, such as the quick zoom buttons or the zoom and pan
 * factors, put them back before they end.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;
import com.valnevan.webasd.client.DistanceLine;
import com.valnevan.webasd.client.ZoomBox;

import dalretia.util.Util;

/**
 * The map's navigation and interaction jobs, done as a user does them on the running program:
 * key bindings, menu items, tool bar buttons and mouse events on the map's layered pane. The
 * program is started once, as the README does, and each test first puts the map where it needs it.
 */
public class MapNavigationTest extends ProgramStart {

    /**
     * Set once by startProgram and shared by every test, like the fields below.
     */
    private static DalreTiaControllerUI ui;
    private static DalreTiaController controller;
    /**
     * The map bean's grandparent. Every synthetic mouse event goes here rather than to the map
     * bean, and the ZoomBox and DistanceLine overlays are looked up among its children.
     */
    private static JLayeredPane pane;
    /**
     * Rendered messages of DalreTiaControllerUI's logger, in arrival order. Only
     * ctrlShiftAltClickLogsThePosition clears it, so otherwise it grows across tests.
     */
    private static final List log = new ArrayList();

    @BeforeClass
    public static void startProgram() throws Exception {
        // Starts the program once for the whole class, with no extra arguments and the demo login.
        start(new String[0], new String[0], "demo", "Demo-pass-2024", "webasd");

        ui = DalreTiaControllerUI.getInstance();
        controller = (DalreTiaController) ui.fController;
        // The map bean sits two levels under the layered pane; the cast fails if that nesting
        // differs.
        pane = (JLayeredPane) ui.fMapBean.getParent().getParent();
        // requiresLayout returns false, so the appender runs without a layout and stores each
        // message as rendered text that tests compare with plain strings.
        Logger.getLogger(DalreTiaControllerUI.class).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                log.add(event.getRenderedMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        // Polls once a second, up to 60 times, until at least five flights are drawn. On timeout
        // it carries on, and the tests that need flights then fail on their own asserts.
        for (int wait = 0; wait < 60 && FlightFilterSetView.getInstance().getDrawFlights().size() < 5; wait++) {
            Thread.sleep(1000);
        }
    }

    // ---------------------------------------------------------------- the user's hands

    /** Lets the map repaint, which places the flights and data blocks on the screen. */
    private static void settle() throws Exception {
        // A fixed pause for the repaint to be scheduled. The empty runnable that follows does no
        // work and is there only for the wait that onEventThread itself gives.
        Thread.sleep(300);
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Tests keep an earlier result as the before-reference while the map moves, and call this
     * again to get the new view.
     */
    private static Projection projection() {
        return ui.fMapBean.getProjection();
    }

    private static void view(float lat, float lon, float scale) throws Exception {
        // Goes through the controller on the event thread, then settles, so flights have screen
        // positions for the new view before the caller reads them.
        onEventThread(() -> controller.setLocationAndScale(lat, lon, scale));
        settle();
    }

    /** A key as the window's bindings handle it, wherever the keyboard focus is. */
    private static void key(String stroke) throws Exception {
        // The stroke uses KeyStroke.getKeyStroke syntax, such as "PAGE_UP" or "ctrl alt F". The
        // binding comes from the display panel's WHEN_IN_FOCUSED_WINDOW input map and its action
        // map, and the assert fails with the stroke as message if none is bound. The action then
        // runs through notifyAction with a made-up KEY_PRESSED event carrying the stroke's key
        // code and modifiers.
        KeyStroke ks = KeyStroke.getKeyStroke(stroke);
        JComponent panel = ui.fDisplayPanel;
        Action action = panel.getActionMap().get(panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks));
        assertNotNull(stroke, action);
        onEventThread(() -> SwingUtilities.notifyAction(action, ks,
                new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, ks.getModifiers(), ks.getKeyCode(), KeyEvent.CHAR_UNDEFINED),
                panel, ks.getModifiers()));
    }

    private static void mouse(Component c, int id, int x, int y, int modifiers, int clicks, int button) throws Exception {
        // Dispatches straight to c on the event thread, bypassing the system queue. The
        // popup-trigger flag is set only for a right-button press, so the code under test sees the
        // context menu request on MOUSE_PRESSED whatever the platform.
        onEventThread(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks,
                id == MouseEvent.MOUSE_PRESSED && button == MouseEvent.BUTTON3, button)));
    }

    private static void click(int x, int y, int modifiers) throws Exception {
        // The press carries the button-down mask with the caller's modifiers. Release and click
        // carry the modifiers alone, because the button is already up by then.
        int down = modifiers | InputEvent.BUTTON1_DOWN_MASK;
        mouse(pane, MouseEvent.MOUSE_PRESSED, x, y, down, 1, MouseEvent.BUTTON1);
        mouse(pane, MouseEvent.MOUSE_RELEASED, x, y, modifiers, 1, MouseEvent.BUTTON1);
        mouse(pane, MouseEvent.MOUSE_CLICKED, x, y, modifiers, 1, MouseEvent.BUTTON1);
    }

    private static void drag(int x1, int y1, int x2, int y2, int modifiers) throws Exception {
        int down = modifiers | InputEvent.BUTTON1_DOWN_MASK;
        mouse(pane, MouseEvent.MOUSE_PRESSED, x1, y1, down, 1, MouseEvent.BUTTON1);
        // Four drag events at quarter steps, using integer division. For example, drag(100, 100,
        // 300, 400, 0) passes (150, 175), (200, 250) and (250, 325), ends the drags on (300, 400)
        // and releases there.
        for (int i = 1; i <= 4; i++) {
            mouse(pane, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, down, 0, MouseEvent.BUTTON1);
        }
        mouse(pane, MouseEvent.MOUSE_RELEASED, x2, y2, modifiers, 1, MouseEvent.BUTTON1);
    }

    /** Right-clicks the map and picks an item of the context menu. */
    private static void contextMenu(int x, int y, String item) throws Exception {
        // The right-button press alone must open the menu, with its top edge on screen within 1
        // pixel of the press.
        mouse(pane, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, 1, MouseEvent.BUTTON3);
        assertTrue(ui.fMenu.isVisible());
        assertEquals(pane.getLocationOnScreen().y + y, ui.fMenu.getLocationOnScreen().y, 1);
        onEventThread(() -> {
            // Every sub-element is cast to JMenuItem and every item with the given text is
            // clicked. The menu is then hidden so that later events do not meet an open menu.
            for (MenuElement e : ui.fMenu.getSubElements()) {
                if (((JMenuItem) e).getText().equals(item)) {
                    ((JMenuItem) e).doClick();
                }
            }
            ui.fMenu.setVisible(false);
        });
    }

    /** The first button of the type whose text or tool tip is the given one (any, for null). */
    private static AbstractButton find(Container c, Class type, String text) {
        // Depth-first in child order, checking a component before searching its children, so the
        // outermost match wins. The casts need type to be AbstractButton or a subclass. Null text
        // matches any button of the type, and a button whose text or tool tip is null simply fails
        // equals.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())
                    || text.equals(((AbstractButton) child).getToolTipText()))) {
                return (AbstractButton) child;
            }
            AbstractButton b = child instanceof Container ? find((Container) child, type, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static AbstractButton menuItem(String menu, String item) {
        // Menu items belong to the JMenu's popup menu rather than to the JMenu's own children, so
        // the search goes there. A missing menu or item gives null, and the caller's doClick then
        // throws.
        JMenu m = (JMenu) find(ui.getViewFrame().getJMenuBar(), JMenu.class, menu);
        return find(m.getPopupMenu(), JMenuItem.class, item);
    }

    private static Window window(Class type) throws Exception {
        return window(type, null);
    }

    private static void assertCenter(LatLonPoint expected, Projection p) {
        // Each axis must lie within 1e-4 degrees of the expected centre.
        assertEquals(expected.getLatitude(), p.getCenter().getLatitude(), 1e-4);
        assertEquals(expected.getLongitude(), p.getCenter().getLongitude(), 1e-4);
    }

    private static ViewFlight flight(Rectangle on) {
        // Returns the first drawn flight, in the draw map's iteration order, whose screen position
        // lies inside on, or null if there is none. Callers pass the map inset by 30 pixels so the
        // pointer lands well inside it.
        for (Iterator i = FlightFilterSetView.getInstance().getDrawFlights().values().iterator(); i.hasNext();) {
            ViewFlight f = (ViewFlight) i.next();
            if (on.contains(f.getX(), f.getY())) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the jobs

    /** Page Up, the View menu, the tool bar magnifier and the context menu zoom by the zoom factor. */
    @Test
    public void zoomInAndOutByTheZoomFactor() throws Exception {
        // 38094908 is also the scale of the US quick zoom button. With a zoom factor of 2 the
        // scale goes from 38094908 to 19047454 after Page Up, back to 38094908 after View > Zoom
        // Out, to 76189816 after the tool bar's Zoom Out and back to 38094908 after the context
        // menu's Zoom In, each within 1.
        view(40f, -97f, 38094908f);
        float factor = controller.getZoomFactor();
        key("PAGE_UP");
        assertEquals(38094908f / factor, projection().getScale(), 1f);
        onEventThread(() -> menuItem("View", "Zoom Out").doClick());
        assertEquals(38094908f, projection().getScale(), 1f);
        AbstractButton zoomOut = find(ui.fToolBar, JButton.class, "Zoom Out");
        onEventThread(() -> zoomOut.doClick());
        assertEquals(38094908f * factor, projection().getScale(), 1f);
        contextMenu(300, 300, "Zoom In");
        assertEquals(38094908f, projection().getScale(), 1f);
        // After all four steps, including the context menu zoom opened at (300, 300), the centre
        // must still be where the view put it.
        assertCenter(new LatLonPoint(40f, -97f), projection());
    }

    /** An arrow key moves the centre by the pan factor, along one axis only. */
    @Test
    public void arrowKeysPanByThePanFactor() throws Exception {
        view(40f, -97f, 38094908f);
        Projection before = projection();
        // The step is the pan factor less one, taken as a fraction of half the map. With a factor
        // of 1.5 and a 600 pixel high map, Up centres the old projection's point at y = 300 - 150
        // = 150, straight above the old centre.
        float pan = controller.getPanFactor() - 1f;
        int w = before.getWidth(), h = before.getHeight();
        key("UP");
        LatLonPoint north = before.inverse(new Point(Math.round(w / 2f), Math.round(h / 2f - h / 2f * pan)));
        assertCenter(new LatLonPoint(north.getLatitude(), -97f), projection());
        // Refreshed because Up changed the projection. Right is measured from the new one and must
        // keep the latitude that Up reached.
        before = projection();
        key("RIGHT");
        LatLonPoint east = before.inverse(new Point(Math.round(w / 2f + w / 2f * pan), Math.round(h / 2f)));
        assertCenter(new LatLonPoint(north.getLatitude(), east.getLongitude()), projection());
    }

    /** Panning north stops while the centre is below 85 degrees. */
    @Test
    public void panningNorthStopsBelow85Degrees() throws Exception {
        view(60f, 10f, 38094908f);
        float lat = 0f;
        // lat holds the centre latitude read before the last press, so the loop ends on the first
        // press that no longer moves the map, or after 2000 presses. It starts at 0 so the first
        // press always happens.
        for (int i = 0; i < 2000 && lat != projection().getCenter().getLatitude(); i++) {
            lat = projection().getCenter().getLatitude();
            key("UP");
        }
        assertTrue(lat > 60f && lat < 85f);
        float pan = controller.getPanFactor() - 1f;
        // One more step, computed by the same pan routine from where the map stopped, would reach
        // 85 or beyond. This shows the stop comes from the limit and not from a step too small to
        // change the centre. The longitude must not drift.
        assertTrue(DalreTiaControllerUI.pan(projection(), pan, DalreTiaControllerUI.PAN_NORTH).getLatitude() >= 85f);
        assertEquals(10f, projection().getCenter().getLongitude(), 1e-4);
    }

    /** Alt+click, the tool bar's Re-Center and the context menu's Recenter centre the clicked point. */
    @Test
    public void recenterOnTheClickedPoint() throws Exception {
        view(40f, -97f, 38094908f);
        // Each target is taken from the projection just before its step, because the step before
        // has already moved the map.
        LatLonPoint target = projection().inverse(new Point(700, 150));
        click(700, 150, InputEvent.ALT_DOWN_MASK);
        assertCenter(target, projection());

        target = projection().inverse(new Point(200, 400));
        AbstractButton recenter = find(ui.fToolBar, JButton.class, "Re-Center Screen");
        onEventThread(() -> recenter.doClick());
        // The button only arms recentering; the next left press does the centring and disarms it.
        assertTrue(ui.fMouseListener.fIsRecentering);
        mouse(pane, MouseEvent.MOUSE_PRESSED, 200, 400, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        assertCenter(target, projection());
        assertFalse(ui.fMouseListener.fIsRecentering);

        target = projection().inverse(new Point(600, 500));
        contextMenu(600, 500, "Recenter");
        // The context menu's Recenter also waits for a press, given here at the point the menu was
        // opened on.
        mouse(pane, MouseEvent.MOUSE_PRESSED, 600, 500, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        assertCenter(target, projection());
    }

    /**
     * A drag on the empty map draws a box with the map's aspect, cut to the
     * shorter side of the drag; a press inside it zooms onto it, so that the box fills the map;
     * a press outside it leaves the map as it was.
     */
    @Test
    public void zoomBoxKeepsTheMapAspectAndFillsTheMap() throws Exception {
        ZoomBox zoomBox = null;
        // Keeps the last ZoomBox among the pane's children, or null if there is none.
        for (Component c : pane.getComponents()) {
            zoomBox = c instanceof ZoomBox ? (ZoomBox) c : zoomBox;
        }
        // Open sea is used because a press on a flight would select it instead of starting a box.
        view(0f, -150f, 38094908f); // open Pacific: no flight under the pointer
        Projection before = projection();
        double aspect = before.getWidth() / (double) before.getHeight();
        drag(100, 100, 300, 400, 0); // taller than the map
        // The drag is 200 by 300, taller than the map's aspect allows, so the width is kept and
        // the height cut. On a 4:3 map the box is 200 by 150 at (100, 100).
        Rectangle box = new Rectangle(100, 100, 200, (int) (200 / aspect));
        assertTrue(zoomBox.isVisible());
        assertEquals(box, zoomBox.getBounds());
        LatLonPoint corner = before.inverse(new Point(box.x, box.y + box.height));
        // A press inside the box zooms onto it. The new centre is the old point under the box's
        // centre (x 200, y 100 plus half its height), and the scale is multiplied by the box width
        // over the map width.
        mouse(pane, MouseEvent.MOUSE_PRESSED, 150, 120, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        assertFalse(zoomBox.isVisible());
        assertCenter(before.inverse(new Point(200, 100 + box.height / 2)), projection());
        assertEquals(before.getScale() * 200f / before.getWidth(), projection().getScale(), 1f);
        // The box's lower left corner must now land on the map's lower left, within 1 pixel across
        // and 4 up or down.
        Point p = projection().forward(corner, new Point());
        assertEquals(0, p.x, 1);
        assertEquals(projection().getHeight(), p.y, 4);

        view(0f, -150f, 38094908f);
        // This drag goes up and left, 400 wide and 50 high, so now the height is kept and the
        // width cut to the aspect times 50. The box lies left of the starting x: on a 4:3 map that
        // is (434, 250, 66, 50).
        drag(500, 300, 100, 250, 0); // wider than the map, up and to the left
        int width = (int) (aspect * 50);
        assertEquals(new Rectangle(500 - width, 250, width, 50), zoomBox.getBounds());
        // (900, 500) is outside the box, so the press only hides it and leaves scale and centre
        // unchanged.
        mouse(pane, MouseEvent.MOUSE_PRESSED, 900, 500, InputEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
        assertFalse(zoomBox.isVisible());
        assertEquals(38094908f, projection().getScale(), 1f);
        assertCenter(new LatLonPoint(0f, -150f), projection());
    }

    /** View > Show All fits every drawn flight into the map. */
    @Test
    public void showAllFitsTheDrawnFlights() throws Exception {
        // Starts closer in, at the scale several quick zoom buttons use, so some flights may lie
        // off the map before Show All.
        view(50f, 0f, 7083156.5f);
        onEventThread(() -> menuItem("View", "Show All").doClick());
        settle();
        Projection p = projection();
        int n = 0;
        for (Iterator i = FlightFilterSetView.getInstance().getDrawFlights().values().iterator(); i.hasNext(); n++) {
            ClientFlight f = ((ViewFlight) i.next()).Flight();
            Point at = p.forward(f.getLatitude(), f.getLongitude());
            // Each drawn flight must project strictly inside the map, not onto its border. The
            // point itself is the failure message.
            assertTrue(at.toString(), at.x > 0 && at.x < p.getWidth() && at.y > 0 && at.y < p.getHeight());
        }
        // At least five flights, as startProgram waited for, and Show All must end at a scale
        // number below 38094908.
        assertTrue(n >= 5);
        assertTrue(p.getScale() < 38094908f);
    }

    /** A quick zoom button shows its place at its scale. */
    @Test
    public void quickZoomButtonsShowTheirPlaces() throws Exception {
        String[] names = {"ORD", "LA", "NY", "DFW", "US", "UK", "SEA", "TOK"};
        float[][] places = {{42f, -88f, 7083156.5f}, {33.943f, -118.408f, 7083156.5f}, {40.640f, -73.779f, 7083156.5f},
            {32.897f, -97.042f, 7083156.5f}, {40f, -97f, 38094908f}, {55f, 0f, 38094908f},
            {47.449f, -122.309f, 7083156.5f}, {35.69f, 139.76f, 38094908f}};
        // Each button is found by its text or tool tip in the tool bar and clicked, and must give
        // the row's latitude, longitude and scale. The LA row relies on
        // quickZoomRenameRemoveAndSaveCurrentZoom putting that button back, because JUnit 4 does
        // not run tests in declaration order.
        for (int i = 0; i < names.length; i++) {
            AbstractButton b = find(ui.fToolBar, AbstractButton.class, names[i]);
            onEventThread(() -> b.doClick());
            assertCenter(new LatLonPoint(places[i][0], places[i][1]), projection());
            assertEquals(places[i][2], projection().getScale(), 1f);
        }
    }

    /**
     * A right click on a quick zoom button renames it (4 characters at most) or removes
     * it; Save Current Zoom fills the removed button with the current view, and with no button
     * hidden tells the user to remove one first.
     */
    @Test
    public void quickZoomRenameRemoveAndSaveCurrentZoom() throws Exception {
        // Index 1 is the button that the end of this test sets back to LA's name, position and
        // scale.
        DalreTiaControllerUI.QuickPanAction la = (DalreTiaControllerUI.QuickPanAction) ui.fQuickPanActions.get(1);
        AbstractButton button = (AbstractButton) la.getComponent();
        // The right click is posted with invokeLater rather than through onEventThread, so the
        // test thread is not held up by the dialog it opens. window then picks that dialog up, and
        // clickLater below serves the same purpose.
        SwingUtilities.invokeLater(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
        QuickPanDialog rename = (QuickPanDialog) window(QuickPanDialog.class);
        onEventThread(() -> rename.fTextField.setText("LOSANGELES"));
        // The field keeps the first four characters, so LOSANGELES becomes LOSA.
        assertEquals("LOSA", rename.fTextField.getText());
        onEventThread(() -> find(rename, AbstractButton.class, "Save").doClick());
        assertEquals("LOSA", button.getText());
        assertFalse(rename.isVisible());

        SwingUtilities.invokeLater(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
        QuickPanDialog remove = (QuickPanDialog) window(QuickPanDialog.class);
        onEventThread(() -> find(remove, AbstractButton.class, "Remove").doClick());
        // Remove hides the button, which leaves it free for Save Current Zoom.
        assertFalse(button.isVisible());

        view(12.5f, 45.25f, 5000000f);
        AbstractButton save = find(ui.fToolBar, AbstractButton.class, "Save Current Zoom");
        clickLater(save);
        SaveQuickPanDialog dialog = (SaveQuickPanDialog) window(SaveQuickPanDialog.class);
        onEventThread(() -> dialog.fTextField.setText(""));
        onEventThread(() -> find(dialog, AbstractButton.class, "Save").doClick()); // an empty name is refused
        assertTrue(dialog.isVisible());
        onEventThread(() -> dialog.fTextField.setText("MINE"));
        onEventThread(() -> find(dialog, AbstractButton.class, "Save").doClick());
        // Saving fills the hidden button with the new name and with the view set just before, and
        // shows the button again.
        assertTrue(button.isVisible());
        assertEquals("MINE", button.getText());
        view(40f, -97f, 38094908f);
        onEventThread(() -> button.doClick());
        assertCenter(new LatLonPoint(12.5f, 45.25f), projection());
        assertEquals(5000000f, projection().getScale(), 1f);

        clickLater(save);
        // With no button hidden, Save Current Zoom shows a message dialog titled "Save Current
        // View". Its message is an array of lines, and the first line is checked.
        JDialog full = (JDialog) window(JDialog.class, "Save Current View");
        JOptionPane message = (JOptionPane) full.getContentPane().getComponent(0);
        assertEquals("No quick zoom buttons available.", ((String[]) message.getMessage())[0]);
        // Disposes the message and puts the button back to LA, so other tests find the tool bar as
        // the program started it.
        onEventThread(() -> {
            full.dispose();
            la.setName("LA");
            la.setLatitude(33.943f);
            la.setLongitude(-118.408f);
            la.setMagnification(7083156.5f);
        });
    }

    /**
     * Preferences > Map > Zoom/Pan sliders set the zoom and pan steps, within 1.01 to 2 and
     * 1.01 to 3.
     */
    @Test
    public void zoomPanPreferencesChangeTheSteps() throws Exception {
        // The current factors are kept so they can be set back at the end, because the controller
        // is shared with the other tests.
        float zoom = controller.getZoomFactor(), pan = controller.getPanFactor();
        setSliders(true);
        assertEquals(2f, controller.getZoomFactor(), 1e-4);
        assertEquals(3f, controller.getPanFactor(), 1e-4);
        view(40f, -97f, 38094908f);
        key("PAGE_UP");
        // The maximum zoom factor of 2 halves the scale on Page Up.
        assertEquals(38094908f / 2f, projection().getScale(), 1f);
        Projection before = projection();
        key("DOWN"); // a full map height south
        // With a pan factor of 3 the step is 3 - 1 = 2 half-heights, so the new centre is the old
        // point at y = h / 2 * 3. For a 600 pixel map that is 900.
        Point south = new Point(Math.round(before.getWidth() / 2f), Math.round(before.getHeight() / 2f * 3));
        assertCenter(new LatLonPoint(before.inverse(south).getLatitude(), -97f), projection());
        setSliders(false);
        assertEquals(1.01f, controller.getZoomFactor(), 1e-4);
        assertEquals(1.01f, controller.getPanFactor(), 1e-4);
        onEventThread(() -> {
            controller.setZoomFactor(zoom);
            controller.setPanFactor(pan);
        });
    }

    private static void setSliders(boolean max) throws Exception {
        // Opened with clickLater, like the quick zoom dialogs, so the test thread can go on to
        // find the dialog.
        clickLater(menuItem("Edit", "Preferences"));
        PreferencesDialog dialog = (PreferencesDialog) window(PreferencesDialog.class);
        onEventThread(() -> {
            List sliders = new ArrayList();
            sliders(dialog, sliders);
            // Exactly two sliders are expected. Both go to the same end, so their order does not
            // matter.
            assertEquals(2, sliders.size());
            for (Iterator i = sliders.iterator(); i.hasNext();) {
                JSlider s = (JSlider) i.next();
                s.setValue(max ? s.getMaximum() : s.getMinimum());
            }
            // OK applies the values; the caller then reads them back from the controller.
            find(dialog, AbstractButton.class, "OK").doClick();
        });
    }

    private static void sliders(Container c, List found) {
        // Takes only the direct JSlider children of a component named "Zoom/Pan" and does not
        // search deeper inside it. Every other container is searched recursively.
        for (Component child : c.getComponents()) {
            if ("Zoom/Pan".equals(child.getName())) {
                for (Component s : ((Container) child).getComponents()) {
                    if (s instanceof JSlider) {
                        found.add(s);
                    }
                }
            } else if (child instanceof Container) {
                sliders((Container) child, found);
            }
        }
    }

    /** Alt+drag draws a line labelled with the great-circle distance (nm) and bearing of its ends. */
    @Test
    public void distanceLineShowsGreatCircleDistanceAndBearing() throws Exception {
        view(40f, -97f, 38094908f);
        // Both ends are converted before the drag, from the projection the line is drawn on.
        LatLonPoint a = projection().inverse(new Point(300, 330));
        LatLonPoint b = projection().inverse(new Point(800, 230));
        DistanceLine line = null;
        // Keeps the last DistanceLine among the pane's children, or null if there is none.
        for (Component c : pane.getComponents()) {
            line = c instanceof DistanceLine ? (DistanceLine) c : line;
        }
        int down = InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        mouse(pane, MouseEvent.MOUSE_PRESSED, 300, 330, down, 1, MouseEvent.BUTTON1);
        // A single drag event to the end point, with Alt still held; the line must be visible
        // while the button is down.
        mouse(pane, MouseEvent.MOUSE_DRAGGED, 800, 230, down, 0, MouseEvent.BUTTON1);
        assertTrue(line.isVisible());
        // The label text is read from the private field before the release, because the release
        // hides the line.
        Field text = DistanceLine.class.getDeclaredField("distanceText");
        text.setAccessible(true);
        // Split on a space: the first part is the distance and the second the bearing, each parsed
        // with the default locale's NumberFormat.
        String[] shown = ((String) text.get(line)).split(" ");
        mouse(pane, MouseEvent.MOUSE_RELEASED, 800, 230, InputEvent.ALT_DOWN_MASK, 1, MouseEvent.BUTTON1);
        assertFalse(line.isVisible());

        // Reference values are the haversine distance times Util.EARTH_RAD and the initial bearing
        // from atan2. Adding 360 and taking the remainder turns the bearing from -180..180 into
        // 0..360.
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        double nm = 2 * Math.asin(Math.sqrt(h)) * Util.EARTH_RAD;
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        // The shown values must match within 0.06 and 0.6. The last check requires the two screen
        // points to lie more than 2000 apart at this scale.
        assertEquals(nm, NumberFormat.getInstance().parse(shown[0]).doubleValue(), 0.06);
        assertEquals((bearing + 360) % 360, NumberFormat.getInstance().parse(shown[1]).doubleValue(), 0.6);
        assertTrue(nm > 2000);
    }

    /** Ctrl+Shift+Alt+click logs the clicked position and leaves the map where it is. */
    @Test
    public void ctrlShiftAltClickLogsThePosition() throws Exception {
        view(40f, -97f, 38094908f);
        // Converted before the click. The expected line prints the point as floats and its radians
        // cast to float, so it must match the logged text character for character.
        LatLonPoint at = projection().inverse(new Point(123, 234));
        log.clear();
        click(123, 234, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertTrue(log.toString(), log.contains("Location: (" + at.getLatitude() + "," + at.getLongitude() + ") Radians: ("
                + (float) Math.toRadians(at.getLatitude()) + "," + (float) Math.toRadians(at.getLongitude()) + ")"));
        // Alt is held here, yet the map must not recentre as it does for a plain Alt+click.
        assertCenter(new LatLonPoint(40f, -97f), projection());
    }

    /** Mouse-over popup, context menu and default action, selection and data block drag on flights. */
    @Test
    public void flightsPopUpSelectAndTheirDataBlocksMove() throws Exception {
        onEventThread(() -> menuItem("View", "Show All").doClick());
        settle();
        Projection p = projection();
        // Show All comes first so flights are on the map, and the flight is taken from 30 pixels
        // inside its edges.
        ViewFlight f = flight(new Rectangle(30, 30, p.getWidth() - 60, p.getHeight() - 60));
        assertNotNull(f);
        int x = f.getX(), y = f.getY();

        // resting on a flight for half a second shows its popup
        mouse(pane, MouseEvent.MOUSE_MOVED, x, y, 0, 0, MouseEvent.NOBUTTON);
        // 900 ms, well over the half-second the popup waits for.
        Thread.sleep(900);
        assertTrue(ui.fMouseListener.fPopup.isVisible());
        assertTrue(String.join("|", ui.fMouseListener.fPopup.fText).contains(f.ID()));
        mouse(pane, MouseEvent.MOUSE_EXITED, x, y, 0, 0, MouseEvent.NOBUTTON);
        assertFalse(ui.fMouseListener.fPopup.isVisible());

        // a click selects the flight and shows its data block; a box with Shift selects all inside
        onEventThread(() -> ui.fMouseListener.setRecentering(false));
        click(x, y, 0);
        View view = (View) controller.getViewable();
        assertEquals(1, view.getSelectionCount());
        assertTrue(f.isSelected() && f.getDataBlockVisibility());
        // The box runs from 1 pixel inside each edge. With Shift, every drawn flight is expected
        // to end up selected, since all of them lie inside the map after Show All.
        drag(1, 1, p.getWidth() - 2, p.getHeight() - 2, InputEvent.SHIFT_DOWN_MASK);
        int drawn = FlightFilterSetView.getInstance().getDrawFlights().size();
        assertEquals(drawn, FlightFilterSetView.getInstance().getSelectedFlights().size());
        click(x, y, InputEvent.CTRL_DOWN_MASK); // Ctrl+click takes it out again
        assertFalse(f.isSelected());
        assertEquals(drawn - 1, FlightFilterSetView.getInstance().getSelectedFlights().size());

        // the context menu holds the flight's actions; a double click runs the first
        click(x, y, 0);
        contextMenu(x, y, "Toggle Datablocks");
        assertFalse(f.getDataBlockVisibility());
        // A click event with a count of 2 stands for the double click; no press or release is
        // sent.
        mouse(pane, MouseEvent.MOUSE_CLICKED, x, y, 0, 2, MouseEvent.BUTTON1);
        assertTrue(f.getDataBlockVisibility());

        // dragging the data block moves it by the drag
        settle();
        Rectangle block = f.getDataBlock().getBoundingBox();
        int dx = f.getDataBlock().DataBlockXOffset(), dy = f.getDataBlock().DataBlockYOffset();
        // The grab point is 3 pixels in from the block's right edge, halfway down. Moving it by
        // (+40, -30) must shift the stored offsets by the same amounts.
        int bx = block.x + block.width - 3, by = block.y + block.height / 2;
        drag(bx, by, bx + 40, by - 30, 0);
        assertEquals(dx + 40, f.getDataBlock().DataBlockXOffset());
        assertEquals(dy - 30, f.getDataBlock().DataBlockYOffset());
    }

    /** With nothing selected, a right click on a flight shows its menu, also after one on the empty map. */
    @Test
    public void rightClickOnAFlightAfterOneOnTheEmptyMapShowsTheFlightsMenu() throws Exception {
        // Starts with nothing selected, the case this test is about.
        onEventThread(() -> ((View) controller.getViewable()).clearSelection(false));
        view(0f, -150f, 38094908f); // open Pacific
        // A right press on open sea must open a menu without the flight actions.
        mouse(pane, MouseEvent.MOUSE_PRESSED, 300, 300, InputEvent.BUTTON3_DOWN_MASK, 1, MouseEvent.BUTTON3);
        assertFalse(menuHolds("Toggle Datablocks"));
        onEventThread(() -> ui.fMenu.setVisible(false));

        onEventThread(() -> menuItem("View", "Show All").doClick());
        settle();
        ViewFlight f = flight(new Rectangle(30, 30, projection().getWidth() - 60, projection().getHeight() - 60));
        // A right press directly on the flight must select it and bring up the flight menu, even
        // though the previous menu was for the empty map.
        mouse(pane, MouseEvent.MOUSE_PRESSED, f.getX(), f.getY(), InputEvent.BUTTON3_DOWN_MASK, 1, MouseEvent.BUTTON3);
        assertTrue(f.isSelected());
        assertTrue(menuHolds("Toggle Datablocks"));
        onEventThread(() -> ui.fMenu.setVisible(false));
    }

    private static boolean menuHolds(String item) {
        // Uses the same JMenuItem cast as contextMenu, but only looks for the text.
        for (MenuElement e : ui.fMenu.getSubElements()) {
            if (((JMenuItem) e).getText().equals(item)) {
                return true;
            }
        }
        return false;
    }

    /** Ctrl+Alt+F and Ctrl+Alt+G move the focus to the tool bar's Aircraft field. */
    @Test
    public void ctrlAltFAndGJumpToTheAircraftField() throws Exception {
        Window frame = ui.getViewFrame();
        // Focus is put on another tool bar button before each stroke, so the second stroke is
        // shown to move the focus and not just leave it where the first one put it.
        AbstractButton other = find(ui.fToolBar, JButton.class, "Show");
        for (String stroke : new String[] {"ctrl alt F", "ctrl alt G"}) {
            onEventThread(() -> other.requestFocus());
            // Focus changes arrive asynchronously, so both waits poll the frame's most recent
            // focus owner every 100 ms for up to two seconds.
            for (int wait = 0; wait < 20 && frame.getMostRecentFocusOwner() != other; wait++) {
                Thread.sleep(100);
            }
            assertSame(other, frame.getMostRecentFocusOwner());
            key(stroke);
            for (int wait = 0; wait < 20 && frame.getMostRecentFocusOwner() != ui.fToolBar.fAircraftText; wait++) {
                Thread.sleep(100);
            }
            assertSame(stroke, ui.fToolBar.fAircraftText, frame.getMostRecentFocusOwner());
        }
    }
}
