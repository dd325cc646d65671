package com.brirara.apiservice.aidl.mifare;

import android.os.IInterface;

/**
 * DESFireManager 功能模块接口 <p>
 * DESFireManager function module interface
 */
public interface UDesFireManager extends IInterface {
}
