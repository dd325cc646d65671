/*
 * Declares a binder interface type whose only own method is a no-argument onSuccess callback.
 */
package com.brirara.apiservice.aidl.cashbox;

import android.os.IInterface;

public interface OnBoxListener extends IInterface {
	
	void onSuccess();
	
}
