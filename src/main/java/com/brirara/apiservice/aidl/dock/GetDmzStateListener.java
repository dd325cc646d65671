/*
 * Binder callback where onSuccess receives an integer status and onError receives an integer error
 * code.
 */
package com.brirara.apiservice.aidl.dock;

import android.os.IInterface;

public interface GetDmzStateListener extends IInterface {

    void onSuccess(int status);
    void onError(int error);

}
