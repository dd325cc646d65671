// Stand-in for the device vendor's uninstaller callback
// (com.sunmi.tmsmaster.aidl.softwaremanager.OnUninstallAppListener), called by ISoftwareManager.
package com.sunmi.tmsmaster.aidl.softwaremanager;

import android.os.RemoteException;

public interface OnUninstallAppListener {
    void onUnInstallError(int code) throws RemoteException;

    void onUnInstallFail(String message, int code) throws RemoteException;

    void onUnInstallFinished() throws RemoteException;

    void onUnInstallSuccess(String packageName) throws RemoteException;

    /**
     * Not a Binder, unlike an AIDL-generated Stub.
     */
    abstract class Stub implements OnUninstallAppListener {
    }
}
