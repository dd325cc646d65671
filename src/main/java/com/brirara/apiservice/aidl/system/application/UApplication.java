/*
 * Declares a binder interface type that adds no methods beyond IInterface.
 */
package com.brirara.apiservice.aidl.system.application;

import android.os.IInterface;

public interface UApplication extends IInterface {


}
