package com.brirara.apiservice.aidl.system.storage;

/**
 * Linux 分区信息
 *
 */
public interface MountPoint {
}
