/*
 * Exercises the accessory manager and the Parcelable record types of the POS SDK. One test
 * registers an AccessoryService binder under the accessory service name and reads info by id
 * through the manager. Another feeds events straight into the manager's listener binder and checks
 * that they reach the listeners only once the main looper runs. The last test round-trips each
 * record type through a Parcel and compares both text and marshalled bytes.
 */
package com.pos.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.accessory.IPosAccessory;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.cardreader.PosCardReaderInfo;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosEmvQPbocParam;
import com.pos.sdk.emvcore.PosEmvRevocList;
import com.pos.sdk.emvcore.PosEmvSmCapk;
import com.pos.sdk.emvcore.PosEmvTmecParam;
import com.pos.service.accessory.AccessoryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PosSdkTest {

    @Test
    public void accessoryInfoIsReadFromTheService() {
        // The binder is added before getInstance is called, so the manager can reach it through
        // the service manager; the map keys are the info ids queried below.
        ShadowServiceManager.addBinderService("com.pos.service.accessory", IPosAccessory.class,
                new AccessoryService(Map.of(1, "SP-V2.3", 2, "HW-B")));
        PosAccessoryManager manager = PosAccessoryManager.getInstance();

        assertEquals("SP-V2.3", manager.getInfo(1));
        assertEquals("HW-B", manager.getInfo(2));
        // An id missing from the service's map comes back as null.
        assertNull(manager.getInfo(9));
    }

    @Test
    public void serviceEventsReachEveryListenerOnTheLooper() {
        PosAccessoryManager manager = PosAccessoryManager.getInstance();
        List<String> events = new ArrayList<>();
        // The failing listener is placed first, so the expected list shows that its exception in
        // onInfo does not stop the second listener, while its inherited onError and onRawCmdRet
        // still record.
        PosAccessoryManager.EventListener failing = new Recorder(events) {
            @Override
            public void onInfo(PosAccessoryManager m, int mode, int event) {
                throw new IllegalStateException("listener failed");
            }
        };
        // Listeners are added to the manager's own list, which is why the test clears that list at
        // its end.
        PosAccessoryManager.getListeners(manager).addAll(Arrays.asList(failing, new Recorder(events)));

        // The binder stub is called directly, as the service would call it, with no IPC involved.
        manager.listenerBinder.onInfo(1, 7);
        manager.listenerBinder.onError(-3, 4);
        manager.listenerBinder.onRawCmdRet(new byte[] {0x10, 0x20});
        // Nothing is recorded yet, because the binder only posts the events and listeners run when
        // the main looper is idled.
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idle();

        // Events arrive in the order received, each delivered to the listeners in list order: info
        // reaches only the second listener, while error and raw reach both, so they appear twice.
        assertEquals(Arrays.asList("info 1/7", "error -3/4", "error -3/4", "raw 2", "raw 2"), events);
        PosAccessoryManager.getListeners(manager).clear();
    }

    private static class Recorder implements PosAccessoryManager.EventListener {
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void onInfo(PosAccessoryManager manager, int mode, int event) {
            events.add("info " + mode + "/" + event);
        }

        @Override
        public void onError(PosAccessoryManager manager, int errorCode, int errorMsg) {
            events.add("error " + errorCode + "/" + errorMsg);
        }

        @Override
        public void onRawCmdRet(PosAccessoryManager manager, byte[] data) {
            events.add("raw " + data.length);
        }
    }

    @Test
    public void recordsComeBackFromAParcelFieldForField() {
        byte[] a = {1, 2, 3};
        byte[] b = {(byte) 0xA0, 0x00};
        // The long positional argument list reuses a and b for the byte arrays and distinct small
        // numbers for the scalars, plus one null array, so a field swapped or dropped on write or
        // read changes the output.
        PosEmvAppList app = new PosEmvAppList(a, b, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
                (byte) 7, (byte) 8, (byte) 9, 1000, 2000, a, b, a, b, a, b, a, b, (byte) 10, (byte) 11,
                (byte) 12, (byte) 13, 3000, (byte) 14, 4000, (byte) 15, 5000, (byte) 16, 6000, 7000, null,
                (byte) 17);
        List<Parcelable> records = Arrays.asList(
                new PosCardInfo(1, 2, 3, a, null),
                new PosCardReaderInfo(4, 5, 6, b, a),
                new PosEmvParam(a, b, a, b, (byte) 22, a, b, (byte) 2, (byte) 3, a, b, a, 123456789012L),
                app,
                new PosEmvQPbocParam(a, true, false, null, b),
                new PosEmvRevocList(a, (byte) 0x92, b),
                new PosEmvSmCapk(a, (byte) 1, (byte) 2, (byte) 3, b, a, b, 3, a, b),
                new PosEmvTmecParam(1, 2, 3, 4000000000L));
        // For each record the steps are: write, rewind, read back through its CREATOR, and then
        // require that the read consumed exactly what was written.
        for (Parcelable record : records) {
            Parcel parcel = Parcel.obtain();
            record.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Parcelable copy = (Parcelable) creator(record).createFromParcel(parcel);
            // Position equal to size means createFromParcel read every byte that writeToParcel
            // wrote.
            assertEquals(parcel.dataPosition(), parcel.dataSize());
            assertEquals(record.toString(), copy.toString());
            // Comparing a second marshalling catches fields that toString leaves out; the class's
            // simple name labels the failure.
            assertArrayEquals(record.getClass().getSimpleName(), marshall(record), marshall(copy));
            parcel.recycle();
        }
    }

    private static Parcelable.Creator<?> creator(Parcelable record) {
        try {
            // CREATOR is read reflectively as a public static field; a record without one fails
            // the test with an AssertionError.
            return (Parcelable.Creator<?>) record.getClass().getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * marshall returns a byte array that stays valid after the parcel is recycled.
     */
    private static byte[] marshall(Parcelable record) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
