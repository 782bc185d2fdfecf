package com.valnevan.webasd;

import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.IOException;

import javax.swing.JApplet;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import applethost.AppletHost;

/**
 * An applet of a page that embeds WebASD through DalreTiaBase(JApplet), its parameters given by the
 * applet host stand-in, with the login remembered in the install location.
 */
public class DalreTiaBaseEmbeddedTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void embeddedConstructorOpensTheViewFromTheAppletParameters() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        JApplet applet = new JApplet();
        applet.setStub(new AppletHost(TestServer.start(folder.getRoot().getPath())));

        new DalreTiaBase(applet) {
            protected String getOverlayPropsName() {
                return DalreTia.OVERLAY_PROPERTIES;
            }

            public BrowserControl getBrowserControl() {
                return new AppletBrowserControl(fApplet);
            }

            protected void getSession() {
                try {
                    fSessionID = fAuth.getSession();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };

        assertTrue(DalreTiaControllerUI.getInstance().getViewFrame().isVisible());
        assertTrue(DalreTiaBase.getApplicationServices().getClientDatabase().getConnected());
    }
}
