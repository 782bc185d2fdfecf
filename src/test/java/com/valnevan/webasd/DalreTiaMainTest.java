/*
 * Runs DalreTia.main on a thread of its own, after copying the server's parameters into system
 * properties. Meanwhile the test thread looks for visible dialogs once a second and fills them in
 * on the event thread. It stops when main returns or after sixty rounds. The final checks expect a
 * visible view, a browser control, a connected database and no recorded install location.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Starts the program as a desktop program, DalreTia.main with the applet parameters as system
 * properties, and signs in at its login dialog: without a security manager it has no local storage.
 */
public class DalreTiaMainTest extends ProgramStart {

    /** Fills in the visible dialogs' fields and presses their OK buttons. */
    private static void answerDialogs(Container container) {
        // Walks the component tree depth first. A password field gets the password, any other text
        // field gets the user name, and a button labelled OK is clicked. Other containers are
        // searched recursively. JPasswordField is tested before JTextField because it is a
        // subclass of it; reversing the branches would put the user name into the password field.
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JPasswordField) {
                ((JPasswordField) components[i]).setText("Demo-pass-2024");
            } else if (components[i] instanceof JTextField) {
                ((JTextField) components[i]).setText("demo");
            } else if (components[i] instanceof AbstractButton && "OK".equals(((AbstractButton) components[i]).getText())) {
                ((AbstractButton) components[i]).doClick();
            } else if (components[i] instanceof Container) {
                // Buttons not labelled OK are also Containers and so are descended into as well.
                answerDialogs((Container) components[i]);
            }
        }
    }

    @Test
    public void mainSignsInAndOpensTheViewWithoutLocalStorage() throws Exception {
        // Each parameter becomes a system property, and it stays set for the rest of the JVM. No
        // user or password is passed, so the login has to come through the dialog.
        for (Iterator i = startServer(new String[0], new String[] {"InstallLocation", "_DEFAULTS"}, null, null).entrySet().iterator(); i.hasNext();) {
            Map.Entry parameter = (Map.Entry) i.next();
            System.setProperty((String) parameter.getKey(), (String) parameter.getValue());
        }
        // main runs apart from the test thread, leaving that thread free to answer the dialogs
        // main opens.
        Thread main = new Thread() {
            public void run() {
                DalreTia.main(new String[0]);
            }
        };
        main.start();
        // Polls at most 60 times, one second apart, and ends early once main returns; a dialog
        // still unanswered at the limit leaves the assertions below to fail.
        for (int wait = 0; wait < 60 && main.isAlive(); wait++) {
            Thread.sleep(1000);
            // invokeAndWait does the window scan and the clicks on the event thread and holds the
            // loop until they are done.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i] instanceof JDialog && windows[i].isVisible()) {
                            answerDialogs(windows[i]);
                        }
                    }
                }
            });
        }

        assertTrue(DalreTiaControllerUI.getInstance().getViewFrame().isVisible());
        assertNotNull(DalreTiaBase.getApplicationServices().getBrowserControl());
        assertTrue(DalreTiaBase.getApplicationServices().getClientDatabase().getConnected());
        // No install location was set up, so the services report none.
        assertNull(DalreTiaBase.getApplicationServices().getInstallLocation());
    }
}
