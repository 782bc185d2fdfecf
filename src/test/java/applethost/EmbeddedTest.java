/*
 * Starts the server and a hosted applet once, with an empty install location, the embedded flag
 * and the preferences ID ops/east. It then answers the startup dialogs: Advanced, a cancelled
 * folder choice, the login and the product choice. The first view and its starting window title
 * stay in static fields that every test shares. The tests check that no local storage is used,
 * that the map and menus sit in the applet page, that the default view opened, and that views save
 * and load per preferences ID.
 */
package applethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.DalreTiaController;
import com.valnevan.webasd.DalreTiaControllerUI;
import com.valnevan.webasd.DalreTiaProperties;
import com.valnevan.webasd.ProgramStart;

/**
 * The applet embedded in its page with a PreferencesID, on a first run where the user cancels the
 * choice of an install location and so runs with no local storage.
 */
public class EmbeddedTest extends ProgramStart {

    /**
     * Folder where the server keeps saved views, one file per ID with the slash encoded, so
     * ops/east becomes ops%2Feast.properties.
     */
    static File serverViews;
    static DalreTiaController view;
    static String startTitle;

    @BeforeClass
    public static void firstRunWithoutStorage() throws Exception {
        // The run drives real Swing windows, so without a display the class is skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A fresh home folder, so nothing from an earlier run is found.
        System.setProperty("user.home", folder.newFolder("home").getPath());
        serverViews = new File(folder.getRoot(), "views");
        // Startup runs on its own thread, so this thread is free to answer the dialogs that
        // startup opens.
        Thread start = new Thread(host(startServer(new String[] {"prefs", serverViews.getPath()},
            new String[] {"InstallLocation", "_Empty", "EMBEDDED_APPLET", "true", "PreferencesID", "ops/east"}, null, null))::run);
        start.start();
        clickLater(button(window("WebASD Initialization"), "Advanced"));
        choose(null);
        Window login = window("Enter your Username & Password");
        // Filled on the event thread and waited for before OK is clicked; the plain field is found
        // by excluding JPasswordField, which is itself a JTextField.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(login, c -> c instanceof JTextField && !(c instanceof JPasswordField))).setText("demo");
            ((JPasswordField) find(login, c -> c instanceof JPasswordField)).setText("Demo-pass-2024");
        });
        clickLater(button(login, "OK"));
        clickLater(button(window("Select WebASD Product and Options"), "OK"));
        // Returns after at most 60 seconds without throwing, so a start that hangs fails in the
        // lines below instead.
        start.join(60000);
        view = (DalreTiaController) ((DalreTiaBase) DalreTiaBase.getApplicationServices()).getViews().get(0);
        // Read before any test runs, because the save test changes the title and the order of
        // tests is not fixed here.
        startTitle = DalreTiaControllerUI.getInstance().getViewFrame().getTitle();
    }

    /**
     * Gets the view's current latitude by storing its preferences into a fresh property set; gives
     * NaN when the key is absent.
     */
    private static float latitude() {
        DalreTiaProperties properties = new DalreTiaProperties();
        view.storePreferences(properties);
        return properties.getFloat("Projection.Latitude", Float.NaN);
    }

    @Test
    public void cancelledInstallChoiceRunsWithoutLocalStorage() {
        assertNull(DalreTiaBase.getApplicationServices().getInstallLocation());
        assertTrue(pages.contains(codeBase + "Initialize.jsp?InstallLocation=_None"));
        assertFalse(new File("_Empty").exists());
    }

    @Test
    public void embeddedMapAndMenusSitInTheAppletWithSaveOnly() throws Exception {
        JFrame page = (JFrame) SwingUtilities.getWindowAncestor(host.fApplet);
        assertTrue(page.isVisible());
        assertFalse(DalreTiaControllerUI.getInstance().getViewFrame().isVisible());
        JMenuBar menus = host.fApplet.getJMenuBar();
        JMenu file = menus.getMenu(0);
        for (Component item : file.getMenuComponents()) {
            // Each File menu item is visible exactly when it is Save; the item's toString names
            // the one that fails.
            assertEquals(item.toString(), item == menuItem(menus, "Save"), item.isVisible());
        }
        assertTrue(find(host.fApplet.getContentPane(), c -> c instanceof com.bbn.openmap.MapBean) != null);
        // hidden and shown again, the menu bar comes back to the applet
        click(menuItem(menus, "Menubar"));
        assertNull(host.fApplet.getJMenuBar());
        click(menuItem(menus, "Menubar"));
        assertEquals(menus, host.fApplet.getJMenuBar());
        assertNull(DalreTiaControllerUI.getInstance().getViewFrame().getJMenuBar());
    }

    @Test
    public void withNoViewOnTheServerTheDefaultViewParameterOpens() {
        // The server's view folder starts empty, so the title shows default.view.
        assertTrue(startTitle, startTitle.startsWith("default.view "));
    }

    @Test
    public void viewsAreSavedToAndLoadedFromThePreferencesServlet() throws Exception {
        JMenuBar menus = host.fApplet.getJMenuBar();
        view.setLocationAndScale(47.4f, -122.3f, 7083156f);
        click(menuItem(menus, "Save"));
        assertTrue(DalreTiaControllerUI.getInstance().getViewFrame().getTitle().startsWith("ID=ops/east "));
        DalreTiaProperties saved = new DalreTiaProperties();
        FileInputStream in = new FileInputStream(new File(serverViews, "ops%2Feast.properties"));
        saved.load(in);
        in.close();
        assertEquals(47.4f, saved.getFloat("Projection.Latitude", 0), 0.01f);

        // a second id keeps a view of its own
        view.setLocationAndScale(42.0f, -88.0f, 7083156f);
        // Saved under a second ID; each ID is then loaded to show that they kept separate
        // latitudes, 47.4 and 42.0.
        view.persistenceAction("ops-west", null, DalreTiaController.SAVE_AS_ACTION);
        view.persistenceAction("ops/east", null, DalreTiaController.LOAD_ACTION);
        assertEquals(47.4f, latitude(), 0.01f);
        view.persistenceAction("ops-west", null, DalreTiaController.LOAD_ACTION);
        assertEquals(42.0f, latitude(), 0.01f);
        // an id with no saved view and no file leaves the view as it is
        view.persistenceAction("nobody", null, DalreTiaController.LOAD_ACTION);
        assertEquals(42.0f, latitude(), 0.01f);
    }
}
