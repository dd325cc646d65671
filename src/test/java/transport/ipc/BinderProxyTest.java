/*
 * Robolectric tests of the in-process binder classes and of the transport logger. EchoStub is an
 * InterfaceStub that upper-cases the argument of an ECHO call. One test sends a request built by
 * BinderProxy and reads the reply. The others call onTransact directly with a Parcel from
 * withToken, to show that an unknown code returns false and that another interface's token throws
 * SecurityException. The last checks the tag and formatted text of a warning.
 */
package transport.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import transport.log.TransportLog;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {

    private static final String DESCRIPTOR = "test.IEcho";
    private static final int ECHO = 1;

    /** A service that answers ECHO with its argument in upper case. */
    static class EchoStub extends InterfaceStub {
        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            if (code != ECHO) {
                return false;
            }
            String text = data.readString();
            // Writes the no-exception header before the payload, the layout a caller that reads
            // the reply's exception status expects.
            reply.writeNoException();
            reply.writeString(text.toUpperCase());
            return true;
        }
    }

    @Test
    public void callThroughProxyReachesTheStubAndReturnsItsReply() throws RemoteException {
        EchoStub stub = new EchoStub();
        BinderProxy proxy = new BinderProxy(stub, DESCRIPTOR);
        Parcel request = proxy.newRequestParcel();
        request.writeString("ping");
        Parcel reply = proxy.transact(ECHO, request);
        assertEquals("PING", reply.readString());
        reply.recycle();

        assertFalse(stub.onTransact(2, withToken(DESCRIPTOR), Parcel.obtain(), 0));
    }

    @Test
    public void callWithAnotherInterfaceTokenIsRejected() throws RemoteException {
        try {
            // The code is a valid ECHO, so only the foreign token can cause the SecurityException.
            new EchoStub().onTransact(ECHO, withToken("test.IOther"), Parcel.obtain(), 0);
            fail("token of another interface accepted");
        } catch (SecurityException expected) {
        }
    }

    private static Parcel withToken(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        data.writeString("x");
        // Rewinds so the receiver reads the interface token first.
        data.setDataPosition(0);
        return data;
    }

    @Test
    public void warningIsLoggedUnderTheTransportTag() {
        TransportLog.logWarning("Uploader", "%d events dropped", 3);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("TransportRuntime.Uploader").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("3 events dropped", item.msg);
    }
}
