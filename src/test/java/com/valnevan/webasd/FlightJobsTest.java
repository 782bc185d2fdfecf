/*
 * Drives one running program through the user's flight jobs. It performs main-window actions on
 * the event thread and works the resulting dialogs by their titles and button texts, waiting with
 * until for each effect to show. Flights are addressed by their index in the flight view, and
 * startup waits until indexes 101, 102 and 111 exist. Most actions and clicks are queued with
 * invokeLater because many open modal dialogs. Assertions therefore wait for a window or a state
 * rather than checking right after the call.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import talletia.charts.LineChartDisplay;

/**
 * The flight jobs (groups, find, data blocks, plans, histories, profile, list and their
 * preferences) done as a user does them, through the program's actions and dialogs, in one
 * program start with the OpCenter agency AAL. The tests run in name order: later ones use the
 * groups made by earlier ones.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlightJobsTest extends ProgramStart {

    /**
     * The flight view singleton, taken once after startup; every helper reads flights, groups and
     * the selection through it.
     */
    static FlightFilterSetView view;

    @BeforeClass
    public static void startProgram() throws Exception {
        // The extra pair sets OpCenterAgency to aal, which yields the automatic AAL group the
        // later tests rely on.
        start(new String[0], new String[] {"OpCenterAgency", "aal"}, "demo", "Demo-pass-2024", "webasd");
        view = FlightFilterSetView.getInstance();
        // the flights that start with the replay come with their second point, 30 s in
        until(() -> flight(101) != null && flight(102) != null && flight(111) != null, 60);
    }

    // ---------------------------------------------------------------- helpers

    private static ViewFlight flight(int index) {
        // Null until the view holds a flight of that index.
        return view.getMatchingFlight(Integer.valueOf(index));
    }

    /** The action of the main window's action list that has this category and name. */
    static DalreTiaAction action(String category, String name) {
        // Both category and name must match, because a name such as "Data Blocks" or "Plans"
        // appears under both Show Selected and Hide All.
        for (Iterator i = DalreTiaControllerUI.getInstance().fActions.iterator(); i.hasNext();) {
            DalreTiaAction action = (DalreTiaAction) i.next();
            if (name.equals(action.getValue(DalreTiaAction.NAME)) && category.equals(action.getCategory())) {
                return action;
            }
        }
        throw new AssertionError("no action " + category + " " + name);
    }

    static void perform(String category, String name) {
        DalreTiaAction action = action(category, name);
        // The event names the view frame as its source.
        ActionEvent event = new ActionEvent(DalreTiaControllerUI.getInstance().getViewFrame(), 0, name);
        // Queued rather than run and waited for, since many actions open modal dialogs that would
        // hold a waiting caller until they close.
        SwingUtilities.invokeLater(() -> action.actionPerformed(event));
    }

    static boolean showing(String title) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            // Only windows on screen count, so a disposed or hidden dialog with the same title
            // does not.
            if (windows[i].isShowing() && title.equals(title(windows[i]))) {
                return true;
            }
        }
        return false;
    }

    static void click(Container container, String text) throws Exception {
        // Waits for the button to exist, then queues the click; the click has not necessarily
        // happened when this returns.
        AbstractButton button = waitForButton(container, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    private static void select(int... indexes) throws Exception {
        // Clears the selection and adds each given index in a single event-thread task; with no
        // indexes it only clears.
        SwingUtilities.invokeAndWait(() -> {
            view.clearSelection(false);
            for (int i = 0; i < indexes.length; i++) {
                view.selectFlight(flight(indexes[i]));
            }
        });
    }

    private static void closeMessage(String title) throws Exception {
        click(window(title), "OK");
        // Waits for the message to go so that a later dialog with the same title is not mistaken
        // for it.
        until(() -> !showing(title), 10);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void d01FlightLayerDrawsEachFlightWithItsGroupAndItsTypesCategory() throws Exception {
        ViewFlight united = flight(102);
        // UAL233 belongs to no user group yet, so the All Others group draws it.
        assertSame(view.getAllOthersFilter(), united.getBestDrawFilter());
        for (Iterator i = view.getDrawFlights().values().iterator(); i.hasNext();) {
            ClientFlight flight = ((ViewFlight) i.next()).Flight();
            // Each drawn flight's fCategory must equal the aircraft type table's category for its
            // equipment; the flight ID serves as the message.
            assertEquals(flight.getFlightID(), DalreTiaBase.fAircraftTypeDatabase.getAircraftCategory(flight.getEquipment()), flight.fCategory);
        }
        // AAL1402 stands at the gate: a ground flight, drawn only while ground flights are shown
        view.stateChanged();
        // skipDrawing takes whether ground flights are shown: AAL1402 is skipped with false and
        // drawn with true, while the airborne UAL233 is drawn either way.
        until(() -> flight(111).skipDrawing(false), 10);
        assertFalse(flight(111).skipDrawing(true));
        assertFalse(united.skipDrawing(false));
    }

    @Test
    public void d02CreateGroupWarnsOfNoCriteriaThenAddsAPermanentGroup() throws Exception {
        // The first OK, with only a name given, brings a Warning; Cancel there returns to the
        // still-open editor and adds nothing.
        perform("View", "Create Group ...");
        Window editor = window("Edit Display Group");
        type(editor, "Group Name", "United");
        click(editor, "OK");
        click(window("Warning"), "Cancel");
        until(() -> !showing("Warning"), 10);
        assertTrue(editor.isShowing());
        assertFalse(view.hasFilterName("United"));

        // With an airline entered, OK goes through and the new group is permanent.
        type(editor, "Airline(s)", "UAL");
        click(editor, "OK");
        until(() -> view.hasFilterName("United"), 10);
        FlightFilter united = view.getFlightFilter("United");
        assertTrue(united.isPermanent());
        until(() -> flight(102).getBestDrawFilter() == united, 10);
        // Flight 104 is no UAL flight, so it stays with All Others.
        assertSame(view.getAllOthersFilter(), flight(104).getBestDrawFilter());
    }

    @Test
    public void d02aGroupEditorKeepsADoesntEqualChoiceOnOK() throws Exception {
        FlightFilter others = new FlightFilter("Not UAL233");
        // "0,UAL233" means every flight but UAL233; opening and confirming the editor must keep
        // the 0, and the stored list gains a trailing comma.
        others.setIDs("0,UAL233");
        // The editor is modal, so it is shown later on the event thread.
        SwingUtilities.invokeLater(() -> new EditFilterDialog(others, false).show());
        click(window("Edit Display Group"), "OK");
        until(() -> !showing("Edit Display Group"), 10);
        assertEquals("0,UAL233,", others.getAircraftID());
    }

    @Test
    public void d03ManageGroupsHidesAGroupOnApplyAndShowsItAgainOnOK() throws Exception {
        perform("View", "Manage Groups ...");
        Window groups = window("Manage Groups");
        // The Show box is the first button in the row that holds the button named after the group.
        Container row = waitForButton(groups, "United").getParent();
        AbstractButton show = (AbstractButton) components(row, AbstractButton.class).get(0);
        SwingUtilities.invokeAndWait(() -> show.setSelected(false));
        click(groups, "Apply");
        until(() -> !view.getFlightFilter("United").isDrawable(), 10);

        row = waitForButton(groups, "United").getParent();
        AbstractButton showAgain = (AbstractButton) components(row, AbstractButton.class).get(0);
        SwingUtilities.invokeAndWait(() -> showAgain.setSelected(true));
        // Apply leaves the dialog open, so the same dialog shows the group again, this time with
        // OK, which also closes it.
        click(groups, "OK");
        until(() -> view.getFlightFilter("United").isDrawable() && !showing("Manage Groups"), 10);
    }

    @Test
    public void d04GroupEditorPicksFromTheLiveFlightsAndKeepsTheRanges() throws Exception {
        perform("View", "Create Group ...");
        Window editor = window("Edit Display Group");
        type(editor, "Group Name", "Fast");
        // Pick Flights opens a picker whose second list offers the live flights as "callsign
        // (type)"; the picker is only checked and then cancelled.
        click(editor, "Pick Flights");
        Window picker = window("Flight IDs");
        JList available = (JList) components(picker, JList.class).get(1);
        List ids = new ArrayList();
        for (int i = 0; i < available.getModel().getSize(); i++) {
            ids.add(available.getModel().getElementAt(i));
        }
        assertTrue(ids.toString(), ids.contains("UAL233 (B738)") && ids.contains("AAL1402 (A321)"));
        click(picker, "Cancel");
        until(() -> !showing("Flight IDs"), 10);

        type(editor, "Airline(s)", "SWA,JBU,ASA");
        // Only the low speed is typed: airlines SWA, JBU or ASA at 455 kt and up.
        type(editor, "Speed between", "455");
        click(editor, "OK");
        until(() -> view.hasFilterName("Fast"), 10);
        FlightFilter fast = view.getFlightFilter("Fast");
        // The range bound is kept as the string that was typed.
        assertEquals("455", fast.getLowSpeed());
        until(() -> flight(106).getBestDrawFilter() == fast, 10);
        // SWA412 flies at 440 kt, JBU55 at 450
        assertSame(view.getAllOthersFilter(), flight(104).getBestDrawFilter());
        assertSame(view.getAllOthersFilter(), flight(105).getBestDrawFilter());
    }

    @Test
    public void d05ReorderMovesAGroupUpAndRemovesAnother() throws Exception {
        perform("View", "Manage Groups ...");
        Window groups = window("Manage Groups");
        click(groups, "Reorder/Remove");
        Window reorder = window("Reorder Display Groups");
        JList list = (JList) components(reorder, JList.class).get(0);
        // AAL heads the list before the move, and a single Up puts United on top, so United was
        // second.
        assertEquals(0, indexOf(list, "AAL"));
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(indexOf(list, "United")));
        click(reorder, "Up");
        until(() -> indexOf(list, "United") == 0, 10);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(indexOf(list, "Fast")));
        click(reorder, "Remove");
        until(() -> indexOf(list, "Fast") < 0, 10);
        click(reorder, "OK");
        until(() -> !showing("Reorder Display Groups"), 10);
        // Confirming Manage Groups applies the reorder and the removal to the view.
        click(window("Manage Groups"), "OK");

        until(() -> !view.hasFilterName("Fast"), 10);
        assertEquals("United", view.getFlightFilterAt(0).getName());
        // After the confirmation, United is first and AAL second.
        assertEquals("AAL", view.getFlightFilterAt(1).getName());
    }

    /**
     * Returns -1 when the list holds no group of that name.
     */
    private static int indexOf(JList list, String name) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (((FlightFilter) list.getModel().getElementAt(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void d06ToolbarShowMakesATemporaryGroupOfTheChosenDeparture() throws Exception {
        ToolBar toolBar = DalreTiaControllerUI.getInstance().fToolBar;
        // With no departure chosen, Show only brings a Message.
        click(toolBar, "Show");
        closeMessage("Message");

        SwingUtilities.invokeAndWait(() -> {
            ((java.awt.event.FocusListener) toolBar.fDepartureCombo).focusGained(null);
            toolBar.fDepartureCombo.setSelectedItem("ORD");
        });
        // The temporary group is appended, so it lands at the old count.
        int before = view.getNumberOfFlightFilters();
        click(toolBar, "Show");
        until(() -> view.getNumberOfFlightFilters() == before + 1, 10);
        FlightFilter temp = view.getFlightFilterAt(before);
        assertTrue(temp.getName().startsWith("Temp"));
        assertFalse(temp.isPermanent());
        // The temporary group takes ORD departures: flights 111 and 102 but not 101.
        assertTrue(temp.matches(flight(111)) && temp.matches(flight(102)) && !temp.matches(flight(101)));
        // AAL1402 is in the agency group too
        until(() -> flight(111).getBestDrawFilter() == view.getMultiFilter(), 10);
        // Resets the combo to its first entry so the ORD choice does not carry into later tests.
        SwingUtilities.invokeAndWait(() -> toolBar.fDepartureCombo.setSelectedIndex(0));

        // the group editor offers to keep a temporary group
        perform("View", "Manage Groups ...");
        // The button named after the temporary group opens its editor; Make Permanent takes effect
        // at once, even though the editor is then cancelled.
        click(window("Manage Groups"), temp.getName());
        Window editor = window("Edit Display Group");
        click(editor, "Make Permanent");
        until(temp::isPermanent, 10);
        click(editor, "Cancel");
        click(window("Manage Groups"), "OK");
        until(() -> !showing("Manage Groups"), 10);
    }

    @Test
    public void d07AdvancedFindMakesATemporaryGroup() throws Exception {
        // The dialog has two Pick Airports buttons, and the second one opens the arrival list.
        perform("Other", "Advanced Find");
        Window find = window("Advanced Find");
        List pick = new ArrayList();
        for (Iterator i = components(find, AbstractButton.class).iterator(); i.hasNext();) {
            AbstractButton button = (AbstractButton) i.next();
            if ("Pick Airports".equals(button.getText())) {
                pick.add(button);
            }
        }
        SwingUtilities.invokeLater(((AbstractButton) pick.get(1))::doClick);
        Window arrivals = window("Arrival Airports");
        JList available = (JList) components(arrivals, JList.class).get(1);
        // MIA is taken from the second, available list and moved across with <<<<.
        SwingUtilities.invokeAndWait(() -> available.setSelectedValue("MIA", false));
        click(arrivals, "<<<<");
        click(arrivals, "OK");
        until(() -> !showing("Arrival Airports"), 10);
        int before = view.getNumberOfFlightFilters();
        click(find, "OK");
        until(() -> view.getNumberOfFlightFilters() == before + 1, 10);
        FlightFilter temp = view.getFlightFilterAt(before);
        assertTrue(temp.getName().startsWith("Temp"));
        // Flight 104 then draws with the new temporary group.
        until(() -> flight(104).getBestDrawFilter() == temp, 10);
    }

    @Test
    public void d08FindSelectsTheMatchingFlightsAndReportsNoneOrABadPattern() throws Exception {
        // Cleared first so that the selected count comes from this find alone.
        SwingUtilities.invokeAndWait(() -> view.clearSelection(false));
        perform("Edit", "Find ...");
        Window find = window("Find Aircraft");
        JTextComponent pattern = (JTextComponent) components(find, JTextComponent.class).get(0);
        SwingUtilities.invokeAndWait(() -> pattern.setText("aal.*"));
        click(find, "Find");
        // Matches off the map bring a Pan/Zoom question before they are selected, so either
        // outcome ends the first wait, and Yes is answered if the question appears.
        until(() -> view.getNumberOfSelectedFlights() == 2 || showing("Pan/Zoom to Flights?"), 10);
        if (showing("Pan/Zoom to Flights?")) {
            click(window("Pan/Zoom to Flights?"), "Yes");
        }
        until(() -> view.getNumberOfSelectedFlights() == 2, 10);
        // The lower-case pattern still finds the AAL flights 101 and 111, so matching ignores
        // case.
        assertTrue(flight(101).isSelected() && flight(111).isSelected());

        SwingUtilities.invokeAndWait(() -> pattern.setText("ZZZ9"));
        click(find, "Find");
        // A pattern that matches nothing brings "No Matching Flights".
        closeMessage("No Matching Flights");
        SwingUtilities.invokeAndWait(() -> pattern.setText("AAL("));
        click(find, "Find");
        // "AAL(" leaves a group unclosed, an invalid regular expression, which brings the
        // bad-pattern error.
        closeMessage("Error - Bad Pattern");
        click(find, "Cancel");
    }

    @Test
    public void d08FindWholeWordsMatchesAWholeFieldAndOtherwiseAnyPartOfOne() throws Exception {
        perform("Edit", "Find ...");
        Window find = window("Find Aircraft");
        // Whole Words starts out selected.
        AbstractButton wholeWords = waitForButton(find, "Whole Words");
        find(find, "ORD");
        // the departure or arrival airport
        until(() -> view.getNumberOfSelectedFlights() == 2, 10);
        assertTrue(flight(102).isSelected() && flight(111).isSelected());

        // With Whole Words on, AL1 matches no whole field; with it off, the same text matches part
        // of flights 101 and 111.
        find(find, "AL1");
        closeMessage("No Matching Flights");
        SwingUtilities.invokeAndWait(() -> wholeWords.setSelected(false));
        find(find, "AL1");
        until(() -> view.getNumberOfSelectedFlights() == 2, 10);
        assertTrue(flight(101).isSelected() && flight(111).isSelected());
        click(find, "Cancel");
    }

    private static void find(Window find, String text) throws Exception {
        // Unlike the first find test, this helper answers No to the pan/zoom question.
        JTextComponent pattern = (JTextComponent) components(find, JTextComponent.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            view.clearSelection(false);
            pattern.setText(text);
        });
        click(find, "Find");
        // matches off the map are offered a pan/zoom first
        for (int i = 0; i < 10 && !showing("Pan/Zoom to Flights?") && !showing("No Matching Flights"); i++) {
            Thread.sleep(100);
        }
        if (showing("Pan/Zoom to Flights?")) {
            click(window("Pan/Zoom to Flights?"), "No");
        }
    }

    @Test
    public void d09SelectAllSelectsEveryDrawnFlight() throws Exception {
        // Called with no indexes, it only clears the selection.
        select();
        perform("Edit", "Select All");
        until(() -> view.getNumberOfSelectedFlights() == view.getDrawFlights().size(), 10);
        // At least eight flights are drawn.
        assertTrue(view.getNumberOfSelectedFlights() >= 8);
    }

    @Test
    public void d10DataBlocksShowForTheSelectedHideForAllAndToggle() throws Exception {
        select(102, 103);
        perform("Show Selected", "Data Blocks");
        until(() -> flight(102).getDataBlockVisibility() && flight(103).getDataBlockVisibility(), 10);
        // Only the selection gets data blocks, so the unselected flight 104 stays without one.
        assertFalse(flight(104).getDataBlockVisibility());
        perform("Hide All", "Data Blocks");
        until(() -> !flight(102).getDataBlockVisibility() && !flight(103).getDataBlockVisibility(), 10);

        select(104);
        // the right-click menu's first entry, which a double-click runs too
        SwingUtilities.invokeAndWait(() -> selectionAction(0).actionPerformed(null));
        // The toggle opens no dialog, so invokeAndWait can be used and the state checked right
        // after it.
        assertTrue(flight(104).getDataBlockVisibility());
        SwingUtilities.invokeAndWait(() -> selectionAction(0).actionPerformed(null));
        assertFalse(flight(104).getDataBlockVisibility());
    }

    private static DalreTiaAction selectionAction(int index) {
        DalreTiaController main = (DalreTiaController) DalreTiaControllerUI.getInstance().fController;
        // Goes through the main controller to the flight view's controller; the name check makes a
        // change in menu order fail here instead of running some other action.
        DalreTiaAction action = (DalreTiaAction) main.getController(view).getSelectionActions().get(index);
        assertEquals("Toggle Datablocks", action.getValue(DalreTiaAction.NAME));
        return action;
    }

    @Test
    public void d11PlansComeFromTheServletForTheSelectedAndHideForAll() throws Exception {
        select(101, 102);
        perform("Show Selected", "Plans");
        // Plans are fetched only for the selected 101 and 102, so 103 keeps none.
        until(() -> flight(101).Flight().getFlightPlan() != null && flight(102).Flight().getFlightPlan() != null, 10);
        assertTrue(flight(101).getFlightPlanVisibility());
        // Flight 101's plan carries eight waypoints.
        assertEquals(8, flight(101).Flight().getFlightPlan().getWayPoints().length);
        assertNull(flight(103).Flight().getFlightPlan());
        perform("Hide All", "Plans");
        until(() -> !flight(101).getFlightPlanVisibility() && !flight(102).getFlightPlanVisibility(), 10);
    }

    @Test
    public void d11PlansOfMoreThan50SelectedComeFiftyAtATimeWithTheMessage() throws Exception {
        select();
        perform("Edit", "Select All");
        until(() -> view.getNumberOfSelectedFlights() == view.getDrawFlights().size(), 10);
        int before = selectedWithoutPlan();
        // More than 50 selected flights without a plan are needed to reach the batch limit.
        assertTrue(before > 50);
        perform("Show Selected", "Plans");
        closeMessage("Message");
        // One run fetches 50 plans and says so in a Message: with 62 selected flights lacking a
        // plan, 12 remain afterwards, and the second run fetches those 12 without a message.
        until(() -> selectedWithoutPlan() == before - 50, 10);
        // repeated with the same selection, the rest come with no message
        perform("Show Selected", "Plans");
        until(() -> selectedWithoutPlan() == 0, 10);
        // Drains the event queue so that a message, had one been raised, would already be on
        // screen.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(showing("Message"));
        perform("Hide All", "Plans");
    }

    private static int selectedWithoutPlan() {
        int count = 0;
        // The count runs under the map's own lock, which keeps changes from writers that take the
        // same lock out of the iteration.
        synchronized (view.getSelectedFlights()) {
            for (Iterator i = view.getSelectedFlights().values().iterator(); i.hasNext();) {
                count += ((ViewFlight) i.next()).Flight().getFlightPlan() == null ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void d12HistoriesComeFromTheServletForTheSelected() throws Exception {
        select(103, 104);
        perform("Show Selected", "Histories");
        until(() -> flight(103).Flight().getHasFlightHistory() && flight(104).Flight().getHasFlightHistory(), 10);
        assertTrue(flight(103).getFlightHistoryVisibility());
        // Flight 101 is checked to within a degree and flight 103 to 0.0001.
        assertEquals(37.6282f, flight(101).Flight().getFirstPosition().latitude, 1f);
        assertEquals(44.6952f, flight(103).Flight().getFirstPosition().latitude, 0.0001f);
        // Hide Selected acts on the current selection, 103 and 104.
        perform("Hide Selected", "Histories");
        until(() -> !flight(103).getFlightHistoryVisibility(), 10);
    }

    @Test
    public void d13ProfileChartsOneFlightAndRefusesTwo() throws Exception {
        select(105, 106);
        perform("Show Selected", "Profiles");
        // Two selected flights are refused with a Message.
        closeMessage("Message");

        select(105);
        perform("Show Selected", "Profiles");
        // A single selected flight opens a profile window titled with its callsign, JBU55.
        Window profile = window("Flight Profile: JBU55");
        assertTrue(flight(105).Flight().getHasFlightHistory());
        Object chart = components(profile, LineChartDisplay.class).get(0);
        // the next position of the replay, at most 30 s on, redraws the chart
        int positions = flight(105).Flight().getNumberOfPositionUpdates();
        // A new position replaces the chart component rather than updating it, so an identity
        // check detects the redraw, and exactly one chart remains afterwards.
        until(() -> components(profile, LineChartDisplay.class).get(0) != chart, 35);
        assertEquals(1, components(profile, LineChartDisplay.class).size());
        assertTrue(flight(105).Flight().getNumberOfPositionUpdates() > positions);
        SwingUtilities.invokeAndWait(profile::dispose);
    }

    @Test
    public void d14FlightListShowsTheListedGroupsAndSortsByHeader() throws Exception {
        FlightFilter united = view.getFlightFilter("United");
        FlightFilter agency = view.getFlightFilter("AAL");
        SwingUtilities.invokeAndWait(() -> {
            united.setListed(true);
            agency.setListed(true);
        });
        perform("View", "Flight List ...");
        Window list = window("Flight List");
        JTable table = (JTable) components(list, JTable.class).get(0);
        // The two listed groups, United and AAL, give three rows between them.
        until(() -> table.getRowCount() == 3, 10);
        clickHeader(table, 1);
        // The first header click sorts column 1 ascending, AAL100 before UAL233, and the second
        // reverses it.
        until(() -> "AAL100".equals(table.getValueAt(0, 1)) && "UAL233".equals(table.getValueAt(2, 1)), 10);
        clickHeader(table, 1);
        until(() -> "UAL233".equals(table.getValueAt(0, 1)), 10);
        click(list, "Display Groups");
        click(window("Manage Groups"), "Cancel");
        click(list, "Close");
        until(() -> !showing("Flight List"), 10);
    }

    /**
     * Dispatches a single click two pixels inside the header cell, on the event thread, so the
     * table handles it as a click by the user.
     */
    private static void clickHeader(JTable table, int column) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = table.getTableHeader().getHeaderRect(column);
            table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
        });
    }

    @Test
    public void d15To17PreferencesSetGroundFlightsDataBlocksAndFlightPop() throws Exception {
        perform("Edit", "Preferences");
        Window preferences = window("WebASD Preferences");
        AbstractButton ground = waitForButton(preferences, "Show Flights on Ground");
        List latLon = new ArrayList();
        for (Iterator i = components(preferences, AbstractButton.class).iterator(); i.hasNext();) {
            AbstractButton box = (AbstractButton) i.next();
            if ("Latitude / Longitude".equals(box.getText())) {
                latLon.add(box);
            }
        }
        List codes = new ArrayList();
        for (Iterator i = components(preferences, JComboBox.class).iterator(); i.hasNext();) {
            JComboBox combo = (JComboBox) i.next();
            if ("IATA".equals(combo.getItemAt(0))) {
                codes.add(combo);
            }
        }
        // Each of the two parts, Flight Pop-Up and Data Blocks, has one latitude/longitude box and
        // one airport-code combo whose first entry is IATA.
        assertEquals(2, latLon.size());
        assertEquals(2, codes.size());
        // The first slider sets the maximum flight age in minutes.
        JSlider maxAge = (JSlider) components(preferences, JSlider.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            ground.setSelected(false);
            maxAge.setValue(15);
            // the Flight Pop-Up fields come first, then the Data Blocks fields
            ((AbstractButton) latLon.get(0)).setSelected(true);
            ((JComboBox) codes.get(1)).setSelectedItem("ICAO");
        });
        click(preferences, "OK");
        // the dialog closes once every part has taken its preferences
        until(() -> !view.isFlightsOnGoundVisible() && !showing("WebASD Preferences"), 10);
        // 15 minutes is 15 × 60,000 = 900,000 ms.
        assertEquals(15 * 60000, view.getMaxFlightAge());
        DataBlock block = new DataBlock(flight(102), DalreTiaBase.getApplicationServices(), view);
        String dataBlock = String.join("|", block.getLabels(0, false));
        String flightPop = String.join("|", block.getLabels(0, true));
        // The data block now uses ICAO codes (KORD, KSFO) and shows no latitude; the pop-up keeps
        // IATA codes (ORD->SFO) and now shows a latitude with its N.
        assertTrue(dataBlock, dataBlock.contains("KORD") && dataBlock.contains("KSFO"));
        assertFalse(dataBlock, dataBlock.contains("N "));
        assertTrue(flightPop, flightPop.contains("ORD->SFO") && flightPop.contains("N "));
    }

    @Test
    public void d18AutomaticGroupsAllOthersMultiGroupAndTheAgency() throws Exception {
        FlightFilter agency = view.getFlightFilter("AAL");
        assertNotNull(agency);
        assertTrue(agency.isDrawable());
        // Flight 101 is drawn by AAL unless another group also takes it, in which case the
        // Multi-Group draws it.
        until(() -> flight(101).getBestDrawFilter() == agency || flight(101).getBestDrawFilter() == view.getMultiFilter(), 10);
        assertEquals(FlightFilterSet.ALL_OTHERS_FILTER_NAME, view.getAllOthersFilter().getName());
        // UAL233 is in "United" and in the departure group of the toolbar: it is drawn by the Multi-Group
        assertSame(view.getMultiFilter(), flight(102).getBestDrawFilter());
        // Flight 107 is in no user group, so All Others draws it.
        assertSame(view.getAllOthersFilter(), flight(107).getBestDrawFilter());
    }
}
