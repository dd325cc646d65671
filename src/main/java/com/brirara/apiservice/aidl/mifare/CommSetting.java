package com.brirara.apiservice.aidl.mifare;

/**
 * 通信设置枚举
 * Communication parameter configuration enumeration
 */
public interface CommSetting {
}
