package com.brirara.apiservice.aidl.innerscanner;

import android.os.IInterface;

/**
 * 内部扫描器
 */
public interface OnInnerScanListener extends IInterface {

	/**
	 * 内部扫描的条码文本 <p>
     * Internal bar code text
	 *
	 * @param codeText 内部扫描的条码文本 (The bar code text for internal scanning)
	 */
	public void onSuccess(String codeText);
}
