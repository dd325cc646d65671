package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import br.com.userede.redeflex.l400.MerchantDataService;
import rede.smartrede.commons.MerchantData;
import rede.smartrede.commons.callback.IMerchantDataCallback;
import rede.smartrede.commons.exception.EmptyInfoException;
import rede.smartrede.commons.mifare.MifareResult;
import rede.smartrede.sdk.api.IRedeSdk;

/**
 * Plays an app that uses the SDK under Robolectric: an AppCompat activity on the terminal's
 * stand-ins creates IRedeSdk; calls wait for the SDK's callbacks, and the scanner app and the
 * merchant-data service answer what the SDK starts.
 */
public class RedeSdkCaller {
    public final Terminal terminal;
    public final AppCompatActivity activity;
    public final IRedeSdk sdk;

    private RedeSdkCaller(Terminal terminal) throws Exception {
        DartSide.resetProcessState();
        this.terminal = terminal == null ? null : terminal.install();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        sdk = IRedeSdk.newInstance(activity);
        DartSide.settle();
    }

    /** Starts the caller on the terminal, or with nothing bound when terminal is null. */
    public static RedeSdkCaller start(Terminal terminal) throws Exception {
        return new RedeSdkCaller(terminal);
    }

    /** Runs one Mifare call of the SDK and waits for its result. */
    public MifareResult mifare(Consumer<Function1<MifareResult, Unit>> call) {
        MifareResult[] result = new MifareResult[1];
        call.accept(value -> {
            result[0] = value;
            return Unit.INSTANCE;
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            DartSide.idle();
        }
        return result[0];
    }

    /** Opens the camera through the SDK; the scanner app scans codeInView. Returns what the SDK hands back. */
    public String scan(String codeInView) {
        String[] result = new String[1];
        br.com.mibeza.barcode.MainActivity.codeInView = codeInView;
        sdk.getTerminalFunctions().openCamera(activity, code -> result[0] = code);
        DartSide.settle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() != null
                && "br.com.mibeza.barcode".equals(started.intent.getComponent().getPackageName())) {
            Activity scanner = Robolectric.buildActivity(br.com.mibeza.barcode.MainActivity.class, started.intent).setup().get();
            shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            DartSide.settle();
        }
        return result[0];
    }

    /** Asks the SDK for the merchant data; the merchant-data service answers with merchant. */
    public String merchantData(MerchantData merchant) throws EmptyInfoException {
        String[] result = new String[1];
        MerchantDataService.merchant = merchant;
        sdk.getTerminalFunctions().startBroadCastService(activity, new IMerchantDataCallback() {
            @Override
            public void onMerchantDataReceived(MerchantData data, String sdkVersion, String appVersion, String androidVersion) {
                result[0] = data + " sdk " + sdkVersion + " app " + appVersion + " android " + androidVersion;
            }

            @Override
            public void onMerchantDataError(String error) {
                result[0] = "error: " + error;
            }
        });
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MerchantDataService.ACTION.equals(started.getAction())
                    && "br.com.userede.redeflex.l400".equals(started.getPackage())) {
                Robolectric.buildService(MerchantDataService.class, started).create().startCommand(0, 1);
            }
        }
        DartSide.settle();
        return result[0];
    }
}
