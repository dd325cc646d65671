package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import br.com.elnelin.sagres_mobile.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import paymentapp.PaymentApp;

/**
 * Plays the Dart side of the app under Robolectric: starts MainActivity, sends method calls to
 * its channels and waits for each reply; records the calls the app makes to Dart.
 */
public class DartSide {
    /** A reply to one method call. */
    public static final class Reply {
        public final String kind;
        public final Object value;
        public final String code;
        public final String message;

        Reply(String kind, Object value, String code, String message) {
            this.kind = kind;
            this.value = value;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            switch (kind) {
                case "success":
                    return "success: " + value;
                case "error":
                    return "error: " + code + " " + message;
                default:
                    return kind;
            }
        }
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final List<String> appCalls = new ArrayList<>();
    private final DartExecutor dart;
    private final PaymentApp paymentApp;

    private DartSide(Terminal terminal) {
        paymentApp = terminal == null ? null : terminal.install().paymentApp;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartHandler((channel, call, callback) ->
                appCalls.add(channel + " " + call.method + " " + call.arguments));
        // The device services bind on background threads; give them time to connect.
        settle();
    }

    /** Lets work the app left running in the background (binding, printing) finish. */
    public static void settle() {
        long until = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < until) {
            idle();
        }
    }

    /** Starts the app on no terminal: nothing answers its binds or intents. */
    public static DartSide start() {
        resetProcessState();
        return new DartSide(null);
    }

    /** Starts the app in a new process on the terminal. */
    public static DartSide start(Terminal terminal) {
        resetProcessState();
        return new DartSide(terminal);
    }

    /** Starts the app again in the same process, keeping the SDK's process-wide state. */
    public static DartSide startAgain(Terminal terminal) {
        return new DartSide(terminal);
    }

    public Reply call(String channel, String method, Object arguments) {
        final Reply[] reply = new Reply[1];
        dart.send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = new Reply("success", result, null, null);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = new Reply("error", null, errorCode, errorMessage);
            }

            @Override
            public void notImplemented() {
                reply[0] = new Reply("notImplemented", null, null, null);
            }
        });
        long deadline = System.currentTimeMillis() + 15000;
        while (reply[0] == null && System.currentTimeMillis() < deadline) {
            answerStartedActivity();
            idle();
        }
        return reply[0] == null ? new Reply("no reply", null, null, null) : reply[0];
    }

    /**
     * The payment app answers an activity started for a result; its result reaches the activity
     * parceled, as it would from another process.
     */
    private void answerStartedActivity() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || paymentApp == null) {
            return;
        }
        PaymentApp.Answer answer = paymentApp.answer(started.intent);
        Intent data = null;
        if (answer.data != null) {
            Parcel parcel = Parcel.obtain();
            answer.data.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            data.setExtrasClassLoader(activity.getClassLoader());
        }
        shadow.receiveResult(started.intent, answer.resultCode, data);
    }

    /** Runs what is due on the main looper, giving background threads a moment. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The SDK keeps process-wide state (its init guard, device provider instances, injected
     * singletons); a real process starts without it, so each start clears it.
     */
    public static void resetProcessState() {
        try {
            Field context = Class.forName("rede.smartrede.commons.di.SdkComponent").getDeclaredField("appContext");
            context.setAccessible(true);
            context.set(null, null);
            Object injectors = Class.forName("rede.smartrede.commons.di.Injectors").getField("INSTANCE").get(null);
            Field dependencies = injectors.getClass().getSuperclass().getDeclaredField("appDependencies$delegate");
            dependencies.setAccessible(true);
            ((java.util.Map<?, ?>) ((kotlin.Lazy<?>) dependencies.get(injectors)).getValue()).clear();
            for (Field field : Class.forName("br.com.mibeza.lib.provider.PositivoDeviceProvider").getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
