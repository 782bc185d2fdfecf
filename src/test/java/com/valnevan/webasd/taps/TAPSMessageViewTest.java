/*
 * Checks the TAPS data block. The report time must appear as four-digit UTC hour and minute even
 * in the first hour of the day. Font size and default location must survive being stored into view
 * properties and loaded into a fresh data block.
 */
package com.valnevan.webasd.taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.valnevan.webasd.DalreTiaProperties;

public class TAPSMessageViewTest {

    @Test
    public void reportTimeJustAfterMidnightReadsAsHourZero() {
        TAPSMessageImpl message = new TAPSMessageImpl();
        // 2024-01-01 00:05:00 UTC
        message.setMessageTime(1704067500000L);
        // The expected line is 0005Z, so hour zero must keep both of its leading zeros.
        List lines = new TAPSMessageView(message, null, new TAPSDataBlockView()).getDataBlockLines();
        assertTrue(lines.toString(), lines.contains("0005Z"));
    }

    @Test
    public void dataBlockFontSizeAndLocationComeBackFromASavedView() {
        TAPSDataBlockView saved = new TAPSDataBlockView();
        saved.setFontSize(3);
        saved.setDefaultLocation(2);
        DalreTiaProperties view = new DalreTiaProperties();
        // Storing and loading use the same prefix TAPS, so the loaded block reads the keys the
        // saved one wrote.
        saved.storePreferences(view, "TAPS");
        TAPSDataBlockView loaded = new TAPSDataBlockView();
        loaded.loadPreferences(view, "TAPS");
        assertEquals(3, loaded.getFontSize());
        assertEquals(2, loaded.getDefaultLocation());
    }
}
