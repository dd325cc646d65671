/*
 * Declares a Binder interface with no methods beyond IInterface's asBinder.
 */
package com.brirara.apiservice.aidl.system.telephony;

import android.os.IInterface;

public interface UTelephony extends IInterface {
}
