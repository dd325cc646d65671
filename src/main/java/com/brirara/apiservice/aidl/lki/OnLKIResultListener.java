package com.brirara.apiservice.aidl.lki;

import android.os.IInterface;

/**
 * LKI结果监听者 <p>
 * LKI results listeners
 */
public interface OnLKIResultListener extends IInterface {

	/**
	 * LKI状态回调 <p>
     * LKI state callback
	 *
	 * @param state 返回到的LKI状态 (Returned LKI state)
	 */
	public void onResult(int state);
}
