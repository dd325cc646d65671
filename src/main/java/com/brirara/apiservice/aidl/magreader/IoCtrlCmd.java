package com.brirara.apiservice.aidl.magreader;

/**
 * 磁卡机控制命令枚举
 * Magnetic card reader control command enumeration
 */
public interface IoCtrlCmd {
}
