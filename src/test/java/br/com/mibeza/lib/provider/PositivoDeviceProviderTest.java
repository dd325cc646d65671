/*
 * Robolectric tests for PositivoDeviceProvider and ServiceDeviceProvider against a fake Terminal
 * whose field holds the presented contactless card and whose system records what the services
 * changed. Each test installs the terminal, clears the provider's static instances, obtains a
 * facade such as Cipurse, Mifare or Settings, and calls DartSide.settle() before the first use.
 * The facades' return codes and the terminal state are then checked. The last two tests cover
 * service connections that die before unbinding and facades obtained with no terminal installed.
 */
package br.com.mibeza.lib.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ServiceConnection;
import android.net.ProxyInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.mibeza.api.cipurse.Cipurse;
import br.com.mibeza.api.installer.Installer;
import br.com.mibeza.api.mifare.Mifare;
import br.com.mibeza.api.network.ApnInfo;
import br.com.mibeza.api.network.Network;
import br.com.mibeza.api.settings.Settings;
import br.com.mibeza.lib.service.Listener;
import br.com.mibeza.posservice.ContactlessCard;
import example.DartSide;
import example.Terminal;

@RunWith(RobolectricTestRunner.class)
public class PositivoDeviceProviderTest {
    /**
     * The seven bytes the fake card lists as its Cipurse application; the first SELECT command in
     * the Cipurse test carries exactly these bytes after its length byte 07.
     */
    private static final byte[] APPLICATION = {(byte) 0xA0, 0, 0, 5, 7, 1, 0};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test; the facades it returns are cached in static fields, which is why
     * clearProviderInstances runs before each test.
     */
    private final PositivoDeviceProvider provider = new PositivoDeviceProvider();

    /**
     * Installs a fresh standard terminal, then drops any facades cached by earlier tests so the
     * next getter binds to this terminal.
     */
    private Terminal install() {
        Terminal terminal = Terminal.standard().install();
        clearProviderInstances();
        return terminal;
    }

    /**
     * Sets every declared field of PositivoDeviceProvider to null through reflection; passing null
     * as the target only works if each of those fields is static and of a reference type,
     * otherwise set throws.
     */
    private static void clearProviderInstances() {
        try {
            for (java.lang.reflect.Field field : PositivoDeviceProvider.class.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // Access failures are rethrown unchecked so the test fails at once instead of running
            // with stale instances.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a card with a fixed four-byte identifier and two extra bytes; only when cipurse is
     * true does it list APPLICATION among its Cipurse applications.
     */
    private static ContactlessCard card(int type, boolean cipurse) {
        ContactlessCard card = new ContactlessCard(type, new byte[] {1, 2, 3, 4}, new byte[] {0, 8});
        if (cipurse) {
            card.cipurseApplications.add(APPLICATION);
        }
        return card;
    }

    @Test
    public void cipurseSelectsTheCardsApplication() {
        Terminal terminal = install();
        terminal.field.card = card(ContactlessCard.TYPE_CIPURSE, true);
        Cipurse cipurse = provider.getCipurse(context);
        DartSide.settle();

        // The reader accepts the card with 0; the unbound case at the end of the class shows -1
        // instead.
        assertEquals(0, cipurse.enableReaderForDirectChip(1));
        // These are ISO 7816 SELECT-by-name commands: the one naming the card's application gets
        // status 9000, and the one whose second-to-last byte differs gets 6A82.
        assertEquals("9000", cipurse.transmitApdu("00A4040007A0000005070100"));
        assertEquals("6A82", cipurse.transmitApdu("00A4040007A0000005070200"));
    }

    @Test
    public void detectInfoTellsTheKindOfCard() {
        Terminal terminal = install();
        Mifare mifare = provider.getMifare(context);
        DartSide.settle();

        terminal.field.card = card(ContactlessCard.TYPE_MIFARE_CLASSIC, true);
        // The codes encode the card as follows: a MIFARE Classic card that also lists a Cipurse
        // application gives 100, a Cipurse card gives 99, a Classic card without the application
        // gives 98, and an empty field gives -1.
        assertEquals(100, mifare.detectInfo(1));
        terminal.field.card = card(ContactlessCard.TYPE_CIPURSE, true);
        assertEquals(99, mifare.detectInfo(1));
        terminal.field.card = card(ContactlessCard.TYPE_MIFARE_CLASSIC, false);
        assertEquals(98, mifare.detectInfo(1));
        terminal.field.card = null;
        assertEquals(-1, mifare.detectInfo(1));
    }

    @Test
    public void installerMapsTheServiceResults() {
        Terminal terminal = install();
        Installer installer = provider.getInstaller(context);
        DartSide.settle();

        assertEquals(0, installer.install("/sdcard/shop.apk"));
        assertEquals(0, installer.uninstallApk("shop"));
        assertEquals(0, installer.installSystemCertificationAuthority("/sdcard/ca.pem", "shop-ca"));
        // An empty alias is refused with -110, the same code an unbound installer returns, while
        // the call before it stored the path under its alias.
        assertEquals(-110, installer.installSystemCertificationAuthority("/sdcard/ca.pem", ""));
        assertEquals("/sdcard/ca.pem", terminal.system.certificates.get("shop-ca"));
    }

    @Test
    public void settingsReachTheirOwnServiceCalls() {
        Terminal terminal = install();
        Settings settings = provider.getSettings(context);
        DartSide.settle();

        assertTrue(settings.disableStatusBar());
        assertFalse(terminal.system.statusBarEnabled);
        assertTrue(settings.enableStatusBar());
        assertTrue(terminal.system.statusBarEnabled);
        // The flags argument reaches the terminal unchanged, as the next line checks.
        assertTrue(settings.disableStatusBar(0x10000));
        assertEquals(0x10000, terminal.system.statusBarDisabledFlags);
        assertEquals("L400SN0001", settings.serialNumberDevice());
    }

    @Test
    public void networkReadsTheSimAndConfiguresApns() {
        Terminal terminal = install();
        Network network = provider.getNetwork(context);
        DartSide.settle();

        // Every IMEI the terminal reports comes back, in order, while the SIM gives one ICCID.
        assertArrayEquals(new String[] {"358000000000011", "358000000000029"}, network.getIMEINumber());
        assertArrayEquals(new String[] {"8955000000000000001"}, network.getICCID());
        assertTrue(network.configureApn(new ApnInfo("Operator", "apn.operator.br", "user", "pass",
                ProxyInfo.buildDirectProxy("10.1.1.1", 8080))));
        // The proxy is stored under the APN's name as "host:port".
        assertEquals("10.1.1.1:8080", terminal.system.apns.get("Operator").get("proxy"));
        assertTrue(network.removeApn("Operator"));
        // Removing the same name a second time reports false, since the first call already deleted
        // it.
        assertFalse(network.removeApn("Operator"));
    }

    @Test
    public void listenersHearTheirServiceAndHardwareCallsGoThrough() {
        Terminal terminal = install();
        List<String> events = new ArrayList<>();
        ServiceDeviceProvider services = new ServiceDeviceProvider();
        // listen accepts a listener for a known service id and returns true; the unknown id 7 is
        // refused with false before connect is called.
        assertTrue(services.listen(ServiceDeviceProvider.SERVICE_MIFARE, new Listener() {
            @Override
            public void onConnect() {
                events.add("mifare connected");
            }

            @Override
            public void onDisconnect() {
                events.add("mifare disconnected");
            }
        }));
        assertFalse(services.listen(7, null));
        // The listeners are registered before connect, so they hear the connection when settle
        // lets it complete.
        services.connect(context);
        DartSide.settle();

        assertEquals("L400SN0001", services.getHardwareSettings().getSerialNumber());
        assertTrue(services.getHardwareSettings().toggleButtonsLight(true));
        assertTrue(terminal.system.keyboardLight);
        services.disconnect(context);
        DartSide.settle();
        // Robolectric also reports the unbind itself as a disconnection.
        assertEquals("[mifare connected, mifare disconnected]", events.subList(0, 2).toString());
    }

    @Test
    public void servicesWhoseProcessDiedAreStillUnbound() {
        install();
        // This constructor binds at once, and settle lets the three service connections counted
        // below appear.
        ServiceDeviceProvider services = new ServiceDeviceProvider(context);
        DartSide.settle();
        // Copied, because the shadow's list changes as services are unbound.
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        assertEquals(3, bound.size());
        // The framework tells each connection that its service's process went away.
        for (ServiceConnection connection : bound) {
            connection.onServiceDisconnected(null);
        }

        services.disconnect(context);
        DartSide.settle();
        // retainAll keeps only connections still bound after disconnect, so zero means all three
        // were unbound even though each had been told its service died.
        bound.retainAll(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        assertEquals(0, bound.size());
    }

    @Test
    public void unboundServicesGiveTheFallbacks() {
        // No terminal is installed here, so every facade falls back: "Unknown" serial, -110 from
        // the installer and -1 from the Cipurse reader.
        clearProviderInstances();
        Settings settings = provider.getSettings(context);
        Installer installer = provider.getInstaller(context);
        Cipurse cipurse = provider.getCipurse(context);
        DartSide.settle();

        assertEquals("Unknown", settings.serialNumberDevice());
        assertEquals(-110, installer.install("/sdcard/shop.apk"));
        assertEquals(-1, cipurse.enableReaderForDirectChip(1));
    }
}
