/*
 * Checks the bind lifecycle of PosDigital under Robolectric. Register must start and bind the
 * hardware service and hand out the same printer and statistic objects that the bound MainService
 * holds. Unregister must notify the callback and make later accessors throw. The shadowed
 * application routes the service intent to an in-process MainService, and an Initializer receiver
 * is registered for the MainService.INITIALIZE action before register runs.
 */
package com.dalvivo.posdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dalvivo.posdigital.service.MainService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PosDigitalTest {

    /**
     * One string serves as the intent action, the target package and the prefix of the component
     * class, so the intent given to the shadow at the bind setup matches the service PosDigital
     * binds to.
     */
    private static final String SERVICE = "com.dalvivo.posdigital.service";

    /**
     * Callback invocations are recorded in order, so the test can require connected first and
     * disconnected last.
     */
    private final List<String> events = new ArrayList<>();

    private final PosDigital.BindCallback callback = new PosDigital.BindCallback() {
        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onError(Exception e) {
            events.add("error " + e.getMessage());
        }
    };

    @Test
    public void registerBindsTheHardwareServiceAndUnregisterReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        MainService service = new MainService();
        app.registerReceiver(new MainService.Initializer(), new IntentFilter(MainService.INITIALIZE));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SERVICE).setPackage(SERVICE), new ComponentName(SERVICE, SERVICE + ".MainService"), service);

        PosDigital.register(app, callback);
        // Robolectric posts the bind result to the main looper, so idling it delivers the
        // connection before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // Register must also start the service, not only bind it.
        assertEquals(new ComponentName(SERVICE, SERVICE + ".MainService"),
                shadowOf(app).getNextStartedService().getComponent());
        PosDigital posDigital = PosDigital.getInstance();
        assertTrue(posDigital.isInitiated());
        assertSame(service.getPrinter(), posDigital.getPrinter());
        assertSame(service.getStatistic(), posDigital.getStatistic());
        // The in-process service supplies no card object here, so getCard answers null instead of
        // throwing.
        assertNull(posDigital.getCard());

        PosDigital.unregister(app);
        // Only the first and last events are checked, so other events in between would not fail
        // the test.
        assertEquals("connected", events.get(0));
        assertEquals("disconnected", events.get(events.size() - 1));
        // The instance obtained before unregister is still held, but its accessors must now throw
        // with this exact message.
        try {
            posDigital.getPrinter();
            fail("printer handed out after unregister");
        } catch (PosDigitalRuntimeException expected) {
            assertEquals("Service isn`t initialized", expected.getMessage());
        }
    }
}
