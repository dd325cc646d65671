/*
 * Declares a Binder interface with no methods beyond IInterface's asBinder.
 */
package com.brirara.apiservice.aidl.system.statusbar;

import android.os.IInterface;

public interface UStatusBar extends IInterface {

}
