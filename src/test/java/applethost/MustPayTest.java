package applethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.authentication.DalreTiaAuthorization;
import com.valnevan.webasd.tp.TPRegion;

import replacementserver.ReplacementServer;

/**
 * Signs in with a shipped account, which holds the base product only: the paid overlays offer
 * their must-pay button and the server sends none of their data.
 */
public class MustPayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void paidOverlaysShowTheMustPayButtonAndGetNoData() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Properties settings = WeatherOverlaysTest.load("stubs/server.properties");
        settings.setProperty("port", "0");
        ReplacementServer server = new ReplacementServer(settings);
        server.start();
        try {
            URL codeBase = new URL("http://127.0.0.1:" + server.getPort() + ReplacementServer.CODE_BASE_PATH);
            String install = folder.getRoot().getPath();
            Properties parameters = WeatherOverlaysTest.load("stubs/applet.properties");
            parameters.setProperty("CodeBase", codeBase.toString());
            parameters.setProperty("InstallLocation", install);
            DalreTiaAuthorization login = new DalreTiaAuthorization(false, codeBase, "servlet/", install, false);
            login.setUserName("demo");
            login.setPassword("Demo-pass-2024", true);
            login.setProducts(new String[] {"webasd"});
            login.saveProperties();
            new AppletHost(parameters).run();
            ApplicationServices services = DalreTiaBase.getApplicationServices();

            // tracks and storm tops carry no product check
            WeatherOverlaysTest.waitFor(() -> services.getStormTopsDatabase().getStormTopsList().size() == 4);
            assertEquals(2, services.getClientDatabase().getTracks(1).length);
            assertFalse(WeatherOverlaysTest.available(services.getRadarDatabase().itemsIterator(), "NEXRAD"));
            assertFalse(WeatherOverlaysTest.available(services.getSatelliteDatabase().itemsIterator(), "Satellite-NA"));
            assertFalse(services.getTAPSDatabase().getTAPSMessages().hasNext());
            for (Enumeration regions = services.getTPDatabase().getTPRegions(); regions.hasMoreElements();) {
                assertEquals(0, ((TPRegion) regions.nextElement()).getMessageCount());
            }
            assertTrue(WeatherOverlaysTest.find(c -> c instanceof javax.swing.JLabel
                && String.valueOf(((javax.swing.JLabel) c).getText()).startsWith("Last TAPS")).isEmpty());

            WeatherOverlaysTest.click("Overlays");
            // Radar, Satellite, Turbulence and TAPS: an empty button in the place of the Show check box
            java.awt.Dimension checkBox = new JCheckBox().getPreferredSize();
            java.util.List mustPay = WeatherOverlaysTest.find(c -> c instanceof JButton && c.isShowing()
                && SwingUtilities.getWindowAncestor(c) instanceof Dialog && ((JButton) c).getText().isEmpty()
                && c.getPreferredSize().equals(checkBox));
            assertEquals(4, mustPay.size());
        } finally {
            server.stop();
        }
    }
}
