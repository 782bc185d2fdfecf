/*
 * Declares what the running WebASD program offers its views, overlays and dialogs: resources and
 * databases, server addresses, and session and user details. In the tests,
 * DalreTiaBase.getApplicationServices() returns the instance, which EmbeddedTest casts to
 * DalreTiaBase.
 */
package com.valnevan.webasd;

import com.valnevan.webasd.client.AutomaticPersistentPreferences;
import com.valnevan.webasd.echoTops.StormTopsDatabase;
import com.valnevan.webasd.taps.TAPSDatabase;
import com.talvarex.util.DownloadManager;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/** The services of the running WebASD application that views, overlays and dialogs use. */
public interface ApplicationServices {
    ClientDatabase getClientDatabase();
    boolean isExpress();
    Image getImage(String imageName);
    URL getCodeBase();
    String getCustomerType();
    int getSessionID();
    String getServletPath();
    InputStream getResourceStream(String name) throws IOException;
    OverlayControllable getOverlayControllable();
    /**
     * MustPayTest covers an account that holds only the base product: its paid overlays show
     * must-pay buttons and receive no data.
     */
    boolean isProductPermitted(String product);
    void addCustomerTypeListener(ActionListener customerTypeListener);
    String getUserName();
    boolean isEmbedded();
    RadarDatabase getRadarDatabase();
    /**
     * Null after the user cancels the install location choice on a first run (EmbeddedTest);
     * otherwise the chosen folder, which the Install Location menu can change while the program
     * runs (InstallLocationTest).
     */
    String getInstallLocation();
    String getOpCenterAgency();
    String getVerifyID();
    DownloadManager getDownloadManager();
    AutomaticPersistentPreferences getAutomaticPersistentPreferences();
    RadarDatabase getSatelliteDatabase();
    TAPSDatabase getTAPSDatabase();
    String getMessagesPage();
    /**
     * The applet version opens pages in the browser, relative to the code base; the standalone
     * version in LibraryExample only prints them.
     */
    BrowserControl getBrowserControl();
    String getPreferencesID();
    String getBrandingImageURL();
    String getWebasdServer();
    int getServletPort();
    String getServer();
    int getDataPort();
    boolean retainProvisionals();
    PropertiesConversion getPropertiesConversion();
    boolean getConnected();
    void showStatus(String status);
    List getActions();
    void setDefaultView(String fileName);
    String getDirectMessageURL();
    String getOpcenterServer();
    String getOpCenterDefault();
    String getExpressServletPath();
    String[] getProducts();
    void setCustomerType(String customerType);
    UI getUI(String name);
    /**
     * Throws IOException when the named resource cannot be read.
     */
    byte[] getResourceBytes(String name) throws IOException;
    Map getAirlineMap();
    StormTopsDatabase getStormTopsDatabase();
    JFrame getApplicationFrame();
    TPDatabase getTPDatabase();
}
