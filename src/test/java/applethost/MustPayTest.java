package applethost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.valnevan.webasd.ApplicationServices;
import com.valnevan.webasd.DalreTiaBase;
import com.valnevan.webasd.ProgramStart;
import com.valnevan.webasd.tp.TPRegion;

/**
 * Signs in with a shipped account, which holds the base product only: the paid overlays offer
 * their must-pay button and the server sends none of their data.
 */
public class MustPayTest extends ProgramStart {

    @Test
    public void paidOverlaysShowTheMustPayButtonAndGetNoData() throws Exception {
        start(new String[0], new String[0], "demo", "Demo-pass-2024", "webasd");
        ApplicationServices services = DalreTiaBase.getApplicationServices();

        // tracks and storm tops carry no product check
        until(() -> services.getStormTopsDatabase().getStormTopsList().size() == 4, 90);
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
    }
}
