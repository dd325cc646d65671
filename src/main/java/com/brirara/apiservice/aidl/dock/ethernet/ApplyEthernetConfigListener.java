/*
 * Binder callback where onSuccess carries no data and onError reports an integer error code.
 */
package com.brirara.apiservice.aidl.dock.ethernet;

import android.os.IInterface;

public interface ApplyEthernetConfigListener extends IInterface {


    void onSuccess();

    void onError(int error);
}
