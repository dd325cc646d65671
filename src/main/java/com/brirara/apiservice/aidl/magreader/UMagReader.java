package com.brirara.apiservice.aidl.magreader;

import android.os.IInterface;

/**
 * 磁卡机对象接口 <p>
 * Magnetic card reader object interface
 */
public interface UMagReader extends IInterface {
}
