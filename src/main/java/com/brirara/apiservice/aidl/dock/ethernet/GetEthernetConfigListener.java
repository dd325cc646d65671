/*
 * Binder callback where onSuccess receives the configuration as a raw, untyped Map and onError
 * receives an integer error code.
 */
package com.brirara.apiservice.aidl.dock.ethernet;

import android.os.IInterface;

import java.util.Map;

public interface GetEthernetConfigListener extends IInterface {

    void onSuccess(Map config);
    void onError(int error);
}
