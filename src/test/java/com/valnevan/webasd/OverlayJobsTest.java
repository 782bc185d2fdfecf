/*
 * Exercises the overlay controls and the file-read overlays of the running program through its
 * Swing dialogs and map views. startProgram starts the server with a remembered login, writes one
 * refused download into auto.props, runs the host and keeps the overlay controller in a static
 * field that every test reads. Helpers look up views and UIs by overlay name, open modal windows
 * from a task posted to the event thread and poll until they show, and paint a view offscreen with
 * a chosen projection so tests can check pixel colours at projected points. All tests share one
 * running program, so several put back what they change before they end.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.proj.Projection;
import com.talvarex.util.DownloadableFileMetaData;

/**
 * The overlay tools and the overlays read from files in the running program,
 * started once as the README does, with a remembered login and one earlier refusal of the
 * high-resolution topography download in the install location.
 */
public class OverlayJobsTest extends ProgramStart {

    /**
     * Set once in startProgram, after the program has run, and read by every test and helper.
     */
    private static OverlayControllable overlays;

    @BeforeClass
    public static void startProgram() throws Exception {
        // No server or parameter changes; the login of user demo is remembered for the single
        // product webasd, and the returned parameters point at this server and the test's install
        // folder.
        Properties parameters = startServer(new String[0], new String[0], "demo", "Demo-pass-2024", "webasd");
        // Maps the download's path to its metadata with status "denied"; serialized as a Hashtable
        // into auto.props.
        Hashtable refused = new Hashtable();
        refused.put("downloads/topo-highres.jar", new DownloadableFileMetaData("downloads/topo-highres.jar", "High resolution topography", 5000000, "denied"));
        // Written before host(...).run(), so the file is already in the install location when the
        // program starts.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(install, "auto.props")));
        out.writeObject(refused);
        out.close();

        host(parameters).run();
        overlays = DalreTiaBase.getApplicationServices().getOverlayControllable();
    }

    /**
     * Casts without checking, so an overlay whose view is another type fails the test with a
     * ClassCastException.
     */
    private static BasicOverlayView view(String name) {
        return (BasicOverlayView) overlays.getOverlay(name).getView();
    }

    private static UI ui(String name) {
        return overlays.getOverlay(name).getUI();
    }

    /**
     * Consumes the iterator and returns the first action whose NAME matches exactly; with no match
     * it throws an AssertionError naming the action, so a renamed action fails with a clear
     * message.
     */
    private static Action action(Iterator actions, String name) {
        while (actions.hasNext()) {
            Action action = (Action) actions.next();
            if (name.equals(action.getValue(Action.NAME))) {
                return action;
            }
        }
        throw new AssertionError("no action " + name);
    }

    /**
     * Matches any AbstractButton, so buttons, check boxes and radio buttons alike, by exact text.
     */
    private static Predicate<Component> button(String text) {
        return c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText());
    }

    /** Starts a task that opens a modal window and returns that window once it shows. */
    private static Window opened(Runnable task, Predicate<Window> test) throws Exception {
        // Posted with invokeLater, not invokeAndWait, because showing a modal window blocks the
        // task until the window closes, and waiting on it would stop the test thread.
        SwingUtilities.invokeLater(task);
        // Polls 100 times at 100 ms, about 10 s; isShowing keeps an earlier window of the same
        // type that was hidden or disposed from matching.
        for (int wait = 0; wait < 100; wait++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i].isShowing() && test.test(windows[i])) {
                    return windows[i];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the window did not open");
    }

    private static Window opened(Runnable task, Class type) throws Exception {
        return opened(task, w -> type.isInstance(w));
    }

    private static void click(Container window, String text) throws Exception {
        AbstractButton button = (AbstractButton) find(window, button(text));
        onEventThread(() -> button.doClick());
        // what the modal window's opener does after it closes runs next on the event thread
        onEventThread(() -> { });
        onEventThread(() -> { });
    }

    /** Paints a view as the map would with the given projection, and the map's own afterwards. */
    private static BufferedImage paint(BasicOverlayView view, Projection projection) throws Exception {
        // Sized from the projection, 640×480 for US; TYPE_INT_RGB pixels read back with alpha
        // 0xFF, so getRGB compares directly with Color.getRGB of an opaque colour.
        BufferedImage image = new BufferedImage(projection.getWidth(), projection.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Runs entirely on the event thread, so the projection swap and the paint cannot
        // interleave with the map's own painting.
        onEventThread(() -> {
            // The view's map projection is kept and put back after painting; without that the map
            // would go on drawing with the test's projection.
            Projection map = view.getProjection();
            view.setProjection(projection);
            java.awt.Graphics2D g = image.createGraphics();
            // Gives the paint a clip covering the whole image.
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            view.paint(g);
            g.dispose();
            view.setProjection(map);
        });
        return image;
    }

    /** Whether a pixel within one of the projected point has the colour. */
    private static boolean drawnAt(BufferedImage image, Projection projection, float lat, float lon, Color colour) {
        // within 1 checks the 3×3 pixel square around the projected point.
        return drawnAt(image, projection, lat, lon, colour, 1);
    }

    private static boolean drawnAt(BufferedImage image, Projection projection, float lat, float lon, Color colour, int within) {
        // The square has side 2·within+1, e.g. within 4 checks 81 pixels; a point within that
        // distance of the image edge makes getRGB throw.
        Point p = projection.forward(lat, lon);
        for (int x = p.x - within; x <= p.x + within; x++) {
            for (int y = p.y - within; y <= p.y + within; y++) {
                // Exact match including alpha, so a blended or antialiased pixel near the colour
                // does not count.
                if (image.getRGB(x, y) == colour.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mercator projection centred on 37.5N 95W, 640×480 pixels, used by most tests as the view
     * over the contiguous US.
     */
    private static final Mercator US = new Mercator(new LatLonPoint(37.5f, -95f), 3.9e7f, 640, 480);

    @Test
    public void overlaysDialogTabsShowApplyAndMustPay() throws Exception {
        OverlayControllableUI controllableUI = (OverlayControllableUI) overlays.getUI();
        // Runs the controller's "Overlays ..." action with a null event, which builds the dialog
        // panels read from fields below.
        onEventThread(() -> action(controllableUI.getActions(), "Overlays ...").actionPerformed(null));
        JPanel maps = controllableUI.mapPanePanel;
        JPanel overlayPanel = controllableUI.overlayPanePanel;
        // The rows in the panes are found by their component names, which are the overlay names.
        assertNotNull(find(maps, c -> "Lat/Lon".equals(c.getName())));
        assertNotNull(find(maps, c -> "TOPO".equals(c.getName())));
        assertNotNull(find(overlayPanel, c -> "Areas".equals(c.getName())));
        assertTrue(view("Lakes").isVisible());

        // switching tabs re-applies the choosable overlays
        int[] changes = new int[1];
        // Counts change events of the Airports view only during the tab switch; an array holds the
        // count because a lambda can only change captured state through an object.
        ChangeListener counter = e -> changes[0]++;
        view("Airports").addChangeListener(counter);
        onEventThread(() -> controllableUI.fPane.setSelectedIndex(1));
        view("Airports").removeChangeListener(counter);
        assertEquals(1, changes[0]);

        JPanel lakes = (JPanel) find(maps, c -> "Lakes".equals(c.getName()));
        // Component 0 of an overlay's row is its check box; unchecking alone does not hide Lakes,
        // which only happens once Apply is clicked.
        onEventThread(() -> ((JCheckBox) lakes.getComponent(0)).setSelected(false));
        click(controllableUI.fPane.getTopLevelAncestor(), "Apply");
        assertFalse(view("Lakes").isVisible());

        // the weather overlays of an unpaid product show the must-pay button instead of Show
        JPanel radar = (JPanel) find(overlayPanel, c -> "Radar".equals(c.getName()));
        // For the unpaid Radar overlay, component 0 of its row is the must-pay JButton rather than
        // a Show check box.
        JButton mustPay = (JButton) radar.getComponent(0);
        // The click opens a modal message, so it goes through opened, which matches any showing
        // window that holds a JOptionPane.
        Window message = opened(() -> mustPay.doClick(), w -> find(w, c -> c instanceof JOptionPane) != null);
        Object shown = ((JOptionPane) find(message, c -> c instanceof JOptionPane)).getMessage();
        // The message may be an array of parts; Arrays.toString joins them so contains searches
        // every part.
        String text = shown instanceof Object[] ? java.util.Arrays.toString((Object[]) shown) : String.valueOf(shown);
        assertTrue(text, text.contains("not currently subscribed"));
        onEventThread(() -> message.dispose());

        // Cancel closes the dialog, and Lakes is made visible again so later tests find it as the
        // program started.
        click(controllableUI.fPane.getTopLevelAncestor(), "Cancel");
        onEventThread(() -> view("Lakes").setVisible(true));
    }

    @Test
    public void toolbarDisplayCheckBoxShowsAndHidesAnOverlay() throws Exception {
        Container frame = DalreTiaControllerUI.getInstance().getViewFrame();
        // The toolbar check box is found in the map frame by its text.
        JCheckBox fixes = (JCheckBox) find(frame, c -> c instanceof JCheckBox && "Fixes".equals(((JCheckBox) c).getText()));
        // Each doClick toggles the overlay, so the two clicks leave Fixes visible as it was found.
        onEventThread(() -> fixes.doClick());
        assertFalse(view("Fixes").isVisible());
        onEventThread(() -> fixes.doClick());
        assertTrue(view("Fixes").isVisible());
    }

    /**
     * Compares labels exactly, so a name typed in lower case is found only if the program stored
     * it in upper case.
     */
    private static boolean chosen(String overlay, String label) {
        List chosen = ((ChoosableOverlayViewAdapter) view(overlay)).getChosenItemsList();
        for (int i = 0; i < chosen.size(); i++) {
            if (label.equals(((LabeledItem) chosen.get(i)).getLabel())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void quickNavAddsTypedAirportsAndAirwaysAndSkipsUnknownNames() throws Exception {
        assertFalse(chosen("Airports", "BWI"));
        assertFalse(chosen("Airways", "J80"));
        // Before: at 39.18N 95W nothing is drawn in the Airways colour.
        assertFalse(drawnAt(paint(view("Airways"), US), US, 39.18f, -95f, view("Airways").getColor()));
        // Kept to check that exactly one airport was added.
        int airports = ((ChoosableOverlayViewAdapter) view("Airports")).getChosenItemsList().size();

        // The event's source is the map frame, as when the action is started from the map.
        ActionEvent fromTheMap = new ActionEvent(DalreTiaControllerUI.getInstance().getViewFrame(), ActionEvent.ACTION_PERFORMED, "Quick Nav");
        QuickNavDialog dialog = (QuickNavDialog) opened(
            () -> action(overlays.getUI().getActions(), "Quick Nav").actionPerformed(fromTheMap), QuickNavDialog.class);
        onEventThread(() -> {
            // Three comma-separated names, the last one unknown; with both boxes checked each name
            // is looked up in airports and in airways.
            dialog.fText.setText("bwi, j80, XYZ");
            dialog.fOverlayBoxes[QuickNavDialog.INDEX_AIRPORTS].setSelected(true);
            dialog.fOverlayBoxes[QuickNavDialog.INDEX_AIRWAYS].setSelected(true);
        });
        // click also runs two empty passes on the event thread, so the additions made after the
        // modal dialog closes are done before the asserts.
        click(dialog, "OK");

        assertTrue(chosen("Airports", "BWI"));
        assertTrue(chosen("Airways", "J80"));
        // Only BWI is added to Airports: j80 is an airway and XYZ matches nothing, so it adds no
        // item.
        assertEquals(airports + 1, ((ChoosableOverlayViewAdapter) view("Airports")).getChosenItemsList().size());
        // After: J80 is drawn at the point where it was absent before.
        assertTrue(drawnAt(paint(view("Airways"), US), US, 39.18f, -95f, view("Airways").getColor()));
    }

    @Test
    public void quickChooseReplacesTheChosenNavaids() throws Exception {
        // Navaids starts with DEN among its chosen items and BOS not.
        assertTrue(chosen("Navaids", "DEN"));
        assertFalse(chosen("Navaids", "BOS"));
        QuickChoiceDialog dialog = (QuickChoiceDialog) opened(
            () -> action(ui("Navaids").getActions(), "Navaids Quick Choose").actionPerformed(null), QuickChoiceDialog.class);
        onEventThread(() -> {
            ((JRadioButton) find(dialog, button("Replace"))).setSelected(true);
            dialog.fField.setText("bos");
            // postActionEvent fires the field's action as pressing Enter would, here with a
            // lower-case name.
            dialog.fField.postActionEvent();
        });
        assertTrue(chosen("Navaids", "BOS"));
        // Replace leaves BOS as the single chosen navaid, dropping DEN.
        assertEquals(1, ((ChoosableOverlayViewAdapter) view("Navaids")).getChosenItemsList().size());
        // Chooses all navaids again, so DEN is chosen for the tests that select it.
        onEventThread(() -> ((ChoosableOverlayViewAdapter) view("Navaids")).setChoices("all"));
    }

    @Test
    public void topographyLegendRefusedDownloadEnabledAgainAndHighResolution() throws Exception {
        TopoOverlayView topo = (TopoOverlayView) view("TOPO");
        TopoOverlayControllerUI topoUI = (TopoOverlayControllerUI) ui("TOPO");
        assertEquals("Topographic", topo.getType());
        assertNotNull(topoUI.getLegendItems()[0]);
        // Colour index 3 is expected at 45N 110W and index 1 at 40N 97W in the low-resolution
        // view.
        Color[] colours = topo.getColors();
        assertTrue(drawnAt(paint(topo, US), US, 45f, -110f, colours[3]));
        assertTrue(drawnAt(paint(topo, US), US, 40f, -97f, colours[1]));

        // the refusal remembered in auto.props is offered again in the preferences
        File highResolution = new File(install, "InstalledFiles/maps/CONUS.HR");
        // Absent at start, since the high-resolution download was refused.
        assertFalse(highResolution.exists());
        Configurable preferences = topoUI.getConfigurable(true);
        Container panel = (Container) preferences.getConfigurationPanel();
        // The check box for the refused download is named after its path.
        JCheckBox enable = (JCheckBox) find(panel, c -> "downloads/topo-highres.jar".equals(c.getName()));
        onEventThread(() -> {
            enable.setSelected(true);
            ((JSlider) find(panel, c -> "topoResolutionSlider".equals(c.getName()))).setValue(400);
            // configurationAccepted applies both the enabled download and the slider value of 400.
            preferences.configurationAccepted();
        });
        // The download runs off the test thread, so the file is polled for up to about 10 s.
        for (int wait = 0; wait < 100 && !highResolution.exists(); wait++) {
            Thread.sleep(100);
        }
        assertTrue(highResolution.exists());
        assertEquals(400, topo.getHighResolutionPoint());

        // 10 degrees of latitude span more than 400 pixels: the high-resolution tile is drawn
        Mercator near = new Mercator(new LatLonPoint(40f, -97f), 3.9e6f, 640, 480);
        assertTrue(drawnAt(paint(topo, near), near, 40f, -97f, colours[6]));
        // At the US scale the low-resolution colour still shows at the same point.
        assertTrue(drawnAt(paint(topo, US), US, 40f, -97f, colours[1]));

        onEventThread(() -> topo.setType("Land"));
        BufferedImage land = paint(topo, US);
        // Type is put back before asserting, so a failing assert does not leave the topography as
        // Land for later tests.
        onEventThread(() -> topo.setType("Topographic"));
        assertFalse(drawnAt(land, US, 45f, -110f, colours[3]));
    }

    @Test
    public void latLonGridSpacingFromItsAppearanceDialog() throws Exception {
        BasicOverlayView grid = view("LatLon");
        // The default spacing draws a line through 40N but none through 35N.
        assertTrue(drawnAt(paint(grid, US), US, 40f, -97f, grid.getColor()));
        assertFalse(drawnAt(paint(grid, US), US, 35f, -97f, grid.getColor()));
        // The appearance dialog is modal, so it opens through opened.
        Window dialog = opened(() -> ((BasicOverlayControllerUI) ui("LatLon")).appearanceComponentActivated(null), JDialog.class);
        // The spacing combo holds Integers, so the item must be an Integer to be selected.
        onEventThread(() -> ((JComboBox) find(dialog, c -> "GridSpacing".equals(c.getName()))).setSelectedItem(Integer.valueOf(5)));
        click(dialog, "OK");
        assertEquals(5, ((LatLonOverlayView) grid).getSpacing());
        // With 5-degree spacing a line now passes through 35N.
        assertTrue(drawnAt(paint(grid, US), US, 35f, -97f, grid.getColor()));
    }

    @Test
    public void pointOverlaysFromTextAndCompressedFilesWithRangeRings() throws Exception {
        // Item counts read from the overlay files; a change in those files changes these numbers.
        assertEquals(16, view("Airports").getModel().getItems().size());
        assertEquals(8, view("Navaids").getModel().getItems().size());
        assertEquals(5, view("Fixes").getModel().getItems().size());
        // within 4 allows for the airport symbol drawn around the point rather than on it.
        assertTrue(drawnAt(paint(view("Airports"), US), US, 39.8561f, -104.6737f, view("Airports").getColor(), 4));

        PointOverlayView navaids = (PointOverlayView) view("Navaids");
        // Projected with the view's own map projection, since selection takes a pixel point.
        Point den = navaids.getProjection().forward(39.85f, -104.67f);
        onEventThread(() -> navaids.selection(den, false));
        // The range-ring action works on the current selection, DEN here.
        onEventThread(() -> action(overlays.getOverlay("Navaids").getSelectionActions().iterator(), "Toggle Range Rings")
            .actionPerformed(null));
        assertTrue(navaids.getRangeRingItems().containsKey("DEN"));

        // Cancel in the appearance dialog leaves the rings as they were; OK takes the sliders
        for (int i = 0; i < 2; i++) {
            String button = i == 0 ? "Cancel" : "OK";
            Window dialog = opened(() -> ((BasicOverlayControllerUI) ui("Navaids")).appearanceComponentActivated(null), JDialog.class);
            onEventThread(() -> ((JSlider) find(dialog, c -> "CountSlider".equals(c.getName()))).setValue(12));
            click(dialog, button);
            assertEquals(i == 0 ? 5 : 12, navaids.getRangeRing().fCount);
        }
        // Clears the selection, so DEN is no longer selected afterwards.
        onEventThread(() -> navaids.clearSelection(false));
    }

    @Test
    public void polylinesFilledBoundariesAndLabelledLakes() throws Exception {
        assertEquals(3, view("Airways").getModel().getItems().size());
        BasicOverlayView boundaries = view("Boundaries");
        assertEquals(2, boundaries.getModel().getItems().size());
        // filled: the middle of an area has its colour
        assertTrue(drawnAt(paint(boundaries, US), US, 38f, -97f, boundaries.getColor()));
        LabeledPolyLineOverlayModel lakes = (LabeledPolyLineOverlayModel) view("Lakes").getModel();
        // One label for each of the two lake outlines.
        assertEquals(2, lakes.getLabelMap().size());
        assertEquals(2, lakes.getItems().size());
    }

    @Test
    public void genericOverlayColoursAndAPointShowingItsInfo() throws Exception {
        GenericOverlayView areas = (GenericOverlayView) view("Areas");
        assertEquals(3, areas.getModel().getItems().size());
        // one colour for each ColorType of the file, from DefaultColors in name order
        assertEquals(null, areas.getColor());
        BufferedImage image = paint(areas, US);
        // Exact colours for two of the file's colour types; the point's symbol needs within 4.
        assertTrue(drawnAt(image, US, 33f, -104f, new Color(0xC000C0)));
        assertTrue(drawnAt(image, US, 35f, -100f, new Color(0xC06000), 4));
        Point point = areas.getProjection().forward(35f, -100f);
        // Selecting at the projected point makes it the selection that Show Info reads.
        onEventThread(() -> areas.selection(point, false));
        assertEquals("Sample point", areas.getSelection().getItemLabel());
        JDialog info = (JDialog) opened(
            () -> action(overlays.getOverlay("Areas").getSelectionActions().iterator(), "Show Info").actionPerformed(null),
            w -> w instanceof JDialog && "Areas".equals(((JDialog) w).getTitle()));
        String text = ((JTextArea) find(info, c -> c instanceof JTextArea)).getText();
        // The info text is the point's multi-line text from the file, checked from its start.
        assertTrue(text, text.startsWith("Sample area for the generic overlay\nSecond line of its info text\n"));
        onEventThread(() -> info.dispose());
        onEventThread(() -> areas.clearSelection(false));
    }

    @Test
    public void oceanicAirwaysFromTheDownloadedRouteFile() throws Exception {
        BasicOverlayView oceanic = view("OceanicAirways");
        // Waking the download manager starts fetching the route file now; the loop then polls
        // about 10 s for both airways.
        DalreTiaBase.getApplicationServices().getDownloadManager().wakeUp();
        for (int wait = 0; wait < 100 && oceanic.getModel().getItems().size() < 2; wait++) {
            Thread.sleep(100);
        }
        List airways = oceanic.getModel().getItems();
        assertEquals(2, airways.size());
        // The item order is not relied on; the airway whose label starts with ATLANTIC is picked.
        Airway atlantic = (Airway) (((Airway) airways.get(0)).getLabel().startsWith("ATLANTIC") ? airways.get(0) : airways.get(1));
        assertEquals("BRAVO", atlantic.getLabel(1));
        // Centred on 36N 67W, over the ocean where the routes lie.
        Mercator ocean = new Mercator(new LatLonPoint(36f, -67f), 3.9e7f, 640, 480);
        assertTrue(drawnAt(paint(oceanic, ocean), ocean, 38f, -65f, oceanic.getColor()));
    }

    @Test
    public void dataBlocksGiveAirportsInIcaoOrIata() throws Exception {
        // the replay's first flight, JFK to LAX
        ClientFlight flight = null;
        ClientDatabase database = DalreTiaBase.getApplicationServices().getClientDatabase();
        // Up to 450 polls of 100 ms, about 45 s, for the replay to deliver the flight.
        for (int wait = 0; wait < 450 && flight == null; wait++) {
            // the reader adds flights meanwhile, so the walk holds the map's lock, as ClientDatabase's own walks do
            synchronized (database.getObjectMap()) {
                for (Iterator i = database.getFlights(); i.hasNext();) {
                    ClientFlight next = (ClientFlight) i.next();
                    if (next.getFlightID().equals("AAL100")) {
                        flight = next;
                    }
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(flight);
        // A DataBlock built only with the application services, enough for getFaaField.
        DataBlock block = new DataBlock(null, DalreTiaBase.getApplicationServices(), null);
        // false gives four-letter ICAO codes, true the three-letter IATA codes.
        assertEquals("KJFK->KLAX", block.getFaaField(flight, false));
        assertEquals("JFK->LAX", block.getFaaField(flight, true));
    }
}
