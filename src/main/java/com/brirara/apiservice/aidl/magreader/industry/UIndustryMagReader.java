package com.brirara.apiservice.aidl.magreader.industry;

import android.os.IInterface;

/**
 * 磁卡机对象接口(工业版本)
 * Magnetic card reader object interface (industrial version)
 */
public interface UIndustryMagReader extends IInterface {
}
