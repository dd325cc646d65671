/*
 * Wraps a bound printer service so callers can issue print and query operations, each with their
 * own PrinterCallback. The public constructor binds the service by intent and package. The
 * connection listener stores the service interface and initializes the printer, then clears the
 * interface on disconnect. Each operation first checks that interface through isReadyOrError,
 * which reports error 161 to the caller's callback when nothing is bound, and otherwise calls the
 * service with a CallbackAdapter that relays results. Any exception from the call is logged and
 * reported as error 162, and query methods then fall back to a default value.
 */
package br.com.mibeza.printermodule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.xcheng.printerservice.IPrinterCallback;
import com.xcheng.printerservice.IPrinterService;

import java.util.List;
import java.util.Map;

public class Printer {

    private static final String TAG = "Printer";
    /**
     * Built once in the static initializer from the simple class name and shared by every instance
     * and both anonymous callbacks.
     */
    private static final Logger logger;

    static {
        final String name = Printer.class.getSimpleName();
        logger = new Logger(name);
    }

    /**
     * Null until onServiceConnected runs, and null again after a disconnect; isReady reads only
     * this field, so operations are refused until the asynchronous bind completes.
     */
    private IPrinterService printerService = null;

    /**
     * Given only to printerInit; it just logs each event, because no caller callback exists when
     * the connection is made.
     */
    private final IPrinterCallback dummy = new IPrinterCallback.Stub() {
        @Override
        public void onException(int code, String msg) {
            logger.log("Callback Exception (%1d) : %2s", code, msg);
        }

        @Override
        public void onComplete() {
            logger.log("Callback Completed");
        }

        @Override
        public void onRealLength(double length, double total) {
            logger.log("Callback Real Length: %f/%f", length, total);
        }

        @Override
        public void onLength(long current, long total) {
            logger.log("Callback Length: %1d/%2d", current, total);
        }
    };

    /**
     * Binding is asynchronous, so the service becomes usable only here, after the constructor has
     * already returned.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.log("Connected");

            printerService = IPrinterService.Stub.asInterface(service);

            try {
                // An init failure is only logged; printerService stays set, so later calls still
                // pass isReady and reach the service.
                printerService.printerInit(dummy);
            } catch (Exception e) {
                logger.log("Init failed");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes later operations report 161 instead of calling the
            // disconnected binder.
            printerService = null;
        }
    };

    private Printer() {}

    public void printWrapPaper(int lines, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printWrapPaper(lines, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    public void printStepWrapPaper(int lines, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printStepWrapPaper(lines, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }


    /**
     * Forwards the exception's message under code 162; that message can be null for exceptions
     * created without one.
     */
    private void handleException(Exception e, PrinterCallback printerCallback) {
        logger.log("Exception: %s", e.getMessage());
        printerCallback.onError(162, e.getMessage());
    }

    /**
     * When this returns false the callback has already been told, so callers only need to skip the
     * service call.
     */
    private boolean isReadyOrError(PrinterCallback printerCallback) {
        if (isReady()) {
            return true;
        }
        printerCallback.onError(161, "Init failed");
        return false;
    }

    /**
     * Uses the same guard as the public operations, but the service call takes no callback, so
     * success is never signaled to the caller.
     */
    private void upgradePrinter(PrinterCallback callback) {

        try {
            if (isReadyOrError(callback)) {
                printerService.upgradePrinter();
            }
        } catch (Exception e) {
            handleException(e, callback);
        }
    }

    /**
     * Bridges the service's callback interface to a PrinterCallback; each forwarded event is
     * skipped when the wrapped callback is null, and onLength progress is dropped.
     */
    public static class CallbackAdapter extends IPrinterCallback.Stub {
        private PrinterCallback inner;

        public CallbackAdapter(PrinterCallback inner) {
            this.inner = inner;
        }

        @Override
        public void onException(int code, String msg) {
            if (inner != null) inner.onError(code, msg);
        }

        @Override
        public void onRealLength(double realDraw, double totalDraw) {
            if (inner != null) inner.onRealLength(realDraw, totalDraw);
        }

        @Override
        public void onLength(long current, long total) {
            //concious Noop
        }

        @Override
        public void onComplete() {
            if (inner != null) inner.onComplete();
        }
    }

    /**
     * BIND_AUTO_CREATE lets the system create the service if it is not running, and setPackage
     * limits the intent to that one package.
     */
    public Printer(Context context) {
        final Intent intent = new Intent("com.xcheng.printerservice.IPrinterService");
        intent.setPackage("com.xcheng.printerservice");
        logger.log("Connecting");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the service's version string, or an empty string when not bound or when the call
     * throws; the callback only receives errors here.
     */
    public String getFirmwareVersion(PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                return printerService.getFirmwareVersion();
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
        return "";
    }

    /**
     * Stays false when the service is not bound or the call throws, so false alone does not mean
     * the paper is out; the callback's onError tells these cases apart.
     */
    public boolean hasPaper(PrinterCallback printerCallback) {
        boolean result = false;
        try {
            if (isReadyOrError(printerCallback)) {
                result = printerService.printerPaper(new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
        return result;
    }

    public boolean isReady() {
        return printerService != null;
    }

    /**
     * Arguments pass to the service unchanged, and progress and completion arrive through the
     * adapter.
     */
    public void printBarCode(String data, int symbology, int height, int width, boolean isContinuousPaper, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printBarCode(data, symbology, height, width, isContinuousPaper, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    public void printBitmap(Bitmap bitmap, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printBitmap(bitmap, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    public void printBitmapWithAttributes(Bitmap bitmap, Map attribute, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printBitmapWithAttributes(bitmap, attribute, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    public void printColumnsTextWithAttributes(String[] text, List attribute, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printColumnsTextWithAttributes(text, attribute, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    public void printQRCode(String data, int paper, int modulesize, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printQRCode(data, paper, modulesize, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    public void printText(String string, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printText(string, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    public void printTextWithAttributes(String text, Map attribute, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.printTextWithAttributes(text, attribute, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }

    /**
     * Returns -1 when the service is not bound or the call throws; otherwise it returns the
     * service's reading unchanged.
     */
    public int printerTemperature(PrinterCallback printerCallback) {
        int result = -1;
        try {
            if (isReadyOrError(printerCallback)) {
                result = printerService.printerTemperature(new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
        return result;
    }

    public void setPrinterSpeed(int speed, PrinterCallback printerCallback) {
        try {
            if (isReadyOrError(printerCallback)) {
                printerService.setPrinterSpeed(speed, new CallbackAdapter(printerCallback));
            }
        } catch (Exception e) {
            handleException(e, printerCallback);
        }
    }
}
