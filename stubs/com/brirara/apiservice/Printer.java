// Stand-in for the device service's printer module: queues text (with the font in force) and images,
// and on startPrint prints the queue into `printed`, one line per item. `status` is the printer's
// state as the run sets it (0 ready, OUT_OF_PAPER, ...): a printer not ready fails the print with it.
package com.brirara.apiservice;

import android.os.IBinder;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.printer.OnPrintListener;
import com.brirara.apiservice.aidl.printer.UPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Printer extends UPrinter.Stub {
    public static final int OUT_OF_PAPER = 240;

    public int status;
    public int gray;
    public final List<String> printed = new ArrayList<>();
    private final List<String> queue = new ArrayList<>();
    private int ascSize;
    private int ascScale;
    private int hzSize;
    private int hzScale;

    {
        attachInterface(this, UPrinter.class.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setPrnGray(int level) {
        gray = level;
    }

    @Override
    public void setHzSize(int size) {
        hzSize = size;
    }

    @Override
    public void setHzScale(int scale) {
        hzScale = scale;
    }

    @Override
    public void setAscSize(int size) {
        ascSize = size;
    }

    @Override
    public void setAscScale(int scale) {
        ascScale = scale;
    }

    @Override
    public void addText(int align, String text) {
        queue.add(String.format(Locale.ROOT, "text align=%d font=%dx%d/%dx%d %s", align, ascSize, ascScale, hzSize, hzScale, text));
    }

    @Override
    public void addImage(int align, byte[] imageData) {
        queue.add(String.format(Locale.ROOT, "image align=%d %d bytes", align, imageData.length));
    }

    @Override
    public void feedPix(int pixels) {
        queue.add("feed " + pixels);
    }

    /** The queue empties either way; what failed is not printed. */
    @Override
    public void startPrint(OnPrintListener listener) throws RemoteException {
        List<String> job = new ArrayList<>(queue);
        queue.clear();
        if (status != 0) {
            listener.onError(status);
            return;
        }
        printed.addAll(job);
        listener.onFinish();
    }
}
