// Stand-in for the device vendor's terminal management certificate manager: installs a system
// certificate authority file (by its file name) into the terminal's store and removes it by name.
package com.sunmi.tmsmaster.aidl.certificatemanager;

import android.os.RemoteException;

import java.io.File;

import sunmi.paylib.PayTerminal;

public class ICertificateManager {
    private final PayTerminal terminal;

    public ICertificateManager(PayTerminal terminal) {
        this.terminal = terminal;
    }

    public boolean installSystemCA(String path) throws RemoteException {
        File file = new File(path);
        return file.isFile() && terminal.certificates.add(file.getName());
    }

    public boolean uninstallSystemCAbyPath(String name) throws RemoteException {
        return terminal.certificates.remove(name);
    }
}
