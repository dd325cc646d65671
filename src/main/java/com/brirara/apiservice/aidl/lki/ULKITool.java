package com.brirara.apiservice.aidl.lki;

import android.os.IInterface;

/**
 * LKI对象接口 <p>
 * LKI object interface
 */
public interface ULKITool extends IInterface {
}
