package com.brirara.apiservice.aidl.serialport;

import android.os.IInterface;

/**
 * 串口管理接口
 */
public interface USerialPort extends IInterface {

}
