/*
 * Starts the program once for the class, signed in as the Express account, with a copied code base
 * in which the high resolution topography download is padded past a megabyte. The tests share that
 * one program, so their order matters. The download test answers the prompt raised at start. The
 * Express test adds groups until the selection limits refuse one. The version test sorts last and
 * ends the program.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program signed in as the Express account, with a code base whose high resolution topography
 * download is larger than a megabyte: the download asks first, Express polls its selection within
 * its limits, and a server of another protocol version makes the program exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExpressTest extends ProgramStart {

    /**
     * The download's path in the code base; it also serves as the preference key under which a
     * refusal is remembered and as the skip-list entry name.
     */
    private static final String DOWNLOAD = "downloads/topo-highres.jar";

    @BeforeClass
    public static void startProgram() throws Exception {
        // The code base is copied so that the filler can be added without touching the source
        // tree; Files.walk lists each directory before its contents, so every target directory
        // exists before its files are copied.
        final Path source = new File("src/main/codebase").toPath();
        final Path copy = folder.newFolder("codebase").toPath();
        Stream files = Files.walk(source);
        for (Iterator i = files.iterator(); i.hasNext();) {
            Path path = (Path) i.next();
            Path target = copy.resolve(source.relativize(path).toString());
            if (Files.isDirectory(path)) {
                Files.createDirectories(target);
            } else {
                Files.copy(path, target);
            }
        }
        // The walk holds directory handles open until the stream is closed.
        files.close();
        // 1,100,000 bytes is above 1,048,576, so the download exceeds a megabyte; random bytes
        // resist compression, and the fixed seed makes the file the same on every run.
        byte[] filler = new byte[1100000];
        new Random(11).nextBytes(filler);
        FileOutputStream out = new FileOutputStream(copy.resolve(DOWNLOAD + "/maps/filler.bin").toFile());
        out.write(filler);
        out.close();
        // The first pair hands the copy to the program as its codebase parameter.
        start(new String[] {"codebase", copy.toString()}, new String[0], "express", "Express-pass-2024", "webasd-express");
    }

    @Test
    public void downloadOfAMegabyteAsksFirstIsRememberedWhenRefusedAndUnpackedWhenEnabled() throws Exception {
        // The prompt is answered No first; the refusal must land the download in the topography
        // overlay's skip list and in the persistent preferences.
        final AbstractButton no = (AbstractButton) component(window(Dialog.class, "Download"), AbstractButton.class, "No");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                no.doClick();
            }
        });
        final TopoOverlayModel topo = (TopoOverlayModel) ((BasicOverlayController) services().getOverlayControllable().getOverlay("TOPO")).getOverlayModel();
        waitFor(10, new Callable() {
            public Object call() {
                return Boolean.valueOf(topo.getSkipList().size() == 1);
            }
        });
        assertNotNull(services().getAutomaticPersistentPreferences().checkPreference(DOWNLOAD));
        // The tile the download unpacks into the install location; it must not exist after the
        // refusal.
        final File tile = new File(install, "InstalledFiles/maps/CONUS.HR");
        assertFalse(tile.exists());
        // what the preferences' check box "Enable download of large data files" does
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Taking the entry off the skip list lets the download run again; the test then
                // waits for the tile to appear and checks that the resource lookup finds it.
                topo.removeFileMetadataFromSkipListByName(DOWNLOAD);
            }
        });
        waitFor(30, new Callable() {
            public Object call() {
                return Boolean.valueOf(tile.exists());
            }
        });
        assertNotNull(services().getResourceStream("maps/CONUS.HR"));
    }

    @Test
    public void expressPollsTheSelectedFlightsWithinItsLimitsWithoutNewOrOpen() throws Exception {
        final ClientDatabase database = services().getClientDatabase();
        assertTrue(services().isExpress());
        // Neither New nor Open... may be enabled while in Express mode.
        assertFalse(action("New").isEnabled() || action("Open...").isEnabled());
        waitFor(30, new Callable() {
            public Object call() {
                // Waits until the server has sent the Express limits: two aircraft and one
                // airport.
                return Boolean.valueOf(database.expressLimit("aircraft") == 2 && database.expressLimit("airport") == 1);
            }
        });
        // the replay's first flights are airborne 30 s after the server started
        Thread.sleep(Math.max(0, 31000 - (System.currentTimeMillis() - serverStart)));
        final FlightFilterSetView view = flightView();
        // Group Two names exactly two flights, which is the aircraft limit; the leading "1," makes
        // the ID list an inclusion list.
        final FlightFilter two = new FlightFilter("Two");
        two.setExpress(true);
        two.setDrawable(true);
        two.setIDs("1,AAL100,UAL233");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view.add(two);
            }
        });
        // Once Two is added, the database holds two flights, and the set below checks that they
        // are the two named.
        waitFor(10, new Callable() {
            public Object call() {
                return Boolean.valueOf(database.getFlightCount() == 2);
            }
        });
        Set ids = new HashSet();
        for (Iterator i = database.getFlights(); i.hasNext();) {
            ids.add(((Flight) i.next()).getFlightID());
        }
        assertEquals(new HashSet(java.util.Arrays.asList(new String[] {"AAL100", "UAL233"})), ids);
        // Three would add a third aircraft, one past the limit of two.
        final FlightFilter three = new FlightFilter("Three");
        three.setExpress(true);
        three.setDrawable(true);
        three.setIDs("1,DAL871");
        // invokeLater rather than invokeAndWait, because the refusal opens a modal Error dialog
        // that would block an invokeAndWait caller until it closed; the test thread finds and
        // disposes of the dialog instead.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.add(three);
            }
        });
        Window refusal = window(Dialog.class, "Error");
        refusal.dispose();
        // After the refusal, the selection still holds only the two aircraft of Two.
        assertEquals(2, ((Hashtable) database.getExpressSelection().get("aircraft")).size());
        // Manage Groups counts its Show boxes as they stand: Three hidden there is taken, shown again refused
        for (boolean shown : new boolean[] {false, true}) {
            // The dialog is modal, so it is opened later on the event thread while the test thread
            // waits for its window.
            SwingUtilities.invokeLater(() -> action("Manage Groups ...").actionPerformed(null));
            Window groups = window("Manage Groups");
            // The first button in the row that holds the button named Three is that group's Show
            // box.
            AbstractButton show = (AbstractButton) components(waitForButton(groups, "Three").getParent(), AbstractButton.class).get(0);
            SwingUtilities.invokeAndWait(() -> show.setSelected(shown));
            clickLater(button(groups, "OK"));
            // With Three shown, OK is refused with an Error dialog and Manage Groups stays open,
            // so it is cancelled; with Three hidden, OK alone closes it.
            if (shown) {
                window(Dialog.class, "Error").dispose();
                clickLater(button(groups, "Cancel"));
            }
            until(() -> !groups.isShowing(), 10);
            // In both rounds Three ends up not drawable.
            assertFalse(three.isDrawable());
        }
    }

    @Test
    public void versionOtherThan92MakesTheProgramExit() throws Exception {
        // Sets the server feed's static VERSION to 9.1 through reflection, so the next exchange
        // reports a version other than 9.2.
        java.lang.reflect.Field version = Class.forName("replacementserver.FlightFeed").getDeclaredField("VERSION");
        version.setAccessible(true);
        version.set(null, "9.1");
        // Kept so that the finally block can put it back.
        final SecurityManager host = System.getSecurityManager();
        // the host stand-in ends the JVM once the program has closed its window; the test JVM stays
        System.setSecurityManager(new SecurityManager() {
            // Every permission is granted, so only exiting is intercepted: checkExit throwing
            // SecurityException stops System.exit from ending the test JVM.
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("test JVM");
            }
        });
        try {
            ClientDatabase database = services().getClientDatabase();
            // Reporting the current selection as changed prompts the exchange in which the changed
            // version is met.
            database.expressSelectionChanged(database.getExpressSelection());
            waitFor(20, new Callable() {
                public Object call() {
                    // The frame stops being displayable once it has been disposed, which marks the
                    // program as closed.
                    return Boolean.valueOf(!DalreTiaControllerUI.getInstance().getViewFrame().isDisplayable());
                }
            });
            // The extra two seconds let the exit attempt that follows the close happen while the
            // permissive manager is still installed.
            Thread.sleep(2000);
        } finally {
            System.setSecurityManager(host);
        }
    }
}
