package applethost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.valnevan.webasd.authentication.DalreTiaAuthorization;

import replacementserver.ReplacementServer;

/**
 * The program as the README starts it, for tests: the replacement server on a free port with its
 * views in a folder of the test, and the applet in the host stand-in, which records the pages the
 * program shows instead of opening a browser. Also finds windows, menu items and buttons as a user
 * sees them.
 */
class ProgramUnderTest extends AppletHost {

    final List pages = Collections.synchronizedList(new ArrayList());
    final URL codeBase;

    static Properties load(String fileName) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(fileName);
        properties.load(in);
        in.close();
        return properties;
    }

    /** Starts the server; parameters "name=value" replace those of stubs/applet.properties. */
    static ProgramUnderTest create(File serverViews, String... parameters) throws Exception {
        Properties settings = load("stubs/server.properties");
        settings.setProperty("port", "0");
        settings.setProperty("prefs", serverViews.getPath());
        ReplacementServer server = new ReplacementServer(settings);
        server.start();
        Properties applet = load("stubs/applet.properties");
        applet.setProperty("CodeBase", "http://127.0.0.1:" + server.getPort() + ReplacementServer.CODE_BASE_PATH);
        for (int i = 0; i < parameters.length; i++) {
            String[] pair = parameters[i].split("=", 2);
            applet.setProperty(pair[0], pair[1]);
        }
        return new ProgramUnderTest(applet);
    }

    ProgramUnderTest(Properties parameters) throws Exception {
        super(parameters);
        codeBase = getCodeBase();
    }

    /** A login of the demo account remembered in the install location, as a previous start left it. */
    void rememberLogin(String install) throws Exception {
        DalreTiaAuthorization login = new DalreTiaAuthorization(false, codeBase, "servlet/", install, false);
        login.setUserName("demo");
        login.setPassword("Demo-pass-2024", true);
        login.setProducts(new String[] {"webasd"});
        login.saveProperties();
    }

    public void showDocument(URL url, String target) {
        pages.add(url.toString());
    }

    static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The visible frame or dialog whose title starts with the text, once it is shown. */
    static Window window(String title) throws Exception {
        Window[] found = new Window[1];
        waitFor("window " + title, () -> (found[0] = visible(w -> title(w).startsWith(title))) != null);
        return found[0];
    }

    static Window visible(Predicate<Window> test) {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--) {
            if (windows[i].isVisible() && test.test(windows[i])) {
                return windows[i];
            }
        }
        return null;
    }

    static String title(Window window) {
        String title = window instanceof Frame ? ((Frame) window).getTitle()
            : window instanceof Dialog ? ((Dialog) window).getTitle() : null;
        return title == null ? "" : title;
    }

    /** The first component under the container that passes the test, menus' items included. */
    static Component find(Container container, Predicate<Component> test) {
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

    static AbstractButton button(Container container, String text) {
        return (AbstractButton) find(container, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    static JMenuItem menuItem(JMenuBar bar, String text) {
        return (JMenuItem) find(bar, c -> c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText()));
    }

    /** Clicks as a user does, on the event thread, and waits for what the click does. */
    static void click(AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(() -> button.doClick(0));
    }

    /** Clicks where the click opens a modal dialog, so it does not wait. */
    static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(() -> button.doClick(0));
    }

    /** Answers the file chooser that is shown: picks the file, or cancels for null. */
    static void choose(File file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor("file chooser", () -> {
            Window window = visible(w -> find((Container) w, c -> c instanceof JFileChooser) != null);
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
