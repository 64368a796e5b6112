/*
 * 1610612736 bytes shows as "1.50 G", 2621440 as "2.5 M" and zero as "0M" without a space.
 */
package com.calbedor.main.radio.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitUtilTest {

    @Test
    public void storageShowsInMegabytesThenGigabytes() {
        // Fixes the decimal separator to a dot.
        Locale.setDefault(Locale.US);
        assertEquals("1.50 G", UnitUtil.convertStorage(1610612736L));
        assertEquals("2.5 M", UnitUtil.convertStorage(2621440L));
        assertEquals("0M", UnitUtil.convertStorage(0));
    }
}
