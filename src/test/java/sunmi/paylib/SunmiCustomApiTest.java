/*
 * Robolectric tests in which SunmiCustomApi and CustomerDisplay both pick up the customer manager
 * registered as a system service on the application, and in which SPDUKPTResult survives a write
 * to and read from a Parcel.
 */
package sunmi.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.sunmi.SunmiCustomerManager;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sunmi.customer.CustomerDisplay;
import sunmi.paylib.adapter.bean.SPDUKPTResult;

@RunWith(RobolectricTestRunner.class)
public class SunmiCustomApiTest {

    @Test
    public void printerLengthIsReadAndResetThroughTheCustomerManager() {
        Application app = RuntimeEnvironment.getApplication();
        SunmiCustomerManager manager = new SunmiCustomerManager(1250);
        shadowOf(app).setSystemService("sunmi_customer", manager);

        SunmiCustomApi api = new SunmiCustomApi();
        // Before init there is no manager and the length reads -1; after it, the value the manager
        // was built with; reset brings it to 0.
        assertEquals(-1, api.getPrinterTotalLength());
        api.init(app);
        assertEquals(1250, api.getPrinterTotalLength());
        api.resetPrinterTotalLength();
        assertEquals(0, api.getPrinterTotalLength());

        CustomerDisplay.getInstance().initialize(app);
        assertSame(manager, CustomerDisplay.getInstance().customerManager);
        assertSame(app, CustomerDisplay.getInstance().context);
    }

    @Test
    public void dukptResultComesBackFromAParcel() {
        SPDUKPTResult result = new SPDUKPTResult();
        result.ksnSP = new byte[] {(byte) 0xFF, (byte) 0xFF, 0x01};
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        SPDUKPTResult copy = SPDUKPTResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The copy's KSN prints as upper-case hex, two digits per byte, and the unset result as
        // null.
        assertEquals("SPDUKPTResult{ksnSP=FFFF01, resultSP=null}", copy.toString());
    }
}
