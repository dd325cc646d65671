/*
 * Binder interface with no declared methods, so implementers provide only asBinder inherited from
 * IInterface.
 */
package com.brirara.apiservice.aidl.dock;

import android.os.IInterface;

public interface UWifiDock extends IInterface {
}
