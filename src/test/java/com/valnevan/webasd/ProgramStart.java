package com.valnevan.webasd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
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
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import com.valnevan.webasd.authentication.DalreTiaAuthorization;

import applethost.AppletHost;
import replacementserver.ReplacementServer;

/**
 * Starts the replacement server and then the program in the applet host stand-in, as the README
 * does, once for a test class, and keeps the pages the program hands to the host. Also finds
 * windows, menu items and buttons as a user sees them.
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
    protected static AppletHost host;

    protected static Properties load(String fileName) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(fileName);
        properties.load(in);
        in.close();
        return properties;
    }

    /**
     * Starts the server with the shipped settings, changed by key/value pairs, and returns the shipped
     * parameters, changed likewise, that point at it and at the install folder of the test, after
     * remembering the login of user there (if not null).
     */
    protected static Properties startServer(String[] serverSettings, String[] parameterChanges, String user, String password, String... products) throws Exception {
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
            rememberLogin(install.getPath(), user, password, products);
        }
        System.setProperty("trustedCertificate", settings.getProperty("ssoCertificate"));
        return parameters;
    }

    /** A login remembered in the install location, as a previous start left it. */
    protected static void rememberLogin(String location, String user, String password, String... products) throws Exception {
        DalreTiaAuthorization login = new DalreTiaAuthorization(false, codeBase, "servlet/", location, false);
        login.setUserName(user);
        login.setPassword(password, true);
        login.setProducts(products);
        login.saveProperties();
    }

    /** The applet host stand-in for the parameters, which keeps the pages instead of opening a browser. */
    protected static AppletHost host(Properties parameters) throws Exception {
        host = new AppletHost(parameters) {
            public void showDocument(URL url, String target) {
                pages.add(url.toString());
            }
        };
        return host;
    }

    /** Starts the server as startServer does, then the program in the applet host stand-in. */
    protected static void start(String[] serverSettings, String[] parameterChanges, String user, String password, String... products) throws Exception {
        host(startServer(serverSettings, parameterChanges, user, password, products)).run();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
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
    protected static Window window(Class type, String title) throws Exception {
        Window[] found = new Window[1];
        until(() -> (found[0] = visible(w -> type.isInstance(w) && (title == null || title.equals(((Dialog) w).getTitle())))) != null, 60);
        return found[0];
    }

    /** The first component in the container's tree of that class and, for a button, that text (if not null). */
    protected static Component component(Container container, Class type, String text) {
        return find(container, c -> type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())));
    }

    protected static void waitForFlights() throws Exception {
        until(() -> services().getClientDatabase().getFlightCount() > 0, 60);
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

    /** Waits up to the seconds for the condition, and fails if it does not come. */
    protected static void until(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        Assert.assertTrue("waited " + seconds + " s", condition.getAsBoolean());
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The visible frame or dialog whose title starts with the text, once it is shown. */
    protected static Window window(String title) throws Exception {
        Window[] found = new Window[1];
        waitFor("window " + title, () -> (found[0] = visible(w -> title(w).startsWith(title))) != null);
        return found[0];
    }

    protected static Window visible(Predicate<Window> test) {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--) {
            if (windows[i].isVisible() && test.test(windows[i])) {
                return windows[i];
            }
        }
        return null;
    }

    protected static String title(Window window) {
        String title = window instanceof Frame ? ((Frame) window).getTitle()
            : window instanceof Dialog ? ((Dialog) window).getTitle() : null;
        return title == null ? "" : title;
    }

    /** The first component under the container that passes the test, menus' items included. */
    protected static Component find(Container container, Predicate<Component> test) {
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (test.test(children[i])) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The components of a type within a container, in the order they were added. */
    protected static List components(Container container, Class type) {
        List found = new ArrayList();
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(components((Container) children[i], type));
            }
        }
        return found;
    }

    /** The text field that follows the label that starts with this text. */
    protected static JTextComponent field(Container container, String label) {
        boolean after = false;
        List all = components(container, Component.class);
        for (int i = 0; i < all.size(); i++) {
            Object component = all.get(i);
            if (component instanceof JLabel && ((JLabel) component).getText().startsWith(label)) {
                after = true;
            } else if (after && component instanceof JTextComponent) {
                return (JTextComponent) component;
            }
        }
        throw new AssertionError("no field " + label);
    }

    protected static void type(Container container, String label, String text) throws Exception {
        JTextComponent field = field(container, label);
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    protected static AbstractButton button(Container container, String text) {
        return (AbstractButton) find(container, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    /** Waits for the button, as dialogs rebuild their controls when the groups change. */
    protected static AbstractButton waitForButton(Container container, String text) throws Exception {
        AbstractButton[] found = new AbstractButton[1];
        waitFor("button " + text, () -> (found[0] = button(container, text)) != null);
        return found[0];
    }

    protected static JMenuItem menuItem(JMenuBar bar, String text) {
        return (JMenuItem) find(bar, c -> c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText()));
    }

    protected static void onEventThread(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /** Clicks as a user does, on the event thread, and waits for what the click does. */
    protected static void click(AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(() -> button.doClick(0));
    }

    /** Clicks where the click opens a modal dialog, so it does not wait. */
    protected static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(() -> button.doClick(0));
    }

    /** Answers the file chooser that is shown: picks the file, or cancels for null. */
    protected static void choose(File file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor("file chooser", () -> {
            Window window = visible(w -> find(w, c -> c instanceof JFileChooser) != null);
            chooser[0] = window == null ? null : (JFileChooser) find(window, c -> c instanceof JFileChooser);
            return chooser[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> {
            if (file == null) {
                chooser[0].cancelSelection();
            } else {
                chooser[0].setSelectedFile(file);
                chooser[0].approveSelection();
            }
        });
        // the action that asked goes on once the chooser's own loop has ended
        SwingUtilities.invokeAndWait(() -> { });
    }
}
