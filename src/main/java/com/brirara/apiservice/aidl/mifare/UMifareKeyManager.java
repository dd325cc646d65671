package com.brirara.apiservice.aidl.mifare;

import android.os.IInterface;

/**
 * MifareKeyManager 功能模块接口 <p>
 * MifareKeyManager function module interface
 */
public interface UMifareKeyManager extends IInterface {
}
