/*
 * Builds an embedded client the way a host page would. A server is started, its parameters are
 * served to a plain JApplet through the applet's stub, and an anonymous DalreTiaBase subclass is
 * constructed around that applet. The test then checks the singletons the constructor leaves
 * behind: the controller UI's view frame and the application services' client database.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Properties;

import javax.swing.JApplet;

import org.junit.Test;

/**
 * An applet of a page that embeds WebASD through DalreTiaBase(JApplet), its parameters given by the
 * applet host stand-in, with the login remembered in the install location.
 */
public class DalreTiaBaseEmbeddedTest extends ProgramStart {

    @Test
    public void embeddedConstructorOpensTheViewFromTheAppletParameters() throws Exception {
        Properties parameters = startServer(new String[0], new String[0], "demo", "Demo-pass-2024", "webasd");
        JApplet applet = new JApplet();
        // The stub supplies the applet's parameters, so it is attached before the constructor
        // reads them.
        applet.setStub(host(parameters));

        new DalreTiaBase(applet) {
            protected String getOverlayPropsName() {
                return DalreTia.OVERLAY_PROPERTIES;
            }

            public BrowserControl getBrowserControl() {
                return new AppletBrowserControl(fApplet);
            }

            // The session comes straight from fAuth, and the IOException is wrapped so that a
            // failed sign-in aborts the constructor and fails the test.
            protected void getSession() {
                try {
                    fSessionID = fAuth.getSession();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };

        // Both checks use static accessors, so they see whatever the construction above
        // registered.
        assertTrue(DalreTiaControllerUI.getInstance().getViewFrame().isVisible());
        assertTrue(DalreTiaBase.getApplicationServices().getClientDatabase().getConnected());
    }
}
