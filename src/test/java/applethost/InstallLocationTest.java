package applethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Properties;

import javax.swing.JMenuBar;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talvarex.util.DownloadableFileMetaData;
import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.DalreTiaControllerUI;
import com.valnevan.webasd.ProgramStart;
import com.valnevan.webasd.client.AutomaticPersistentPreferences;

/**
 * A first run with no install location: the user takes Advanced and picks a folder that holds a
 * remembered login and the automatic settings of an earlier run; then moves the install location
 * and forgets the login.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InstallLocationTest extends ProgramStart {

    static File chosen;
    static JMenuBar menus;
    static ApplicationServices services;

    @BeforeClass
    public static void firstRun() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("user.home", folder.newFolder("home").getPath());
        chosen = folder.newFolder("chosen");
        // a download the user refused in an earlier run
        AutomaticPersistentPreferences earlier = new AutomaticPersistentPreferences(chosen.getPath());
        earlier.addPreference("maps/high.jar", new DownloadableFileMetaData("maps/high.jar", "High resolution tiles"));
        earlier.save();
        Properties parameters = startServer(new String[] {"prefs", folder.newFolder("server").getPath()}, new String[] {"InstallLocation", "_Empty"}, null, null);
        // Stored in the chosen folder before startup; the last test later finds it as
        // session.props in the new folder.
        rememberLogin(chosen.getPath(), "demo", "Demo-pass-2024", "webasd");
        Thread start = new Thread(host(parameters)::run);
        start.start();
        clickLater(button(window("WebASD Initialization"), "Advanced"));
        // Picking a folder here, instead of cancelling, makes it the install location.
        choose(chosen);
        start.join(60000);
        services = DalreTiaBase.getApplicationServices();
        menus = DalreTiaControllerUI.getInstance().getViewFrame().getJMenuBar();
    }

    @Test
    public void advancedFirstRunUsesTheChosenFolderAndShowsTheInstallPage() {
        assertEquals(chosen.getPath(), services.getInstallLocation());
        assertTrue(pages.contains(codeBase + "Initialize.jsp?InstallLocation=" + chosen.getPath()));
        // no default location was made
        assertFalse(new File(System.getProperty("user.home"), "WebASD").exists());
    }

    @Test
    public void automaticSettingsOfTheEarlierRunAreRead() {
        assertNotNull(services.getAutomaticPersistentPreferences().checkPreference("maps/high.jar"));
    }

    @Test
    public void automaticSettingsAreWrittenForTheNextRun() {
        // The home folder, not the chosen one, so the preferences start empty; a second instance
        // then reads back what save wrote.
        File other = new File(folder.getRoot(), "home");
        AutomaticPersistentPreferences preferences = new AutomaticPersistentPreferences(other.getPath());
        assertNull(preferences.checkPreference("tile"));
        preferences.addPreference("tile", new DownloadableFileMetaData("tile", "Tile"));
        preferences.save();
        assertEquals("tile", ((DownloadableFileMetaData) new AutomaticPersistentPreferences(other.getPath())
            .checkPreference("tile")).getName());
    }

    @Test
    public void installLocationMovesTheLoginAndForgetLoginDeletesIt() throws Exception {
        File moved = folder.newFolder("moved");
        // Page count before the menu actions, so only the pages they open are checked; the local
        // name hides the static field, hence ProgramStart.pages below.
        int pages = ProgramStart.pages.size();
        // Cancel changes nothing
        clickLater(menuItem(menus, "Install Location..."));
        // Cancelling comes first: the single new page asserted below shows that the cancel opened
        // none.
        choose(null);
        clickLater(menuItem(menus, "Install Location..."));
        choose(moved);
        assertEquals(pages + 1, ProgramStart.pages.size());
        assertEquals(codeBase + "Initialize.jsp?InstallLocation=" + moved.getPath(), ProgramStart.pages.get(pages));
        assertEquals(moved.getPath(), services.getInstallLocation());
        File login = new File(moved, "session.props");
        // The remembered login moved with the install location.
        assertTrue(login.isFile());

        click(menuItem(menus, "Forget Login Info..."));
        assertFalse(login.exists());
    }
}
