package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import com.valnevan.webasd.authentication.DalreTiaAuthorization;

import applethost.AppletHost;
import replacementserver.ReplacementServer;

/**
 * Starts the replacement server and then the program in the applet host stand-in, as the README
 * does, once for a test class, and keeps the pages the program hands to the host.
 */
public abstract class ProgramStart {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    protected static ReplacementServer server;
    protected static Properties settings;
    protected static URL codeBase;
    protected static File install;
    protected static long serverStart;
    protected static List pages = Collections.synchronizedList(new ArrayList());

    protected static Properties load(String fileName) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(fileName);
        properties.load(in);
        in.close();
        return properties;
    }

    /**
     * Starts the server with the shipped settings and the program with the shipped parameters,
     * each changed by key/value pairs, after remembering the login of user (if not null).
     */
    protected static void start(String[] serverSettings, String[] parameterChanges, String user, String password, String product) throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        ServerSocket free = new ServerSocket(0);
        String ssoPort = String.valueOf(free.getLocalPort());
        free.close();
        settings = load("stubs/server.properties");
        settings.setProperty("port", "0");
        settings.setProperty("ssoPort", ssoPort);
        settings.setProperty("ssoCertificate", new File(folder.getRoot(), "sso.pem").getPath());
        for (int i = 0; i < serverSettings.length; i += 2) {
            settings.setProperty(serverSettings[i], serverSettings[i + 1]);
        }
        serverStart = System.currentTimeMillis();
        server = new ReplacementServer(settings);
        server.start();
        codeBase = new URL("http://127.0.0.1:" + server.getPort() + ReplacementServer.CODE_BASE_PATH);
        install = folder.newFolder("install");
        Properties parameters = load("stubs/applet.properties");
        parameters.setProperty("CodeBase", codeBase.toString());
        parameters.setProperty("InstallLocation", install.getPath());
        parameters.setProperty("WebasdHost", "127.0.0.1:" + ssoPort);
        for (int i = 0; i < parameterChanges.length; i += 2) {
            parameters.setProperty(parameterChanges[i], parameterChanges[i + 1]);
        }
        if (user != null) {
            DalreTiaAuthorization login = new DalreTiaAuthorization(false, codeBase, "servlet/", install.getPath(), false);
            login.setUserName(user);
            login.setPassword(password, true);
            login.setProducts(new String[] {product});
            login.saveProperties();
        }
        System.setProperty("trustedCertificate", settings.getProperty("ssoCertificate"));
        new AppletHost(parameters) {
            public void showDocument(URL url, String target) {
                pages.add(url.toString());
            }
        }.run();
    }

    protected static ApplicationServices services() {
        return DalreTiaBase.getApplicationServices();
    }

    /** The action of the main window of that name (menus, shortcuts and context menu). */
    protected static DalreTiaAction action(String name) {
        for (Iterator i = DalreTiaControllerUI.getInstance().fActions.iterator(); i.hasNext();) {
            DalreTiaAction action = (DalreTiaAction) i.next();
            if (name.equals(action.getValue(Action.NAME))) {
                return action;
            }
        }
        throw new AssertionError("No action " + name);
    }

    protected static void perform(final String name) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                action(name).actionPerformed(new ActionEvent(DalreTiaControllerUI.getInstance().getViewFrame(), 0, name));
            }
        });
    }

    protected static FlightFilterSetView flightView() {
        for (Iterator i = DalreTiaControllerUI.getInstance().fControllables.iterator(); i.hasNext();) {
            Object controllable = i.next();
            if (controllable instanceof FlightFilterSetController) {
                return (FlightFilterSetView) ((FlightFilterSetController) controllable).getView();
            }
        }
        throw new AssertionError("No flight view");
    }

    /** The showing window of that class (and dialog title, if not null), waiting for it up to 60 s. */
    protected static Window window(final Class type, final String title) throws Exception {
        final Window[] found = new Window[1];
        waitFor(60, new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (type.isInstance(windows[i]) && windows[i].isShowing()
                            && (title == null || title.equals(((Dialog) windows[i]).getTitle()))) {
                        found[0] = windows[i];
                    }
                }
                return Boolean.valueOf(found[0] != null);
            }
        });
        return found[0];
    }

    /** The first component in the container's tree of that class and, for a button, that text (if not null). */
    protected static Component component(Container container, Class type, String text) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component found = type.isInstance(components[i]) && (text == null || text.equals(((AbstractButton) components[i]).getText()))
                ? components[i] : components[i] instanceof Container ? component((Container) components[i], type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void waitForFlights() throws Exception {
        waitFor(60, new Callable() {
            public Object call() {
                return Boolean.valueOf(services().getClientDatabase().getFlightCount() > 0);
            }
        });
    }

    protected static void waitFor(int seconds, Callable condition) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            if (((Boolean) condition.call()).booleanValue()) {
                return;
            }
            Thread.sleep(250);
        }
        Assert.fail("Not within " + seconds + " s");
    }
}
