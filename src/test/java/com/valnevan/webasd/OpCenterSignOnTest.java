/*
 * Tests the program started with an OpCenter session for the admin account. The class-level start
 * passes a session ID and a customer code, and each test reads the state that start left behind.
 * The tests check the signed-on user, the OpCenter links built from the session ID and the
 * lower-cased customer, and the Manage Users table with its validation rules. Tests that open
 * Manage Users see whatever rows earlier tests in the same run applied.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program started from an OpCenter page for the admin account: OpCenter sign-on, the admin's
 * menu, the OpCenter Messenger link, OpCenter messages and Manage Users.
 */
public class OpCenterSignOnTest extends ProgramStart {

    /**
     * Runs once for the class, so every test shares one started program and one signed-on OpCenter
     * session.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        // The second array holds name/value pairs: the session ID and the customer code that
        // reappear in the expected URLs.
        start(new String[0], new String[] {"OpCenterSessionID", "OC-51F3-ADMIN", "OpCenterCustomer", "EXA"}, null, null);
    }

    @Test
    public void opCenterSessionSignsOnWithoutPasswordAndAdminSeesManageUsers() throws Exception {
        // A positive session ID shows that sign-on succeeded, although no password was given.
        assertTrue(services().getSessionID() > 0);
        assertEquals("OpCenter User", services().getUserName());
        assertArrayEquals(new String[] {"webasd"}, services().getProducts());
        // The admin-only menu item may appear only after sign-on finishes, so the test polls it up
        // to the limit of 30 instead of asserting at once.
        waitFor(30, new Callable() {
            public Object call() {
                return Boolean.valueOf(DalreTiaControllerUI.getInstance().fManageUsersMenuItem.isVisible());
            }
        });
        assertTrue(DalreTiaControllerUI.getInstance().fManageUsersAction.isEnabled());
    }

    @Test
    public void opCenterLinkOpensTheMessengerOfTheAccountsOrganisation() throws Exception {
        perform("OpCenter");
        // The expected URL joins the lower-cased customer code "exa" with the session ID from
        // startProgram; printing pages makes a failure show what was actually opened.
        assertTrue(pages.toString(), pages.contains("https://opcenter.example/exa/messenger/?__sessionId=OC-51F3-ADMIN"));
    }

    @Test
    public void opCenterMessageOpensTheComposerForTheSelectedFlightsOfTheAccountsAirline() throws Exception {
        // Flights must be loaded before Select All, or the selection and the expected flightId
        // list would be empty.
        waitForFlights();
        perform("Select All");
        List numbers = new ArrayList();
        // Keeps only flights whose trimmed ID starts with the airline prefix UAL and drops those
        // three letters, so "UAL123" adds "123". The order follows the selected-flights map's
        // iteration order, which the joined flightId parameter must match.
        for (Iterator i = flightView().getSelectedFlights().values().iterator(); i.hasNext();) {
            String id = ((ViewFlight) i.next()).Flight().getFlightIDText().trim();
            if (id.startsWith("UAL")) {
                numbers.add(id.substring(3));
            }
        }
        perform("Send OpCenter Message");
        assertTrue(pages.toString(), pages.contains("https://opcenter.example/exa/composer/StandAlone.cgi?__sessionId=OC-51F3-ADMIN&flightId="
            + String.join(",", numbers)));
    }

    @Test
    public void manageUsersAddsTwoUsersAndRemovesOne() throws Exception {
        final DalreTiaControllerUI ui = DalreTiaControllerUI.getInstance();
        // The table starts with four users; the two new rows therefore take indices 4 and 5.
        perform("Manage Users");
        final ManageUsersDialog.CustomerTableModel users = ui.fManageUsersDialog.fTableModel;
        assertEquals(4, users.getRowCount());
        // Table-model edits run on the Swing event thread through invokeAndWait, so the assertions
        // that follow see the finished edits.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                users.addCustomer();
                users.addCustomer();
                users.setValueAt("alice", 4, 0);
                // "short1" is a password that fails the rules, so containsOnlyValidData returns
                // false while this row is present.
                users.setValueAt("short1", 4, 1);
                users.setValueAt("restricted user", 4, 2);
                users.setValueAt("bob", 5, 0);
                users.setValueAt("Bob-pass-2025", 5, 1);
            }
        });
        assertFalse(users.containsOnlyValidData());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Replacing the bad password makes every row valid before applyHandler stores the
                // changes; refresh then reloads the rows.
                users.setValueAt("Alice-pass-2025", 4, 1);
                ui.fManageUsersDialog.applyHandler();
                users.refresh();
            }
        });
        assertEquals(6, users.getRowCount());
        // After refresh, alice is at row 1 and bob at row 2, not at the indices 4 and 5 where they
        // were added.
        assertEquals("alice", users.getValueAt(1, 0));
        assertEquals("restricted user", users.getValueAt(1, 2));
        assertEquals("Bob-pass-2025", users.getValueAt(2, 1));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Row 2 is bob, so after apply and refresh five rows remain and "demo" moves up to
                // row 2.
                users.removeCustomer(2);
                ui.fManageUsersDialog.applyHandler();
                users.refresh();
            }
        });
        assertEquals(5, users.getRowCount());
        assertEquals("demo", users.getValueAt(2, 0));
    }

    @Test
    public void passwordsNeedEightCharactersOfThreeClassesAndNoQuotes() throws Exception {
        perform("Manage Users");
        ManageUsersDialog.CustomerTableModel users = DalreTiaControllerUI.getInstance().fManageUsersDialog.fTableModel;
        // Seven characters fail the length rule even though three character classes are present.
        assertFalse(users.isValidPassword("Ab1-xyz"));
        // Ten characters, but only lower case and digits, so this is rejected.
        assertFalse(users.isValidPassword("abcdefgh12"));
        // Lower case, digits and a hyphen make three classes in ten characters.
        assertTrue(users.isValidPassword("abcdefg12-"));
        assertTrue(users.isValidPassword("ABCDEFGh1"));
        // Accepted with only lower-case letters and a space.
        assertTrue(users.isValidPassword("new password"));
        // A field with a single quote is rejected.
        assertFalse(users.isValidField("it's"));
    }
}
