package com.brirara.apiservice.aidl.magreader;

import android.os.Bundle;
import android.os.IInterface;

/**
 * 磁道回调接口 <p>
 *     The magnetic stripe callback interface
 */
public interface OnSwipeListener extends IInterface {

	/**
	 * 磁卡刷卡成功回调函数 <p>
     * Callback function for successful card swipe
	 *
     * @param bundle 服务端返回的磁卡数据 <p>
     *               Magnetic card data returned by the service
	 */
	public void onSuccess(Bundle bundle);

	/**
	 * 磁卡刷卡失败回调函数 <p>
     * Callback function for the failed card swipe
	 *
	 * @param error 错误原因 <p>
     *              error reason
	 */
	public void onError(int error);
}
