package app.emv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.alnolix.lar.bc.PinpadCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.emv.database.EmvDataManager;

/** The EMV table download (init, records, end) into the SQLite tables, read back and version-stamped. */
@RunWith(RobolectricTestRunner.class)
public class AidTableTest {

    /** One certificate revocation record: acquirer 01, RID A000000004, key index F1, serial 123456. */
    static final String CERT_REV_RECORD = "01" + "026" + "3" + "01" + "01" + "A000000004" + "F1" + "123456";

    final List<Integer> messages = new ArrayList<>();
    AidTable table;

    @Before
    public void setUp() {
        // The store is process-wide; each test runs on a new application's database.
        EmvDataManager.single = null;
        table = new AidTable(RuntimeEnvironment.getApplication(), new PinpadCallbacks() {
            @Override public void onAbort() { }
            @Override public int onShowPinEntry(String message, long timeoutMillis, int pinMaxLength) { return 0; }
            @Override public void onShowMenu(int titleId, String title, String[] choiceNames, MenuResult result) { }
            @Override public int onShowMessage(int timeoutSeconds, String message) {
                messages.add(timeoutSeconds);
                return 0;
            }
        });
    }

    @Test
    public void tablesLoadReadBackAndCarryTheirVersion() {
        // A version other than the stored one (none yet) is told, but the download goes on.
        assertEquals(20, table.init("00" + "0000000042"));
        assertEquals(0, table.load(CERT_REV_RECORD));
        assertEquals(0, table.end());

        assertEquals("0000000042", table.getStoredValue("00"));
        table.loadTables("01");
        List<ContentValues> revoked = table.getExceptions();
        assertEquals(1, revoked.size());
        assertEquals("A000000004", revoked.get(0).getAsString("RID"));
        assertEquals("123456", revoked.get(0).getAsString("CERTSN"));
        // init, load and end each show their message
        assertEquals(List.of(13, 14, 0), messages);

        // The same version again matches.
        assertEquals(0, table.init("00" + "0000000042"));
    }

    @Test
    public void recordsOutsideADownloadOrOfABadLengthAreRefused() {
        assertEquals(10, table.load(CERT_REV_RECORD));
        assertEquals(10, table.end());

        table.init("00" + "0000000042");
        assertEquals(11, table.load("01" + "030" + CERT_REV_RECORD.substring(5)));
        assertTrue(table.loaded);
    }
}
