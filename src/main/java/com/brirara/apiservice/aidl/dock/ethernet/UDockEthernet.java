/*
 * Binder interface with no methods of its own; implementers satisfy it by providing asBinder from
 * IInterface.
 */
package com.brirara.apiservice.aidl.dock.ethernet;

import android.os.IInterface;

public interface UDockEthernet extends IInterface {
}
