/*
 * Binder-facing interface with no methods of its own, so implementers only supply asBinder from
 * IInterface.
 */
package com.brirara.apiservice.aidl.digled;

import android.os.IInterface;

public interface UDigled extends IInterface {

}
