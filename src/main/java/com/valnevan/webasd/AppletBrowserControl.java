package com.valnevan.webasd;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Shows pages through the browser that runs the applet. A relative page is taken relative to the
 * applet's code base.
 */
public class AppletBrowserControl implements BrowserControl {

    private static final Logger logger = Logger.getLogger(AppletBrowserControl.class);

    private Applet fApplet;

    public AppletBrowserControl(Applet applet) {
        fApplet = applet;
    }

    public void showPage(String urlString) {
        try {
            fApplet.getAppletContext().showDocument(new URL(fApplet.getCodeBase(), urlString), "_blank");
        } catch (MalformedURLException e) {
            logger.error("Bad URL: " + urlString, e);
        }
    }
}
