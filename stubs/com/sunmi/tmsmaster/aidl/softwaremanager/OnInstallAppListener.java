// Stand-in for the device vendor's installer callback
// (com.sunmi.tmsmaster.aidl.softwaremanager.OnInstallAppListener), called by ISoftwareManager.
package com.sunmi.tmsmaster.aidl.softwaremanager;

import android.os.RemoteException;

public interface OnInstallAppListener {
    void onInstallError(int code) throws RemoteException;

    void onInstallFail(String message, int code) throws RemoteException;

    void onInstallFinished() throws RemoteException;

    void onInstallSuccess(String packageName) throws RemoteException;

    abstract class Stub implements OnInstallAppListener {
    }
}
