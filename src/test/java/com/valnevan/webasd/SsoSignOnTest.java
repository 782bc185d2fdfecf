/*
 * Starts the program once with an SSO session id and checks two things. First, the session signs
 * on the restricted user with only the webasd product, and the new, open, save and create-group
 * commands are hidden or disabled. Second, after the replacement server is stopped, the title
 * reports the connection as down. A new server on the same port comes back without the session, so
 * the program shows its password dialog with the user name filled in. Entering the password gives
 * a new positive session id, and the connection events arrive in the order down, up, access
 * denied.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valnevan.webasd.authentication.PasswordDialog;

import replacementserver.ReplacementServer;

/**
 * The program started with a single sign-on session of the restricted account: sign-on through
 * the SSO service over https, the restricted user's menus, and the connection events when the
 * server stops and comes back without the session.
 */
public class SsoSignOnTest extends ProgramStart {

    @BeforeClass
    public static void startProgram() throws Exception {
        // The session id is read right after start and kept, because the second test replaces the
        // session and JUnit does not fix the order in which tests run.
        start(new String[0], new String[] {"ssoSession", "700002"}, null, null);
        firstSession = services().getSessionID();
    }

    /**
     * This is the session id held right after start, before either test could cause a new sign-on.
     */
    private static int firstSession;

    @Test
    public void ssoSessionSignsOnRestrictedUserWithoutNewOpenSaveOrCreateGroup() throws Exception {
        assertEquals(700002, firstSession);
        assertEquals("restricted", services().getUserName());
        assertArrayEquals(new String[] {"webasd"}, services().getProducts());
        final DalreTiaControllerUI ui = DalreTiaControllerUI.getInstance();
        // Polls with a limit of 30 until the Save item is hidden, then checks the remaining items
        // and actions once.
        waitFor(30, new Callable() {
            public Object call() {
                return Boolean.valueOf(!ui.fSaveMenuItem.isVisible());
            }
        });
        assertEquals("restricted user", services().getCustomerType());
        assertFalse(ui.fSaveAsMenuItem.isVisible() || ui.fNewMenuItem.isVisible() || ui.fOpenMenuItem.isVisible());
        assertFalse(ui.fOpenAction.isEnabled() || ui.fNewAction.isEnabled());
        assertFalse(action("Create Group ...").isEnabled());
    }

    @Test
    public void serverStoppedShowsDownAndItsReturnWithoutTheSessionAsksForTheLoginAgain() throws Exception {
        // The list is synchronized because the listener may add events from another thread while
        // the test reads the list.
        final List events = Collections.synchronizedList(new ArrayList());
        services().getClientDatabase().addClientConnectionListener(new ClientConnectionListener() {
            public void connectionStatusChanged(ClientConnectionEvent event) {
                events.add(Integer.valueOf(event.getEventID()));
            }
        });
        final int session = services().getSessionID();
        // The port is kept so the new server listens where the program tries to reconnect.
        int port = server.getPort();
        server.stop();
        waitFor(10, new Callable() {
            public Object call() {
                return Boolean.valueOf(DalreTiaControllerUI.getInstance().getViewFrame().getTitle().endsWith("Connection to server is down"));
            }
        });
        settings.setProperty("port", String.valueOf(port));
        // The same settings are reused with the old port pinned and the SSO port removed, so the
        // restarted server comes back without the SSO session.
        settings.remove("ssoPort");
        server = new ReplacementServer(settings);
        server.start();
        // window waits for the password dialog to appear after the restarted server refuses the
        // old session; the user name field must still hold the SSO user.
        final PasswordDialog login = (PasswordDialog) window(PasswordDialog.class, null);
        assertEquals("restricted", ((JTextField) component(login, JTextField.class, null)).getText());
        // The password is typed and the default button clicked on the Swing event thread, where
        // Swing components must be changed.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JPasswordField) component(login, JPasswordField.class, null)).setText("Restricted-pass-2024");
                login.getRootPane().getDefaultButton().doClick();
            }
        });
        // A session id that differs from the one before the stop shows that the login through the
        // dialog has completed.
        waitFor(10, new Callable() {
            public Object call() {
                return Boolean.valueOf(services().getSessionID() != session);
            }
        });
        // Only the first three events are compared, so any later events do not fail the test.
        assertTrue(services().getSessionID() > 0);
        // down, up again, then access denied, which the login dialog answered
        assertEquals(Arrays.asList(new Integer[] {3, 4, 1}), events.subList(0, 3));
    }
}
