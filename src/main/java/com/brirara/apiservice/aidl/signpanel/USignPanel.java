/*
 * Declares a binder interface type that adds no methods beyond IInterface.
 */
package com.brirara.apiservice.aidl.signpanel;

import android.os.IInterface;

public interface USignPanel extends IInterface {


}
