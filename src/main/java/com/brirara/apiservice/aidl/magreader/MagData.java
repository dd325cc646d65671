package com.brirara.apiservice.aidl.magreader;

/**
 * 磁卡数据
 * Magnetic card data
 */
public interface MagData {
}
