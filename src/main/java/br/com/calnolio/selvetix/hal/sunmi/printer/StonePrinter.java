/*
 * Prints a PrinterBuffer on the terminal's built-in printer one item at a time and reports the
 * outcome once to a PrintCallback. Each item goes to the printer module with its own Request, and
 * the calling thread blocks until that request completes, fails or times out. The first failing
 * item stops the job. Bitmaps, styled text and other objects map to different module calls, and
 * the buffer's paper feed is sent last as a null item. Printed totals come from the custom API,
 * which the constructor initializes with the same context.
 */
package br.com.calnolio.selvetix.hal.sunmi.printer;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import br.com.calnolio.selvetix.hal.api.printer.PrintCallback;
import br.com.calnolio.selvetix.hal.api.printer.Printer;
import br.com.calnolio.selvetix.hal.api.printer.PrinterBuffer;
import br.com.calnolio.selvetix.hal.api.printer.PrinterErrorCode;
import br.com.calnolio.selvetix.hal.api.printer.customize.PrinterCustomizedText;
import br.com.mibeza.printermodule.PrinterCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sunmi.paylib.SunmiCustomApi;

/**
 * Printer of these terminals, held as one process-wide instance: prints a buffer's lines, images
 * and paper feed through the printer service and reads the printed length from the customer
 * manager.
 */
public class StonePrinter extends Printer {

    /**
     * The module's error code for a printer that is not ready. await maps it to PRINTER_INIT_ERROR
     * and every other non-zero code to PRINTER_PRINT_ERROR.
     */
    private static final int NOT_READY = 161;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile StonePrinter INSTANCE = null;

    private final br.com.mibeza.printermodule.Printer mPrinter;

    private StonePrinter(@NonNull Map<String, ?> parameters) {
        super(parameters);
        Context context = (Context) parameters.get("KEY_CONTEXT");
        mPrinter = new br.com.mibeza.printermodule.Printer(context);
        SunmiCustomApi.getInstance().init(context);
    }

    /**
     * Only the first call uses parameters.
     */
    public static StonePrinter getInstance(@NonNull Map<String, ?> parameters) {
        if (INSTANCE == null) {
            synchronized (StonePrinter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StonePrinter(parameters);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Waits for the end of one printer request and keeps its error code, 0 for none.
     */
    private static class Request implements PrinterCallback {
        private final CountDownLatch mDone = new CountDownLatch(1);
        /**
         * Written on the module's callback thread before the latch counts down, so the waiter sees
         * it after await returns.
         */
        private int mError;

        @Override
        public void onComplete() {
            mDone.countDown();
        }

        @Override
        public void onError(int errorCode, String message) {
            mError = errorCode;
            mDone.countDown();
        }

        @Override
        public void onRealLength(double width, double height) {
        }

        /**
         * Waits up to 30 seconds; a timeout or an interrupt is reported as PRINTER_BUSY.
         */
        int await() {
            try {
                if (!mDone.await(30, TimeUnit.SECONDS)) {
                    return PrinterErrorCode.PRINTER_BUSY;
                }
            } catch (InterruptedException e) {
                return PrinterErrorCode.PRINTER_BUSY;
            }
            if (mError == 0) {
                return 0;
            }
            return mError == NOT_READY ? PrinterErrorCode.PRINTER_INIT_ERROR : PrinterErrorCode.PRINTER_PRINT_ERROR;
        }
    }

    /**
     * Chooses the module call by the item's type, and uses step only for the null item. Text size
     * maps by ordinal, so MEDIUM_32_COLUMNS, ordinal 2, gives 24. Any other object prints as its
     * string form plus a newline.
     */
    private int print(Object item, int step) {
        Request request = new Request();
        if (item instanceof Bitmap) {
            mPrinter.printBitmap((Bitmap) item, request);
        } else if (item instanceof PrinterCustomizedText) {
            PrinterCustomizedText text = (PrinterCustomizedText) item;
            Map<String, Integer> attributes = new HashMap<>();
            attributes.put("key_attributes_align", text.getAlignment().ordinal());
            // Glyph height for 10, 16, 32 and 48 columns.
            int[] sizes = {48, 32, 24, 16};
            attributes.put("key_attributes_textsize", sizes[text.getTextSize().ordinal()]);
            mPrinter.printTextWithAttributes(text.getText(), attributes, request);
        } else if (item == null) {
            mPrinter.printStepWrapPaper(step, request);
        } else {
            mPrinter.printText(item + "\n", request);
        }
        return request.await();
    }

    @Override
    public void print(@NonNull PrinterBuffer printerBuffer, @NonNull PrintCallback printCallback) {
        // The module binds the printer service asynchronously: the first print waits for it a while.
        try {
            // Polls readiness every 100 ms up to 50 times, about 5 seconds. An interrupt ends the
            // wait early, and readiness is then checked once more.
            for (int wait = 0; wait < 50 && !mPrinter.isReady(); wait++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!mPrinter.isReady()) {
            printCallback.onError(PrinterErrorCode.PRINTER_INIT_ERROR);
            return;
        }
        // The paper check gets its own Request, which is never awaited.
        if (!mPrinter.hasPaper(new Request())) {
            printCallback.onError(PrinterErrorCode.PRINTER_OUT_OF_PAPER);
            return;
        }
        for (Object item : printerBuffer.getBuffer()) {
            int error = print(item, 0);
            if (error != 0) {
                printCallback.onError(error);
                return;
            }
        }
        // A null item stands for the paper feed of the buffer's step.
        int step = printerBuffer.getStep();
        // NO_PRINTER_STEP skips the feed, so success follows the last item directly.
        int error = step == PrinterBuffer.NO_PRINTER_STEP ? 0 : print(null, step);
        if (error != 0) {
            printCallback.onError(error);
        } else {
            printCallback.onSuccess();
        }
    }

    @Override
    public boolean hasPrinterSupport() {
        return true;
    }

    @Override
    public int getTotalMillimetersPrinted() {
        // The device's running total, not this job's length; resetTotalMillimeterPrinted clears it
        // and always returns 0.
        return SunmiCustomApi.getInstance().getPrinterTotalLength();
    }

    @Override
    public int resetTotalMillimeterPrinted() {
        SunmiCustomApi.getInstance().resetPrinterTotalLength();
        return 0;
    }

    @Override
    public int getStepsForMillimeter() {
        return -1;
    }

    @Override
    public int getStepsToCut() {
        return -1;
    }
}
