// Stand-in for the device vendor's entry class: binds the terminal's device service
// (com.brirara.apiservice.DeviceService) and hands out its modules. Off the main thread, bind waits
// for the connection (up to 3 s); on the main thread it only starts it.
package com.alnolix.lar.apos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.brirara.apiservice.DeviceService;
import com.brirara.apiservice.aidl.beeper.UBeeper;
import com.brirara.apiservice.aidl.device.UDeviceManager;
import com.brirara.apiservice.aidl.emv.UEMV;
import com.brirara.apiservice.aidl.icreader.UICCpuReader;
import com.brirara.apiservice.aidl.paramfile.UParamFile;
import com.brirara.apiservice.aidl.pinpad.UPinpad;
import com.brirara.apiservice.aidl.printer.UPrinter;
import com.brirara.apiservice.aidl.rfreader.URFReader;
import com.brirara.apiservice.aidl.system.keyboard.UKeyboard;
import com.brirara.apiservice.aidl.system.setting.USetting;
import com.brirara.apiservice.aidl.systemstatistics.USystemStatistics;
import com.brirara.apiservice.aidl.tms.UTMS;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceHelper implements ServiceConnection {
    private static final DeviceHelper INSTANCE = new DeviceHelper();

    private Context context;
    private ServiceConnection serviceConnection;
    private CountDownLatch connecting;
    private volatile DeviceService service;

    public static DeviceHelper getInstance() {
        return INSTANCE;
    }

    /** Told of each connection and disconnection of the device service. */
    public void setServiceConnection(ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    public void bind(Context context) {
        CountDownLatch latch;
        synchronized (this) {
            if (service != null) {
                return;
            }
            if (connecting == null) {
                connecting = new CountDownLatch(1);
                this.context = context.getApplicationContext();
                Intent intent = new Intent(DeviceService.BIND_ACTION).setPackage(DeviceService.PACKAGE);
                if (!this.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                    connecting = null;
                    return;
                }
            }
            latch = connecting;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isConnected() {
        return service != null;
    }

    public synchronized void release() {
        if (context != null) {
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException notBound) {
                // the service never connected
            }
        }
        service = null;
        connecting = null;
        context = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        CountDownLatch latch;
        synchronized (this) {
            // Anything other than the device service (no service answering the bind) leaves it unbound.
            service = binder instanceof DeviceService ? (DeviceService) binder : null;
            latch = connecting;
            connecting = null;
        }
        if (latch != null) {
            latch.countDown();
        }
        if (serviceConnection != null && service != null) {
            serviceConnection.onServiceConnected(name, binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        if (serviceConnection != null) {
            serviceConnection.onServiceDisconnected(name);
        }
    }

    public String getVersion() {
        return service().version;
    }

    public UBeeper getBeeper() {
        return service().beeper;
    }

    public UICCpuReader getCpuReader() {
        return service().cpuReader;
    }

    public UDeviceManager getDeviceManager() {
        return service().deviceManager;
    }

    public UEMV getEmv() {
        return service().emv;
    }

    public UKeyboard getKeyboard() {
        return service().keyboard;
    }

    public UParamFile getParamFile(String module, String fileName) {
        return service().paramFile(module, fileName);
    }

    /** The pinpad holding the keys of a region and KAP, for a key system. */
    public UPinpad getPinpad(int region, int kapId, int keySystem) {
        return service().pinpad;
    }

    public UPrinter getPrinter() {
        return service().printer;
    }

    public URFReader getRFReader() {
        return service().rfReader;
    }

    public USetting getSetting() {
        return service().setting;
    }

    public USystemStatistics getSystemStatistics() {
        return service().statistics;
    }

    public UTMS getTMS() {
        return service().tms;
    }

    private DeviceService service() {
        DeviceService bound = service;
        if (bound == null) {
            throw new IllegalStateException("Device service not bound");
        }
        return bound;
    }
}
