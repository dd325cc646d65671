package com.brirara.apiservice.aidl.mifare;

/**
 * 管理命令枚举
 * Management command enumeration
 */
public interface MifareManagerType {
}
