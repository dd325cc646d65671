/*
 * Declares a Binder interface with no methods beyond IInterface's asBinder.
 */
package com.brirara.apiservice.aidl.system.usb;

import android.os.IInterface;

public interface UUsb extends IInterface {
}
