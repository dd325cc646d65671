package com.brirara.apiservice.aidl.mifare;

/**
 * 认证命令枚举
 * Authentication command enumeration
 */
public interface AuthCommand {
}
