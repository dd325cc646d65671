/*
 * Binder callback that receives an EthernetInfo object on success or an integer error code on
 * failure.
 */
package com.brirara.apiservice.aidl.dock.ethernet;

import android.os.IInterface;

public interface GetEthernetInfoListener extends IInterface {

    void onError(int error);

    void onSuccess(EthernetInfo info);


}
