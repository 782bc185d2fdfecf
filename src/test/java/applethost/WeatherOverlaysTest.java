/*
 * Starts the program once with a test account that holds the weather options. It checks that the
 * radar, satellite, NAT, TAPS, turbulence and storm-top overlays get their data and react to
 * clicks, selections, actions and preferences. Lookups walk the component tree of every window,
 * descending into menu pop-ups. Clicks are queued on the event thread and followed by a one-second
 * pause, so a modal dialog they open does not block the test thread. Data arrives in the
 * background, so most tests poll with until before asserting.
 */
package applethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bbn.openmap.proj.Projection;
import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.OverlayController;
import com.valnevan.webasd.ProgramStart;
import com.valnevan.webasd.RadarDatabaseItem;
import com.valnevan.webasd.echoTops.StormTopsDatabase;
import com.valnevan.webasd.nat.NatOverlayView;
import com.valnevan.webasd.taps.LevelTwoAdvisoryFrame;
import com.valnevan.webasd.taps.TAPSMessage;
import com.valnevan.webasd.taps.TAPSOverlayView;
import com.valnevan.webasd.tp.TPMessageView;
import com.valnevan.webasd.tp.TPOverlayView;
import com.valnevan.webasd.tp.TPRegionView;

/**
 * Signs in with the test-only account that holds the weather options (the server's accounts
 * setting points at it) and uses the weather, turbulence and track overlays as a user does.
 */
public class WeatherOverlaysTest extends ProgramStart {

    /**
     * Set once in start; every helper reads overlays and databases from it.
     */
    static ApplicationServices services;

    @BeforeClass
    public static void start() throws Exception {
        start(new String[] {"accounts", "src/test/resources/replacementserver/accounts.csv"}, new String[0],
            "tester", "Test-pass-2024", "webasd", "NEXRAD", "Satellite-NA", "TP-NE", "TP-CN", "TAPS");
        services = DalreTiaBase.getApplicationServices();
    }

    /**
     * Returns the overlay's view untyped; callers cast it to the type they expect.
     */
    static Object view(String overlay) {
        return services.getOverlayControllable().getOverlay(overlay).getView();
    }

    /** Every component of the open windows that passes the test. */
    static List find(Predicate<Component> test) {
        List found = new ArrayList();
        // Window.getWindows also returns hidden windows, so callers that need a visible component
        // add isShowing to their test.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            collect(windows[i], test, found);
        }
        return found;
    }

    /**
     * Depth-first with the parent before its children, so get(0) on the result is the first match
     * in that order.
     */
    static void collect(Component component, Predicate<Component> test, List found) {
        if (test.test(component)) {
            found.add(component);
        }
        if (component instanceof Container) {
            // a menu's items lie in its pop-up, outside the window until it opens
            Component[] children = component instanceof javax.swing.JMenu ? ((javax.swing.JMenu) component).getMenuComponents()
                : ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                collect(children[i], test, found);
            }
        }
    }

    /**
     * String.valueOf turns a null text into "null", so labels without text are skipped instead of
     * throwing. When nothing matches, get(0) throws.
     */
    static String label(String prefix) {
        List labels = find(c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith(prefix));
        return ((JLabel) labels.get(0)).getText();
    }

    /** Clicks the showing button of that text; later, since it may open a modal dialog. */
    static void click(String text) throws Exception {
        // Waits, with a limit of 90, until a showing button with that text exists, then looks it
        // up again to click it.
        until(() -> !find(c -> c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText())).isEmpty(), 90);
        AbstractButton button = (AbstractButton) find(c -> c instanceof AbstractButton && c.isShowing()
            && text.equals(((AbstractButton) c).getText())).get(0);
        SwingUtilities.invokeLater(button::doClick);
        // The pause lets the click take effect before the next lookup.
        Thread.sleep(1000);
    }

    /**
     * Searches the overlay's selection actions by their NAME value. The AssertionError carries the
     * missing name.
     */
    static Action action(String overlay, String name) {
        OverlayController controller = services.getOverlayControllable().getOverlay(overlay);
        for (Iterator actions = controller.getSelectionActions().iterator(); actions.hasNext();) {
            Action action = (Action) actions.next();
            if (name.equals(action.getValue(Action.NAME))) {
                return action;
            }
        }
        throw new AssertionError(name);
    }

    /** Sets the TAPS group's flights in the dialog of the TAPS Group button. */
    static void setTapsGroup(String flights) throws Exception {
        click("Group");
        // Takes a comma-separated list, e.g. "JBU55,SWA412".
        type(window("Edit Display Group"), "Flight ID(s)", flights);
        click("OK");
    }

    static int tapsReports() {
        int count = 0;
        // next is called only to advance the iterator.
        for (Iterator reports = services.getTAPSDatabase().getTAPSMessages(); reports.hasNext(); reports.next()) {
            count++;
        }
        return count;
    }

    /**
     * The first item of that product decides the result; no such item gives false. The iterator is
     * consumed, so each call needs a fresh one.
     */
    static boolean available(Iterator items, String product) {
        while (items.hasNext()) {
            RadarDatabaseItem item = (RadarDatabaseItem) items.next();
            if (item.getType().equals(product)) {
                return item.isAvailable();
            }
        }
        return false;
    }

    @Test
    public void radarAndSatelliteMosaicsArriveWithTheirTimes() throws Exception {
        until(() -> !label("Last Radar").endsWith("--:--z") && !label("Last Satellite").endsWith("--:--z"), 90);
        assertTrue(available(services.getRadarDatabase().itemsIterator(), "NEXRAD"));
        assertTrue(available(services.getSatelliteDatabase().itemsIterator(), "Satellite-NA"));
        // NEXRAD-EU is not among the account's options, so it must not be available.
        assertFalse(available(services.getRadarDatabase().itemsIterator(), "NEXRAD-EU"));
    }

    @Test
    public void natTracksShowTheChosenDirection() throws Exception {
        assertEquals(2, services.getClientDatabase().getTracks(0).length);
        assertEquals(2, services.getClientDatabase().getTracks(1).length);
        NatOverlayView nat = (NatOverlayView) view("NAT");
        // Runs on the event thread and switches the NAT view to direction 1. The first track for
        // that direction must then be "A".
        SwingUtilities.invokeAndWait(() -> nat.updateSubscription(1));
        assertEquals(1, nat.getNatType());
        assertEquals("A", services.getClientDatabase().getTracks(nat.getNatType())[0].getLetter());
    }

    @Test
    public void aSevereReportOnTheRouteOfATapsGroupFlightRaisesBothAdvisories() throws Exception {
        // Waits for all six reports and at least one flight before naming the group.
        until(() -> tapsReports() == 6 && services.getClientDatabase().getFlightCount() > 0, 90);
        assertFalse(label("Last TAPS").endsWith("--:--z"));
        setTapsGroup("AAL100");
        // The severe advisory dialog and the level-two frame must both appear for the group's
        // flight.
        until(() -> !find(c -> c instanceof Dialog && ((Dialog) c).isShowing()
            && "Severe TAPS Report Advisory".equals(((Dialog) c).getTitle())).isEmpty(), 90);
        assertTrue(((Component) find(c -> c instanceof LevelTwoAdvisoryFrame).get(0)).isVisible());
    }

    @Test
    public void theFilterPanelListsTheTapsGroupsFlights() throws Exception {
        until(() -> services.getClientDatabase().getFlightCount() > 0, 90);
        setTapsGroup("JBU55,SWA412");
        Container filter = (Container) find(c -> c instanceof javax.swing.JInternalFrame
            && "Filter".equals(((javax.swing.JInternalFrame) c).getTitle())).get(0);
        javax.swing.JComboBox flights = (javax.swing.JComboBox) find(c -> c instanceof javax.swing.JComboBox
            && SwingUtilities.isDescendingFrom(c, filter)).get(0);
        // The list must reach three items. The two flights follow the first item in the order they
        // were typed.
        until(() -> flights.getItemCount() == 3, 30);
        assertEquals("JBU55", flights.getItemAt(1));
        assertEquals("SWA412", flights.getItemAt(2));
    }

    @Test
    public void reportsShowTheirDetailsAndTheirDataBlocksToggle() throws Exception {
        until(() -> tapsReports() >= 5, 90);
        TAPSOverlayView taps = TAPSOverlayView.getInstance();
        TAPSMessage report = null;
        TAPSMessage expired = null;
        for (Iterator reports = services.getTAPSDatabase().getTAPSMessages(); reports.hasNext();) {
            TAPSMessage next = (TAPSMessage) reports.next();
            // Keeps the messages with IDs 9001 and 9000, if present, as the shown report and the
            // expired one.
            report = next.getMessageId() == 9001 ? next : report;
            expired = next.getMessageId() == 9000 ? next : expired;
        }
        Projection projection = taps.getProjection();
        // Projects the report's position to a screen point. mouseOver then returns the pop-up
        // lines there, the first being the flight ID.
        Point point = projection.forward(report.getLatitude(), report.getLongitude(), new Point());
        String[] popup = taps.mouseOver(point);
        assertEquals("UAL417", popup[0]);
        // 70 minutes old: past the 60-minute report expiration, kept but not shown
        assertEquals(null, taps.mouseOver(projection.forward(expired.getLatitude(), expired.getLongitude(), new Point())));

        // Selecting at that point must find one report. Its data block then flips under the toggle
        // action.
        assertEquals(1, taps.selection(point, false));
        boolean shown = taps.getSelectedMessage().getDataBlockVisibility();
        SwingUtilities.invokeAndWait(() -> action("TAPS", "Toggle Selected Datablock").actionPerformed(null));
        assertEquals(!shown, taps.getSelectedMessage().getDataBlockVisibility());

        // The Filter button opens the Filter internal frame.
        click("Filter");
        assertFalse(find(c -> c instanceof javax.swing.JInternalFrame && c.isShowing()
            && "Filter".equals(((javax.swing.JInternalFrame) c).getTitle())).isEmpty());
    }

    @Test
    public void tapsAdvisoryPreferencesApply() throws Exception {
        // The menu item is found through collect's branch into menu pop-ups. It is clicked later
        // because it opens a modal dialog.
        javax.swing.JMenuItem preferences = (javax.swing.JMenuItem) find(c -> c instanceof javax.swing.JMenuItem
            && "Preferences".equals(((javax.swing.JMenuItem) c).getText())).get(0);
        SwingUtilities.invokeLater(preferences::doClick);
        until(() -> !find(c -> c instanceof javax.swing.JTabbedPane && c.isShowing()
            && ((javax.swing.JTabbedPane) c).indexOfTab("TAPS Advisory") >= 0).isEmpty(), 90);
        javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) find(c -> c instanceof javax.swing.JTabbedPane && c.isShowing()
            && ((javax.swing.JTabbedPane) c).indexOfTab("TAPS Advisory") >= 0).get(0);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("TAPS Advisory")));
        // The range field is found by its current text "100".
        JTextField range = (JTextField) find(c -> c instanceof JTextField && c.isShowing()
            && "100".equals(((JTextField) c).getText())).get(0);
        // fields left without a number keep their settings, and the rest still apply
        JTextField vertical = besideLabel("Vertical Seperation from Aircraft  +/-", 0);
        JTextField lowest = besideLabel("Flight Level Between", 0);
        JTextField highest = besideLabel("Flight Level Between", 1);
        // All four fields change in one event-thread task before OK is pressed.
        SwingUtilities.invokeAndWait(() -> {
            range.setText("90");
            vertical.setText("");
            lowest.setText("");
            highest.setText("9990");
        });
        click("OK");
        until(() -> !range.isShowing(), 30);
        TAPSOverlayView taps = TAPSOverlayView.getInstance();
        // Range goes from 100 to 90 and the highest level to 9990. The empty vertical and lowest
        // fields keep 2000 and 0.
        assertEquals(90f, taps.getAdvisoryModel().getRange(), 0f);
        assertEquals(2000f, taps.getAdvisoryModel().getVerticalSeparation(), 0f);
        assertEquals(0, taps.getMinimumFlightLevel());
        assertEquals(9990, taps.getMaximumFlightLevel());
    }

    /** The index-th text field in the row of the label of that text, in an open dialog. */
    static JTextField besideLabel(String text, int index) {
        Component label = (Component) find(c -> c instanceof JLabel && text.equals(((JLabel) c).getText())
            && SwingUtilities.getWindowAncestor(c).isShowing()).get(0);
        List fields = new ArrayList();
        collect(label.getParent(), c -> c instanceof JTextField, fields);
        return (JTextField) fields.get(index);
    }

    @Test
    public void turbulencePlotsShowAllTheirDataBlocks() throws Exception {
        TPOverlayView plots = (TPOverlayView) view("Turbulence");
        // Waits for both the NE and CN regions, matching the TP-NE and TP-CN options.
        until(() -> plots.getRegions().containsKey("NE") && plots.getRegions().containsKey("CN"), 90);
        SwingUtilities.invokeAndWait(() -> action("Turbulence", "Show All TP Datablocks").actionPerformed(null));
        int blocks = 0;
        for (Enumeration regions = plots.getRegions().elements(); regions.hasMoreElements();) {
            for (Enumeration messages = ((TPRegionView) regions.nextElement()).getElements(); messages.hasMoreElements();) {
                assertTrue(((TPMessageView) messages.nextElement()).getDataBlockVisibility());
                blocks++;
            }
        }
        // Four messages across both regions, each with its data block shown after the action.
        assertEquals(4, blocks);
    }

    @Test
    public void stormTopsReachTheirView() throws Exception {
        StormTopsDatabase tops = services.getStormTopsDatabase();
        until(() -> tops.getStormTopsList().size() == 4, 90);
        assertNotNull(view("StormTops"));
        // Exactly one observer must be registered on the storm-tops database.
        assertEquals(1, tops.countObservers());
    }
}
