package com.brirara.apiservice.aidl.mifare;

/**
 * 定义ApduStyle的字节长度
 * Define byte length of ApduStyle
 *
 */
public interface ApduStyleMode {
}
