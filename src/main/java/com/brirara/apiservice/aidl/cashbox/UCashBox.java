/*
 * Declares a binder interface type that adds no methods to IInterface.
 */
package com.brirara.apiservice.aidl.cashbox;

import android.os.IInterface;

public interface UCashBox extends IInterface {
	
}
