package com.brirara.apiservice.aidl.innerscanner;

import android.os.IInterface;

/**
 * 内部扫描器对象接口 <p>
 * Internal scanner object interface
 */
public interface UInnerScanner extends IInterface {
}
