/*
 * Declares a binder interface type that adds no methods to IInterface.
 */
package com.brirara.apiservice.aidl.decodeengine;

import android.os.IInterface;

public interface UDecodeEngine extends IInterface {
	
}
