package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import br.com.mibeza.posservice.CipurseService;
import br.com.mibeza.posservice.ContactlessField;
import br.com.mibeza.posservice.MifareService;
import br.com.mibeza.systemservice.SystemService;
import com.xcheng.printerservice.PrinterService;
import paymentapp.PaymentApp;

/**
 * The terminal the app runs on, made of stand-ins: its system, printer and contactless reader
 * (Mifare, Cipurse) services, bound the way the device binds them, its payment app and its battery.
 */
public class Terminal {
    public final SystemService system;
    public final PrinterService printer = new PrinterService();
    public final PaymentApp paymentApp;
    public final ContactlessField field = new ContactlessField(null);
    public final MifareService mifare = new MifareService(field);
    public final CipurseService cipurse = new CipurseService(field);

    public Terminal(SystemService system, PaymentApp paymentApp) {
        this.system = system;
        this.paymentApp = paymentApp;
    }

    /** A terminal with a fixed identity and a card with a limit of R$ 1000,00. */
    public static Terminal standard() {
        return new Terminal(
                new SystemService("L400SN0001", new String[] {"358000000000011", "358000000000029"},
                        new String[] {"8955000000000000001"}, "OPERATOR"),
                new PaymentApp("5500001234567890", "MARIA SILVA", "MASTERCARD", 100000,
                        "LOJA EXEMPLO", "12345678000190", "PV000123"));
    }

    /** Binds the services for the app, as the device would; call before the activity starts. */
    public Terminal install() {
        Application app = RuntimeEnvironment.getApplication();
        bind(app, "br.com.mibeza.systemservice.BIND", "br.com.mibeza.systemservice", system);
        bind(app, "com.xcheng.printerservice.IPrinterService", "com.xcheng.printerservice", printer);
        bind(app, "br.com.mibeza.posservice.BIND", "br.com.mibeza.systemservice", mifare);
        bind(app, "br.com.mibeza.posservice.BINDCIPURSE", "br.com.mibeza.systemservice", cipurse);
        return this;
    }

    public void setBattery(int level, int scale) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    private static void bind(Application app, String action, String packageName, android.os.IBinder service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(packageName), new ComponentName(packageName, packageName + ".Service"), service);
    }
}
