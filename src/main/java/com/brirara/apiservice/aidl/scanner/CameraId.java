package com.brirara.apiservice.aidl.scanner;

/**
 * 相机ID。
 */
public interface CameraId {
}
