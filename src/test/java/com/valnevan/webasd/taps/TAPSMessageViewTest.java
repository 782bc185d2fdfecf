package com.valnevan.webasd.taps;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class TAPSMessageViewTest {

    @Test
    public void reportTimeJustAfterMidnightReadsAsHourZero() {
        TAPSMessageImpl message = new TAPSMessageImpl();
        // 2024-01-01 00:05:00 UTC
        message.setMessageTime(1704067500000L);
        List lines = new TAPSMessageView(message, null, new TAPSDataBlockView()).getDataBlockLines();
        assertTrue(lines.toString(), lines.contains("0005Z"));
    }
}
