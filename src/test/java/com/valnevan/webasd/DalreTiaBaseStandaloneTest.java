/*
 * Builds the client as a standalone program would. The server's start parameters are passed as a
 * Map to DalreTiaBase(Map), using an anonymous subclass that has no browser control and takes its
 * session from fAuth. The test then checks that the view frame is visible and that the client
 * database is connected.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A standalone application's DalreTiaBase, through DalreTiaBase(Map), as the library example makes
 * it: its own subclass signs in with the login remembered in its install location.
 */
public class DalreTiaBaseStandaloneTest extends ProgramStart {

    @Test
    public void standaloneConstructorOpensTheView() throws Exception {
        Map props = new HashMap(startServer(new String[0], new String[0], "demo", "Demo-pass-2024", "webasd"));
        // startServer hands back the code base as a string, but the Map constructor is given a
        // URL, so the entry is replaced before construction.
        props.put(DalreTiaBase.CODEBASE_PROPERTY, new URL((String) props.get(DalreTiaBase.CODEBASE_PROPERTY)));

        new DalreTiaBase(props) {
            protected String getOverlayPropsName() {
                return DalreTia.OVERLAY_PROPERTIES;
            }

            public BrowserControl getBrowserControl() {
                return null;
            }

            protected void getSession() {
                try {
                    // A failing fetch is rethrown unchecked so it surfaces from the constructor as
                    // a test failure.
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
