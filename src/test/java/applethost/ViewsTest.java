/*
 * Runs the program once for the whole class and drives its view windows through menus, buttons,
 * dialogs and file choosers. The class setup starts the server and copies the default view into
 * the install location. It writes that copy's path into .defaultView, hosts the applet, and keeps
 * the first view's frame, menu bar and controller in static fields shared by every test. The tests
 * run in name order, so files an earlier test leaves behind are there for later ones:
 * windowsOpenAndCloseWhileTheProgramRuns opens the a.view that saveAsSaveAndLoadViews saved. Small
 * helpers read the projection latitude from the live view or from a saved file, and click a menu
 * item either directly or while answering its file chooser.
 */
package applethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.DalreTiaController;
import com.valnevan.webasd.DalreTiaControllerUI;
import com.valnevan.webasd.DalreTiaProperties;
import com.valnevan.webasd.LatLonOverlayView;
import com.valnevan.webasd.Legend;
import com.valnevan.webasd.MenuBar;
import com.valnevan.webasd.ProgramStart;
import com.valnevan.webasd.ToolBar;

/**
 * The view windows, their menus, the preferences, the legend, the status bar and the pages of the
 * running program, started once with a remembered login and a default view in its install location.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ViewsTest extends ProgramStart {

    /**
     * Set once in start and read by every test. view is the first entry in the application's view
     * list.
     */
    static JFrame frame;
    static JMenuBar menus;
    static DalreTiaController view;

    @BeforeClass
    public static void start() throws Exception {
        // Without a display no window can open, so the whole class is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The "prefs" pair names a new folder under the temporary folder. The returned properties
        // are handed to host.
        Properties parameters = startServer(new String[] {"prefs", folder.newFolder("server").getPath()}, new String[0], "demo", "Demo-pass-2024", "webasd");
        File startView = new File(install, "start.view");
        // Files.copy without a replace option throws if start.view already exists, so this needs a
        // fresh install folder.
        Files.copy(new File("src/main/codebase/views/default.view").toPath(), startView.toPath());
        // The file holds the path and a newline. The title check and the read-back in
        // setAndDisableTheDefaultView both rely on the first line being exactly that path.
        Files.write(new File(install, ".defaultView").toPath(), (startView.getPath() + "\n").getBytes());
        host(parameters).run();
        frame = DalreTiaControllerUI.getInstance().getViewFrame();
        menus = frame.getJMenuBar();
        // getViews is reached through DalreTiaBase, so the application services are cast to it.
        view = (DalreTiaController) ((DalreTiaBase) DalreTiaBase.getApplicationServices()).getViews().get(0);
    }

    /**
     * storePreferences writes the current projection into an empty property set. The NaN default
     * makes any later assertEquals with a tolerance fail when the key is absent.
     */
    private static float latitude() {
        DalreTiaProperties properties = new DalreTiaProperties();
        view.storePreferences(properties);
        return properties.getFloat("Projection.Latitude", Float.NaN);
    }

    private static void menu(String item) throws Exception {
        click(menuItem(menus, item));
    }

    /**
     * The click is queued for later because the item opens a modal chooser that would block this
     * thread. choose then answers it; a null answer stands for Cancel.
     */
    private static void menu(String item, File answer) throws Exception {
        clickLater(menuItem(menus, item));
        choose(answer);
    }

    @Test
    public void defaultViewOfTheInstallLocationOpensAtStart() {
        // The trailing space keeps a name such as "start.view2" from matching.
        assertTrue(frame.getTitle(), frame.getTitle().startsWith("start.view "));
    }

    @Test
    public void helpLinksAndMessagesShowTheirPages() throws Exception {
        // titles and pages pair up by index. After each click, the last entry of pages is the page
        // the program asked to show.
        String[] titles = {"Contents...", "How To...", "NEXRAD...", "Turbulence Plot...", "About..."};
        String[] pages = {"index.html", "HowToIndex.htm", "LegendsIndex.html", "TPLegendIndex.html", "AboutIndex.html"};
        for (int i = 0; i < titles.length; i++) {
            menu(titles[i]);
            String page = (String) ProgramStart.pages.get(ProgramStart.pages.size() - 1);
            assertEquals(codeBase + "help/HTML/" + pages[i], page);
            InputStream in = new URL(page).openStream();
            // Each help page must also open from the code base and contain a title tag.
            assertTrue(page, new String(in.readAllBytes()).contains("<title>"));
            in.close();
        }
        menu("Federal Aviation Administration");
        assertEquals("https://www.faa.gov/", ProgramStart.pages.get(ProgramStart.pages.size() - 1));

        // the page was changed within three days: the button turns green 15 s after the window appears
        javax.swing.JButton messages = ((MenuBar) menus).getMessagesButton();
        // waitFor polls the condition instead of sleeping a fixed time.
        waitFor("green Messages button", () -> Color.green.equals(messages.getBackground()));
        click(messages);
        assertEquals(codeBase + "messages.html", ProgramStart.pages.get(ProgramStart.pages.size() - 1));
        // Clicking opens the messages page and sets the button back to light grey.
        assertEquals(Color.lightGray, messages.getBackground());
    }

    @Test
    public void menubarToolbarLegendAndStatusBar() throws Exception {
        ToolBar toolBar = (ToolBar) find(frame.getContentPane(), c -> c instanceof ToolBar);
        Legend legend = (Legend) find(frame.getContentPane(), c -> c instanceof Legend);
        assertTrue(legend.isVisible());
        // the group colours of the default view, and the radar levels while radar is shown
        assertTrue(legend.getContentPane().getComponentCount() >= 2);
        // Radar toggles on and then off. The legend's "Radar:" label appears and disappears after
        // a delay, hence the waits.
        click(button(toolBar, "Radar"));
        waitFor("radar legend", () -> find(legend, c -> c instanceof JLabel && "Radar:".equals(((JLabel) c).getText())) != null);
        click(button(toolBar, "Radar"));
        waitFor("no radar legend", () -> find(legend, c -> c instanceof JLabel && "Radar:".equals(((JLabel) c).getText())) == null);
        menu("Legend");
        assertFalse(legend.isVisible());
        menu("ToolBar");
        assertFalse(toolBar.isVisible());
        // Hiding the menu bar also detaches it from the frame. The stored menus field still
        // reaches its items, so the next call can show it again.
        menu("Menubar");
        assertFalse(menus.isVisible());
        assertEquals(null, frame.getJMenuBar());
        // Restoring the three in reverse order must leave all of them visible.
        menu("Menubar");
        menu("ToolBar");
        menu("Legend");
        assertTrue(menus.isVisible() && toolBar.isVisible() && legend.isVisible());

        // Compress followed by Expand must bring back the Compress button.
        click(button(toolBar, "Compress Toolbar"));
        click(button(toolBar, "Expand Toolbar"));
        assertTrue(button(toolBar, "Compress Toolbar").isShowing());

        // "--:--z" is what the status bar shows until a radar or satellite time is known.
        assertTrue(find(frame.getContentPane(), c -> c instanceof JLabel && "Last Radar --:--z".equals(((JLabel) c).getText())) != null);
        assertTrue(find(frame.getContentPane(), c -> c instanceof JLabel && "Last Satellite --:--z".equals(((JLabel) c).getText())) != null);
        // The pattern accepts a colon or a space between the two-digit hours and minutes, e.g.
        // "14:05z" or "14 05z".
        waitFor("UTC clock", () -> find(frame.getContentPane(), c -> c instanceof JLabel
            && ((JLabel) c).getText().matches("\\d\\d[: ]\\d\\dz")) != null);
    }

    @Test
    public void preferencesOkApplyAndCancelChangeTheView() throws Exception {
        LatLonOverlayView grid = (LatLonOverlayView) DalreTiaBase.getApplicationServices().getOverlayControllable()
            .getOverlay("LatLon").getView();
        boolean labels = grid.getShowLabels();
        // Three rounds in the order Cancel, Apply, OK. Each round ticks the first check box of the
        // grid panel and then presses that round's button.
        for (int i = 0; i < 3; i++) {
            String answer = new String[] {"Cancel", "Apply", "OK"}[i];
            clickLater(menuItem(menus, "Preferences"));
            Window dialog = window("WebASD Preferences");
            JTabbedPane tabs = (JTabbedPane) find(dialog, c -> c instanceof JTabbedPane);
            Set names = new HashSet();
            for (int t = 0; t < tabs.getTabCount(); t++) {
                names.add(tabs.getTitleAt(t));
            }
            assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Flight", "Map", "Overlays", "Weather")));
            // The first component whose name starts with "Lat" is taken as the grid panel.
            Component gridPanel = find(dialog, c -> c.getName() != null && c.getName().startsWith("Lat"));
            click((JCheckBox) find((java.awt.Container) gridPanel, c -> c instanceof JCheckBox));
            click(button(dialog, answer));
            // Cancel keeps the labels; Apply changes them; OK changes them back
            assertEquals(answer, answer.equals("Cancel") ? labels : !labels, grid.getShowLabels());
            // Only Apply leaves the dialog open. That round closes it with Cancel so the next
            // round opens a fresh dialog.
            assertEquals(answer, !answer.equals("Apply"), !dialog.isVisible());
            if (answer.equals("Apply")) {
                click(button(dialog, "Cancel"));
            }
            // Re-reads the state so each round's expectation starts from the one before.
            labels = grid.getShowLabels();
        }
    }

    @Test
    public void saveAsSaveAndLoadViews() throws Exception {
        File a = new File(install, "a.view");
        File b = new File(install, "b.view");
        // The scale is the same each time, so the latitude alone tells the saves apart.
        view.setLocationAndScale(47.4f, -122.3f, 7083156f);
        menu("Save As...", a);
        assertTrue(frame.getTitle().startsWith("a.view "));
        view.setLocationAndScale(42.0f, -88.0f, 7083156f);
        menu("Save As...", b);
        view.setLocationAndScale(33.6f, -84.4f, 7083156f);
        // Save writes to the window's own file without asking
        menu("Save");
        // After "Save As..." to b, the window's own file is b, so Save puts 33.6 there and a keeps
        // 47.4.
        assertEquals(33.6f, latitude(b), 0.01f);
        assertEquals(47.4f, latitude(a), 0.01f);

        menu("Load...", a);
        assertEquals(47.4f, latitude(), 0.01f);
        assertTrue(frame.getTitle().startsWith("a.view "));
        // a file that does not exist, and Cancel, leave the view as it is
        menu("Load...", new File(install, "missing.view"));
        menu("Load...", null);
        assertEquals(47.4f, latitude(), 0.01f);
        assertTrue(frame.getTitle().startsWith("a.view "));
        menu("Load...", b);
        assertEquals(33.6f, latitude(), 0.01f);

        // each view brings its own quick zooms
        String text = new String(Files.readAllBytes(a.toPath()), "ISO-8859-1");
        File quick = new File(install, "quick.view");
        Files.write(quick.toPath(), text.replace("fName.String=ORD", "fName.String=MEM").getBytes("ISO-8859-1"));
        menu("Load...", quick);
        // Loading the file that names MEM shows a MEM button and no ORD button; loading b brings
        // ORD back.
        assertTrue(button(frame.getContentPane(), "MEM") != null && button(frame.getContentPane(), "ORD") == null);
        menu("Load...", b);
        assertTrue(button(frame.getContentPane(), "MEM") == null && button(frame.getContentPane(), "ORD") != null);
    }

    /**
     * Reads a saved view file with the same key and NaN default as the live-view reader.
     */
    private static float latitude(File viewFile) throws Exception {
        DalreTiaProperties properties = new DalreTiaProperties();
        java.io.FileInputStream in = new java.io.FileInputStream(viewFile);
        properties.load(in);
        in.close();
        return properties.getFloat("Projection.Latitude", Float.NaN);
    }

    @Test
    public void setAndDisableTheDefaultView() throws Exception {
        File defaultView = new File(install, ".defaultView");
        // Saving to c.view first makes it the window's file. Set Default View then writes its path
        // as the first line, and Disable Default View deletes the file.
        menu("Save As...", new File(install, "c.view"));
        menu("Set Default View");
        BufferedReader reader = new BufferedReader(new FileReader(defaultView));
        assertEquals(new File(install, "c.view").getPath(), reader.readLine());
        reader.close();
        menu("Disable Default View");
        assertFalse(defaultView.exists());
    }

    @Test
    public void windowsOpenAndCloseWhileTheProgramRuns() throws Exception {
        // Counts are taken relative to the views already open, not to a fixed number.
        int views = ((DalreTiaBase) DalreTiaBase.getApplicationServices()).getViews().size();
        menu("New");
        JFrame untitled = (JFrame) window("Untitled ");
        assertEquals(views + 1, ((DalreTiaBase) DalreTiaBase.getApplicationServices()).getViews().size());
        menu("Open...", new File(install, "a.view"));
        JFrame opened = (JFrame) window("a.view ");
        assertEquals(views + 2, ((DalreTiaBase) DalreTiaBase.getApplicationServices()).getViews().size());
        // closing a window that is not the last closes it alone
        for (JFrame closing : new JFrame[] {untitled, opened}) {
            // Delivers WINDOW_CLOSING on the event thread and waits, as a user's close would.
            SwingUtilities.invokeAndWait(() -> closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)));
            assertFalse(closing.isVisible());
        }
        assertEquals(views, ((DalreTiaBase) DalreTiaBase.getApplicationServices()).getViews().size());
        // The first frame stays open after both others close.
        assertTrue(frame.isVisible());
    }
}
