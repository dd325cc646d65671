/*
 * Declares one Binder callback that reports an error as two integers.
 */
package com.pos.sdk.card;

import android.os.IInterface;

public interface IPosCardListener extends IInterface {

	public void onError(int errorCode, int errorMsg);
	
}
