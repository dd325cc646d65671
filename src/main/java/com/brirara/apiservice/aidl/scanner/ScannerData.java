package com.brirara.apiservice.aidl.scanner;

/**
 * 扫描配置参数。
 */
public interface ScannerData {
}
