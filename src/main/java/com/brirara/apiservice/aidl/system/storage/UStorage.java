/*
 * Declares a Binder interface with no methods beyond IInterface's asBinder.
 */
package com.brirara.apiservice.aidl.system.storage;

import android.os.IInterface;

public interface UStorage extends IInterface {
}
