/*
 * Runs each device component that the provider hands out against a PayTerminal registered with
 * SunmiPayKernel, and checks the values the components leave in the terminal's settings map and
 * fields. Covered are settings, device info, network, installer, printer and Mifare. setUp sets
 * Build's manufacturer to SUNMI, clears the static one-per-process fields and registers a fresh
 * terminal, so every test builds its components again against that terminal. Calls that may block
 * while a service connects go through inBackground, which keeps the main looper delivering until
 * the job ends. Results are the components' return codes and the callback objects Result and
 * Detection.
 */
package br.com.calnolio.selvetix.hal.sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.sunmi.SunmiCustomerManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import br.com.calnolio.selvetix.hal.api.installer.Installer;
import br.com.calnolio.selvetix.hal.api.mifare.Mifare;
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback;
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType;
import br.com.calnolio.selvetix.hal.api.network.ApnInfo;
import br.com.calnolio.selvetix.hal.api.network.Network;
import br.com.calnolio.selvetix.hal.api.printer.PrintCallback;
import br.com.calnolio.selvetix.hal.api.printer.Printer;
import br.com.calnolio.selvetix.hal.api.printer.PrinterBuffer;
import br.com.calnolio.selvetix.hal.api.printer.PrinterErrorCode;
import br.com.calnolio.selvetix.hal.api.printer.customize.Alignment;
import br.com.calnolio.selvetix.hal.api.printer.customize.CustomizedTextSize;
import br.com.calnolio.selvetix.hal.api.printer.customize.PrinterCustomizedText;
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider;
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider;
import br.com.calnolio.selvetix.hal.api.settings.CustomButtonAction;
import br.com.calnolio.selvetix.hal.api.settings.DeviceInfoBuilder;
import br.com.calnolio.selvetix.hal.api.settings.Settings;
import br.com.calnolio.selvetix.hal.sunmi.installer.SunMiInstaller;
import br.com.calnolio.selvetix.hal.sunmi.mifare.StoneMifare;
import br.com.calnolio.selvetix.hal.sunmi.mifare.SunMiMifare;
import br.com.calnolio.selvetix.hal.sunmi.network.SunMiNetwork;
import br.com.calnolio.selvetix.hal.sunmi.printer.StonePrinter;
import br.com.calnolio.selvetix.hal.sunmi.provider.SunmiDeviceProvider;
import br.com.calnolio.selvetix.hal.sunmi.settings.SunMiSettings;
import br.com.mibeza.posservice.ContactlessCard;

import com.xcheng.printerservice.PrinterService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import sunmi.paylib.PayTerminal;
import sunmi.paylib.SunmiPayKernel;

/** The device components of a Sunmi-style terminal on the vendor kernel's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SunmiTerminalTest {
    /**
     * Six-byte Mifare key. One test installs it as both keys of sector 2 and then authenticates
     * with it; the refusal test presents it to a card whose keys were never set.
     */
    private static final byte[] KEY = {1, 2, 3, 4, 5, 6};

    /**
     * The Robolectric application. setUp puts it under "KEY_CONTEXT" in properties, which is the
     * map passed to every provider getter.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Object> properties = new HashMap<>();
    private PayTerminal terminal;

    @Before
    public void setUp() {
        // Build.MANUFACTURER reads SUNMI for all the code these tests reach.
        ShadowBuild.setManufacturer("SUNMI");
        // A process starts without the components' and the provider's one-per-process instances.
        for (Class<?> type : Arrays.asList(SunMiSettings.class, SunMiNetwork.class, SunMiInstaller.class,
                StonePrinter.class, StoneMifare.class)) {
            // Each listed class keeps a static INSTANCE. Nulling it stops a component built in an
            // earlier test from being handed out again in this one.
            ReflectionHelpers.setStaticField(type, "INSTANCE", null);
        }
        ReflectionHelpers.setStaticField(SunMiMifare.class, "instance", null);
        ReflectionHelpers.setStaticField(SunMiSettings.class, "deviceInfoBuilderInstance", null);
        // modelsStartingWithEUseThePinpadMifare sets this flag to true. Resetting it here keeps
        // the other tests on the non-pinpad Mifare path.
        ReflectionHelpers.setStaticField(SunmiDeviceProvider.class, "mExternalPinpad", false);
        terminal = new PayTerminal();
        // withoutThePayServiceSettingsFail later sets the kernel's terminal back to null, after
        // its settings object exists.
        SunmiPayKernel.setTerminal(terminal);
        properties.put("KEY_CONTEXT", app);
    }

    private static DeviceProvider provider() {
        // Every test fetches its component through AutoProvider.INSTANCE rather than building a
        // Sunmi class directly.
        return AutoProvider.INSTANCE.provider();
    }

    /**
     * What a caller off the main thread gets; a reconnect blocks, so the main thread may not. The main
     * thread goes on delivering, as a service's connection.
     */
    private static <T> T inBackground(Callable<T> job) throws Exception {
        // The job runs on a worker thread. The test thread polls it and idles the main looper on
        // each pass, so callbacks posted to the main thread, such as a service connection, still
        // run while the job waits. Each pass then sleeps 10 ms.
        Future<T> result = Executors.newSingleThreadExecutor().submit(job);
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the job threw, get rethrows its exception wrapped in an ExecutionException, and the
        // test fails with it.
        return result.get();
    }

    @Test
    public void settingsReachTheTerminal() throws Exception {
        Settings settings = provider().getSettings(properties);

        assertTrue(settings.enableStatusBar(false));
        assertEquals(1, terminal.settings.get("StatusBarDropDownMode"));
        // Turning the home key off returns 0 and leaves 2097152 under HideNavigationBarItems.
        assertEquals(0, settings.toggleHomeKeyFunction(false));
        assertEquals(2097152, terminal.settings.get("HideNavigationBarItems"));
        assertEquals(0, settings.setBatteryWorkMode(2));
        assertEquals(2, settings.getBatteryWorkMode());
        // A request for 3600000 ms (one hour) is recorded by the terminal as 1800000 (half an
        // hour), even though the call returns true.
        assertTrue(settings.setScreenOffTimeout(3600000));
        assertEquals(1800000, terminal.settings.get("ScreenTimeout"));
        long time = 1700000000000L;
        assertTrue(settings.setSystemTime(time));
        // The terminal receives the time as text in yyyy-MM-dd HH:mm:ss, rendered in the JVM's
        // default zone. The expected string is therefore formatted here the same way instead of
        // being written out.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)),
                terminal.settings.get("SystemTime"));
        assertTrue(settings.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo")));
        assertEquals("America/Sao_Paulo", terminal.settings.get("TimeZone"));
        assertTrue(settings.setCustomButton(CustomButtonAction.VOLUME_LOWER));
        assertEquals("function volume_down", terminal.settings.get("FunctionKey volume_2"));
        // PRESS_TO_TALK is refused with false, while VOLUME_LOWER maps to "function volume_down"
        // under the "FunctionKey volume_2" key.
        assertFalse(settings.setCustomButton(CustomButtonAction.PRESS_TO_TALK));
    }

    @Test
    public void deviceInfoComesFromTheSystemParameters() throws Exception {
        terminal.sysParams.put("SN", "P2SN0001");
        terminal.sysParams.put("DeviceModel", "P2");
        terminal.sysParams.put("EMVVersion", "EMV Kernel 450");
        terminal.romVersion = "2.4.1";
        terminal.resourceVersion = "R7";
        terminal.cpuTemperature = "42.5";
        terminal.cpuUsage = "busy";
        DeviceInfoBuilder info = provider().getSettings(properties).getDeviceInfoBuilder();

        assertEquals("P2SN0001", info.getSerialNumber());
        assertEquals("P2", info.getModelName());
        // Only "450" is kept from the system parameter "EMV Kernel 450".
        assertEquals("450", info.getKernelVersion());
        assertEquals("2.4.1", info.getOsBuildNumber());
        assertEquals("R7", info.getCustomResourceVersion());
        assertEquals(42.5, info.getCpuInfo().getCpuTemperature(), 0);
        // A CPU usage that is not a number ("busy") reads back as -1, while "42.5" parses to 42.5.
        assertEquals(-1, info.getCpuInfo().getCpuUsage(), 0);
    }

    @Test
    public void withoutThePayServiceSettingsFail() throws Exception {
        Settings settings = provider().getSettings(properties);
        // The settings object was built while the terminal was present; from here the kernel has
        // none.
        SunmiPayKernel.setTerminal(null);

        // The calls that must reconnect run in inBackground. addToWhiteList reports failure as 1
        // and toggleKeyCodeMenu as false, while getBatteryWorkMode, called on the test thread,
        // answers -1.
        assertEquals(1, (int) inBackground(() -> settings.addToWhiteList("br.com.shop")));
        assertEquals(-1, settings.getBatteryWorkMode());
        assertFalse(inBackground(() -> settings.toggleKeyCodeMenu(true)));
    }

    @Test
    public void networkConfiguresApnProxyAndMobileData() throws Exception {
        Network network = provider().getNetwork(properties);
        ApnInfo apn = new ApnInfo("OPERATOR", "m2m.op.br", "user", "secret");

        assertTrue(network.configureApn(apn));
        // Configuring the same APN twice succeeds both times but leaves one entry in
        // terminal.apns.
        assertTrue(network.configureApn(apn));
        assertEquals(1, terminal.apns.size());
        assertEquals("m2m.op.br", terminal.settings.get("APN"));
        // An APN whose name, user and password are all empty is refused.
        assertFalse(network.configureApn(new ApnInfo("OPERATOR", "", "", "")));
        // createUnresolved keeps the host name as given, and the terminal stores it joined to the
        // port as "proxy.shop:3128".
        assertTrue(network.configureGlobalProxy(InetSocketAddress.createUnresolved("proxy.shop", 3128)));
        assertEquals("proxy.shop:3128", terminal.settings.get("GlobalProxy"));
        terminal.networkSlot = 1;
        // With networkSlot at 1, the switch is written under MobileNetwork1. Slot 3 then makes
        // enableMobileNetwork return false.
        assertTrue(network.enableMobileNetwork(false));
        assertEquals(false, terminal.settings.get("MobileNetwork1"));
        terminal.networkSlot = 3;
        assertFalse(network.enableMobileNetwork(true));
    }

    /**
     * Builds a zip under the app's files dir. With a manifest text it holds one
     * AndroidManifest.xml entry with that text as UTF-8; with null it holds one empty res.bin
     * entry.
     */
    private File file(String name, String manifest) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(manifest == null ? "res.bin" : "AndroidManifest.xml"));
            zip.write((manifest == null ? "" : manifest).getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void installerInstallsAndUninstallsThroughTheTerminalManager() throws Exception {
        Installer installer = provider().getInstaller(properties);
        File apk = file("shop.apk", "<manifest package=\"br.com.shop\"/>");

        // An archive whose manifest names the package installs with 0 and shows up in
        // terminal.packages, and uninstalling by that name removes it.
        assertEquals(0, installer.install(apk.getPath()));
        assertTrue(terminal.packages.contains("br.com.shop"));
        assertEquals(0, installer.uninstallApk("br.com.shop"));
        assertFalse(terminal.packages.contains("br.com.shop"));
        File pack = file("fonts.res", null);
        // A file with no manifest goes to the terminal as a resource pack. The path recorded is
        // the given path with ".zip" appended.
        assertEquals(0, installer.install(pack.getPath()));
        assertEquals(pack.getPath() + ".zip", terminal.settings.get("ResourcePack"));
        File ca = new File(app.getFilesDir(), "shop-ca.0");
        assertTrue(ca.createNewFile());
        // The CA is named by directory and base name, matching the empty shop-ca.0 file created
        // just above.
        assertEquals(0, installer.installSystemCertificationAuthority(app.getFilesDir().getPath(), "shop-ca"));
        assertEquals(0, installer.removeSystemCertificationAuthority("", "shop-ca"));
        // Removing the same CA a second time gives -110.
        assertEquals(-110, installer.removeSystemCertificationAuthority("", "shop-ca"));
    }

    @Test
    public void installFailuresMapToTheirCodes() throws Exception {
        Installer installer = provider().getInstaller(properties);

        // Failure codes: -110 for a missing file (either extension), -2 for a manifest without a
        // package, -111 for uninstalling an unknown package, -5 for an empty package name.
        assertEquals(-110, installer.install(new File(app.getFilesDir(), "missing.apk").getPath()));
        assertEquals(-2, installer.install(file("notes.apk", "<manifest/>").getPath()));
        assertEquals(-111, installer.uninstallApk("br.com.other"));
        assertEquals(-5, installer.uninstallApk(""));
        assertEquals(-110, installer.install(new File(app.getFilesDir(), "missing.res").getPath()));
    }

    private static PrinterCustomizedText text(String value) {
        return new PrinterCustomizedText() {
            @Override
            public Alignment getAlignment() {
                return Alignment.CENTER;
            }

            @Override
            public String getText() {
                return value;
            }

            @Override
            public CustomizedTextSize getTextSize() {
                return CustomizedTextSize.BIG_16_COLUMNS;
            }
        };
    }

    private static final class Result implements PrintCallback {
        /**
         * Stays null until a callback fires; onSuccess stores 0 and onError stores the code.
         */
        Integer error;

        @Override
        public void onSuccess() {
            error = 0;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }

    @Test
    public void printerPrintsTextImageAndFeed() throws Exception {
        PrinterService service = new PrinterService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xcheng.printerservice.IPrinterService").setPackage("com.xcheng.printerservice"),
                new ComponentName("com.xcheng.printerservice", "com.xcheng.printerservice.Service"), service);
        // The 1250 passed to this manager is what getTotalMillimetersPrinted returns below.
        shadowOf(app).setSystemService("sunmi_customer", new SunmiCustomerManager(1250));
        Printer printer = provider().getPrinter(properties);
        List<Object> lines = new ArrayList<>(Arrays.asList("TOTAL 10,00", text("OBRIGADO"),
                Bitmap.createBitmap(384, 80, Bitmap.Config.ARGB_8888)));
        Result result = new Result();

        // The first print comes right after the device starts, while its printer service connects.
        inBackground(() -> {
            printer.print(new PrinterBuffer(lines, 3), result);
            return null;
        });
        assertEquals(0, (int) result.error);
        // Each item is printed in list order. A plain string gets a trailing newline, a bitmap is
        // recorded by its size, and the buffer's step of 3 comes last.
        assertEquals(Arrays.asList("text TOTAL 10,00\n",
                "text OBRIGADO {key_attributes_align=1, key_attributes_textsize=32}", "bitmap 384x80", "step 3"),
                service.printed);
        assertEquals(1250, printer.getTotalMillimetersPrinted());

        service.hasPaper = false;
        // This second print runs on the test thread, after the first has bound the service. With
        // no paper and NO_PRINTER_STEP, it reports PRINTER_OUT_OF_PAPER through onError.
        printer.print(new PrinterBuffer(lines, PrinterBuffer.NO_PRINTER_STEP), result);
        assertEquals(PrinterErrorCode.PRINTER_OUT_OF_PAPER, (int) result.error);
    }

    private static final class Detection implements MifareCardCallback {
        /**
         * Holds the UID from onSuccess, or the code from onError; the other stays null.
         */
        byte[] uid;
        Integer error;

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }

        @Override
        public void onSuccess(byte[] uid) {
            this.uid = uid;
        }
    }

    @Test
    public void mifareReadsWritesAndCountsOnTheCard() throws Exception {
        ContactlessCard card = new ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, new byte[] {1, 2, 3, 4}, new byte[0]);
        // Sector 2 gets KEY as both its keys, and value slot 9 starts at 100.
        card.setKeys(2, KEY, KEY);
        card.setValue(9, 100);
        terminal.card = card;
        Mifare mifare = provider().getMifare(properties);
        Detection detection = new Detection();

        mifare.detectCards(detection);
        // The detected UID is the card's bytes 1, 2, 3, 4, shown as hex.
        assertEquals("01020304", StoneMifare.bytes2HexStr(detection.uid));
        assertEquals(0, mifare.authenticateSector(MifareKeyType.TypeA, KEY, (byte) 2));
        byte[] data = "sixteen bytes ok".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0, mifare.writeBlock((byte) 2, (byte) 0, data));
        byte[] read = new byte[16];
        assertEquals(0, mifare.readBlock((byte) 2, (byte) 0, read));
        assertEquals("sixteen bytes ok", new String(read, StandardCharsets.US_ASCII));
        // Sector 2, block 1 is value slot 9 on this card (2 * 4 + 1). Adding 5 and taking 20 moves
        // it from 100 through 105 to 85.
        assertEquals(0, mifare.incrementValue((byte) 2, (byte) 1, (byte) 5));
        assertEquals(0, mifare.decrementValue((byte) 2, (byte) 1, (byte) 20));
        assertEquals(85, card.getValue(9));
        // Backing block 1 up into block 2 copies 85 into slot 10 (2 * 4 + 2).
        assertEquals(0, mifare.backupBlock((byte) 2, (byte) 1, (byte) 2));
        assertEquals(85, card.getValue(10));
        // Block 0 of sector 2 holds the text written above, and incrementing it gives -66.
        assertEquals(-66, mifare.incrementValue((byte) 2, (byte) 0, (byte) 1));
    }

    @Test
    public void mifareRefusesAWrongKeyAnAbsentCardAndBadBlocks() throws Exception {
        terminal.card = new ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, new byte[] {9, 9, 9, 9}, new byte[0]);
        Mifare mifare = provider().getMifare(properties);

        // Reading before any detection or authentication gives -63.
        assertEquals(-63, mifare.readBlock((byte) 1, (byte) 0, new byte[16]));
        mifare.detectCards(new Detection());
        // This card has no keys set, so authenticating with KEY as key B fails with -63, and the
        // read after it still fails the same way.
        assertEquals(-63, mifare.authenticateSector(MifareKeyType.TypeB, KEY, (byte) 1));
        assertEquals(-63, mifare.readBlock((byte) 1, (byte) 0, new byte[16]));
        // Block 4 is out of the 0 to 3 range of a sector and gives -65. Sector -1 gives -64.
        assertEquals(-65, mifare.readBlock((byte) 1, (byte) 4, new byte[16]));
        assertEquals(-64, mifare.readBlock((byte) -1, (byte) 0, new byte[16]));
        terminal.card = null;
        Detection absent = new Detection();
        mifare.detectCards(absent);
        // With no card on the terminal, detection reports -60 through onError.
        assertEquals(-60, (int) absent.error);
    }

    @Test
    public void modelsStartingWithEUseThePinpadMifare() throws Exception {
        // With mExternalPinpad true, the provider hands out SunMiMifare, and its detection answers
        // -70 on this terminal.
        ReflectionHelpers.setStaticField(SunmiDeviceProvider.class, "mExternalPinpad", true);
        Mifare mifare = provider().getMifare(properties);
        Detection detection = new Detection();

        assertTrue(mifare instanceof SunMiMifare);
        mifare.detectCards(detection);
        assertEquals(-70, (int) detection.error);
    }
}
