package com.brirara.apiservice.aidl.digled;

/**
 * Light status
 */
public interface LightStatus {
}
