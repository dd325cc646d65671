/*
 * Declares a binder interface type that adds no methods beyond IInterface.
 */
package com.brirara.apiservice.aidl.system.ethernet;

import android.os.IInterface;

public interface UEthernet extends IInterface {



}
