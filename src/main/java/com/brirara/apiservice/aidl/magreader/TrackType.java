package com.brirara.apiservice.aidl.magreader;

/**
 * 磁卡数据标签的数据类型 <p>
* Magnetic card data tag data type
 */
public interface TrackType {
}
