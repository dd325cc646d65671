// Stand-in for the terminal's printer service (package com.xcheng.printerservice): records each
// thing it is asked to print as a line of text, knows whether it has paper, and calls back
// onComplete after each print request (not after status or speed requests).
package com.xcheng.printerservice;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PrinterService extends IPrinterService.Stub {
    /** Error code sent with onException when a print request finds no paper. */
    public static final int ERROR_NO_PAPER = 3;

    public final List<String> printed = new ArrayList<>();
    public boolean hasPaper = true;
    public int speed;
    private boolean initialised;

    @Override
    public void printerInit(IPrinterCallback callback) {
        initialised = true;
    }

    @Override
    public boolean printerPaper(IPrinterCallback callback) {
        return hasPaper;
    }

    @Override
    public int printerTemperature(IPrinterCallback callback) {
        // A fixed value, not a reading: 35 once printerInit has run, -1 before.
        return initialised ? 35 : -1;
    }

    @Override
    public void setPrinterSpeed(int speed, IPrinterCallback callback) {
        this.speed = speed;
    }

    @Override
    public String getFirmwareVersion() {
        // A fixed string rather than the printer's firmware version.
        return "printer-stand-in";
    }

    @Override
    public void upgradePrinter() {
    }

    @Override
    public void printText(String text, IPrinterCallback callback) throws RemoteException {
        print("text " + text, callback);
    }

    @Override
    public void printTextWithAttributes(String text, Map attributes, IPrinterCallback callback) throws RemoteException {
        print("text " + text + " " + new TreeMap<>(attributes), callback);
    }

    @Override
    public void printColumnsTextWithAttributes(String[] text, List attributes, IPrinterCallback callback) throws RemoteException {
        List<Object> sorted = new ArrayList<>();
        for (Object columnAttributes : attributes) {
            sorted.add(new TreeMap<>((Map<?, ?>) columnAttributes));
        }
        print("text " + Arrays.toString(text) + " " + sorted, callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, IPrinterCallback callback) throws RemoteException {
        print("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight(), callback);
    }

    @Override
    public void printBitmapWithAttributes(Bitmap bitmap, Map attributes, IPrinterCallback callback) throws RemoteException {
        print("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + new TreeMap<>(attributes), callback);
    }

    @Override
    public void printBarCode(String data, int symbology, int height, int width, boolean showText, IPrinterCallback callback)
            throws RemoteException {
        print("barcode " + data + " symbology=" + symbology + " height=" + height + " width=" + width
                + " showText=" + showText, callback);
    }

    @Override
    public void printQRCode(String data, int align, int moduleSize, IPrinterCallback callback) throws RemoteException {
        print("qrcode " + data + " align=" + align + " size=" + moduleSize, callback);
    }

    @Override
    public void printWrapPaper(int lines, IPrinterCallback callback) throws RemoteException {
        print("feed " + lines, callback);
    }

    @Override
    public void printStepWrapPaper(int steps, IPrinterCallback callback) throws RemoteException {
        print("step " + steps, callback);
    }

    /**
     * Nothing reaches paper in this stub: each request only becomes one line in printed, and when
     * hasPaper is false the line is dropped and onException gets ERROR_NO_PAPER instead of
     * onComplete.
     */
    private void print(String line, IPrinterCallback callback) throws RemoteException {
        if (!hasPaper) {
            callback.onException(ERROR_NO_PAPER, "Out of paper");
            return;
        }
        printed.add(line);
        callback.onComplete();
    }
}
