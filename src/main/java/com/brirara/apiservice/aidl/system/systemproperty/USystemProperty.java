/*
 * Declares a Binder interface with no methods beyond IInterface's asBinder.
 */
package com.brirara.apiservice.aidl.system.systemproperty;

import android.os.IInterface;

public interface USystemProperty extends IInterface {
}
