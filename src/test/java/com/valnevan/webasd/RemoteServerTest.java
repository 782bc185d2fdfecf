/*
 * Starts the program once for the class with the RemoteServer setting. It checks that the program
 * runs with session id -1 and offers at least the products webasd, NEXRAD, TP-NE and TAPS. It then
 * checks that the window title reports the connection as down and that no flights were loaded.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program started with RemoteServer=true: no sign-in, its fixed product list, and a server
 * that refuses the session -1 that this mode sends.
 */
public class RemoteServerTest extends ProgramStart {

    @BeforeClass
    public static void startProgram() throws Exception {
        // The second array holds setting names and values in turn, here RemoteServer set to true;
        // the two nulls give no user name and no password.
        start(new String[0], new String[] {"RemoteServer", "true"}, null, null);
    }

    @Test
    public void remoteServerModeRunsWithoutLoginAndTheServerRefusesItsSession() throws Exception {
        assertEquals(-1, services().getSessionID());
        assertTrue(Arrays.asList(services().getProducts()).containsAll(Arrays.asList(new String[] {"webasd", "NEXRAD", "TP-NE", "TAPS"})));
        // waitFor repeats the title check with a limit of 10 instead of testing once, because the
        // title shows the down connection only some time after start.
        waitFor(10, new Callable() {
            public Object call() {
                return Boolean.valueOf(DalreTiaControllerUI.getInstance().getViewFrame().getTitle().endsWith("Connection to server is down"));
            }
        });
        // These are checked after the title shows the connection down: no flights arrived, and the
        // session id is still -1, so the refusal led to no new sign-on.
        assertEquals(0, services().getClientDatabase().getFlightCount());
        assertEquals(-1, services().getSessionID());
    }
}
