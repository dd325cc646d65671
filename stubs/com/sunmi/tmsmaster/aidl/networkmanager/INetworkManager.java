// Stand-in for the device vendor's terminal management network manager: the terminal's APN list
// (an APN is known by "name,apn"; setAPN selects one by index into PayTerminal.settings "APN"), the
// SIM slot in use and mobile data per slot.
package com.sunmi.tmsmaster.aidl.networkmanager;

import android.os.RemoteException;

import sunmi.paylib.PayTerminal;

public class INetworkManager {
    private final PayTerminal terminal;

    public INetworkManager(PayTerminal terminal) {
        this.terminal = terminal;
    }

    private int indexOf(String nodeId) {
        for (int i = 0; i < terminal.apns.size(); i++) {
            APNConfigInfo info = terminal.apns.get(i);
            if ((info.getName() + "," + info.getApn()).equals(nodeId)) {
                return i;
            }
        }
        return -1;
    }

    public boolean checkAPN(String nodeId) throws RemoteException {
        return indexOf(nodeId) >= 0;
    }

    public boolean addAPN(APNConfigInfo info) throws RemoteException {
        return indexOf(info.getName() + "," + info.getApn()) < 0 && terminal.apns.add(info);
    }

    public boolean updateAPN(APNConfigInfo info) throws RemoteException {
        int index = indexOf(info.getName() + "," + info.getApn());
        if (index >= 0) {
            terminal.apns.set(index, info);
        }
        return index >= 0;
    }

    public boolean setAPN(int index) throws RemoteException {
        if (index < 0 || index >= terminal.apns.size()) {
            return false;
        }
        terminal.settings.put("APN", terminal.apns.get(index).getApn());
        return true;
    }

    public int getCurrentNetworkSlot() throws RemoteException {
        return terminal.networkSlot;
    }

    public void enableMobileNetwork(int slot, boolean enable) throws RemoteException {
        terminal.settings.put("MobileNetwork" + slot, enable);
    }
}
