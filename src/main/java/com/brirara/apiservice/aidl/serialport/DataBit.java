package com.brirara.apiservice.aidl.serialport;

/**
 * 串口操作相关
 */
public interface DataBit {
}
