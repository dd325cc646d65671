/*
 * Tests the terminal functions reached through the SDK: the camera scan returns the scanned code
 * or null when cancelled, and merchant data comes back from the acquirer app as text. Each test
 * starts a fresh RedeSdkCaller on the standard terminal.
 */
package rede.smartrede.l400connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.RedeSdkCaller;
import example.Terminal;
import rede.smartrede.commons.MerchantData;

@RunWith(RobolectricTestRunner.class)
public class TerminalFunctionsTest {
    @Test
    public void cameraHandsBackTheScannedCode() throws Exception {
        RedeSdkCaller caller = RedeSdkCaller.start(Terminal.standard());

        // The code given to the scan is the one that must come back unchanged.
        assertEquals("7891234567895", caller.scan("7891234567895"));
    }

    @Test
    public void cancelledScanIsNotReported() throws Exception {
        RedeSdkCaller caller = RedeSdkCaller.start(Terminal.standard());

        // A null scan stands for a cancelled one, which must give null rather than a code.
        assertNull(caller.scan(null));
    }

    @Test
    public void merchantDataComesFromTheAcquirerApp() throws Exception {
        RedeSdkCaller caller = RedeSdkCaller.start(Terminal.standard());
        MerchantData merchant = new MerchantData("PV000123", "L4000001", "LOJA EXEMPLO", "12345678000190", "SAO PAULO", "RUA A, 1");

        // The expected text is the merchant's own string followed by the SDK, app and Android
        // versions, so any change in how these are joined breaks the test.
        assertEquals(merchant + " sdk 1.0.0 app 1.0.0 android 15", caller.merchantData(merchant));
    }

    @Test
    public void merchantDataBeforeSetUpIsAnError() throws Exception {
        RedeSdkCaller caller = RedeSdkCaller.start(Terminal.standard());

        // Without merchant data the call must report an error, given as text led by "error: ".
        assertTrue(caller.merchantData(null).startsWith("error: "));
    }
}
