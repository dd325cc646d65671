package com.brirara.apiservice.aidl.led;

/**
 * LED指示灯枚举 <p>
 * LED indicator enumeration
 */
public interface Light {
}
