/*
 * Checks that seconds which round to 60 carry into the minutes, and from there into the degrees.
 */
package com.valnevan.webasd.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DegreeMinuteSecondFormatTest {

    @Test
    public void secondsThatRoundToSixtyCarryIntoTheMinutes() {
        // 40.999999 degrees is 40 degrees 59 minutes 59.9964 seconds, which rounds to 60.00
        // seconds and becomes 41 degrees 00 minutes.
        assertEquals("41\u00b000'00.00\"N", DegreeMinuteSecondFormat.format(40.999999, DegreeMinuteSecondFormat.LATITUDE));
        assertEquals("73\u00b047'00.00\"W", DegreeMinuteSecondFormat.format(-73.783333, DegreeMinuteSecondFormat.LONGITUDE));
    }
}
