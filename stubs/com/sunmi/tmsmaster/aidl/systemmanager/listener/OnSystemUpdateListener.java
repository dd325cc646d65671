// Stand-in for the device vendor's system update callback
// (com.sunmi.tmsmaster.aidl.systemmanager.listener.OnSystemUpdateListener), called by ISystemManager.
package com.sunmi.tmsmaster.aidl.systemmanager.listener;

import android.os.RemoteException;

public interface OnSystemUpdateListener {
    void progress(int percent) throws RemoteException;

    void updateSystemFail(String message) throws RemoteException;

    void verifyPackageFail(String message) throws RemoteException;

    abstract class Stub implements OnSystemUpdateListener {
    }
}
