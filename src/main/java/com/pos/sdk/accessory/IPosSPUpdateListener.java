/*
 * Declares two callbacks, success and error, each reporting an action and code.
 */
package com.pos.sdk.accessory;

import android.os.IInterface;

public interface IPosSPUpdateListener extends IInterface {
	
	public void onSuccess(int action, int errorCode);
	
	public void onError(int action, int errorCode);
}
