// Stand-in for the device vendor's terminal management system manager: battery work mode, screen
// timeout, clock and time zone (kept by name in PayTerminal.settings), system updates and resource
// packs (a zip file each; a system update that verifies ends in a restart, so only its progress is
// reported), and the resource version the run sets.
package com.sunmi.tmsmaster.aidl.systemmanager;

import android.os.RemoteException;

import com.sunmi.tmsmaster.aidl.systemmanager.listener.OnSystemUpdateListener;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import sunmi.paylib.PayTerminal;

public class ISystemManager {
    private final PayTerminal terminal;

    public ISystemManager(PayTerminal terminal) {
        this.terminal = terminal;
    }

    private static boolean isZip(String path) {
        try (ZipFile ignored = new ZipFile(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int getBatteryWorkMode() throws RemoteException {
        return (Integer) terminal.settings.getOrDefault("BatteryWorkMode", 0);
    }

    public boolean setBatteryWorkMode(int mode) throws RemoteException {
        if (mode < 0) {
            return false;
        }
        terminal.settings.put("BatteryWorkMode", mode);
        return true;
    }

    public boolean setScreenTimeout(int milliseconds) throws RemoteException {
        terminal.settings.put("ScreenTimeout", milliseconds);
        return true;
    }

    public void setSystemTime(int second, int minute, int hour, int day, int month, int year) throws RemoteException {
        terminal.settings.put("SystemTime",
                String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second));
    }

    public void setTimeZone(String id) throws RemoteException {
        terminal.settings.put("TimeZone", id);
    }

    public void updateSystem(String path, OnSystemUpdateListener listener) throws RemoteException {
        if (!new File(path).isFile()) {
            listener.updateSystemFail(path + " not found");
        } else if (!isZip(path)) {
            listener.verifyPackageFail(path + " is not an update package");
        } else {
            terminal.settings.put("SystemUpdate", path);
            listener.progress(100);
        }
    }

    public int updateResPack(String path) throws RemoteException {
        if (!isZip(path)) {
            return -1;
        }
        terminal.settings.put("ResourcePack", path);
        return 0;
    }

    public String getResVer() throws RemoteException {
        return terminal.resourceVersion;
    }
}
