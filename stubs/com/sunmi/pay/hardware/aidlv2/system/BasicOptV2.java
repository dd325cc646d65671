// Stand-in for the device vendor's basic system options (com.sunmi.pay.hardware.aidlv2.system
// .BasicOptV2): reads and writes the terminal's system parameters and keeps each setting the code
// makes under its name in PayTerminal.settings. Status 0 is success, -1 a refused value.
package com.sunmi.pay.hardware.aidlv2.system;

import android.os.Bundle;
import android.os.RemoteException;

import sunmi.paylib.PayTerminal;

public class BasicOptV2 {
    private final PayTerminal terminal;

    public BasicOptV2(PayTerminal terminal) {
        this.terminal = terminal;
    }

    private int set(String name, Object value) {
        // Only records the value under its name in PayTerminal.settings and returns 0; unlike the
        // device service, nothing on the terminal changes.
        terminal.settings.put(name, value);
        return 0;
    }

    public String getSysParam(String name) throws RemoteException {
        return terminal.sysParams.get(name);
    }

    public int setSysParam(String name, String value) throws RemoteException {
        terminal.sysParams.put(name, value);
        return 0;
    }

    public int setLMKPackage(String packageName) throws RemoteException {
        return set("LMKPackage", packageName);
    }

    public int setStatusBarDropDownMode(int mode) throws RemoteException {
        return set("StatusBarDropDownMode", mode);
    }

    public int setHideNavigationBarItems(int items) throws RemoteException {
        return set("HideNavigationBarItems", items);
    }

    public int setScheduleReboot(int hours, int minutes, int seconds, int repeat) throws RemoteException {
        if (hours > 23 || minutes > 59 || seconds > 59) {
            return -1;
        }
        return set("ScheduleReboot", String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    public int allowDynamicPermission(String permission) throws RemoteException {
        return permission.startsWith("android.permission.") ? set("DynamicPermission", permission) : -1;
    }

    public int sysSetWakeup(int source, int enable, Bundle extra) throws RemoteException {
        return set("Wakeup" + source, enable);
    }

    /** A key needs its type and value. */
    public int customizeFunctionKey(Bundle key) throws RemoteException {
        if (key.getString("type") == null || key.getString("value") == null) {
            return -1;
        }
        return set("FunctionKey " + key.getString("key"), key.getString("type") + " " + key.getString("value"));
    }

    /** Takes "host:port". */
    public int setGlobalProxy(String proxy) throws RemoteException {
        return proxy.matches(".+:\\d+") ? set("GlobalProxy", proxy) : -1;
    }

    public String getCpuTemperature() throws RemoteException {
        return terminal.cpuTemperature;
    }

    public String getCpuUsage() throws RemoteException {
        return terminal.cpuUsage;
    }
}
