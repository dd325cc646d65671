package com.brirara.apiservice.aidl.easytouch;

import android.os.IInterface;

/**
 * Binder-backed interface with no methods of its own beyond IInterface's asBinder.
 */
public interface UEasyTouch extends IInterface {

}
