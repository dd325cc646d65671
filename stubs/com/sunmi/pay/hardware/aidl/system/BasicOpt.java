// Stand-in for the device vendor's first-generation system options
// (com.sunmi.pay.hardware.aidl.system.BasicOpt): the terminal's firmware version.
package com.sunmi.pay.hardware.aidl.system;

import android.os.RemoteException;

import sunmi.paylib.PayTerminal;

public class BasicOpt {
    private final PayTerminal terminal;

    public BasicOpt(PayTerminal terminal) {
        this.terminal = terminal;
    }

    public String getROMVersion() throws RemoteException {
        return terminal.romVersion;
    }
}
