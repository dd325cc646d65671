/*
 * Robolectric tests for the Preferences store and the BCDHelper packing routines, run against the
 * real application context, so stored values persist across Preferences instances within a test.
 */
package br.com.mibeza.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.mibeza.lib.utils.BCDHelper;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Test
    public void transactionCountIsPaddedAndAdvances() {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication(), 1);

        // The two cases show the count coming back as zero-padded five-digit text: 1 gives "00001"
        // and 2 gives "00002".
        assertEquals("00001", preferences.getTransactionCount());
        assertEquals("00002", new Preferences(RuntimeEnvironment.getApplication(), 2).getTransactionCount());
    }

    @Test
    public void tablesVersionIsKeptPerAcquirer() {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication(), 1);

        preferences.setTablesVersion("2.1", 1);
        assertEquals("2.1", preferences.getTablesVersion(1));
        // An acquirer with nothing stored reads as "0.0", and clearTablesVersion puts acquirer 1
        // back to that same default.
        assertEquals("0.0", preferences.getTablesVersion(12));
        preferences.clearTablesVersion(1);
        assertEquals("0.0", preferences.getTablesVersion(1));
    }

    @Test
    public void bcdPacksTwoDigitsPerByte() {
        // An odd-length digit string gets a leading zero nibble, so "123" packs as 0x01 0x23.
        assertArrayEquals(new byte[] {0x01, 0x23}, BCDHelper.stringToBCD("123"));
        assertArrayEquals(new byte[] {0x12}, BCDHelper.intToBCD(18));
        assertEquals("00001500", BCDHelper.bcdToString(BCDHelper.stringToBCD("00001500")));
        // The three-argument form reads length bytes from offset, here only the second byte, and
        // prints each nibble as a hex digit.
        assertEquals("9F", BCDHelper.bcdToString(new byte[] {0x12, (byte) 0x9F}, 1, 1));
        // A zero length yields null rather than an empty string.
        assertNull(BCDHelper.bcdToString(new byte[] {1}, 0, 0));
    }
}
