/*
 * Pins the numeric helpers in Utils: version strings compared part by part as numbers, and counts
 * of seconds turned into clock text and a day-progress percentage.
 */
package com.melrara.today.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void versionCompareIsNumericPerPart() {
        // The parts are compared as numbers, 2 against 10, so the result is negative even though
        // plain string order would put "1.2" last.
        assertTrue(Utils.versionCompare("1.2", "1.10") < 0);
        assertTrue(Utils.versionCompare("2.0", "1.9.9") > 0);
        // A missing trailing part counts as zero, so "1.0" equals "1.0.0".
        assertEquals(0, Utils.versionCompare("1.0", "1.0.0"));
    }

    @Test
    public void timeFormats() {
        // 3725 seconds is 1 hour (3600) plus 2 minutes (120) plus 5 seconds, giving "01:02:05".
        assertEquals("01:02:05", Utils.convertSecondsToFormattedStr(3725));
        // Negative input is expected to clamp to all zeros.
        assertEquals("00:00:00", Utils.convertSecondsToFormattedStr(-5));
        // 7500 seconds is 2 hours (7200) plus 300 seconds, which is 5 minutes, giving "2h05".
        assertEquals("2h05", Utils.convertSecondsToFormattedPopUpMatch(7500));
        // The percentage falls as the seconds grow: 100 at 0, 50 at half a day (43200) and 0 at a
        // full day (86400).
        assertEquals(0, Utils.getProgressPercent(24 * 3600));
        assertEquals(50, Utils.getProgressPercent(12 * 3600));
        assertEquals(100, Utils.getProgressPercent(0));
    }
}
