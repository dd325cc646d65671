/*
 * Binder callback that declares only onError, which delivers an integer error code; it has no
 * success method.
 */
package com.brirara.apiservice.aidl.dock;

import android.os.IInterface;

public interface PairResultListener extends IInterface {

    void onError(int error);
}
